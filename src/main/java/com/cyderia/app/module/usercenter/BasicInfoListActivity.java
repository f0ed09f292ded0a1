/*
 * Lets the user pick a sex from two choices and saves it to the server. onCreate builds the two
 * entries from the sex extra and pre-checks the matching one. SexAdapter shows them, and on a tap
 * checks only that row while updating sex and typeCode. The save button stops when nothing is
 * checked; otherwise completeInfor posts typeCode. The reply goes through completeInforBean and
 * handlerCompleteInfor, which on success stores the new login token and returns sex and code with
 * result 2000.
 */
package com.cyderia.app.module.usercenter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.cyderia.app.R;
import com.cyderia.app.application.MsApplication;
import com.cyderia.app.base.BaseActivity;
import com.cyderia.app.baseadapter.BaseListAdapter;
import com.cyderia.app.baseadapter.ViewHolderUtil;
import com.cyderia.app.entity.CompleteBaseInforBean;
import com.cyderia.app.http.BasicHttpClient;
import com.cyderia.app.module.washclothes.WashingRateBean;
import com.cyderia.app.util.MsStartActivity;
import com.cyderia.app.util.NetWorkState;
import com.cyderia.app.util.SharedPreferencesUtil;
import com.cyderia.app.view.MsToast;
import com.cyderia.app.view.UnScrollerListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 完善基本信息列表页
 *
 */
public class BasicInfoListActivity extends BaseActivity {
	private UnScrollerListView lv;
	private String title;
	/**
	 * Label of the current choice, returned to the caller; it starts as the trimmed sex extra.
	 */
	private String sex;
	/**
	 * Code sent as customerSex: 1 for 男, 2 for 女, and 0 while nothing has been chosen.
	 */
	private int typeCode;
	/**
	 * Holds two entries, 男 then 女; the order matters because onCreate reads them by position.
	 */
	private List<WashingRateBean> date=new ArrayList<WashingRateBean>();
	private CompleteBaseInforBean completeInforBean;

	@Override
	protected void onCreate() {
		this.title = getIntent().getStringExtra("title");
		this.sex=getIntent().getStringExtra("sex").trim();
		// A stored 女 pre-checks the second entry and sets typeCode to 2; 男 pre-checks the first
		// entry with code 1.
		if("女".equals(sex)){
			date.add(new WashingRateBean("男",false,1));
			date.add(new WashingRateBean("女",true,2));
			sex =date.get(1).getRate();
			typeCode=date.get(1).getCode();
		}else if("男".equals(sex)){
			date.add(new WashingRateBean("男",true,1));
			date.add(new WashingRateBean("女",false,2));
			sex =date.get(0).getRate();
			typeCode=date.get(0).getCode();
		}else {
			// Any other value leaves both entries unchecked and typeCode at 0, so the user must
			// choose before saving.
			date.add(new WashingRateBean("男",false,1));
			date.add(new WashingRateBean("女",false,2));
		}

		setBaseContentView(R.layout.base_info_list);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("BasicInfoListActivity (" + title
				+ " )");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("BasicInfoListActivity (" + title
				+ " )");
		MobclickAgent.onPause(this);
	}

	@Override
	protected boolean hasTitle() {
		return true;
	}

	@Override
	protected void loadChildView() {
		lv=(UnScrollerListView)findViewById(R.id.base_info_list);
		lv.setAdapter(new SexAdapter(date,baseContext));
	}

	@Override
	protected void getNetData() {

	}

	@Override
	protected void reloadCallback() {

	}

	@Override
	protected void setChildViewListener() {
		tvRight.setOnClickListener(this);
	}

	@Override
	protected String setTitleName() {
		return title;
	}

