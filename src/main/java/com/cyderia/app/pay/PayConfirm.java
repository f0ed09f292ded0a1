/*
 * Collects a phone number and an SMS code, then completes a card payment for an order whose
 * details come from the launching intent. Tapping the code button checks the phone, starts a
 * resend countdown, and sends a phone-auth request whose reply stores a phone token. Tapping the
 * title's right text checks the inputs and sends the sale request carrying that token. Both
 * requests build a head on the shared MsPayMessageFactory singleton, post the XML with an MD5 mac,
 * and accept a reply only if its mac matches. Failures go through handlerBack as what 1001; a
 * successful sale opens OrderPayComplete and closes the card screens.
 */
package com.cyderia.app.pay;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cyderia.app.R;
import com.cyderia.app.base.BaseActivity;
import com.cyderia.app.configuration.MsConfiguration;
import com.cyderia.app.module.buywater.BuyWaterOrder;
import com.cyderia.app.module.order.OrderPayComplete;
import com.cyderia.app.util.AppManager;
import com.cyderia.app.util.MsStartActivity;
import com.cyderia.app.util.StringUtil;
import com.cyderia.app.util.TimeUtil;
import com.cyderia.app.view.MsToast;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;

/**
 * 确认支付
 */
public class PayConfirm extends BaseActivity {

	// 电话号码输入框
	private EditText phoneNoEt;
	// 验证码输入框
	private EditText smsVerificationCodeEt;
	// 验证码button
	private Button verificationCodeBtn;
	
	/**
	 * These defaults are replaced in onCreate. getStringExtra returns null for any extra the
	 * launching intent did not supply.
	 */
	private String custId = "";
	private String merOrderId = "";
	private String amount = "";
	private String bankNo = "";
	private String storableCardNo = "";
	private String cardType = "";
	
	/**
	 * Keeps its initial value until a phone-auth reply succeeds. customSale sends whatever is held
	 * here, so paying before that sends the initial value.
	 */
	private String phoneToken = "";
	@Override
	protected void onCreate() {
		custId = getIntent().getStringExtra("custId");
		merOrderId = getIntent().getStringExtra("merOrderId");
		amount = getIntent().getStringExtra("amount");
		bankNo = getIntent().getStringExtra("bankNo");
		storableCardNo = getIntent().getStringExtra("storableCardNo");
		cardType = getIntent().getStringExtra("cardType");
		setBaseContentView(R.layout.pay_confirm);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("payConfirm");
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("payConfirm");
		MobclickAgent.onPause(this);
	}
	@Override
	protected boolean hasTitle() {
		return true;
	}

	@Override
	protected void loadChildView() {
		phoneNoEt = (EditText) findViewById(R.id.phone_no_et);
		smsVerificationCodeEt = (EditText) findViewById(R.id.sms_verification_code_et);
		verificationCodeBtn = (Button) findViewById(R.id.verification_code_btn);

	}

	@Override
	protected void getNetData() {

	}

	@Override
	protected void reloadCallback() {

	}

	@Override
	protected void setChildViewListener() {
		verificationCodeBtn.setOnClickListener(this);
		// tvRight is the title bar text that setRightText fills with "立即支付". Its clicks arrive in
		// onClick under base_activity_title_right_righttv and act as the pay button.
		tvRight.setOnClickListener(this);
	}

	@Override
	protected String setTitleName() {
		return null;
	}

