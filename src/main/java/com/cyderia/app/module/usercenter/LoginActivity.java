/*
 * Drives the phone-number login screen: the user enters a mobile number, requests an SMS code and
 * submits both to the server. Button clicks start asynchronous HTTP posts whose callbacks parse
 * JSON into fields (codeBean, loginBean, userInforBean), then post message code 1000 for success
 * or 1001 for failure to a matching Handler that updates the UI. A successful login stores the
 * token and phone, fetches user info and registers the push id; the user-info handler closes the
 * screen through onBackPressed, which reports the outcome to the caller named by the from_where
 * extra. A Timer runs the resend countdown.
 */
package com.cyderia.app.module.usercenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.cyderia.app.R;
import com.cyderia.app.application.MsApplication;
import com.cyderia.app.base.BaseActivity;
import com.cyderia.app.entity.LoginBean;
import com.cyderia.app.entity.PraiseBean;
import com.cyderia.app.entity.UserCenterInforBean;
import com.cyderia.app.entity.VerificationCode;
import com.cyderia.app.entity.VerifyCodeBean;
import com.cyderia.app.http.BasicHttpClient;
import com.cyderia.app.main.SimpleWebViewActivity;
import com.cyderia.app.util.FileManager;
import com.cyderia.app.util.LogUtil;
import com.cyderia.app.util.MsStartActivity;
import com.cyderia.app.util.NetWorkState;
import com.cyderia.app.util.SharedPreferencesUtil;
import com.cyderia.app.util.StringUtil;
import com.cyderia.app.view.MsToast;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;

@SuppressLint("NewApi")
public class LoginActivity extends BaseActivity implements TextWatcher {
	private static final String TAG = "登录";
	/**
	 * When true, the code handler copies the verification code from the server reply into the code
	 * field, so the user does not have to type it.
	 */
	private boolean IS_DEBUG = false;
	/**
	 * Timer period in milliseconds, so the countdown steps once per second.
	 */
	private static final int COUNT_DOWN_TIME = 1000;

	private EditText checkCode; // 验证码
	private EditText phoneNum; // 输入的手机号码
	private Button getCodeBtn; // 获取验证码按钮
	private Button loginBtn; // 登录按钮
	private ImageView deleteCode;
	private TextView disclaimer; // 免责声明

	/**
	 * Written by the Timer thread and read by countDownHandler on the UI thread. It is reset to 60
	 * on every countdown start.
	 */
	private int mCountDown = 60; // 60秒
	/**
	 * Non-null only while a countdown is running. afterTextChanged reads it as a busy flag, so
	 * editing the phone number cannot re-enable the get-code button mid-countdown.
	 */
	private Timer countDownTimer = null;
	private String phoneNumber = null;

	/**
	 * Only "from_usercenter" and "from_other" change what onBackPressed reports; any other value,
	 * including null, just closes the screen.
	 */
	private String fromWhere; // 从哪个页面跳转过去的

	private VerifyCodeBean codeBean; // 验证码
	private LoginBean loginBean; // 登录
	
	private UserCenterInforBean userInforBean;
	
	private PraiseBean praiseBean;
	
	/**
	 * Set by handlerLogin and read by onBackPressed to choose the result sent back to the caller.
	 */
	private boolean isLoginSuccess;

