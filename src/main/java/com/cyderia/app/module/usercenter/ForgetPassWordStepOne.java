/*
 * Lets a user sign in with a phone number and an SMS code instead of a password. One button
 * requests a code and starts a per-second countdown that locks the button. The other button posts
 * the number and code; on success it stores the login token and phone number, returns the token to
 * the caller with RESULT_OK and closes the screen. Both replies are handled in parseResponse,
 * which stores the parsed bean in a field and posts 1000 (parsed) or 1001 (failed or rejected) to
 * a Handler, and that Handler picks the toast. The countdown runs on a java.util.Timer whose ticks
 * are also posted to a Handler that relabels the button.
 */
package com.cyderia.app.module.usercenter;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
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
import com.cyderia.app.entity.LoginBean;
import com.cyderia.app.entity.VerifyCodeBean;
import com.cyderia.app.http.BasicHttpClient;
import com.cyderia.app.util.LogUtil;
import com.cyderia.app.util.NetWorkState;
import com.cyderia.app.util.SharedPreferencesUtil;
import com.cyderia.app.util.StringUtil;
import com.cyderia.app.view.MsToast;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;

/**
 * 忘记密码：输入手机号，获取短信验证码（usercentreport/sendValidateCodeSecond），
 * 再用手机号和验证码登录（usercentreport/loginSecondVersion，与 LoginActivity 相同），不需要密码。
 */
public class ForgetPassWordStepOne extends BaseActivity {
	private static final String TAG = "忘记密码";
	/**
	 * Timer period in milliseconds, so mCountDown drops by one each second.
	 */
	private static final int COUNT_DOWN_TIME = 1000;

	private EditText etPhoneNum;
	private EditText etCode;
	private Button btGetCode;
	private Button btLogin;

	/**
	 * Seconds left. It is written on the Timer thread and read by countDownHandler when it
	 * relabels the button.
	 */
	private int mCountDown;
	private Timer countDownTimer;

	/**
	 * Latest parsed replies, shared between parseResponse and the Handlers. Each keeps its
	 * previous value when a later reply is not accepted.
	 */
	private VerifyCodeBean codeBean;
	private LoginBean loginBean;

	@Override
	protected void onCreate() {
		setBaseContentView(R.layout.forget_password_step_one);
	}

	@Override
	protected boolean hasTitle() {
		return true;
	}

	@Override
	protected void loadChildView() {
		etPhoneNum = (EditText) findViewById(R.id.forget_password_phone_et);
		etCode = (EditText) findViewById(R.id.forget_password_code_et);
		btGetCode = (Button) findViewById(R.id.forget_password_get_code_bt);
		btLogin = (Button) findViewById(R.id.forget_password_login_bt);
	}

	@Override
	protected void setChildViewListener() {
		btGetCode.setOnClickListener(this);
		btLogin.setOnClickListener(this);
	}

	@Override
	protected void getNetData() {
	}

