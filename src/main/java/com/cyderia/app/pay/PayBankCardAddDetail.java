/*
 * Collects bank card, cardholder and phone details for a payment and runs it as two signed
 * requests to the payment gateway. The card-type radio group switches between credit (cardType 0,
 * with expiry and CVV rows) and debit (cardType 1), and that value decides which fields the checks
 * and request beans include. The verification-code button validates the form, starts a button
 * countdown and sends a QP0002 request whose reply supplies phoneToken. The pay button validates
 * again, adds the SMS code and agreement checks, and sends a QP0001 request carrying that token.
 * Both requests fill the head of the shared MsPayMessageFactory, post XML with an MD5 mac and
 * check the mac of the reply. Failures go through handlerBack; a successful sale finishes the
 * earlier card screens and opens OrderPayComplete.
 */
package com.cyderia.app.pay;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cyderia.app.R;
import com.cyderia.app.base.BaseActivity;
import com.cyderia.app.configuration.MsConfiguration;
import com.cyderia.app.main.SimpleWebViewActivity;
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

public class PayBankCardAddDetail extends BaseActivity{
	/**
	 * Period in milliseconds between countdown ticks, so the verification button counts down once
	 * per second.
	 */
	private static final int COUNT_DOWN_TIME = 1000;
	private RadioGroup titleRg;
	private TextView certificateNo;
	private View expiredDatePanel;
	private View cardVerificationCodePanel;
	private View linePanel1;
	private View linePanel2;
	private CheckBox ccXYCb;
	private TextView ccXYTv;
	
	private EditText cardNo;
	private EditText expiredDate;
	private EditText cardVerificationCode;
	private EditText cardUserName;
	private EditText cardBindPhone;
	private EditText smsVerificationCode;
	
	private Button verificationCodeBtn;
	
	private String bankName;
	private String bankNo;
	/**
	 * Certificate type code sent as custIdType in both requests; it starts at "0", is reset in
	 * getNetData and is replaced by the value PayCertificate returns.
	 */
	private String verificationType = "0";
	/**
	 * Set only by the radio group listener; the value 0 makes both validation paths require, and
	 * both requests send, expiry date and CVV.
	 */
	private int cardType = 0;   // 0为信用卡  1为储蓄卡
	
	/**
	 * These initial values are overwritten in onCreate by the intent extras merOrderId, amount and
	 * custId; an absent extra leaves null.
	 */
	private String merOrderId = "C1411201510128";    // 商户订单号
	private String amount = "0.1";
	private String custId = "a1233143435";
	
	/**
	 * If customSale runs before a successful phoneAuth reply, the token is still the empty initial
	 * value and is sent as is.
	 */
	private String phoneToken = "";      // 第一步获取，第二步使用
	
	@Override
	protected void onCreate() {
		bankNo = getIntent().getStringExtra("bankNo");
		// bankNo must be set first, because the bank name here and the bank icon in loadChildView
		// are both looked up from it.
		bankName = MsPayUtil.getBankNameByNum(bankNo);
		amount = getIntent().getStringExtra("amount");
		custId = getIntent().getStringExtra("custId");
		merOrderId = getIntent().getStringExtra("merOrderId");
		setBaseContentView(R.layout.pay_bankcar_add_detail);
		MobclickAgent.onEvent(baseActivity, "02215");
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("payBankCardAddDetail");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("payBankCardAddDetail");
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected boolean hasTitle() {
		return true;
	}
	
	@Override
	protected void loadChildView() {
		// Binds every widget that the listeners and request builders read; the icon and name shown
		// come from bankNo set in onCreate.
		titleRg = (RadioGroup)findViewById(R.id.title_rg);
		((ImageView)findViewById(R.id.bank_icon_iv)).setBackgroundResource(MsPayUtil.getBankIconByNum(bankNo));
		((TextView)findViewById(R.id.bank_name_tv)).setText(bankName);
		cardNo = (EditText)findViewById(R.id.card_no);
		expiredDatePanel = findViewById(R.id.expired_date_panel);
		cardVerificationCodePanel = findViewById(R.id.card_verification_code_panel);
		linePanel1 = findViewById(R.id.line_panel_1);
		linePanel2 = findViewById(R.id.line_panel_2);
		expiredDate = (EditText)findViewById(R.id.expired_date);
		cardVerificationCode = (EditText)findViewById(R.id.card_verification_code);
		cardUserName = (EditText)findViewById(R.id.card_user_name);
		certificateNo = (TextView)findViewById(R.id.certificate_no);
		cardBindPhone = (EditText)findViewById(R.id.card_bind_phone);
		smsVerificationCode = (EditText)findViewById(R.id.sms_verification_code);
		verificationCodeBtn = (Button)findViewById(R.id.verification_code_btn);
		ccXYCb = (CheckBox)findViewById(R.id.cc_xy_cb);
		ccXYTv = (TextView)findViewById(R.id.cc_xy_tv);
		ccXYTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);  					//下划线
	}
	
