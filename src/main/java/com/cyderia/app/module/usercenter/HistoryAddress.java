/*
 * Shows the user's saved addresses in a list, lets them pick one as the default, and opens an add
 * screen from the title bar's right text. getNetData posts the login token and community id,
 * parses the reply in parseResponse and passes the outcome as a Message to handlerBack, whose
 * handleMessage fills the list through setDataView or shows a toast. Tapping a row highlights it,
 * stores it in child and sends its addrId to the set-default endpoint. On success, a flag of
 * washcar or washclothes returns the chosen address to the caller with result code 9 and closes
 * the screen. Returning from the add screen under request 12 reloads the list.
 */
package com.cyderia.app.module.usercenter;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.cyderia.app.R;
import com.cyderia.app.application.MsApplication;
import com.cyderia.app.base.BaseActivity;
import com.cyderia.app.entity.CustomAddressBean;
import com.cyderia.app.entity.ResponseBean;
import com.cyderia.app.http.BasicHttpClient;
import com.cyderia.app.module.order.OrderWashCarConfirm;
import com.cyderia.app.module.washclothes.WashingAppointment;
import com.cyderia.app.pay.PayCustomAddressAdd;
import com.cyderia.app.util.MsStartActivity;
import com.cyderia.app.view.MsToast;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class HistoryAddress extends BaseActivity implements AdapterView.OnItemClickListener {

	private ListView lv;
	/**
	 * Backing list handed to the adapter; it is cleared at the start of each fetch and refilled by
	 * setDataView.
	 */
	private List<CustomAddressBean.Infor.Child> listData = new ArrayList<CustomAddressBean.Infor.Child>();
	private HistoryAddressAdapter adapter;
	private CustomAddressBean mCustomAddressBean;
	private LinearLayout noAddressPanel;
	/**
	 * Address id from the caller's "addresId" extra, 0 if absent; used only to choose which row
	 * starts highlighted.
	 */
	private int customAddressId;

	private ResponseBean responseBean;
	/**
	 * Caller tag from the "flag" extra; handlerBack uses it to decide whether a successful default
	 * change returns a result and finishes.
	 */
	private String flag;
	/**
	 * Row last tapped; set in onItemClick and read again when the set-default reply arrives, to
	 * build the result intent.
	 */
	CustomAddressBean.Infor.Child child;

	/**
	 * Message codes for the set-default request; the list fetch uses the literal codes 1000 and
	 * 1001 instead.
	 */
	private static final int CHANGE_HIS_ADDR_SUCCESS = 6666;
	private static final int CHANGE_HIS_ADDR_FAIL = 8888;

	@Override
	protected void onCreate() {
		customAddressId = getIntent().getIntExtra("addresId", 0);
		flag = getIntent().getStringExtra("flag");

		setBaseContentView(R.layout.pay_change_custom_address);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("HistoryAddress"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("HistoryAddress");
		MobclickAgent.onPause(this);
	}

	@Override
	protected boolean hasTitle() {
		return true;
	}

	@Override
	protected void loadChildView() {
		lv = (ListView) findViewById(R.id.custom_address_lv);
		noAddressPanel = (LinearLayout) findViewById(R.id.no_address_panel);
	}

	@Override
	protected void getNetData() {
		// Cleared here because setDataView only appends; without this, each reload after adding an
		// address would repeat every row.
		listData.clear();
		Map<Object, Object> map = new HashMap<Object, Object>();
		map.put("loginToken", MsApplication.getLoginToken());
		map.put("cyId", MsApplication.getCommunityId());
		RequestParams params = new RequestParams();
		params = MsApplication.getRequestParams(map, params,
				"ProductionInfoParam");
		BasicHttpClient.getInstance().post(baseContext, params,
				"productionport/preaddrshow.jhtml?",
				new BaseJsonHttpResponseHandler<CustomAddressBean>() {

					@Override
					public void onFailure(int arg0, Header[] arg1,
							Throwable arg2, String arg3,
							CustomAddressBean arg4) {
						// A network failure goes through the handler as code 1001 with a fixed
						// text, so the toast is shown from handleMessage.
						Message message = Message.obtain();
						message.what = 1001;
						message.obj = "系统繁忙，请稍后再试";
						handlerBack.sendMessage(message);
					}

					// Nothing is done here; parseResponse already posts the outcome to
					// handlerBack.
					@Override
					public void onSuccess(int arg0, Header[] arg1, String arg2,
							CustomAddressBean arg3) {
					}

					@Override
					protected CustomAddressBean parseResponse(String arg0,
							boolean arg1) throws Throwable {
						System.out.println("arg0 = " + arg0);
						// When isEqualKey rejects the body, no message is posted, so the list
						// stays as it was and the previous mCustomAddressBean is returned.
						if (MsApplication.isEqualKey(arg0)) {
							Gson gson = new Gson();
							mCustomAddressBean = gson.fromJson(
									MsApplication.getBeanResult(arg0),
									CustomAddressBean.class);
							System.out.println("mCustomAddressBean = "
									+ mCustomAddressBean);
							if (mCustomAddressBean != null) {
								// Code 0 with a non-null info counts as success (1000); any other
								// code sends the server's msg as the toast text (1001).
								if (mCustomAddressBean.getCode() == 0
										&& mCustomAddressBean.getInfo() != null) {
									Message message = Message.obtain();
									message.what = 1000;
									handlerBack.sendMessage(message);
								} else {
									Message message = Message.obtain();
									message.what = 1001;
									message.obj = mCustomAddressBean.getMsg();
									handlerBack.sendMessage(message);
								}
							} else {
								Message message = Message.obtain();
								message.what = 1001;
								message.obj = "系统繁忙，请稍后再试";
								handlerBack.sendMessage(message);
							}
						}
						return mCustomAddressBean;
					}
				});
	}

	// 处理UI界面
	private void setDataView() {

		// A missing or empty list shows noAddressPanel instead of the ListView; an adapter is
		// still built, with no rows.
		if (mCustomAddressBean.getInfo().getCustomerAddrs() == null
				|| mCustomAddressBean.getInfo().getCustomerAddrs().size() == 0) {
			lv.setVisibility(View.GONE);
			noAddressPanel.setVisibility(View.VISIBLE);
		} else {
			noAddressPanel.setVisibility(View.GONE);
			lv.setVisibility(View.VISIBLE);
		}

		if (mCustomAddressBean.getInfo().getCustomerAddrs() != null) {
			listData.addAll(mCustomAddressBean.getInfo().getCustomerAddrs());
		}
		adapter = new HistoryAddressAdapter(listData, baseContext);
		// Defaults to the first row. With ids [5, 9, 12] and customAddressId 9 the loop gives
		// index 1, while 0 or an id not in the list keeps index 0. The break makes the first match
		// win on duplicate ids.
		int selectIndex = 0;
		for (int i = 0; i < listData.size(); i++) {
			if (customAddressId == listData.get(i).getAddrId()) {
				selectIndex = i;
				break;
			}
		}
		adapter.setSelectIndex(selectIndex);
		lv.setAdapter(adapter);
	}

	@Override
	protected void reloadCallback() {
	}

	@Override
	protected void setChildViewListener() {
		// tvRight comes from BaseActivity; its click reaches onClick below.
		tvRight.setOnClickListener(this);
		lv.setOnItemClickListener(this);
	}

	@Override
	protected String setTitleName() {
		return "地址管理";
	}

	@Override
	protected String setRightText() {
		return "添加";
	}

	@Override
	protected int setLeftImageResource() {
		return 0;
	}

	@Override
	protected int setMiddleImageResource() {
		return 0;
	}

	@Override
	protected int setRightImageResource() {
		return 0;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		case R.id.base_activity_title_right_righttv:
			MobclickAgent.onEvent(baseActivity, "02166");
			Intent mIntent = new Intent(baseContext, PayCustomAddressAdd.class);
			// Request code 12 is matched in onActivityResult to reload the list after an address
			// is added.
			MsStartActivity.startActivityForResult(this, mIntent, 12);
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row is highlighted at once, before the server answers; on failure only a toast is
		// shown.
		child = (CustomAddressBean.Infor.Child) parent.getItemAtPosition(position);
		adapter.setSelectIndex(position);
		adapter.notifyDataSetChanged();
		changeDefaultHisAddr();
	}

	/**
	 * Sends the tapped row's addrId as the new default; the progress dialog shown here is
	 * dismissed in the response callbacks.
	 */
	private void changeDefaultHisAddr() {
		showRoundProcessDialog();
		Map<Object, Object> map = new HashMap<Object, Object>();
		map.put("loginToken", MsApplication.getLoginToken());
		map.put("cyId", MsApplication.getCommunityId());
		map.put("addrId", child.getAddrId());
		RequestParams params = new RequestParams();
		params = MsApplication.getRequestParams(map, params,
				"CustomerAddrParam");

		BasicHttpClient.getInstance().post(baseContext, params,
				"usercentreport/setDefaultAddress.jhtml?",
				new BaseJsonHttpResponseHandler<ResponseBean>() {

					@Override
					public void onFailure(int arg0, Header[] arg1,
							Throwable arg2, String arg3, ResponseBean arg4) {
						dismissRoundProcessDialog();
						Message message = Message.obtain();
						message.what = CHANGE_HIS_ADDR_FAIL;
						handlerBack.sendMessage(message);
					}

					@Override
					public void onSuccess(int arg0, Header[] arg1, String arg2,
							ResponseBean arg3) {
						dismissRoundProcessDialog();
					}

					@Override
					protected ResponseBean parseResponse(String arg0,
							boolean arg1) throws Throwable {
						dismissRoundProcessDialog();
						if (MsApplication.isEqualKey(arg0)) {
							Gson gson = new Gson();
							responseBean = gson.fromJson(
									MsApplication.getBeanResult(arg0),
									ResponseBean.class);

							System.out.println("responseBean = " + responseBean);

							// Only a parsed body with code 0 posts success; a rejected key, a null
							// bean or any other code falls through to the failure message below.
							if (responseBean != null
									&& responseBean.getCode() == 0) {
								Message message = Message.obtain();
								message.what = CHANGE_HIS_ADDR_SUCCESS;
								handlerBack.sendMessage(message);
								return responseBean;
							}
						}
						Message message = Message.obtain();
						message.what = CHANGE_HIS_ADDR_FAIL;
						handlerBack.sendMessage(message);

						return responseBean;
					}

				});
	}

	/**
	 * Built while the activity is constructed on the main thread, so handleMessage runs there and
	 * may touch views even when messages are sent from network callbacks.
	 */
	Handler handlerBack = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1000:
				dismissRoundProcessDialog();
				setDataView();
				break;
			case 1001:
				dismissRoundProcessDialog();
				String error = (String) msg.obj;
				MsToast.makeText(baseContext, error).show();
				break;
			case CHANGE_HIS_ADDR_SUCCESS:
				// A null, empty or "usercenter" flag keeps the screen open; only washcar and
				// washclothes return the address, and any other flag does nothing.
				if (!TextUtils.isEmpty(flag) && !"usercenter".equals(flag)) {
					if ("washcar".equals(flag)) {
						Intent mIntent = new Intent(baseContext,
								OrderWashCarConfirm.class);
						mIntent.putExtra("customName", child.getConsignee());
						mIntent.putExtra("customPhone", child.getMobile());
						mIntent.putExtra("customCyName", child.getCyName());
						mIntent.putExtra("customAddress", child.getAddrDetail());
						mIntent.putExtra("customAddressId", child.getAddrId());
						// Hands the chosen address back under result code 9 as extras, then closes
						// this screen.
						setResult(9, mIntent);
						finish();
					} else if ("washclothes".equals(flag)) {
						Intent mIntent = new Intent(baseContext,
								WashingAppointment.class);
						mIntent.putExtra("customName", child.getConsignee());
						mIntent.putExtra("customPhone", child.getMobile());
						mIntent.putExtra("customCyName", child.getCyName());
						mIntent.putExtra("customAddress", child.getAddrDetail());
						mIntent.putExtra("customAddressId", child.getAddrId());
						setResult(9, mIntent);
						finish();
					}
				}
				break;
			case CHANGE_HIS_ADDR_FAIL:
				MsToast.makeText(baseContext, "更改默认地址失败").show();
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 12:
			// resultCode is not checked, so any return from request 12, including a cancel,
			// triggers a refetch.
			getNetData();
			break;

		default:
			break;
		}
	}
}
