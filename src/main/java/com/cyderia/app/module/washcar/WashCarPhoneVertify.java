/*
 * Lets the user enter a mobile number, request an SMS code for it and submit that code, returning
 * the number and code to the caller on success. The get-code button checks the number, starts a
 * one-second Timer countdown on itself and posts the code request. The submit button checks both
 * fields and posts the verification request. Network callbacks and the timer thread never touch
 * views: they send message codes to two Handlers, which update the button, show toasts or set the
 * result and finish. Both requests write verificationCodeBean whenever a response passes
 * MsApplication.isEqualKey.
 */
package com.cyderia.app.module.washcar;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.cyderia.app.R;
import com.cyderia.app.application.MsApplication;
import com.cyderia.app.base.BaseActivity;
import com.cyderia.app.configuration.MsConfiguration;
import com.cyderia.app.entity.VerificationCode;
import com.cyderia.app.http.BasicHttpClient;
import com.cyderia.app.util.LogUtil;
import com.cyderia.app.util.StringUtil;
import com.cyderia.app.view.MsToast;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;

/**
 * The annotation only silences lint's warning about the anonymous Handler subclasses below keeping
 * a reference to this activity.
 */
@SuppressLint("HandlerLeak")
public class WashCarPhoneVertify extends BaseActivity {
	// log用的TAG
	private static final String TAG = "WashCarPhoneVertify";
	// 获取验证码成功
	private static final int GET_CODE_SUCCESS = 1;
	// 获取验证码失败
	private static final int GET_CODE_FAIL = 2;
	// 手机验证成功
	private static final int VERTIFY_SUCCESS = 3;
	// 手机验证失败
	private static final int VERTIFY_FAIL = 4;
	// 倒计时间隔(毫秒)
	private static final int COUNT_DOWN_TIME = 1000;
	// 获取验证码结果
	private VerificationCode verificationCodeBean;
	// 验证码
	private String verificationCode;
	// 手机号
	private EditText phoneNoEt;
	// 获取验证码
	private Button getPhoneNoBtn;
	// 短信验证码
	private EditText smsVerificationCodeEt;
	// 修改手机号
	private Button modifyPhoneNoBtn;
	// 倒计时器
	Timer countDownTimer;
	// 倒计时时间
	int mCountDown;
	
