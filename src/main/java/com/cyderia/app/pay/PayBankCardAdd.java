/*
 * Lets the user pick a bank for adding a card to pay an order. onCreate reads the amount, customer
 * id and merchant order id from the launching intent, and getNetData posts the login token to the
 * payment-method list endpoint. The JSON reply is parsed into mBankCarInfoBean inside the response
 * handler. Results reach the UI through handlerBack, where what 1000 fills the list and 1001 shows
 * a toast. Tapping a row records its bank number in selectBankNo, and the title bar's right text
 * then forwards it with the order extras to PayBankCardAddDetail.
 */
package com.cyderia.app.pay;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.cyderia.app.R;
import com.cyderia.app.application.MsApplication;
import com.cyderia.app.base.BaseActivity;
import com.cyderia.app.http.BasicHttpClient;
import com.cyderia.app.module.order.OrderDetailActivity;
import com.cyderia.app.module.order.OrderWashCarConfirm;
import com.cyderia.app.module.washcar.WashCarList;
import com.cyderia.app.module.washcar.WashCarReserve;
import com.cyderia.app.util.AppManager;
import com.cyderia.app.util.MsStartActivity;
import com.cyderia.app.view.MsToast;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * Title: PayBankCardAdd.java<br>
 * Description: 选择添加银行卡<br>
 */
public class PayBankCardAdd extends BaseActivity {

	private ListView lv;
	private BankCarInfoBean mBankCarInfoBean;
	/**
	 * Rows shown in the list; setDataView replaces this with the server's list, so item clicks
	 * index into the same list the adapter displays.
	 */
	private List<BankCarInfoBean.Infor.Child> data = new ArrayList<BankCarInfoBean.Infor.Child>();
	private PayBankCardListAdapter adapter;
	/**
	 * These defaults are overwritten in onCreate by intent extras, and a missing extra leaves null
	 * rather than the default.
	 */
	private String amount = "0.0";
	private String custId = "a1233143435";
	private String merOrderId = "C1411201510128";
	private final String CYDERIA_BANK_NUM = "03050000";// 民生银行编号
	/**
	 * Bank number of the tapped row; empty means nothing is chosen yet, which blocks the next step
	 * in onClick.
	 */
	private String selectBankNo = "";