	@Override
	protected String setRightText() {
		return "立即支付";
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
		// The base class handles its own clicks first; the switch below only adds the code and pay
		// actions.
		super.onClick(v);
		switch (v.getId()) {
		// 验证码
		case R.id.verification_code_btn:
			if (TextUtils.isEmpty(phoneNoEt.getText())) {
				MsToast.makeText(baseContext, "请输入手机号").show();
			} else if (!StringUtil.isMobileNo(phoneNoEt.getText().toString())) {
				MsToast.makeText(baseContext, "请输入正确的手机号码").show();
			} else {
				// 发送短信验证码
				startCountDown();
				phoneAuth();
			}
			break;
		// 确定
		case R.id.base_activity_title_right_righttv:
			// Paying repeats the phone checks and also needs a non-empty code. It does not check
			// that phoneToken was received.
			if (TextUtils.isEmpty(phoneNoEt.getText())) {
				MsToast.makeText(baseContext, "请输入手机号").show();
			} else if (!StringUtil.isMobileNo(phoneNoEt.getText().toString())) {
				MsToast.makeText(baseContext, "请输入正确的手机号码").show();
			} else if (TextUtils.isEmpty(smsVerificationCodeEt.getText())) {
				MsToast.makeText(baseContext, "请输入验证码").show();
			} else {
				// 发起支付
				customSale();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// When the intent's enterType is "1", BuyWaterOrder is also closed, so going back does not
		// land on that order screen.
		if ("1".equals(getIntent().getStringExtra("enterType"))) {
			AppManager.getAppManager().finishActivity(BuyWaterOrder.class);
		}
	}

	public void phoneAuth() {
		// The head lives on the shared factory singleton. This method and customSale each set
		// client date, tran code and tran flow before building their XML, so neither request keeps
		// the other's head values.
		MsPayMessageFactory mMsPayMessageFactory = MsPayMessageFactory
				.getInstance();
		String timeString = TimeUtil.getStringDate("yyyyMMddHHmmss");
		mMsPayMessageFactory.getHead().setClientDate(
				timeString);
		mMsPayMessageFactory.getHead().setTranCode("QP0002");
		mMsPayMessageFactory.getHead().setTranFlow(
				"1123" + merOrderId);
		PhoneAuthRequestMessage.PhoneAuthRequestBean mPhoneAuthRequestBean = new PhoneAuthRequestMessage.PhoneAuthRequestBean();
		mPhoneAuthRequestBean.setMerOrderId(merOrderId);
		// The same timestamp serves as the head's client date and as the prefix of the encrypted
		// customer id. With time T and id C, the encrypted text is "TC", so both must come from
		// one captured value.
		mPhoneAuthRequestBean.setCustId(MsPayUtil.desEncryptData(timeString+custId));
		mPhoneAuthRequestBean.setBankNo(bankNo);
		mPhoneAuthRequestBean.setStorableCardNo(storableCardNo);
		mPhoneAuthRequestBean.setAmount(amount);
		mPhoneAuthRequestBean.setPhoneNo(phoneNoEt.getText().toString());
		RequestParams params = new RequestParams();
		String requestXmlStr = mMsPayMessageFactory.createPhoneAuthRequstMessage(mPhoneAuthRequestBean);
		// The mac is the MD5 of the exact XML string put in params; changing the XML after this
		// line would make the two disagree.
		String requestMacStr = MsPayUtil.md5EncryptDigest(requestXmlStr);
		params.put("xml", requestXmlStr);
		params.put("mac", requestMacStr);
		System.out.println("requestXmlStr = " + requestXmlStr + ", requestMacStr = " + requestMacStr);
		MsPayHttpClient.getInstance().post(baseContext,
				"", params,
				new TextHttpResponseHandler() {
					@Override
					public void onFailure(int arg0, Header[] arg1,
							String arg2, Throwable arg3) {
						Message message = Message.obtain();
						message.what = 1001;
						message.obj = "获取验证码失败";
						handlerBack.sendMessage(message);
					}
					@Override
					public void onSuccess(int arg0, Header[] arg1, String arg2) {
						System.out.println("phoneAuth result received");
						// Index 0 is taken as the reply body and index 1 as its mac. The reply is
						// parsed only when that mac is non-empty and equals the MD5 of the body;
						// otherwise the generic failure text is shown.
						String[] results = MsPayUtil.splitMessage(arg2);
						if (!TextUtils.isEmpty(results[1]) && results[1].equals(MsPayUtil.md5EncryptDigest(results[0]))) {
							PhoneAuthResponseMessage mPhoneAuthResponseMessage = MsPayMessageFactory.getInstance().convertPhoneAuthResponseMessage(results[0]);
							System.out.println(mPhoneAuthResponseMessage);
							if (mPhoneAuthResponseMessage !=null && mPhoneAuthResponseMessage.getHead()!=null) {
								// "C000000000" is the only head code treated as success here. Any
								// other code shows the reply's own message as a toast.
								if ("C000000000".equals(mPhoneAuthResponseMessage.getHead().getRespCode())) {
									phoneToken = mPhoneAuthResponseMessage.getBody().getPhoneToken();
								} else {
									Message message = Message.obtain();
									message.obj = mPhoneAuthResponseMessage.getHead().getRespMsg();
									message.what = 1001;
									handlerBack.sendMessage(message);
								}
							} else {
								Message message = Message.obtain();
								message.obj = "获取验证码失败";
								message.what = 1001;
								handlerBack.sendMessage(message);
							}
						} else {
							Message message = Message.obtain();
							message.obj = "获取验证码失败";
							message.what = 1001;
							handlerBack.sendMessage(message);
						}
					}
				});
	}

	public void customSale() {
		// The dialog is shown first. Every failure below dismisses it through a 1001 message,
		// while success dismisses it directly before leaving.
		showRoundProcessDialog();
		MsPayMessageFactory mMsPayMessageFactory = MsPayMessageFactory
				.getInstance();
		String timeString = TimeUtil.getStringDate("yyyyMMddHHmmss");
		mMsPayMessageFactory.getHead().setClientDate(
				timeString);
		mMsPayMessageFactory.getHead().setTranCode("QP0001");
		mMsPayMessageFactory.getHead().setTranFlow(
				"1123" + merOrderId);
		ConsumerSaleRequestMessage.ConsumerSaleRequestBean mConsumerSaleRequestBean = new ConsumerSaleRequestMessage.ConsumerSaleRequestBean();
		mConsumerSaleRequestBean.setMerOrderId(merOrderId);
		mConsumerSaleRequestBean.setSubject("1123000");
		mConsumerSaleRequestBean.setBankNo(bankNo);
		mConsumerSaleRequestBean.setAmount(amount);
		mConsumerSaleRequestBean.setCustId(MsPayUtil.desEncryptData(timeString+custId));
		mConsumerSaleRequestBean.setPhoneNo(phoneNoEt.getText().toString());
		mConsumerSaleRequestBean.setPhoneVerCode(smsVerificationCodeEt.getText().toString());
		mConsumerSaleRequestBean.setPhoneToken(phoneToken);
		mConsumerSaleRequestBean.setStorableCardNo(storableCardNo);
		mConsumerSaleRequestBean.setSaveCustFlag("1");
		mConsumerSaleRequestBean.setBackUrl("http://pay.example/callbackport/paycallback.jhtml");
		RequestParams params = new RequestParams();
		String requestXmlStr = mMsPayMessageFactory.createConsumerSaleRequestMessage(mConsumerSaleRequestBean);
		String requestMacStr = MsPayUtil.md5EncryptDigest(requestXmlStr);
		params.put("xml", requestXmlStr);
		params.put("mac", requestMacStr);
		System.out.println("requestMacStr = " + requestMacStr);
		// The pay button is locked while the sale is in flight so it cannot be submitted twice.
		// Only a 1001 message unlocks it; on success the activity finishes instead.
		tvRight.setClickable(false);
		tvRight.setEnabled(false);
		MsPayHttpClient.getInstance().post(baseContext,
				"", params,
				new TextHttpResponseHandler() {
					@Override
					public void onFailure(int arg0, Header[] arg1,
							String arg2, Throwable arg3) {
						Message message = Message.obtain();
						message.obj = "网络错误";
						message.what = 1001;
						handlerBack.sendMessage(message);
					}

					@Override
					public void onSuccess(int arg0, Header[] arg1, String arg2) {
						System.out.println("customSale result = " + arg2);
						String[] results = MsPayUtil.splitMessage(arg2);
						if (!TextUtils.isEmpty(results[1]) && results[1].equals(MsPayUtil.md5EncryptDigest(results[0]))) {
							ConsumerSaleResponseMessage mConsumerSaleResponseMessage = MsPayMessageFactory.getInstance().convertConsumerSaleResponseMessage(results[0]);
							System.out.println(mConsumerSaleResponseMessage);
							if (mConsumerSaleResponseMessage !=null && mConsumerSaleResponseMessage.getHead()!=null) {
								if ("C000000000".equals(mConsumerSaleResponseMessage.getHead().getRespCode())) {
									dismissRoundProcessDialog();
									Intent mIntent = new Intent(baseContext, OrderPayComplete.class);
									// payStatus carries the body's transaction response code,
									// separate from the head code checked above. If the launching
									// intent lacks them, orderId falls back to -1 and washType to
									// 0.
									mIntent.putExtra("payStatus", mConsumerSaleResponseMessage.getBody().getTranRespCode());
									mIntent.putExtra("orderId",
											getIntent().getIntExtra("orderId", -1));
									mIntent.putExtra("merOrderId", merOrderId);
									mIntent.putExtra("amount", amount);
									mIntent.putExtra("returnStr", mConsumerSaleResponseMessage.getHead().getRespMsg());
									mIntent.putExtra("flag",
											getIntent().getStringExtra("flag"));
									mIntent.putExtra("washType", getIntent()
											.getIntExtra("washType", 0));
									MsStartActivity.startActivity(PayConfirm.this,
											mIntent);
									// Both card activities and this one are closed, so going back
									// from the completion screen skips the whole card payment
									// flow.
									AppManager.getAppManager().finishActivity(
											PayBankCardAdd.class);
									AppManager.getAppManager().finishActivity(
											PayBankCardSelect.class);
									finish();
								} else {
									Message message = Message.obtain();
									message.obj = mConsumerSaleResponseMessage.getHead().getRespMsg();
									message.what = 1001;
									handlerBack.sendMessage(message);
								}
							} else {
								Message message = Message.obtain();
								message.obj = "网络错误";
								message.what = 1001;
								handlerBack.sendMessage(message);
							}
						} else {
							Message message = Message.obtain();
							message.obj = "网络错误";
							message.what = 1001;
							handlerBack.sendMessage(message);
						}
					}
				});
	}


	/**
	 * Created as a field of the activity on the main thread, so messages from the HTTP callbacks
	 * are handled there. 1000 only hides the dialog; 1001 also unlocks the pay button and shows
	 * msg.obj, which must be a String.
	 */
	Handler handlerBack = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1000:
				dismissRoundProcessDialog();
				break;
			case 1001:
				dismissRoundProcessDialog();
				tvRight.setClickable(true);
				tvRight.setEnabled(true);
				MsToast.makeText(baseContext, (String)msg.obj).show();
				break;
			}
		}
	};
	
	/**
	 * 倒计时
	 * 
	 */
	Timer countDownTimer;
	/**
	 * Seconds left. It is decremented on the Timer's thread and read by countDownHandler on the
	 * main thread.
	 */
	int mCountDown;
	private final static int COUNT_DOWN_TIME = 1000;
	/**
	 * Ticks every COUNT_DOWN_TIME ms starting at once. Starting from 3, the ticks show "2秒", "1秒"
	 * and "0秒", then the fourth tick drops below zero, restores the button and cancels the timer.
	 * The button is locked on the first tick.
	 */
	private void startCountDown() {
		mCountDown = MsConfiguration.GET_PAY_CHECK_CODE_TIME;
		countDownTimer = new Timer();
		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				mCountDown--;
				if (mCountDown < 0) {
					countDownHandler.sendEmptyMessage(5);
					countDownTimer.cancel();
					countDownTimer = null;
				} else {
					countDownHandler.sendEmptyMessage(4);
				}
			}
		};
		countDownTimer.schedule(timerTask, 0, COUNT_DOWN_TIME);
	}

	/**
	 * Forces the count to -1 and restores the button at once. It does nothing when no countdown is
	 * running, because the timer field is null then.
	 */
	private void stopCountDown() {
		if (countDownTimer != null) {
			mCountDown = -1;
			countDownHandler.sendEmptyMessage(5);
			countDownTimer.cancel();
			countDownTimer = null;
		}
	}

	/**
	 * 倒计时期间不能重发验证码
	 */
	private Handler countDownHandler = new Handler() {

		// Message 4 shows the remaining seconds, locks the button and sets the waiting background.
		// Message 5 restores the original text, unlocks the button and sets the normal background.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 4:
				verificationCodeBtn.setText(mCountDown + "秒");
				verificationCodeBtn.setClickable(false);
				verificationCodeBtn
						.setBackground(baseContext.getResources().getDrawable(
								R.drawable.sendmessage_bg));
				break;
			case 5:
				verificationCodeBtn.setText("获取验证码");
				verificationCodeBtn.setClickable(true);
				verificationCodeBtn
						.setBackground(baseContext.getResources().getDrawable(
								R.drawable.bg_blue_corner));
				break;
			default:
				break;
			}

		};
	};
	
}