	/**
	 * handler
	 * */
	Handler handler = new Handler() {
		// The no-argument Handler binds to the Looper of the thread that builds the activity, so
		// results sent from network callbacks are handled on that thread.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 获取验证码成功
			case GET_CODE_SUCCESS:
				// A response that parsed but has no info part is reported as a failure, the same
				// as a network error.
				if (verificationCodeBean == null || verificationCodeBean.getInfo() == null) {
					LogUtil.d(TAG, "\u9a8c\u8bc1\u7801\u8fd4\u56de\u7a7a");
					MsToast.makeText(baseContext, "\u83b7\u53d6\u9a8c\u8bc1\u7801\u5931\u8d25").show();
					return;
				}
				LogUtil.d(TAG, "\u9a8c\u8bc1\u7801==" + verificationCode);
				break;
			// 获取验证码失败
			case GET_CODE_FAIL:
				MsToast.makeText(baseContext, "\u83b7\u53d6\u9a8c\u8bc1\u7801\u5931\u8d25").show();
				break;
			// 手机验证成功
			case VERTIFY_SUCCESS:
				// The intent only carries extras back: the caller gets result code 10 with "phone"
				// and "code" read from the fields when this message is handled, not from the
				// request.
				Intent mIntent = new Intent(baseContext, WashCarPhoneVertify.class);
				mIntent.putExtra("phone", phoneNoEt.getText().toString());
				mIntent.putExtra("code", smsVerificationCodeEt.getText().toString());
				setResult(10, mIntent);
				finish();
				break;
			// 手机验证失败
			case VERTIFY_FAIL:
				MsToast.makeText(baseContext, "\u9a8c\u8bc1\u624b\u673a\u53f7\u5931\u8d25\uff0c\u8bf7\u786e\u8ba4\u4fe1\u606f").show();
				break;
			}
		}
	};
	
	/**
	 * 更新获取验证码按钮的读秒状态
	 * */
	private Handler countDownHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Codes 4 and 5 are read only by this handler, so 4 does not clash with VERTIFY_FAIL
			// on the other handler.
			switch (msg.what) {
			// 显示读秒信息
			case 4:
				// Shows the seconds left and turns off click handling while the count runs.
				getPhoneNoBtn.setText(mCountDown + "\u79d2");
				getPhoneNoBtn.setClickable(false);
				getPhoneNoBtn.setBackground(baseContext.getResources().getDrawable(R.drawable.sendmessage_bg));
				break;
			// 停止读秒
			case 5:
				// Restores the idle label, click handling and background once the count ends or is
				// stopped.
				getPhoneNoBtn.setText("\u83b7\u53d6\u9a8c\u8bc1\u7801");
				getPhoneNoBtn.setClickable(true);
				getPhoneNoBtn.setBackground(baseContext.getResources().getDrawable(R.drawable.bg_blue_corner));
				break;
			}
		}
	};
	
	@Override
    protected void onCreate() {
		setBaseContentView(R.layout.washcar_phone_vertify);
    }


	/**
	 * Nothing is fetched when the screen opens; both requests start from button clicks.
	 */
	@Override
	protected void getNetData() {
		
	}


	@Override
	protected void onResume() {
		super.onResume();
		// onPause passes the same page name to onPageEnd, which pairs the start and end of this
		// page's analytics span.
		MobclickAgent.onPageStart("washCarPhoneVertity");
        MobclickAgent.onResume(this);
	}


	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("washCarPhoneVertity");
		MobclickAgent.onPause(this);
	}


	@Override
	protected boolean hasTitle() {
	    return true;
	}


	@Override
	protected void loadChildView() {
		phoneNoEt = (EditText) findViewById(R.id.phone_no_et);
		getPhoneNoBtn = (Button) findViewById(R.id.get_phone_no_btn);
		smsVerificationCodeEt = (EditText) findViewById(R.id.sms_verification_code_et);
		modifyPhoneNoBtn = (Button) findViewById(R.id.modify_phone_no_btn);
	}

	/**
	 * 设置title内容
	 */
	@Override
	protected String setTitleName() {
		return "\u9a8c\u8bc1\u624b\u673a\u53f7";
	}

	@Override
	protected void setChildViewListener() {
		getPhoneNoBtn.setOnClickListener(this);
		modifyPhoneNoBtn.setOnClickListener(this);
	}


	@Override
	protected void reloadCallback() {
		
	}


	@Override
	protected String setRightText() {
		return null;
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
		// The countdown starts before the request is sent, and a network failure stops it again so
		// the user can retry at once.
		case R.id.get_phone_no_btn:
			// 验证手机号
			if (StringUtil.isEmpty(phoneNoEt.getText().toString())) {
			MsToast.makeText(baseContext, "\u8bf7\u8f93\u5165\u624b\u673a\u53f7!")
						.show();
			} else if (!StringUtil.isMobileNo(phoneNoEt.getText().toString())) {
				MsToast.makeText(baseContext, "\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u624b\u673a\u53f7!").show();
			} else {
				startCountDown();
				getVerificationCode();
			}
			break;
		// This button submits the entered code: it re-checks the number, requires a non-empty code
		// and only then calls verificationCode().
		case R.id.modify_phone_no_btn:
			// 验证手机号
			if (TextUtils.isEmpty(phoneNoEt.getText().toString())) {
				MsToast.makeText(baseContext, "\u8bf7\u8f93\u5165\u624b\u673a\u53f7!").show();
			} else if (!StringUtil.isMobileNo(phoneNoEt.getText().toString())) {
				MsToast.makeText(baseContext, "\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u624b\u673a\u53f7!").show();
			} else if (TextUtils.isEmpty(smsVerificationCodeEt.getText())) {
				MsToast.makeText(baseContext, "\u8bf7\u8f93\u5165\u9a8c\u8bc1\u7801!").show();
			} else {
				verificationCode();
			}
			break;
		}
	}
	
	/**
	 * 获取验证码
	 * */
	private void getVerificationCode() {
		// parseResponse dismisses the dialog, and so do onSuccess and onFailure, so it closes on
		// both the success and failure paths.
		showRoundProcessDialog();
		Map<Object, Object> map = new HashMap<Object, Object>();
		map.put("phoneNumber", phoneNoEt.getText().toString());
		RequestParams params = new RequestParams();
		// 请求服务端数据
		params = MsApplication.getRequestParams(map, params, "VailidateCodeParam");
		BasicHttpClient.getInstance().post(baseContext, params, "usercentreport/sendcarvalidatecode.jhtml?",
				new BaseJsonHttpResponseHandler<VerificationCode>() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String rawJsonData,
							VerificationCode response) {
						LogUtil.d(TAG, "onFailure===" + throwable.toString());
						dismissRoundProcessDialog();
						Message message = new Message();
						message.what = GET_CODE_FAIL;
						handler.sendMessage(message);
						// Resets the button at once instead of waiting for the timer, so a new
						// code can be requested.
						stopCountDown();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String rawJsonResponse, VerificationCode response) {
						LogUtil.d(TAG, "onSuccess===" + rawJsonResponse.toString());
						dismissRoundProcessDialog();
					}

					@Override
					protected VerificationCode parseResponse(
							String rawJsonData, boolean isFailure) throws Throwable {
						dismissRoundProcessDialog();
						LogUtil.d(TAG, "onSuccess===" + rawJsonData.toString());
						// Only a response that passes this check is parsed and reported. Otherwise
						// no message is sent, so no toast appears and the countdown keeps running.
						if (MsApplication.isEqualKey(rawJsonData)) {
							Gson gson = new Gson();
							verificationCodeBean = gson.fromJson(
									MsApplication.getBeanResult(rawJsonData),
									VerificationCode.class);
							Message message = new Message();
							message.what = GET_CODE_SUCCESS;
							handler.sendMessage(message);
						}
						// Returns the field, so a response that fails the check yields whatever
						// bean an earlier request left there, or null.
						return verificationCodeBean;
					}
				});
	}
	
	/**
	 * 验证手机号
	 * */
	private void verificationCode() {
		showRoundProcessDialog();
		Map<Object, Object> map = new HashMap<Object, Object>();
		map.put("customerMobile", phoneNoEt.getText().toString());
		map.put("code", smsVerificationCodeEt.getText().toString());
		RequestParams params = new RequestParams();
		// 请求服务端数据
		params = MsApplication.getRequestParams(map, params, "CustomerUserParam");
		BasicHttpClient.getInstance().post(baseContext, params, "usercentreport/sureaddcode.jhtml?",
				new BaseJsonHttpResponseHandler<VerificationCode>() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String rawJsonData,
							VerificationCode response) {
						LogUtil.d(TAG, "onFailure===" + throwable.toString());
						dismissRoundProcessDialog();
						Message message = new Message();
						message.what = VERTIFY_FAIL;
						handler.sendMessage(message);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String rawJsonResponse, VerificationCode response) {
						LogUtil.d(TAG, "onSuccess===" + rawJsonResponse.toString());
						dismissRoundProcessDialog();
					}

					@Override
					protected VerificationCode parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
						dismissRoundProcessDialog();
						LogUtil.d(TAG, "onSuccess===" + rawJsonData.toString());
						// The parsed bean is not inspected before VERTIFY_SUCCESS is sent, so
						// passing this check alone counts as a successful verification.
						if (MsApplication.isEqualKey(rawJsonData)) {
							Gson gson = new Gson();
							verificationCodeBean = gson.fromJson(
									MsApplication.getBeanResult(rawJsonData),
									VerificationCode.class);
							Message message = new Message();
							message.what = VERTIFY_SUCCESS;
							handler.sendMessage(message);
						}
						return verificationCodeBean;
					}
				});
	}
	
	/**
	 * 开始读秒
	 * */
	private void startCountDown() {
		// Example: with a start value of 3, the first tick runs at once and shows 2, and 1 and 0
		// follow a second apart. The fourth tick reaches -1, restores the button and cancels the
		// timer, so the button stays blocked for 3 seconds.
		mCountDown = MsConfiguration.FIND_PWD_CHECK_CODE_TIME;
		countDownTimer = new Timer();
		TimerTask timerTask = new TimerTask() {
			public void run() {
				// This runs on the Timer's own thread, which is why the button changes only
				// through countDownHandler messages; mCountDown is written here and read when
				// message 4 is handled.
				mCountDown -= 1;
				if (mCountDown < 0) {
					countDownHandler.sendEmptyMessage(5);
					countDownTimer.cancel();
					countDownTimer = null;
				} else {
					countDownHandler.sendEmptyMessage(4);
				}
			}
		};

		// A delay of 0 with period COUNT_DOWN_TIME fires the first tick immediately, then once a
		// second.
		countDownTimer.schedule(timerTask, 0, COUNT_DOWN_TIME);
	}
	
	/**
	 * 停止读秒
	 * */
	private void stopCountDown() {
		// Does nothing when no count is running, because the timer thread clears the field itself
		// after its last tick. Setting -1 leaves the counter in the same state as a finished
		// count.
		if (countDownTimer != null) {
			mCountDown = -1;
			countDownHandler.sendEmptyMessage(5);
			countDownTimer.cancel();
			countDownTimer = null;
		}
	}
}