	@Override
	protected void getNetData() {
		// Whenever this runs it resets the certificate type to "0", dropping any type chosen
		// earlier.
		verificationType = "0";
	}
	
	@Override
	protected void reloadCallback() {
		
	}
	
	@Override
	protected void setChildViewListener() {
		// All four views route their clicks to onClick, which dispatches on the view id.
		tvRight.setOnClickListener(this);
		certificateNo.setOnClickListener(this);
		verificationCodeBtn.setOnClickListener(this);
		ccXYTv.setOnClickListener(this);
		
		// Switching card type changes the hint and hides or shows the expiry, CVV and divider
		// rows; text already typed there is kept but ignored while cardType is 1.
		titleRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup arg0, int checkId) {
				if(checkId == R.id.bankcar_rb){			// 储蓄卡
					MobclickAgent.onEvent(baseActivity, "02215");
					cardNo.setHint("借记卡卡号");
					cardType = 1;
					expiredDatePanel.setVisibility(View.GONE);
					cardVerificationCodePanel.setVisibility(View.GONE);
					linePanel1.setVisibility(View.GONE);
					linePanel2.setVisibility(View.GONE);
				}else if(checkId == R.id.creditcar_rb){			// 信用卡
					MobclickAgent.onEvent(baseActivity, "02163");
					cardNo.setHint("信用卡卡号");
					cardType = 0;
					expiredDatePanel.setVisibility(View.VISIBLE);
					cardVerificationCodePanel.setVisibility(View.VISIBLE);
					linePanel1.setVisibility(View.VISIBLE);
					linePanel2.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	
	@Override
	protected String setTitleName() {
		return "银行卡";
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
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	/**
	 * Each validation chain is ordered and shows only the first failing message, so at most one
	 * toast appears per click.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.base_activity_title_right_righttv:			// 立即支付
				MobclickAgent.onEvent(baseActivity, "02164");
				
				if(TextUtils.isEmpty(cardNo.getText())){
					MsToast.makeText(baseContext, "请输入卡号").show();
				}else if(cardNo.getText().length() < 12){
					MsToast.makeText(baseContext, "银行卡输入位数有误，请重新输入").show();
				}else if(cardType == 0 && TextUtils.isEmpty(expiredDate.getText())){
					MsToast.makeText(baseContext, "请输入有效期").show();
				}else if(cardType == 0 && TextUtils.isEmpty(cardVerificationCode.getText())){
					MsToast.makeText(baseContext, "请输入卡验证码").show();
				}else if(TextUtils.isEmpty(cardUserName.getText())){
					MsToast.makeText(baseContext, "请输入真实名字").show();
				}else if(TextUtils.isEmpty(certificateNo.getText())){
					MsToast.makeText(baseContext, "请选择证件号码").show();
				}else if(TextUtils.isEmpty(cardBindPhone.getText())){
					MsToast.makeText(baseContext, "请输入银行留存号码").show();
				}else if(!StringUtil.isMobileNo(cardBindPhone.getText().toString())){
					MsToast.makeText(baseContext, "请输入正确的银行留存号码").show();
				}else if(TextUtils.isEmpty(smsVerificationCode.getText())){
					MsToast.makeText(baseContext, "请输入短信验证码").show();
				}else if(ccXYCb.isChecked() == false){
					MsToast.makeText(baseContext, "请选择是否同意《快捷支付相关协议 》").show();
				}else{
					customSale();
				}
				break;
			case R.id.certificate_no:
				// Opens PayCertificate with request code 100, passing the current type and number;
				// the chosen values come back through onActivityResult.
				Intent mPayCertificateIntent = new Intent(baseContext, PayCertificate.class);
				mPayCertificateIntent.putExtra("verificationType", verificationType);
				mPayCertificateIntent.putExtra("verificationCode", certificateNo.getText()+"");
				MsStartActivity.startActivityForResult(this, mPayCertificateIntent, 100);
				break;
			case R.id.verification_code_btn:		// 获取验证码
				// Same ordered checks as the pay branch, minus the SMS code and agreement checks.
				if(TextUtils.isEmpty(cardNo.getText())){
					MsToast.makeText(baseContext, "请输入卡号").show();
				}else if(cardNo.getText().length() < 12){
					MsToast.makeText(baseContext, "银行卡输入位数有误，请重新输入").show();
				}else if(cardType == 0 && TextUtils.isEmpty(expiredDate.getText())){
					MsToast.makeText(baseContext, "请输入有效期").show();
				}else if(cardType == 0 && TextUtils.isEmpty(cardVerificationCode.getText())){
					MsToast.makeText(baseContext, "请输入卡验证码").show();
				}else if(TextUtils.isEmpty(cardUserName.getText())){
					MsToast.makeText(baseContext, "请输入真实名字").show();
				}else if(TextUtils.isEmpty(certificateNo.getText())){
					MsToast.makeText(baseContext, "请选择证件号码").show();
				}else if(TextUtils.isEmpty(cardBindPhone.getText())){
					MsToast.makeText(baseContext, "请输入银行留存号码").show();
				}else if(!StringUtil.isMobileNo(cardBindPhone.getText().toString())){
					MsToast.makeText(baseContext, "请输入正确的银行留存号码").show();
				}else{
					phoneAuth();
				}
				break;
			case R.id.cc_xy_tv:							// 快捷支付协议
				MobclickAgent.onEvent(baseActivity, "02165");
				// The fromWhere extra tells SimpleWebViewActivity which page to show.
				Intent mIntent = new Intent(baseContext, SimpleWebViewActivity.class);
				mIntent.putExtra("fromWhere", "payagreenment");
				MsStartActivity.startActivity(this, mIntent);
				break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The certificate screen's reply is recognised by result code 100; its verificationCode
		// extra becomes the shown number and its verificationType replaces the type sent in
		// requests.
		switch (resultCode) {
		case 100:			// 证件类型
			String verificationCode = data.getExtras().getString("verificationCode");
			verificationType = data.getExtras().getString("verificationType");
			certificateNo.setText(verificationCode);
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Receives results posted from the HTTP callbacks and applies them on this handler's looper
	 * thread. What 1001 carries the message text in obj; it closes the progress dialog, re-enables
	 * the pay button that customSale disabled and shows the text.
	 */
	Handler handlerBack = new Handler(){
		public void handleMessage(Message msg) {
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
		};
	};
	
	/**
	 * Sends the phone-verification request. The countdown starts before the request, so the button
	 * stays locked for the whole countdown even when the request fails.
	 */
	public void phoneAuth(){
		startCountDown();
		
		MsPayMessageFactory mMsPayMessageFactory = MsPayMessageFactory.getInstance();
		// One timestamp serves as the head's client date and as the prefix of each value passed to
		// desEncryptData, so the head date and the prefixes match.
		String timeString = TimeUtil.getStringDate("yyyyMMddHHmmss");
		mMsPayMessageFactory.getHead().setClientDate(timeString);
		mMsPayMessageFactory.getHead().setTranCode("QP0002");			// 手机验证
		// The transaction flow is "1123" plus the order id, the same value customSale sends; order
		// C1411201510128 gives 1123C1411201510128.
		mMsPayMessageFactory.getHead().setTranFlow("1123" + merOrderId);
		
		PhoneAuthRequestMessage.PhoneAuthRequestBean mPhoneAuthRequestBean = new PhoneAuthRequestMessage.PhoneAuthRequestBean();
		mPhoneAuthRequestBean.setMerOrderId(merOrderId);		// 商户订单号
		
		mPhoneAuthRequestBean.setCustId(MsPayUtil.desEncryptData(timeString + custId));
		mPhoneAuthRequestBean.setCustName(cardUserName.getText().toString());
		mPhoneAuthRequestBean.setCustIdNo(certificateNo.getText().toString());
		mPhoneAuthRequestBean.setCustIdType(verificationType);
		mPhoneAuthRequestBean.setBankNo(bankNo);
		// Keeps the first six and last four digits: for card 6222021234567890 that is 6222027890.
		mPhoneAuthRequestBean.setStorableCardNo(cardNo.getText().toString().substring(0, 6) + cardNo.getText().toString().substring(cardNo.getText().length() - 4));
		mPhoneAuthRequestBean.setCardNo(MsPayUtil.desEncryptData(timeString + cardNo.getText().toString()));
		// Expiry and CVV are set only for credit cards; for debit cards those bean fields are left
		// unset.
		if(cardType == 0){
			mPhoneAuthRequestBean.setExpiredDate(expiredDate.getText().toString());
			mPhoneAuthRequestBean.setCvv2(cardVerificationCode.getText().toString());
		}
		mPhoneAuthRequestBean.setAmount(amount);
		mPhoneAuthRequestBean.setPhoneNo(cardBindPhone.getText().toString());
		
		RequestParams params = new RequestParams();
		String requestXmlStr = mMsPayMessageFactory.createPhoneAuthRequstMessage(mPhoneAuthRequestBean);
		// The mac is the MD5 digest of the exact XML string posted, sent beside it as a separate
		// parameter.
		String requestMacStr = MsPayUtil.md5EncryptDigest(requestXmlStr);
		params.put("xml", requestXmlStr);
		params.put("mac", requestMacStr);
		MsPayHttpClient.getInstance().post(baseContext, "", params, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
					Throwable arg3) {
				Message message = Message.obtain();
				message.obj = "获取验证码失败";
				message.what = 1001;
				handlerBack.sendMessage(message);
			}
			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				// The reply is split into payload and mac; it is accepted only when results[1] is
				// non-empty and equals the MD5 digest of results[0].
				String[] results = MsPayUtil.splitMessage(arg2);
				if (TextUtils.isEmpty(results[1]) || !results[1].equals(MsPayUtil.md5EncryptDigest(results[0]))) {
					Message message = Message.obtain();
					message.obj = "获取验证码失败";
					message.what = 1001;
					handlerBack.sendMessage(message);
					return;
				}
				PhoneAuthResponseMessage mPhoneAuthResponseMessage = MsPayMessageFactory.getInstance()
						.convertPhoneAuthResponseMessage(results[0]);
				// A payload that cannot be converted, or that has no head, is reported with the
				// same text as a mac mismatch.
				if (mPhoneAuthResponseMessage == null || mPhoneAuthResponseMessage.getHead() == null) {
					Message message = Message.obtain();
					message.obj = "获取验证码失败";
					message.what = 1001;
					handlerBack.sendMessage(message);
					return;
				}
				// Any head response code other than C000000000 counts as failure, and the
				// gateway's respMsg is shown to the user.
				if (!"C000000000".equals(mPhoneAuthResponseMessage.getHead().getRespCode())) {
					Message message = Message.obtain();
					message.obj = mPhoneAuthResponseMessage.getHead().getRespMsg();
					message.what = 1001;
					handlerBack.sendMessage(message);
					return;
				}
				// On success the token is only stored; no UI change happens here, and the
				// countdown keeps running.
				phoneToken = mPhoneAuthResponseMessage.getBody().getPhoneToken();
			}
		});
	}
	
