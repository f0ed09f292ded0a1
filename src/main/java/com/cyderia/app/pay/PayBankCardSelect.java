/*
 * Shows the customer's stored bank cards so that one can be picked for a payment. onCreate copies
 * the amount, customer id and merchant order id from the launching intent. getNetData posts a
 * signed card query, and its network callback reports the outcome to handlerBack as message 1000
 * or 1001. handlerBack then either fills the list through setDataView or shows a toast. The
 * right-hand title text forwards the chosen card and the order extras to PayConfirm, and the add
 * button opens PayBankCardAdd with the same order extras.
 */
package com.cyderia.app.pay;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cyderia.app.R;
import com.cyderia.app.base.BaseActivity;
import com.cyderia.app.module.order.OrderDetailActivity;
import com.cyderia.app.module.order.OrderWashCarConfirm;
import com.cyderia.app.module.washcar.WashCarList;
import com.cyderia.app.module.washcar.WashCarReserve;
import com.cyderia.app.pay.CustomCardInfoResponseMessage.CustomCarInfoResponseBean.CardInfo;
import com.cyderia.app.util.AppManager;
import com.cyderia.app.util.MsStartActivity;
import com.cyderia.app.util.TimeUtil;
import com.cyderia.app.view.MsToast;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class PayBankCardSelect extends BaseActivity{
	private ImageButton addCardButton;
	private PayBankCardBindListAdapter adapter;
	private List<CardInfo> data=new ArrayList<CardInfo>();
	private TextView tipTv;
	/**
	 * These initial values are replaced in onCreate by the intent extras, and a missing extra
	 * leaves null rather than the value written here.
	 */
	private String amount="0.0";
	private String custId="a1233143435";
    private String merOrderId="C1411201510128";
    private final String CYDERIA_BANK_NUM = "03050000";
    private ListView lv;
    /**
     * Assigned in the network callback before message 1000 is sent, so setDataView only reads a
     * response whose MAC check passed and whose response code matched the success code.
     */
    private CustomCardInfoResponseMessage mCustomCardInfoResponseMessage;
	protected void onCreate() {
		// The extras are read before the content view is set, so the fields already hold the order
		// data when views and listeners are wired.
		amount=getIntent().getStringExtra("amount");
        custId=getIntent().getStringExtra("custId");
        merOrderId=getIntent().getStringExtra("merOrderId");
		this.setBaseContentView(R.layout.pay_bankcar_add);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("payBankCardSelect");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("payBankCardSelect");
		MobclickAgent.onPause(this);
	}

	@Override
	protected boolean hasTitle() {
		return true;
	}

	@Override
	protected void loadChildView() {

		((TextView)findViewById(R.id.title_tv)).setText("我的银行卡");
		tipTv=(TextView)findViewById(R.id.tip_tv);
		addCardButton=(ImageButton)findViewById(R.id.add_card_ib);
		addCardButton.setVisibility(View.VISIBLE);
		lv = (ListView)findViewById(R.id.bank_list);
	}

	@Override
	protected void getNetData() {
		MsPayMessageFactory mMsPayMessageFactory = MsPayMessageFactory.getInstance();
		// One 14-character yyyyMMddHHmmss string serves as the header client date and as the
		// prefix of the encrypted customer id, so the encrypted id differs on every second it is
		// sent.
		String timeString = TimeUtil.getStringDate("yyyyMMddHHmmss");
		mMsPayMessageFactory.getHead().setClientDate(timeString);
		mMsPayMessageFactory.getHead().setTranCode("QP0004");
		// The transaction flow is a fixed prefix followed by the merchant order id, so it repeats
		// for every query made for the same order.
		mMsPayMessageFactory.getHead().setTranFlow("1123"+merOrderId);
		
		CustomCardInfoRequestMessage.CustomCardInfoRequestBean mCustomCardInfoRequestBean = new CustomCardInfoRequestMessage.CustomCardInfoRequestBean();
		String custIdString = timeString + custId;
		mCustomCardInfoRequestBean.setCustId(MsPayUtil.desEncryptData(custIdString));
		
		RequestParams params = new RequestParams();
		String requestXmlStr = mMsPayMessageFactory.createCustomCardInfoRequestMessage(mCustomCardInfoRequestBean);
		// The MAC is the MD5 digest of the exact XML text, and both are posted as the form fields
		// xml and mac.
		String requestMacStr = MsPayUtil.md5EncryptDigest(requestXmlStr);
		params.put("xml", requestXmlStr);
		params.put("mac", requestMacStr);
		System.out.println("requestXmlStr = " + requestXmlStr + ", requestMacStr = " + requestMacStr);
		MsPayHttpClient.getInstance().post(baseContext, "", params, new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				
				System.out.println("getNetData = " + arg2);
				
				String[] results = MsPayUtil.splitMessage(arg2);
				// splitMessage yields the body in results[0] and its MAC in results[1]. A response
				// is accepted only when that MAC equals the MD5 of the body, and an empty or
				// differing MAC falls through to the fixed error text.
				if(!TextUtils.isEmpty(results[1]) && results[1].equals(MsPayUtil.md5EncryptDigest(results[0]))){
					mCustomCardInfoResponseMessage = MsPayMessageFactory.getInstance().convertCustomCardInfoResponseMessage(results[0]);
					System.out.println(mCustomCardInfoResponseMessage);
					if(mCustomCardInfoResponseMessage != null && mCustomCardInfoResponseMessage.getHead() != null){
						// Any response code other than the success code is reported through
						// message 1001 with the server's own respMsg as the toast text.
						if(!"C000000000".equals(mCustomCardInfoResponseMessage.getHead().getRespCode())){
							Message message = Message.obtain();
							message.obj = mCustomCardInfoResponseMessage.getHead().getRespMsg();
							message.what = 1001;
							handlerBack.sendMessage(message);
						}else{
							Message message = Message.obtain();
							message.what = 1000;
							handlerBack.sendMessage(message);
						}
						
					}else{
						Message message = Message.obtain();
						message.obj = "网络错误";
						message.what = 1001;
						handlerBack.sendMessage(message);
					}
				}else{
					Message message = Message.obtain();
					message.obj = "网络错误";
					message.what = 1001;
					handlerBack.sendMessage(message);
				}
				
				
			}
			
			// Transport failures reuse the same 1001 path and text as a bad MAC or an unparsable
			// response.
			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {			
				
				Message message = Message.obtain();
				message.obj = "网络错误";
				message.what = 1001;
				handlerBack.sendMessage(message);
				
			}
		});

	}

	@Override
	protected void reloadCallback() {
		
	}

	@Override
	protected void setChildViewListener() {
		addCardButton.setOnClickListener(this);
		tvRight.setOnClickListener(this);
	}

	@Override
	protected String setTitleName() {
		return "我的银行卡";
	}

	@Override
	protected String setRightText() {
		return "下一步";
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
	 * A Handler created with no Looper argument binds to the looper of the thread that builds the
	 * activity, so the HTTP callbacks reach the views through here. Message 1000 builds the list
	 * and 1001 toasts msg.obj, both after dismissing the progress dialog, and any other code is
	 * ignored.
	 */
	Handler handlerBack = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);		
			switch (msg.what) {
				case 1000:
					dismissRoundProcessDialog();
					setDataView();
					break;
				case 1001:
					dismissRoundProcessDialog();
					MsToast.makeText(baseContext, (String)msg.obj).show();
					break;
			}
		}
	};
	private void setDataView(){
		// Each successful load replaces both the list and the adapter, which drops the previous
		// selection. This needs lv from loadChildView.
		data = mCustomCardInfoResponseMessage.getBody().getCardInfos();
		adapter=new PayBankCardBindListAdapter(data, baseContext);
		lv.setAdapter(adapter);
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch((v.getId())){
			case R.id.base_activity_title_right_righttv:
				// The adapter stays null until the first successful load, so tapping next before
				// the cards arrive, or without choosing one, only shows a toast.
				if (adapter == null || TextUtils.isEmpty(adapter.getSelectBankNo())) {
					MsToast.makeText(baseContext, "请选择银行卡").show();
				} else {
					Intent mPayConfirmIntent = new Intent(
							baseContext, PayConfirm.class);
					mPayConfirmIntent.putExtra("custId", custId);
					mPayConfirmIntent.putExtra("merOrderId", merOrderId);
					mPayConfirmIntent.putExtra("amount", amount);
					mPayConfirmIntent.putExtra("bankNo", adapter.getSelectBankNo());
					mPayConfirmIntent.putExtra("storableCardNo", adapter.getStorableCardNo());
					mPayConfirmIntent.putExtra("cardType", adapter.getCardType());
					// orderId and washType pass through with the same defaults, -1 and 0, that
					// this screen received them with.
					mPayConfirmIntent.putExtra("orderId",getIntent().getIntExtra("orderId", -1));
					mPayConfirmIntent.putExtra("washType",getIntent().getIntExtra("washType", 0));
					mPayConfirmIntent.putExtra("flag",getIntent().getStringExtra("flag"));
					MsStartActivity.startActivity(PayBankCardSelect.this,
							mPayConfirmIntent);
				}
				break;
			case R.id.add_card_ib:
				// The analytics event is logged before the add-card screen opens. Only the order
				// extras are passed on, not orderId or washType.
				MobclickAgent.onEvent(baseActivity, "02161");
				Intent mIntent = new Intent(baseContext, PayBankCardAdd.class);
				mIntent.putExtra("custId", custId);
				mIntent.putExtra("merOrderId", merOrderId);
				mIntent.putExtra("amount", amount);
				mIntent.putExtra("flag",getIntent().getStringExtra("flag"));
				MsStartActivity.startActivity(PayBankCardSelect.this, mIntent);
				break;
		}
	}
	@Override
	public void onBackPressed() {
		// When entered from the wash-car service, the booking screens are closed and the order
		// detail is reopened with CLEAR_TOP. super.onBackPressed then finishes this screen in
		// every case.
		if("washCarService".equals(getIntent().getStringExtra("enterType"))){
			AppManager.getAppManager().finishActivity(OrderWashCarConfirm.class);
			AppManager.getAppManager().finishActivity(WashCarReserve.class);
			AppManager.getAppManager().finishActivity(WashCarList.class);
			Intent mIntent1 = new Intent(baseContext, OrderDetailActivity.class);
			mIntent1.putExtra("fromWhere", "other");
			mIntent1.putExtra("orderId",getIntent().getIntExtra("orderId", -1));
			mIntent1.putExtra("washType", getIntent().getIntExtra("washType", 0));
			mIntent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			MsStartActivity.startActivity(baseActivity, mIntent1);
		}
		super.onBackPressed();
	}
	
}
