/*
 * Lets the user add a delivery address for the current community: it checks the consignee name,
 * phone and detail address, posts them to the add-address endpoint, and on success returns the new
 * address id to the caller with result code 12. The request's response is parsed in parseResponse
 * on the HTTP handler, which stores the bean in mAddAddressReturnBean and posts message 1000 or
 * 1001 to handlerBack. handlerBack dismisses the progress dialog and then either finishes with the
 * result or shows a toast.
 */
package com.cyderia.app.pay;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.cyderia.app.R;
import com.cyderia.app.application.MsApplication;
import com.cyderia.app.base.BaseActivity;
import com.cyderia.app.entity.AddAddressReturnBean;
import com.cyderia.app.http.BasicHttpClient;
import com.cyderia.app.module.usercenter.HistoryAddress;
import com.cyderia.app.util.StringUtil;
import com.cyderia.app.view.MsToast;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

/**
 * 自定义地址
 */                                                       
public class PayCustomAddressAdd extends BaseActivity{

	private TextView addressTv;
	private EditText addressDetailTv;
	private EditText nameTv, phoneTv;
	/**
	 * Written by parseResponse and read by handlerBack case 1000, which is only posted when this
	 * bean is non-null and its code is 0.
	 */
	private AddAddressReturnBean mAddAddressReturnBean;
	
	@Override
	protected void onCreate() {
		setBaseContentView(R.layout.custom_address_add);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("payCustomAddressAdd");
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("payCustomAddressAdd");
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected boolean hasTitle() {
		return true;
	}
	
	@Override
	protected void loadChildView() {
		addressTv = (TextView) findViewById(R.id.address_tv);
		addressDetailTv = (EditText) findViewById(R.id.detail_address_et);
		nameTv = (EditText) findViewById(R.id.custom_name_et);
		phoneTv = (EditText) findViewById(R.id.phone_num_et);
	}
	
	@Override
	protected void getNetData() {
		// Only the displayed name comes from MsApplication here; the request sends the community
		// id (cyId), not this text.
		addressTv.setText(MsApplication.getCommunityName());
	}
	
	@Override
	protected void reloadCallback() {
		
	}
	
	@Override
	protected void setChildViewListener() {
		// Taps on the title bar's right text ("保存") go to onClick, whose save case runs validation
		// and the request.
		tvRight.setOnClickListener(this);
	}
	
	@Override
	protected String setTitleName() {
		return "添加地址";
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
	
	/**
	 * Receives results from the network callbacks: 1000 means saved, 1001 means failed with the
	 * toast text in obj. Both cases close the progress dialog opened before the request.
	 */
	Handler handlerBack = new Handler(){
		public void  handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1000:
				dismissRoundProcessDialog();
				Intent mIntent = new Intent(baseContext, HistoryAddress.class);
				// The caller gets the server-assigned address id under "addressId" with result
				// code 12.
				mIntent.putExtra("addressId", mAddAddressReturnBean.getInfo().getAddrId()); //地址ID
				setResult(12, mIntent);
				finish();
				break;
			case 1001:
				dismissRoundProcessDialog();
				String response = (String) msg.obj;
				MsToast.makeText(baseContext, response).show();
				break;
			default:
				break;
			}
		};
	}; 
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.base_activity_title_right_righttv: //保存
			// Checks run in this order: name present, phone present, phone format, detail address
			// present. The first failure shows a toast and returns, so no request is sent.
			if(StringUtil.isEmpty(nameTv.getText().toString())){
				MsToast.makeText(baseContext, "请输入姓名").show();
				return;
			}
			if(StringUtil.isEmpty(phoneTv.getText().toString())){
				MsToast.makeText(baseContext, "请输入联系方式").show();
				return;
			}
			if(!StringUtil.isMobileNo(phoneTv.getText().toString())){
				MsToast.makeText(baseContext, "请输入正确的联系方式").show();
				return;
			}
			if(StringUtil.isEmpty(addressDetailTv.getText().toString())){
				MsToast.makeText(baseContext, "请输入详细地址").show();
				return;
			}
			//添加自定义地址
			showRoundProcessDialog();
			// Keys are the request's field names; MsApplication.getRequestParams turns this map
			// into the request parameters under the label "CustomerAddrParam".
			Map<Object, Object> map = new HashMap<Object, Object>();
			map.put("loginToken", MsApplication.getLoginToken());
			map.put("cyId", MsApplication.getCommunityId());
			map.put("consignee", nameTv.getText().toString());
			map.put("mobile", phoneTv.getText().toString());
			map.put("addrDetail", addressDetailTv.getText().toString());
			RequestParams params = new RequestParams();	
			params = MsApplication.getRequestParams(map, params, "CustomerAddrParam");			
			BasicHttpClient.getInstance().post(baseContext, params, "usercentreport/addaddress.jhtml?",
					 new BaseJsonHttpResponseHandler<AddAddressReturnBean>(){
				@Override
				public void onFailure(int arg0, Header[] arg1, Throwable arg2, String arg3, AddAddressReturnBean arg4) {
					// Transport failures show the generic busy text through handlerBack, which
					// also closes the dialog.
					Message message = Message.obtain();
					message.what = 1001;
					message.obj = "系统繁忙，请稍后再试";
					handlerBack.sendMessage(message);
				}
				@Override
				public void onSuccess(int arg0, Header[] arg1, String arg2, AddAddressReturnBean arg3) {
					// The outcome was already decided in parseResponse, which has queued 1000 or
					// 1001, so this only closes the dialog.
					dismissRoundProcessDialog();
				}
				@Override
				protected AddAddressReturnBean parseResponse(String arg0, boolean arg1) throws Throwable {
					System.out.println("arg0 = "+arg0);
					// When isEqualKey rejects the body, no message is posted and the field is not
					// reassigned; onSuccess still closes the dialog.
					if(MsApplication.isEqualKey(arg0)){										
						Gson gson = new Gson();
						mAddAddressReturnBean = gson.fromJson(MsApplication.getBeanResult(arg0), AddAddressReturnBean.class);
						System.out.println("mAddAddressReturnBean = "+mAddAddressReturnBean);
						if(mAddAddressReturnBean != null){
							// Code 0 is success; any other code shows the server's msg as the
							// toast.
							if(mAddAddressReturnBean.getCode() == 0){
							   Message message = Message.obtain();
							   message.what = 1000;
							   handlerBack.sendMessage(message);
							}else{//请求失败
								Message message = Message.obtain();
								message.what = 1001;
								message.obj = mAddAddressReturnBean.getMsg();
								handlerBack.sendMessage(message);
							}
						}else{
							Message message = Message.obtain();
							message.what = 1001;
							message.obj = "系统繁忙，请稍后再试";
							handlerBack.sendMessage(message);
						}
					}
					// The field's current value becomes the parsed result handed to onSuccess or
					// onFailure.
					return mAddAddressReturnBean;
				}
			});
			
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 15 is handled; the "communityName" extra replaces the displayed
		// community name.
		switch (resultCode) {
		case 15:
			addressTv.setText(data.getStringExtra("communityName"));
			break;

		default:
			break;
		}
	}
	
}