	/**
	 * Sends the payment request with all form fields, the SMS code and the phoneToken stored by
	 * phoneAuth.
	 */
	public void customSale(){
		MsPayMessageFactory mMsPayMessageFactory = MsPayMessageFactory.getInstance();
		String timeString = TimeUtil.getStringDate("yyyyMMddHHmmss");
		mMsPayMessageFactory.getHead().setClientDate(timeString);
		mMsPayMessageFactory.getHead().setTranCode("QP0001");				// 消费接口
		mMsPayMessageFactory.getHead().setTranFlow("1123" + merOrderId);
		
		ConsumerSaleRequestMessage.ConsumerSaleRequestBean mConsumerSaleRequestBean = new ConsumerSaleRequestMessage.ConsumerSaleRequestBean();
		mConsumerSaleRequestBean.setMerOrderId(merOrderId);
		// Subject, save-customer flag and callback URL are fixed values sent with every sale.
		mConsumerSaleRequestBean.setSubject("1123000");
		mConsumerSaleRequestBean.setBankNo(bankNo);
		mConsumerSaleRequestBean.setCardNo(MsPayUtil.desEncryptData(timeString + cardNo.getText().toString()));
		if(cardType == 0){
			mConsumerSaleRequestBean.setExpiredDate(expiredDate.getText().toString());
			mConsumerSaleRequestBean.setCvv2(cardVerificationCode.getText().toString());
		}
		mConsumerSaleRequestBean.setAmount(amount);
		mConsumerSaleRequestBean.setCustName(cardUserName.getText().toString());
		mConsumerSaleRequestBean.setCustIdNo(certificateNo.getText().toString());
		mConsumerSaleRequestBean.setCustIdType(verificationType);
		mConsumerSaleRequestBean.setCustId(MsPayUtil.desEncryptData(timeString + custId));
		mConsumerSaleRequestBean.setPhoneNo(cardBindPhone.getText().toString());
		mConsumerSaleRequestBean.setPhoneVerCode(smsVerificationCode.getText().toString());
		mConsumerSaleRequestBean.setPhoneToken(phoneToken);
		mConsumerSaleRequestBean.setStorableCardNo(cardNo.getText().toString().substring(0, 6) + cardNo.getText().toString().substring(cardNo.getText().length() - 4));
		mConsumerSaleRequestBean.setSaveCustFlag("1");
		mConsumerSaleRequestBean.setBackUrl("http://pay.example/callbackport/paycallback.jhtml");
		
		RequestParams params = new RequestParams();
		String requestXmlStr = mMsPayMessageFactory.createConsumerSaleRequestMessage(mConsumerSaleRequestBean);
		String requestMacStr = MsPayUtil.md5EncryptDigest(requestXmlStr);
		params.put("xml", requestXmlStr);
		params.put("mac", requestMacStr);
		
		// The pay button is disabled just before posting so a second tap cannot send another sale;
		// only a 1001 message re-enables it, and success closes the screen instead.
		tvRight.setClickable(false);
		tvRight.setEnabled(false);
		
		MsPayHttpClient.getInstance().post(baseContext, "", params, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
					Throwable arg3) {
				Message message = Message.obtain();
				message.obj = "网络错误";
				message.what = 1001;
				handlerBack.sendMessage(message);
			}
			@Override
			public void onSuccess(int arg0, Header[] head, String arg2) {
				System.out.println("customSale result = " + arg2);
				String[] results = MsPayUtil.splitMessage(arg2);
				// Same mac, parse and response-code checks as phoneAuth, but every transport or
				// mac failure here shows the network-error text.
				if (TextUtils.isEmpty(results[1]) || !results[1].equals(MsPayUtil.md5EncryptDigest(results[0]))) {
					Message message = Message.obtain();
					message.obj = "网络错误";
					message.what = 1001;
					handlerBack.sendMessage(message);
					return;
				}
				ConsumerSaleResponseMessage mConsumerSaleResponseMessage = MsPayMessageFactory.getInstance().convertConsumerSaleResponseMessage(results[0]);
				System.out.println(mConsumerSaleResponseMessage);
				if (mConsumerSaleResponseMessage == null || mConsumerSaleResponseMessage.getHead() == null) {
					Message message = Message.obtain();
					message.obj = "网络错误";
					message.what = 1001;
					handlerBack.sendMessage(message);
					return;
				}
				if (!"C000000000".equals(mConsumerSaleResponseMessage.getHead().getRespCode())) {
					Message message = Message.obtain();
					message.obj = mConsumerSaleResponseMessage.getHead().getRespMsg();
					message.what = 1001;
					handlerBack.sendMessage(message);
					return;
				}
				
				// Asks AppManager to finish the earlier card-add and card-select screens before
				// the result screen opens.
				AppManager.getAppManager().finishActivity(PayBankCardAdd.class);
				AppManager.getAppManager().finishActivity(PayBankCardSelect.class);
				
				Intent mIntent = new Intent(baseContext, OrderPayComplete.class);
				// payStatus carries the body's tranRespCode while returnStr carries the head
				// message; orderId and washType are relayed from this screen's intent with
				// defaults -1 and 0.
				mIntent.putExtra("payStatus", mConsumerSaleResponseMessage.getBody().getTranRespCode());
				mIntent.putExtra("orderId", getIntent().getIntExtra("orderId", -1));
				mIntent.putExtra("washType", getIntent().getIntExtra("washType", 0));
				mIntent.putExtra("returnStr", mConsumerSaleResponseMessage.getHead().getRespMsg());
				mIntent.putExtra("flag", getIntent().getStringExtra("flag"));
				MsStartActivity.startActivity(PayBankCardAddDetail.this, mIntent);

				// Finishing removes this form so that the result screen replaces it.
				finish();
			}
		});
	}
	
	/**
	 * Both fields are written by the Timer's background thread and read on countDownHandler's
	 * thread when it redraws the button.
	 */
	Timer countDownTimer;			// 验证码获取倒计时
	int mCountDown;
	/**
	 * What 4 shows the remaining seconds, locks the button and swaps to the sending background;
	 * what 5 restores the label, clickability and normal background.
	 */
	private Handler countDownHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 4:
				verificationCodeBtn.setText(mCountDown + "秒");
				verificationCodeBtn.setClickable(false);
				verificationCodeBtn.setBackground(baseContext.getResources().getDrawable(R.drawable.sendmessage_bg));
				break;
			case 5:
				verificationCodeBtn.setText("获取验证码");
				verificationCodeBtn.setClickable(true);
				verificationCodeBtn.setBackground(baseContext.getResources().getDrawable(R.drawable.bg_blue_corner));
				break;
			}
		}
	};
	/**
	 * The first tick runs at once and decrements before testing, so a start value of 60 shows 59
	 * at once, reaches 0 after 59 seconds, and restores the button on the next tick when the count
	 * hits -1.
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
					// The task cancels its own timer once the count passes zero and clears the
					// field.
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
	 * Cancels the timer and restores the button at once; it does nothing when no countdown is
	 * running.
	 */
	private void stopCountDown(){
		if (countDownTimer != null) {
			mCountDown = -1;
			countDownHandler.sendEmptyMessage(5);
			countDownTimer.cancel();
			countDownTimer = null;
		}
	}
}