	@Override
	protected String setRightText() {
		return "保存";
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

	private class SexAdapter extends BaseListAdapter<WashingRateBean> {
		/**
		 * Reassigned on each bindView call; they hold only the views of the row being bound.
		 */
		private TextView textView;
		private ImageView checkImg;

		public SexAdapter(List<WashingRateBean> data ,Context context) {
			super(data, context);

		}

		@Override
		public View bindView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = baseInflater.inflate(R.layout.base_info_list_item, parent,
						false);
			}
			textView = ViewHolderUtil.getItemView(convertView, R.id.base_info_list_item_text);
			checkImg = ViewHolderUtil.getItemView(convertView, R.id.base_info_list_item_check_image);
			textView.setText(dataList.get(position).getRate());
			if(dataList.get(position).getCheck()){
				checkImg.setVisibility(View.VISIBLE);
			}else {
				checkImg.setVisibility(View.GONE);
			}
			// Tapping a row checks it, clears the other, and copies its code and label into
			// typeCode and sex, so a later save sends the tapped choice.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					for (int i=0;i<dataList.size();i++){
						if(i==position){
							dataList.get(i).setCheck(true);
							typeCode=dataList.get(i).getCode();
                            sex =dataList.get(i).getRate();
						}else {
							dataList.get(i).setCheck(false);
						}
					}
					// Redraws the rows so the check image follows the new flags.
					notifyDataSetInvalidated();
				}
			});
			return convertView;
		}
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId())
		{
			case R.id.base_activity_title_right_righttv:
				// Ends true only when the loop reaches the last entry with none checked; finding a
				// checked entry breaks out early and the save goes ahead.
				boolean hasCheck=false;
                   for (int i=0;i<date.size();i++){
					   if(date.get(i).getCheck()){
						   break;
					   }else {
						   if(i==(date.size()-1)){
                             MsToast.makeText(baseContext,"请选择性别再保存").show();
							   hasCheck=true;
						   }
					   }
				   }
				if(hasCheck){
					return;
				}else {
					completeInfor();
				}


		}
	}
	/**
	 * Posts typeCode as customerSex along with terminal 0, the community id and the login token;
	 * without a network only a toast is shown.
	 */
	private void completeInfor() {
		if (!NetWorkState.isNetWorkConnection(baseContext)) {
			MsToast.makeText(this.baseContext, "请检查网络设置").show();
		} else {
			RequestParams paramsIn = new RequestParams();
			Map<Object, Object> params = new HashMap<Object, Object>();
			params.put("terminal",0);
			params.put("cyId", MsApplication.getCommunityId());
			params.put("loginToken", MsApplication.getLoginToken());
			params.put("customerSex",typeCode);
			paramsIn = MsApplication.getRequestParams(params, paramsIn,
					"CustomerUserParam");
			BasicHttpClient.getInstance().post(baseContext,
					paramsIn, "usercentreport/perfectcustmerinfo.jhtml?",
					new BaseJsonHttpResponseHandler<CompleteBaseInforBean>() {
						@Override
						protected CompleteBaseInforBean parseResponse(
								String arg0, boolean s) throws Throwable {
							// Non-matching replies go to code 1001, and the returned bean may
							// still be an earlier one.
							if (MsApplication.isEqualKey(arg0)) {
								Gson gson = new Gson();
								completeInforBean = gson.fromJson(
										MsApplication
												.getBeanResult(arg0),
										CompleteBaseInforBean.class);
								Message message = Message
										.obtain();
								message.what = 1000;
								handlerCompleteInfor
										.sendMessage(message);
							} else {
								Message message = Message
										.obtain();
								message.what = 1001;
								handlerCompleteInfor
										.sendMessage(message);
							}
							return completeInforBean;
						}

						@Override
						public void onFailure(int statusCode,
											  Header[] header,
											  Throwable throwable, String s,
                                              CompleteBaseInforBean completeInforBean) {
							// Network or HTTP failures share the 1001 failure toast.
							Message message = Message.obtain();
							message.what = 1001;
							handlerCompleteInfor.sendMessage(message);

						}

						@Override
						public void onSuccess(int statucCode,
											  Header[] header, String s,
                                              CompleteBaseInforBean completeInforBean) {

						}
					});
		}
	}

	/**
	 * Runs on the thread that created it, so the UI work after the reply happens there.
	 */
	Handler handlerCompleteInfor = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1000:
					// On code 0 the new login token is stored, then sex and typeCode go back to
					// the caller with result code 2000 and the page closes.
					if (completeInforBean != null
							&& completeInforBean.getCode() == 0) {
						String token = completeInforBean.getInfo()
								.getLoginToken();
						SharedPreferencesUtil.writeSharedPreferencesString(
								baseContext,
								"login_token_sp",
								"login_token_key",
								token);
						Intent intent=new Intent();
						intent.setClass(baseContext,BasicInfoActivity.class);
						intent.putExtra("sex",sex);
						intent.putExtra("code",typeCode);
						BasicInfoListActivity.this.setResult(2000, intent);
						MsStartActivity.finishActivity(baseActivity);
					} else {
						// A reply with a non-zero code shows the server's message; without a
						// parsed reply the generic failure toast is shown.
						if (completeInforBean != null) {
							MsToast.makeText(baseContext,
									completeInforBean.getMsg()).show();

						} else {
							MsToast.makeText(baseContext, "信息保存失败")
									.show();
						}

					}
					break;
				case 1001:
					MsToast.makeText(baseContext, "信息保存失败")
							.show();
					break;
				default:
					break;
			}
		}
	};
}