	/**
	 * Created without a looper argument, so it runs on the thread that builds the activity; the
	 * HTTP callbacks hand their results here instead of touching views themselves.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1000:
				// A reply counts as success only when it parsed and its code is 0; any other code
				// shows the failure toast.
				if (codeBean != null && codeBean.getCode() == 0) {
					Toast.makeText(baseContext, "获取验证码成功", Toast.LENGTH_SHORT).show();
					if (codeBean.getInfo() != null) {
						if (codeBean.getInfo().getVailidateCode() != null) {
							// Each level of the reply is null-checked before the code is read,
							// because the server may omit any of them.
							if (codeBean.getInfo().getVailidateCode().getValidateCode() != null
									&& IS_DEBUG) {
								checkCode.setText(codeBean.getInfo()
										.getVailidateCode().getValidateCode()
										.trim());
							}
						}
					}
				} else {
					Toast.makeText(baseContext, "获取验证码失败", Toast.LENGTH_SHORT)
							.show();
				}
				break;
			// Sent by onFailure of the code request and by praise's failure paths.
			case 1001:
				Toast.makeText(baseContext, "获取验证码失败", Toast.LENGTH_SHORT)
						.show();
				break;
			}
		}
	};
	Handler handlerLogin = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// getCode and Login send 1000 only after parseResponse has set the bean field, so the
			// field is current when this runs.
			case 1000:
				if (loginBean != null && loginBean.getCode() == 0) {

					// Read before the preferences are written because the same token also goes to
					// getUserInfor and registerJPushID.
					String loginToken = loginBean.getInfo().getLoginToken();
					LogUtil.d(TAG, "登录成功");

					// 将服务器返回的用户的LoginToken和手机号码保存起来
					SharedPreferencesUtil
							.writeSharedPreferencesString(baseContext,
									"login_token_sp",
									"login_token_key",
									loginToken);
					// The phone number is taken from the input field at handling time, not from
					// the request that was sent.
					SharedPreferencesUtil
							.writeSharedPreferencesString(baseContext,
									"login_phone_num_sp",
									"login_phone_num_key",
									phoneNum.getText().toString());

					MsToast.makeText(baseContext, "登录成功").show();

					// Both calls only start requests. The user-info reply arrives later on this
					// same thread, so isLoginSuccess is already true when handlerUserInfor calls
					// onBackPressed.
					getUserInfor(loginToken);
					registerJPushID(loginToken);

					isLoginSuccess = true;

				} else {
					isLoginSuccess = false;
					if (null != loginBean) {
						MsToast.makeText(baseContext, loginBean.getMsg()).show();
					} else {
						MsToast.makeText(baseContext, "登录失败").show();
					}
					// A caller waiting through the global callback hears about the rejection at
					// once, without waiting for the screen to close.
					if ("from_other".equals(fromWhere)) {
						MsApplication.loginCallBack.loginFail();
					}
				}
				break;
			// Network failure only clears the flag; the screen stays open so the user can retry.
			case 1001:
				isLoginSuccess = false;
				break;
			}
		}
	};
	/**
	 * Every branch ends in onBackPressed, so once user info is requested the screen always closes,
	 * with or without usable data.
	 */
	Handler handlerUserInfor = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1000:
				// The profile is cached only when the whole chain down to getUser() is present.
				if (userInforBean != null && userInforBean.getCode() == 0 && 
						userInforBean.getInfo() != null && userInforBean.getInfo().getUser() != null) {
					
					// The profile is kept both in the application-wide field and in the
					// "user_infor_file" file.
					MsApplication.userInforBean = userInforBean;
					FileManager.saveObject(baseActivity, userInforBean, "user_infor_file");
					LogUtil.d(TAG, "保存用户信息" + userInforBean);
					
					onBackPressed();
				} else {
					onBackPressed();
				}
				break;
			case 1001:
				onBackPressed();
				break;
			}
		}
	};

	@Override
	protected void onCreate() {
		// Layout is set here; views are looked up later in loadChildView.
		setBaseContentView(R.layout.login);
	}

	@Override
	protected boolean hasTitle() {
		return true;
	}
	
	/**
	 * Page start and end calls pair up in onResume and onPause so the analytics library can time
	 * the visit.
	 */
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("LoginActivity");
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("LoginActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void loadChildView() {
		// Read once at setup. onBackPressed uses it to decide how the result is reported.
		fromWhere = getIntent().getStringExtra("from_where");

		phoneNum = (EditText) findViewById(R.id.login_phone_num);
		checkCode = (EditText) findViewById(R.id.login_check_code_et);
		getCodeBtn = (Button) findViewById(R.id.login_get_checked_code);
		loginBtn = (Button) findViewById(R.id.login_button);
		deleteCode = (ImageView) findViewById(R.id.login_clear);
		disclaimer = (TextView) findViewById(R.id.login_declare_notice);
		disclaimer.setClickable(true);

		// The shared back icon is resized to a square of dimension sf_20 with the same left margin
		// and swapped for a close icon.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivBack
				.getLayoutParams();
		int widthAndHeight = (int) baseContext.getResources().getDimension(
				R.dimen.sf_20);
		layoutParams.width = widthAndHeight;
		layoutParams.height = widthAndHeight;
		layoutParams.setMargins(
				(int) baseContext.getResources().getDimension(R.dimen.sf_20), 0,
				0, 0);
		ivBack.setLayoutParams(layoutParams);
		ivBack.setImageResource(R.drawable.nav_close);
	}

	@Override
	protected void getNetData() {
	}

	@Override
	protected void reloadCallback() {
	}

	@Override
	protected void setChildViewListener() {
		// The activity itself watches the phone field; the code field gets its own watcher class
		// below.
		phoneNum.addTextChangedListener(this); // 进行手机号码的校验
		getCodeBtn.setOnClickListener(this); // 点击获取验证码
		checkCode.addTextChangedListener(new codeTextWatcher());
		deleteCode.setOnClickListener(this);
		loginBtn.setOnClickListener(this); // 提交登录
		disclaimer.setOnClickListener(this); // 免责声明
	}

	@Override
	protected String setTitleName() {
		return "登录";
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
		// The button is grayed and the countdown started before the request goes out, so repeated
		// taps cannot send a second request during the 60 seconds.
		case R.id.login_get_checked_code:
			MobclickAgent.onEvent(baseContext, "02007");
			if (StringUtil.isMobileNo(phoneNum.getText().toString())) {
				setBtnGrayAndUnclickable(getCodeBtn);
				checkCode.requestFocus();
				// 开啟计时功能
				startCountDown();
				getCode();
			} else {
				LogUtil.d(TAG, "手机号不合法");
			}
			break;
		case R.id.login_clear:
			checkCode.setText(null);
			break;
		case R.id.login_button:
			MobclickAgent.onEvent(baseContext, "02006");
			// The number is checked again here because the login button's state depends only on
			// the code length, not on the phone field.
			if (!StringUtil.isMobileNo(phoneNum.getText().toString())) {
				MsToast.makeText(baseContext, "手机号码输入不合法").show();
			} else {
				Login();
			}
			break;
		case R.id.login_declare_notice:
			// The disclaimer link opens the web view with "useragreenment" as the page selector.
			Intent openDeclareNotice = new Intent(baseContext,
					SimpleWebViewActivity.class);
			openDeclareNotice.putExtra("fromWhere",
					"useragreenment");
			MsStartActivity.startActivity(baseActivity, openDeclareNotice);
			break;
		}
	}

	private void Login() {
		// The dialog is dismissed on every path: no network, onFailure, or once parseResponse
		// runs.
		showRoundProcessDialog(); // 显示加载动画

		if (!NetWorkState.isNetWorkConnection(baseContext)) {
			showNoNetWork();
			dismissRoundProcessDialog();
		} else {
			Map<Object, Object> map = new HashMap<Object, Object>();
			map.put("customerMobile", phoneNum.getText().toString());
			map.put("code", checkCode.getText().toString());
			// Community id and name from the application object go along with phone and code.
			map.put("cyId", MsApplication.getCommunityId());
			map.put("customerAddr", MsApplication.getCommunityName());
			RequestParams param = new RequestParams();
			// Its return value is ignored here, unlike the other requests, which assign it back to
			// their params.
			MsApplication.getRequestParams(map, param,
					"CustomerUserParam");
			BasicHttpClient.getInstance().post(baseContext, param,
					"usercentreport/loginSecondVersion.jhtml?",
					new BaseJsonHttpResponseHandler<LoginBean>() {

						@Override
						public void onFailure(int arg0, Header[] arg1,
								Throwable arg2, String arg3, LoginBean arg4) {
							LogUtil.d(TAG, "onFailure");
							dismissRoundProcessDialog();
							Message msg = Message.obtain();
							msg.what = 1001;
							handlerLogin.sendMessage(msg);
						}

						@Override
						public void onSuccess(int arg0, Header[] arg1,
								String arg2, LoginBean arg3) {
							// Nothing happens here; all result handling is done in parseResponse.
							LogUtil.d(TAG, "onSuccess");
						}

						@Override
						protected LoginBean parseResponse(String arg0,
								boolean arg1) throws Throwable {
							LogUtil.d(TAG, "arg0==" + arg0.toString());
							dismissRoundProcessDialog();
							Gson gson = new Gson();
							// Only when MsApplication.isEqualKey accepts the raw reply is the
							// payload parsed and handlerLogin told. Otherwise no message is sent
							// and loginBean keeps its previous value.
							if (MsApplication.isEqualKey(arg0)) {

								loginBean = gson.fromJson(MsApplication
										.getBeanResult(arg0), LoginBean.class);

								System.out.println("loginBean = " + loginBean);

								Message msg = Message.obtain();
								msg.what = 1000;
								handlerLogin.sendMessage(msg);
							}
							return loginBean;
						}
					});
		}
	}

	private void getCode() {
		// The dialog is dismissed here too, although this path never shows it.
		if (!NetWorkState.isNetWorkConnection(baseContext)) {
			showNoNetWork();
			dismissRoundProcessDialog();
		} else {
			Map<Object, Object> map = new HashMap<Object, Object>();
			map.put("phoneNumber", phoneNum.getText().toString());
			RequestParams param = new RequestParams();
			MsApplication.getRequestParams(map, param,
					"VailidateCodeParam");
			BasicHttpClient.getInstance().post(baseContext, param,
					"usercentreport/sendValidateCodeSecond.jhtml",
					new BaseJsonHttpResponseHandler<VerifyCodeBean>() {

						@Override
						public void onFailure(int arg0, Header[] arg1,
								Throwable arg2, String arg3, VerifyCodeBean arg4) {
							LogUtil.d(TAG, "onFailure");
							dismissRoundProcessDialog();
							Message msg = Message.obtain();
							msg.what = 1001;
							handler.sendMessage(msg);
						}

						@Override
						public void onSuccess(int arg0, Header[] arg1,
								String arg2, VerifyCodeBean arg3) {
							LogUtil.d(TAG, "onSuccess");
							// Success is signalled from onSuccess, after parseResponse has stored
							// codeBean, so handler reads the new bean.
							dismissRoundProcessDialog();
							Message msg = Message.obtain();
							msg.what = 1000;
							handler.sendMessage(msg);
						}

						@Override
						protected VerifyCodeBean parseResponse(String arg0,
								boolean arg1) throws Throwable {
							LogUtil.d(TAG, "arg0==" + arg0.toString());
							System.out
									.println("洗衣列表返回的" + arg0.toString());
							Gson gson = new Gson();
							// If the key check fails, codeBean keeps its previous value (null on
							// the first request), which handler then judges.
							if (MsApplication.isEqualKey(arg0)) {

								codeBean = gson.fromJson(MsApplication
										.getBeanResult(arg0),
										VerifyCodeBean.class);
							}
							return codeBean;
						}
					});
		}
	}
	
	private void registerJPushID(String loginToken) {
		// Nothing is sent when no push registration id is known.
		if (TextUtils.isEmpty(MsApplication.jPushRegistrationId))return;
		
		RequestParams paramsIn = new RequestParams();
		Map<Object, Object> params = new HashMap<Object, Object>();
		params.put("loginToken", loginToken);
		params.put("registerId", MsApplication.jPushRegistrationId);
		paramsIn = MsApplication.getRequestParams(params, paramsIn,"CustomerUserParam");
		BasicHttpClient.getInstance().post(baseActivity, paramsIn,
				"usercentreport/pushinfonew.jhtml?",
				new BaseJsonHttpResponseHandler<VerificationCode>() {

					@Override
					public void onFailure(int arg0, Header[] arg1,
							Throwable arg2, String arg3, VerificationCode arg4) {
						LogUtil.d(TAG, "onFailure==" + arg2.toString());
						LogUtil.d(TAG, "极光推送注册失败");

					}

					@Override
					public void onSuccess(int arg0, Header[] arg1,
							String arg2, VerificationCode arg3) {

					}

					@Override
					protected VerificationCode parseResponse(String arg0,
							boolean arg1) throws Throwable {
						LogUtil.d(TAG, "parseResponse==" + arg0);
						if (MsApplication.isEqualKey(arg0)) {
							Gson gson = new Gson();
							VerificationCode mVerificationCode = gson.fromJson(
									MsApplication.getBeanResult(arg0), VerificationCode.class);
							System.out.println("mVerificationCode = "
									+ mVerificationCode);
							// Only server code 0 counts as registration success. The result is
							// only logged; login continues either way.
							if (mVerificationCode.getCode() == 0) {
								LogUtil.d(TAG, "极光推送注册成功");
								return mVerificationCode;
							}
							
						}
						LogUtil.d(TAG, "极光推送注册失败");
						return null;
					}
				});

	}
	
	/**
	 * Needs the token from a successful login. Its outcome reaches handlerUserInfor as 1000 or
	 * 1001.
	 */
	private void getUserInfor(String loginToken) {
		
		RequestParams paramsIn = new RequestParams();
		Map<Object, Object> params = new HashMap<Object, Object>();
		params.put("loginToken", loginToken);
		paramsIn = MsApplication.getRequestParams(params, paramsIn,
				"CustomerUserParam");
		BasicHttpClient.getInstance().post(baseActivity, paramsIn,
				"usercentreport/showpersoninfoSecondVersion.jhtml?",
				new BaseJsonHttpResponseHandler<UserCenterInforBean>() {

					@Override
					public void onFailure(int arg0, Header[] arg1,
							Throwable arg2, String arg3, UserCenterInforBean arg4) {
						LogUtil.d(TAG, "onFailure==" + arg2.toString());
						Message msg = Message.obtain();
						msg.what = 1001;
						handlerUserInfor.sendMessage(msg);

					}

					@Override
					public void onSuccess(int arg0, Header[] arg1,
							String arg2, UserCenterInforBean arg3) {

					}

					@Override
					protected UserCenterInforBean parseResponse(String arg0,
							boolean arg1) throws Throwable {
						LogUtil.d(TAG, "parseResponse==" + arg0);
						System.out.println("parseResponse==" + arg0);
						// A failed key check is reported as 1001, so the screen still closes
						// through handlerUserInfor.
						if (MsApplication.isEqualKey(arg0)) {
							LogUtil.d(TAG, "认证通过");
							Gson gson = new Gson();
							userInforBean = gson.fromJson(MsApplication.getBeanResult(arg0), UserCenterInforBean.class);
							System.out.println(" userInforBean = " + userInforBean);
							Message msg = Message.obtain();
							msg.what = 1000;
							handlerUserInfor.sendMessage(msg);
						}else{
							Message msg = Message.obtain();
							msg.what = 1001;
							handlerUserInfor.sendMessage(msg);
							LogUtil.d(TAG, "认证不通过");
						}
						return userInforBean;
					}
				});

	}
	
	@Override
	public void onBackPressed() {
		// The keyboard is hidden using the back icon's window token before the screen closes.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(ivBack.getWindowToken(), 0);
		LogUtil.d(TAG, "登录状态" + isLoginSuccess);
		// A null or empty fromWhere skips result reporting and only finishes the screen.
		if (!"".equals(fromWhere) && fromWhere != null) {
			if ("from_usercenter".equals(fromWhere)) {
				LogUtil.d(TAG, "返回FROM_USER_CENTER");
				// Both branches send result code 1 and set isFreshHeadPic to the same value as
				// isLoginSuccess, e.g. a failed login sends false, false.
				if (isLoginSuccess) {
					Intent mIntent = new Intent();
					mIntent.putExtra("isLoginSuccess", isLoginSuccess);
					mIntent.putExtra("isFreshHeadPic", true);
					setResult(1, mIntent);
				} else {
					Intent mIntent = new Intent();
					mIntent.putExtra("isLoginSuccess", isLoginSuccess);
					mIntent.putExtra("isFreshHeadPic", false);
					setResult(1, mIntent);
				}

			} else if ("from_other".equals(fromWhere)) {
				LogUtil.d(TAG, "返回FROM_OTHER");
				// This path sets MsApplication.isLogin to true before the callback, only when the
				// login succeeded.
				if (isLoginSuccess) {
					MsApplication.isLogin = true;
					MsApplication.loginCallBack.loginSuccess();
				} else {
					MsApplication.loginCallBack.loginFail();
				}
			}
		}
		// Runs on every path, so the screen always closes here.
		MsStartActivity.finishActivityToBottom(baseActivity);
	}
	
	/**
	 * Builds the id list by hand. For [7] it gives "7"; for [3, 5] it gives "3,5," with every id
	 * followed by a comma; an empty list gives "".
	 */
	private void praise(List<Integer> postIdList){

		StringBuilder sb = new StringBuilder();
		if(postIdList.size() ==1){
			sb.append(postIdList.get(0));
		}
		if(postIdList.size() >1){
			for(Integer id:postIdList){
				sb.append(id+",");
			}
		}
		RequestParams paramsIn = new RequestParams();
		Map<Object,Object> params = new HashMap<Object,Object>();
		// The StringBuilder itself goes into the map, not its string.
		params.put("praiseJson", sb);
		params.put("loginToken", MsApplication.getLoginToken());
		LogUtil.d(TAG, "id==" + sb.toString());
		paramsIn = MsApplication.getRequestParams(params, paramsIn, "PraiseParam");
		// Results are signalled through handler, the same one getCode uses, so they are judged by
		// that handler's codeBean check.
		BasicHttpClient.getInstance().post(baseContext, paramsIn, "forumpostport/insertSomePraise.jhtml?",
				new BaseJsonHttpResponseHandler<PraiseBean>(){

					@Override
					public void onFailure(int arg0, Header[] arg1,
							Throwable arg2, String arg3, PraiseBean arg4) {
						LogUtil.d(TAG, "点赞onFailure==" + arg2.toString());
						Message msg = Message.obtain();
						msg.what = 1001;
						handler.sendMessage(msg);
						
					}

					@Override
					public void onSuccess(int arg0, Header[] arg1,
							String arg2, PraiseBean arg3) {
						
					}

					@Override
					protected PraiseBean parseResponse(String arg0,
							boolean arg1) throws Throwable {
						LogUtil.d(TAG, "点赞parseResponse==" + arg0);
						if (MsApplication.isEqualKey(arg0)) {
							LogUtil.d(TAG, "认证通过");
							Gson gson = new Gson();
							praiseBean = gson.fromJson(MsApplication.getBeanResult(arg0), PraiseBean.class);
							Message msg = Message.obtain();
							msg.what = 1000;
							handler.sendMessage(msg);
						}else{
							Message msg = Message.obtain();
							msg.what = 1001;
							handler.sendMessage(msg);
							LogUtil.d(TAG, "认证不通过");
						}
						return praiseBean;
					}
					
				});
	}

	/**
	 * 开启一个定时器，这里是从60s开始减，一秒一次
	 */
	private void startCountDown() {
		// Trace: the first run fires at once and takes 60 to 59, showing "59秒". The sixtieth run
		// shows "0秒", and the sixty-first, about 60 seconds in, reaches -1 and resets the button.
		mCountDown = 60;
		countDownTimer = new Timer();
		TimerTask timerTask = new TimerTask() {
			public void run() {
				mCountDown--;
				// On expiry the timer cancels itself and clears the field, which lets
				// afterTextChanged enable the button again.
				if (mCountDown < 0) {
					countDownHandler.sendEmptyMessage(5);
					if (countDownTimer != null) {
						countDownTimer.cancel();
					}
					countDownTimer = null;
				} else {
					countDownHandler.sendEmptyMessage(4);
				}
			}
		};
		// Delay 0 makes the label change right after the tap.
		countDownTimer.schedule(timerTask, 0, COUNT_DOWN_TIME);
	}

	/**
	 * Timer runs on its own thread, so button text changes go through this Handler: 4 shows the
	 * seconds left, 5 restores the button.
	 */
	private Handler countDownHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 4:
				getCodeBtn.setText(mCountDown + "秒");
				break;
			case 5:
				getCodeBtn.setText("发送验证码");
				getCodeBtn.setClickable(true);
				// The button turns green again at expiry whatever the phone field holds.
				setBtnGreenAndClickable(getCodeBtn);

				break;
			}
		}
	};

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/**
	 * This watches only the phone field. The get-code button is usable exactly while the text is a
	 * valid mobile number and no countdown is running.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		LogUtil.d(TAG, "afterTextChanged 调用了");
		LogUtil.d(TAG, "afterTextChanged Editable s =" + s.toString());
		// Runs on every edit, so the button state always follows the current text.
		if (StringUtil.isMobileNo(s.toString()) && countDownTimer == null) {
			setBtnGreenAndClickable(getCodeBtn);
		} else {
			setBtnGrayAndUnclickable(getCodeBtn);
		}
	}

	@SuppressLint("NewApi")
	private void setBtnGrayAndUnclickable(Button btn) {
		LogUtil.d(TAG, "setBtnGrayAndUnclickable 调用了");
		// Swaps the background and blocks clicks together so the look matches whether the button
		// reacts.
		btn.setBackground(baseContext.getResources().getDrawable(
				R.drawable.login_grag_button));
		btn.setClickable(false);
	}
	@SuppressLint("NewApi")
	private void setBtnGreenAndClickable(Button btn) {
		btn.setBackground(baseContext.getResources().getDrawable(
				R.drawable.login_btn_bg));
		btn.setClickable(true);
		LogUtil.d(TAG, "setBtnGreenAndClickable 调用了");
	}

	/**
	 * 自定义验证码得监听
	 * 
	 */
	private class codeTextWatcher implements TextWatcher {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// The clear icon shows only while the code field has text; tapping it empties the
			// field, which hides the icon again.
			if (s != null && !s.toString().equals("")) {
				deleteCode.setVisibility(View.VISIBLE);
			} else {
				deleteCode.setVisibility(View.GONE);
			}
			// The login button is green only at exactly 6 characters; 5 or 7 gray it out.
			if(s.toString().length() == 6){
				setBtnGreenAndClickable(loginBtn);
			}else{
				setBtnGrayAndUnclickable(loginBtn);
			}
		}

	}
}