	@Override
	protected void onCreate() {
		amount = getIntent().getStringExtra("amount");
		custId = getIntent().getStringExtra("custId");
		merOrderId = getIntent().getStringExtra("merOrderId");
		setBaseContentView(R.layout.pay_bankcar_add);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page start here pairs with the page end in onPause, so the analytics library can time
		// this screen.
		MobclickAgent.onPageStart("payBankCardAdd");
		MobclickAgent.onResume(this);

	};

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("payBankCardAdd");
		MobclickAgent.onPause(this);
	};

	@Override
	protected boolean hasTitle() {
		return true;
	}

	@Override
	protected void loadChildView() {
		((TextView) findViewById(R.id.title_tv)).setText("\u9009\u62e9\u94f6\u884c\u5361");
		findViewById(R.id.tip_tv).setVisibility(View.GONE);
		findViewById(R.id.add_card_ib).setVisibility(View.GONE);
		lv = (ListView) findViewById(R.id.bank_list);
	}

	@Override
	protected void getNetData() {
		// The dialog stays up until the reply is parsed or a failure message reaches handlerBack.
		showRoundProcessDialog();
		Map<Object, Object> mDataMap = new HashMap<Object, Object>();
		mDataMap.put("loginToken", MsApplication.getLoginToken());
		RequestParams params = new RequestParams();
		// The returned params replace the local instance, so the request sends whatever
		// getRequestParams builds.
		params = MsApplication.getRequestParams(mDataMap, params,
				"ProductionInfoParam");

		BasicHttpClient
				.getInstance()
				.post(baseContext, params, "productionport/paymethodlist.jhtml?",
						new BaseJsonHttpResponseHandler<BankCarInfoBean>() {
							@Override
							public void onFailure(int arg0, Header[] arg1,
									Throwable arg2, String arg3,
									BankCarInfoBean code) {
								// A network failure is routed as 1001 so that the dialog closes
								// and a toast appears on the handler's thread.
								Message message = Message.obtain();
								message.what = 1001;
								handlerBack.sendMessage(message);
							};

							@Override
							public void onSuccess(int arg0, Header[] arg1,
									String arg2, BankCarInfoBean code) {
								dismissRoundProcessDialog();
							};

							@Override
							protected BankCarInfoBean parseResponse(
									String arg0, boolean arg1) throws Throwable {
								// All result handling happens in this parse step; it posts
								// messages to handlerBack instead of touching views from the
								// response callback.
								dismissRoundProcessDialog();
								System.out.println("arg0 = " + arg0);
								// When the key check fails no message is posted, so the list stays
								// empty and the method returns whatever mBankCarInfoBean held
								// before.
								if (MsApplication.isEqualKey(arg0)) {
									Gson gson = new Gson();
									mBankCarInfoBean = gson
											.fromJson(
													MsApplication
															.getBeanResult(arg0),
													BankCarInfoBean.class);
									System.out.println("mBankCarInfoBean = "
											+ mBankCarInfoBean);
									if (mBankCarInfoBean != null) {
										if (mBankCarInfoBean.getCode() == 0) {// 代表返回数据正常
											Message message = Message
													.obtain();
											message.what = 1000;
											handlerBack.sendMessage(message);
										} else {
											// Any nonzero code is shown to the user using the
											// server's msg as the toast text.
											Message message = Message
													.obtain();
											message.what = 1001;
											message.obj = mBankCarInfoBean
													.getMsg();
											handlerBack.sendMessage(message);
										}
									} else {
										// A body that parsed to null gets a fixed error text
										// instead.
										Message message = Message.obtain();
										message.what = 1001;
										message.obj = "\u83b7\u53d6\u6570\u636e\u5931\u8d25";
										handlerBack.sendMessage(message);
									}
								}
								return mBankCarInfoBean;
							}
						});
	}

	/**
	 * Created as a field of the activity, so handleMessage runs on the activity's thread and may
	 * update the list view.
	 */
	Handler handlerBack = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1000:
				setDataView();
				break;
			case 1001:
				dismissRoundProcessDialog();
				MsToast.makeText(baseContext, (String) msg.obj).show();
				break;
			default:
				break;
			}
		}
	};

	private void setDataView() {
		// Relies on the success path having set mBankCarInfoBean; the adapter shares this same
		// list, so selection flags set in onItemClick show after notifyDataSetChanged.
		data = mBankCarInfoBean.getInfo().getPayMethodList();
		adapter = new PayBankCardListAdapter(data, baseContext, amount);
		lv.setAdapter(adapter);
	}

	@Override
	public void onBackPressed() {
		// 洗车相关的返回，要杀死之前的页面
		if ("washCarService".equals(getIntent().getStringExtra("enterType"))) {
			AppManager.getAppManager().finishActivity(OrderWashCarConfirm.class);
			AppManager.getAppManager().finishActivity(WashCarReserve.class);
			AppManager.getAppManager().finishActivity(WashCarList.class);

			Intent mIntent1 = new Intent(baseContext,
					OrderDetailActivity.class);
			mIntent1.putExtra("orderId",
					getIntent().getIntExtra("orderId", -1));
			mIntent1.putExtra("fromWhere", "other");
			mIntent1.putExtra("washType",
					getIntent().getIntExtra("washType", 0));
			mIntent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			MsStartActivity.startActivity(baseActivity, mIntent1);
		}
		super.onBackPressed();
	}

	@Override
	protected void reloadCallback() {

	}

	@Override
	protected void setChildViewListener() {
		// Clicks on the title bar's right text are handled in onClick.
		tvRight.setOnClickListener(this);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// Clearing every flag first keeps at most one row selected; tapping an already
				// selected row leaves it selected.
				for (int i = 0; i < data.size(); i++) {
					data.get(i).setSelect(false);
				}
				data.get(pos).setSelect(true);
				selectBankNo = data.get(pos).getBankNumber();
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	protected String setTitleName() {
		return "\u6dfb\u52a0\u94f6\u884c\u5361";
	}

	@Override
	protected String setRightText() {
		return "\u4e0b\u4e00\u6b65";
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
			MobclickAgent.onEvent(baseActivity, "02162");
			// An empty selectBankNo means no row has been tapped yet.
			if (TextUtils.isEmpty(selectBankNo)) {
				MsToast.makeText(baseContext, "\u8bf7\u9009\u62e9\u94f6\u884c\u5361").show();
			} else {
				Intent mIntent = new Intent(baseContext,
						PayBankCardAddDetail.class);
				mIntent.putExtra("bankNo", selectBankNo);
				mIntent.putExtra("amount", amount);
				mIntent.putExtra("custId", custId);
				// orderId and flag are passed through from this screen's own intent, and orderId
				// falls back to -1.
				mIntent.putExtra("orderId",
						getIntent().getIntExtra("orderId", -1));
				mIntent.putExtra("merOrderId", merOrderId);
				mIntent.putExtra("flag", getIntent().getStringExtra("flag"));
				MsStartActivity.startActivity(this, mIntent);
			}
			break;

		default:
			break;
		}
	}
}