	@Override
	protected void reloadCallback() {
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.forget_password_get_code_bt:
			if (!StringUtil.isMobileNo(etPhoneNum.getText().toString())) {
				MsToast.makeText(baseContext, "手机号码输入不合法").show();
			} else {
				// 倒计时结束前不能再次获取
				btGetCode.setClickable(false);
				etCode.requestFocus();
				// The countdown starts before getCode checks the network, so the button stays
				// locked for the whole countdown even when no request goes out.
				startCountDown();
				getCode();
			}
			break;
		case R.id.forget_password_login_bt:
			if (!StringUtil.isMobileNo(etPhoneNum.getText().toString())) {
				MsToast.makeText(baseContext, "手机号码输入不合法").show();
			} else if (StringUtil.isEmpty(etCode.getText().toString())) {
				MsToast.makeText(baseContext, "请输入验证码").show();
			} else {
				// Only reached with a valid number and a non-empty code; login itself still checks
				// the network.
				login();
			}
			break;
		}
	}

	/**
	 * 获取验证码
	 */
	private void getCode() {
		if (!NetWorkState.isNetWorkConnection(baseContext)) {
			MsToast.makeText(baseContext, "网络不可用").show();
			return;
		}
		// MsApplication.getRequestParams packs the map into param under the VailidateCodeParam
		// name, and the phone text is sent exactly as typed.
		Map<Object, Object> map = new HashMap<Object, Object>();
		map.put("phoneNumber", etPhoneNum.getText().toString());
		RequestParams param = new RequestParams();
		MsApplication.getRequestParams(map, param, "VailidateCodeParam");
		BasicHttpClient.getInstance().post(baseContext, param,
				"usercentreport/sendValidateCodeSecond.jhtml",
				new BaseJsonHttpResponseHandler<VerifyCodeBean>() {

					@Override
					public void onFailure(int arg0, Header[] arg1, Throwable arg2, String arg3,
							VerifyCodeBean arg4) {
						LogUtil.d(TAG, "onFailure");
						codeHandler.sendEmptyMessage(1001);
					}

					// Left empty because parseResponse has already signalled codeHandler for every
					// reply it handled.
					@Override
					public void onSuccess(int arg0, Header[] arg1, String arg2, VerifyCodeBean arg3) {
					}

					// parseResponse may run off the main thread, so it only records the result and
					// signals codeHandler. Only a reply that passes MsApplication.isEqualKey is
					// parsed into codeBean; anything else posts 1001. The return value is whatever
					// codeBean holds, so on a rejected reply it is the earlier bean or null.
					@Override
					protected VerifyCodeBean parseResponse(String arg0, boolean arg1) throws Throwable {
						LogUtil.d(TAG, "验证码 " + arg0);
						if (MsApplication.isEqualKey(arg0)) {
							codeBean = new Gson().fromJson(MsApplication.getBeanResult(arg0),
									VerifyCodeBean.class);
							codeHandler.sendEmptyMessage(1000);
						} else {
							codeHandler.sendEmptyMessage(1001);
						}
						return codeBean;
					}
				});
	}

	/**
	 * Created while the activity is built, so it handles messages on the main thread. A 1000 with
	 * code 0 means the code was sent, a 1000 with any other code shows the server's msg, and a
	 * 1001 or a null bean shows the generic failure.
	 */
	private Handler codeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1000 && codeBean != null && codeBean.getCode() == 0) {
				MsToast.makeText(baseContext, "验证码已发送").show();
			} else if (msg.what == 1000 && codeBean != null) {
				MsToast.makeText(baseContext, codeBean.getMsg()).show();
			} else {
				MsToast.makeText(baseContext, "获取验证码失败").show();
			}
		}
	};

	/**
	 * 用手机号和验证码登录
	 */
	private void login() {
		if (!NetWorkState.isNetWorkConnection(baseContext)) {
			MsToast.makeText(baseContext, "网络不可用").show();
			return;
		}
		// The progress dialog is dismissed both in onFailure and in parseResponse, so either
		// outcome closes it.
		showRoundProcessDialog();
		Map<Object, Object> map = new HashMap<Object, Object>();
		map.put("customerMobile", etPhoneNum.getText().toString());
		map.put("code", etCode.getText().toString());
		// cyId and customerAddr come from the community currently held by MsApplication, not from
		// anything on this screen.
		map.put("cyId", MsApplication.getCommunityId());
		map.put("customerAddr", MsApplication.getCommunityName());
		RequestParams param = new RequestParams();
		MsApplication.getRequestParams(map, param, "CustomerUserParam");
		BasicHttpClient.getInstance().post(baseContext, param,
				"usercentreport/loginSecondVersion.jhtml?",
				new BaseJsonHttpResponseHandler<LoginBean>() {

					@Override
					public void onFailure(int arg0, Header[] arg1, Throwable arg2, String arg3,
							LoginBean arg4) {
						LogUtil.d(TAG, "onFailure");
						dismissRoundProcessDialog();
						loginHandler.sendEmptyMessage(1001);
					}

					@Override
					public void onSuccess(int arg0, Header[] arg1, String arg2, LoginBean arg3) {
					}

					// Closes the dialog first, then parses only accepted replies into loginBean.
					// As in getCode, a rejected reply returns the earlier loginBean or null.
					@Override
					protected LoginBean parseResponse(String arg0, boolean arg1) throws Throwable {
						LogUtil.d(TAG, "登录 " + arg0);
						dismissRoundProcessDialog();
						if (MsApplication.isEqualKey(arg0)) {
							loginBean = new Gson().fromJson(MsApplication.getBeanResult(arg0), LoginBean.class);
							loginHandler.sendEmptyMessage(1000);
						} else {
							loginHandler.sendEmptyMessage(1001);
						}
						return loginBean;
					}
				});
	}

	/**
	 * 登录成功：与 LoginActivity 一样保存 loginToken 和手机号，把 loginToken 交回 Login，然后关闭本页
	 */
	private Handler loginHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Success requires code 0, and getInfo() is then read with no null check, so a code-0
			// reply must carry info.
			if (msg.what == 1000 && loginBean != null && loginBean.getCode() == 0) {
				SharedPreferencesUtil.writeSharedPreferencesString(baseContext, "login_token_sp",
						"login_token_key", loginBean.getInfo().getLoginToken());
				SharedPreferencesUtil.writeSharedPreferencesString(baseContext, "login_phone_num_sp",
						"login_phone_num_key", etPhoneNum.getText().toString());
				MsToast.makeText(baseContext, "登录成功").show();
				setResult(RESULT_OK, new Intent().putExtra("loginToken", loginBean.getInfo().getLoginToken()));
				finish();
			} else if (msg.what == 1000 && loginBean != null) {
				MsToast.makeText(baseContext, loginBean.getMsg()).show();
			} else {
				MsToast.makeText(baseContext, "登录失败").show();
			}
		}
	};

	/**
	 * 获取验证码后倒计时，结束后可再次获取
	 */
	private void startCountDown() {
		// Traced with a value of 3: the first tick runs at once and shows 2秒, then 1秒 and 0秒
		// follow a second apart. The fourth tick takes the count to -1, posts 5 and cancels the
		// timer, so the button stays locked for about three seconds.
		mCountDown = MsConfiguration.FIND_PWD_CHECK_CODE_TIME;
		// Each start makes a new Timer. The button stays unclickable until message 5 arrives, so
		// normally only one timer runs at a time.
		countDownTimer = new Timer();
		countDownTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				mCountDown--;
				if (mCountDown < 0) {
					countDownHandler.sendEmptyMessage(5);
					countDownTimer.cancel();
				} else {
					countDownHandler.sendEmptyMessage(4);
				}
			}
		}, 0, COUNT_DOWN_TIME);
	}

	/**
	 * Message 4 relabels the button with the seconds left; message 5 restores the label and makes
	 * the button clickable again.
	 */
	private Handler countDownHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 4:
				btGetCode.setText(mCountDown + "秒");
				break;
			case 5:
				btGetCode.setText("获取验证码");
				btGetCode.setClickable(true);
				break;
			}
		}
	};

	@Override
	protected String setTitleName() {
		return "忘记密码";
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
}
