/*
 * Shows one order, either washType 0 or washType 1, in a two-tab pager of status and detail
 * fragments, and drives a single action button from the order's state. getNetData posts the order
 * id and type, and parseResponse stores the parsed bean in orderWashDetailBean and posts a message
 * to handler. Handler code 1000 hands that bean to both fragments and sets the button's text,
 * visibility and a tag holding the status string. onClick reads the tag to confirm the order,
 * start payment through goPay, or reopen a booking screen. A successful confirmation posts
 * MAKE_SURE_SUCCESS, which reloads the details so the button follows the new status; failures are
 * shown as toasts.
 */
package com.cyderia.app.module.order;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cyderia.app.R;
import com.cyderia.app.application.MsApplication;
import com.cyderia.app.base.BaseActivity;
import com.cyderia.app.entity.HomeService;
import com.cyderia.app.entity.OrderWashDetailBean;
import com.cyderia.app.entity.ResponseBean;
import com.cyderia.app.http.BasicHttpClient;
import com.cyderia.app.main.MainActivity;
import com.cyderia.app.module.washcar.WashCarList;
import com.cyderia.app.module.washclothes.WashingAppointment;
import com.cyderia.app.pay.CustomCardInfoRequestMessage;
import com.cyderia.app.pay.CustomCardInfoResponseMessage;
import com.cyderia.app.pay.MsPayHttpClient;
import com.cyderia.app.pay.MsPayMessageFactory;
import com.cyderia.app.pay.MsPayUtil;
import com.cyderia.app.pay.PayBankCardAdd;
import com.cyderia.app.pay.PayBankCardSelect;
import com.cyderia.app.util.LogUtil;
import com.cyderia.app.util.MsStartActivity;
import com.cyderia.app.util.TimeUtil;
import com.cyderia.app.util.ViewUtil;
import com.cyderia.app.view.MsToast;
import com.cyderia.app.view.PagerSlidingTabStrip;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * Fragments are picked once in onCreate from washType; the detail bean and button state are
 * refreshed each time a getNetData reply reaches handler.
 */
public class OrderDetailActivity extends BaseActivity{
	
	private static final String TAG = "OrderDetailActivity";
	/**
	 * Tab indicator color, applied through changeColor at the end of onCreate.
	 */
	private int currentColor = 0xFF3DD8C1;
	private PagerSlidingTabStrip tabs;
	private ViewPager pager;
	private MyPagerAdapter adapter;
	private Button confirmBtn;
	private OrderWashClothesStatusFragment orderWashClothesStatusFragment;
	private OrderWashClothesDetailFragment orderWashClothesDetailFragment;
	private OrderWashCarStatusFragment orderWashCarStatusFragment;
	private OrderWashCarDetailFragment orderWashCarDetailFragment;
	
	/**
	 * Tab titles indexed by pager position; the two entries match the two fragments added for
	 * either wash type.
	 */
	private final String[] TITLES = {"订单状态","订单信息"};
	/**
	 * Codes for handler; the detail fetch uses the literals 1000 for success and 1001 for an error
	 * text carried in obj.
	 */
	private final int MAKE_SURE_SUCCESS = 6666;
	private final int MAKE_SURE_FAIL = 8888;
	private final int GO_PAY_FAIL = 9999;
	/**
	 * Filled in onCreate and read by MyPagerAdapter, so it must be complete before the adapter is
	 * set on the pager.
	 */
	private List<Fragment> fragmentList = new ArrayList<Fragment>();
	/**
	 * -1 when the launching intent has no orderId extra; it is sent unchanged in every request.
	 */
	private int orderId;
	/**
	 * Any value other than 0 or 1 leaves fragmentList empty, and the button branches in onClick
	 * and handler then do nothing.
	 */
	private int washType = 0; //0侍洗，1泊车
	@Override
	protected void onCreate() {
		orderId = getIntent().getIntExtra("orderId", -1);
		washType = getIntent().getIntExtra("washType", 0);
		setBaseContentView(R.layout.order_detail_layout);
		// Cleared before adding so the pager only ever sees the fragments for the current
		// washType.
		fragmentList.clear();
		if(washType == 0){
			orderWashClothesStatusFragment = new OrderWashClothesStatusFragment();
			orderWashClothesDetailFragment = new OrderWashClothesDetailFragment();
			// Only the detail fragment gets the order id here; the status fragment receives its
			// data later through setOrderWashClothesDetailBean in handler.
			orderWashClothesDetailFragment.setOrderId(orderId);	
			fragmentList.add(orderWashClothesStatusFragment);
			fragmentList.add(orderWashClothesDetailFragment);
		}else if(1 == washType){
			orderWashCarStatusFragment = new OrderWashCarStatusFragment();
			orderWashCarDetailFragment = new OrderWashCarDetailFragment();
			orderWashCarDetailFragment.setOrderId(orderId);	
			fragmentList.add(orderWashCarStatusFragment);
			fragmentList.add(orderWashCarDetailFragment);
		}
		
		tabs = (PagerSlidingTabStrip) findViewById(R.id.order_detail_tabs);
		tabs.setTextDefaultColor(Color.parseColor("#787878"));
		tabs.setTextSelectColor(getResources().getColor(R.color.ms_green_color));
		// Converts 17dp to pixels for the current screen density before setting the tab text size.
		tabs.setTextSize(ViewUtil.dip2px(baseContext,17));
		tabs.setUnderlineHeight(1);
		tabs.setUnderlineColor(Color.parseColor("#d2d2d2"));
		pager = (ViewPager) findViewById(R.id.order_detail_pager);
		adapter = new MyPagerAdapter(getSupportFragmentManager());
		pager.setAdapter(adapter);
		pager.setPageMargin(0);
		// Bound after the adapter is set so the strip can read page count and titles from it.
		tabs.setViewPager(pager);
		changeColor(currentColor);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Analytics session tracking; paired with the onPause call below.
		MobclickAgent.onResume(this); // 友盟
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this); // 友盟
	}
	
	@Override
	protected boolean hasTitle() {
		return true;
	}
	@Override
	protected void loadChildView() {
		confirmBtn = (Button) findViewById(R.id.confirm_btn);
		// Resting alpha; the touch listener raises it to 1.0 while pressed and restores 0.95 on
		// release.
		confirmBtn.setAlpha(0.95f);
	}
	@Override
	protected void getNetData() {
		// The dialog is closed again in parseResponse, onSuccess or onFailure, whichever runs.
		ViewUtil.showRoundProcessDialog(baseActivity);
		RequestParams paramsIn = new RequestParams();
		Map<Object,Object> params = new HashMap<Object,Object>();
		// Without a login an empty token is still sent, so the key is always present.
		if (MsApplication.isLogin()) {
			params.put("loginToken", MsApplication.getLoginToken());
		} else {
			params.put("loginToken", "");
		}
		params.put("orderId", orderId);
		// carOrClothes carries washType so the server returns the matching order kind.
		params.put("carOrClothes", washType);
		paramsIn = MsApplication.getRequestParams(params,paramsIn,"OrderWashParam");
		BasicHttpClient.getInstance().post(baseActivity,paramsIn,"orderwashport/getOrderWashDetailInfo.jhtml?",new BaseJsonHttpResponseHandler<OrderWashDetailBean>() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,String rawJsonResponse, OrderWashDetailBean response){
				// All UI updates go through handler; this callback only closes the dialog.
				ViewUtil.dismissRoundProcessDialog();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,Throwable throwable, String rawJsonData,OrderWashDetailBean errorResponse) {
				ViewUtil.dismissRoundProcessDialog();
				Message message = Message.obtain();
				message.what = 1001;
				message.obj = "获取订单详情失败";
				handler.sendMessage(message);
			}

			// Runs before onSuccess or onFailure. It stores the parsed bean in the field for
			// handler code 1000 to read, then posts 1000 or 1001. Example: a bean with code 0
			// posts 1000; a bean with code 3 posts 1001 with the bean's msg as the toast text.
			@Override
			protected OrderWashDetailBean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				LogUtil.d(TAG, "parseResponse" + rawJsonData);
				ViewUtil.dismissRoundProcessDialog();
				// Only replies passing isEqualKey are parsed; any other reply falls through to the
				// generic failure message below.
				if (MsApplication.isEqualKey(rawJsonData)) {
					Gson gson = new Gson();
					orderWashDetailBean = gson.fromJson(MsApplication.getBeanResult(rawJsonData),OrderWashDetailBean.class);
					System.out.println("orderWashClothesDetailBean = "+orderWashDetailBean);
					if (orderWashDetailBean != null) {
						if(orderWashDetailBean.getCode() == 0){
							Message message = Message.obtain();
							message.what = 1000;
							handler.sendMessage(message);
							return orderWashDetailBean;
						}else{
							Message message = Message.obtain();
							message.what = 1001;
							message.obj = orderWashDetailBean.getMsg();
							handler.sendMessage(message);
							return orderWashDetailBean;
						}
					}
				}
				// Reached when the key check fails or Gson yields null, so the user still gets an
				// error toast.
				Message message = Message.obtain();
				message.what = 1001;
				message.obj = "获取订单详情失败";
				handler.sendMessage(message);
				return orderWashDetailBean;
			}
		});
	}
	@Override
	protected void reloadCallback() {

	}
	@Override
	protected void setChildViewListener() {
		// Clicks are routed to this activity's onClick override.
		confirmBtn.setOnClickListener(this);
		confirmBtn.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					confirmBtn.setAlpha(1.0f);
				}else if(event.getAction() == MotionEvent.ACTION_UP){
					confirmBtn.setAlpha(0.95f);
				}
				// Returning false leaves the event unconsumed, so the click listener still fires.
				return false;
			}
		});
	}
	@Override
	protected String setTitleName() {
		return "订单详情";
	}

	@Override
	protected String setRightText() {
		return "";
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
	
	public class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
                super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
                // The page count is at most two, matching the two TITLES entries.
                return TITLES[position];
        }

        @Override
        public int getCount() {
                return fragmentList.size();
        }

        @Override
        public Fragment getItem(int position) {
        	
                return fragmentList.get(position);
        }

	}
	
	/**
	 * Also records the color in currentColor so it can be read back later.
	 */
	private void changeColor(int newColor) {
        tabs.setIndicatorColor(newColor);
        currentColor = newColor;
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.confirm_btn:
			// The status string stored as the tag by handler code 1000; it is null before any
			// details load, and then no branch matches.
			String washStatus = (String)confirmBtn.getTag();
			   if(this.washType == 0){//侍洗
					if("3".equals(washStatus)){
						makesureOrder();
					}else if("8".equals(washStatus) || "9".equals(washStatus)){
					   // For status 8 or 9, payment starts only while the wash view's payStatus is
					   // 0.
					   if(orderWashDetailBean.getInfo().getOrderDetailInfo().getOrderwashview().getPayStatus() == 0){
						   goPay();   
					   }
					}else if("11".equals(washStatus)){//再次预约侍洗
						Intent mIntent = new Intent(baseContext,WashingAppointment.class);
						// Passes the service id only when the lookup by code succeeds; otherwise
						// the booking screen opens without it.
						HomeService.Infor.ServiceData.ServiceList mServiceList = MsApplication.getServiceByCode("C04") ;
						if(mServiceList != null){
							mIntent.putExtra("serviceId",mServiceList.getCsId());
						}
						// CLEAR_TOP together with finish() removes this screen from the back
						// stack.
						mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						MsStartActivity.startActivity(baseActivity, mIntent);
						finish();
					}
			   }else if(1 == this.washType){//泊车
				   // For washType 1, status 0 pays, statuses 1, 2 and 6 confirm the service, and
				   // status 3 reopens the booking list.
				   if("0".equals(washStatus)){ 
					   goPay();
				   }else if("1".equals(washStatus) || "2".equals(washStatus) || "6".equals(washStatus)){ 
					   makesureWashCarOrder();
				   }else if("3".equals(washStatus)){
						Intent mIntent = new Intent(baseContext,WashCarList.class);
						HomeService.Infor.ServiceData.ServiceList mServiceList = MsApplication.getServiceByCode("C02") ;
						if(mServiceList != null){
							mIntent.putExtra("serviceId",mServiceList.getCsId());
						}
						mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						MsStartActivity.startActivity(baseActivity, mIntent);
						finish();
				   }
			   }
			   break;
		default:
			break;
		}
	}
	/**
	 * Set in parseResponse of getNetData; read by handler, onClick and goPay.
	 */
	private OrderWashDetailBean orderWashDetailBean;

	private void makesureOrder() {
		ViewUtil.showRoundProcessDialog(baseActivity);
		RequestParams paramsIn = new RequestParams();
		Map<Object,Object> params = new HashMap<Object,Object>();
		if (MsApplication.isLogin()) {
			params.put("loginToken", MsApplication.getLoginToken());
		} else {
			params.put("loginToken", "");
		}
		params.put("orderId", orderId);
		// -1 means no coupon was chosen, and then both coupon fields are left out of the request.
		if(orderWashClothesDetailFragment.getCouponId() != -1){ //如果选择优惠券则把优惠券信息包装进去
			params.put("couponId", orderWashClothesDetailFragment.getCouponId());
			params.put("customerCouponId", orderWashClothesDetailFragment.getCustomerCouponId());
		}
		paramsIn = MsApplication.getRequestParams(params,paramsIn,"OrderWashParam");
		BasicHttpClient.getInstance().post(baseActivity,paramsIn,"orderwashport/userSureWashOrder.jhtml?",new BaseJsonHttpResponseHandler<ResponseBean>() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,String rawJsonResponse, ResponseBean response){
				ViewUtil.dismissRoundProcessDialog();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,Throwable throwable, String rawJsonData,ResponseBean errorResponse) {
				ViewUtil.dismissRoundProcessDialog();
				Message message = Message.obtain();
				message.what = MAKE_SURE_FAIL;
				message.obj = "确认订单失败，再试一次";
				handler.sendMessage(message);
			}

			@Override
			protected ResponseBean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				LogUtil.d(TAG, "parseResponse" + rawJsonData);
				System.out.println("parseResponse"+rawJsonData);
				ViewUtil.dismissRoundProcessDialog();
				ResponseBean responseBean = null;
				if (MsApplication.isEqualKey(rawJsonData)) {
					Gson gson = new Gson();
					responseBean = gson.fromJson(MsApplication.getBeanResult(rawJsonData),ResponseBean.class);
					if (responseBean != null) {
						if(responseBean.getCode() == 0){
							Message message = Message.obtain();
							message.what = MAKE_SURE_SUCCESS;
							handler.sendMessage(message);
							return responseBean;
						}else{
							Message message = Message.obtain();
							message.what = MAKE_SURE_FAIL;
							message.obj = responseBean.getMsg();
							handler.sendMessage(message);
							return responseBean;
						}
					}
				}
				Message message = Message.obtain();
				message.what = MAKE_SURE_FAIL;
				message.obj = "确认订单失败，再试一次";
				handler.sendMessage(message);
				return responseBean;
			}
		});
	}
	
	/**
	 * Same flow as makesureOrder, but posts to the washType 1 endpoint and sends no coupon fields.
	 */
	private void makesureWashCarOrder() {
		ViewUtil.showRoundProcessDialog(baseActivity);
		RequestParams paramsIn = new RequestParams();
		Map<Object,Object> params = new HashMap<Object,Object>();
		if (MsApplication.isLogin()) {
			params.put("loginToken", MsApplication.getLoginToken());
		} else {
			params.put("loginToken", "");
		}
		params.put("orderId", orderId);
		paramsIn = MsApplication.getRequestParams(params,paramsIn,"OrderWashParam");
		BasicHttpClient.getInstance().post(baseActivity,paramsIn,"carwashorderport/userSureWashOrder.jhtml?",new BaseJsonHttpResponseHandler<ResponseBean>() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,String rawJsonResponse, ResponseBean response){
				ViewUtil.dismissRoundProcessDialog();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,Throwable throwable, String rawJsonData,ResponseBean errorResponse) {
				ViewUtil.dismissRoundProcessDialog();
				Message message = Message.obtain();
				message.what = MAKE_SURE_FAIL;
				message.obj = "确认订单失败，再试一次";
				handler.sendMessage(message);
			}

			@Override
			protected ResponseBean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				LogUtil.d(TAG, "parseResponse" + rawJsonData);
				System.out.println("parseResponse"+rawJsonData);
				ViewUtil.dismissRoundProcessDialog();
				ResponseBean responseBean = null;
				if (MsApplication.isEqualKey(rawJsonData)) {
					Gson gson = new Gson();
					responseBean = gson.fromJson(MsApplication.getBeanResult(rawJsonData),ResponseBean.class);
					if (responseBean != null) {
						if(responseBean.getCode() == 0){
							Message message = Message.obtain();
							message.what = MAKE_SURE_SUCCESS;
							handler.sendMessage(message);
							return responseBean;
						}else{
							Message message = Message.obtain();
							message.what = MAKE_SURE_FAIL;
							message.obj = responseBean.getMsg();
							handler.sendMessage(message);
							return responseBean;
						}
					}
				}
				Message message = Message.obtain();
				message.what = MAKE_SURE_FAIL;
				message.obj = "确认订单失败，再试一次";
				handler.sendMessage(message);
				return responseBean;
			}
		});
	}
	
	/**
	 * Holds the last card-info reply that passed the digest check.
	 */
	CustomCardInfoResponseMessage mCustomCardInfoResponseMessage;

	/**
	 * Builds a card-info request for the order's customer, signs it, and opens either the add-card
	 * or select-card screen depending on whether the reply lists cards.
	 */
	private void goPay() {
		this.showRoundProcessDialog();
		
		MsPayMessageFactory mMsPayMessageFactory = MsPayMessageFactory
				.getInstance();
		// One timestamp feeds the client date, the transaction flow number and the customer id
		// prefix, so all three match within a request.
		String timeString = TimeUtil.getStringDate("yyyyMMddHHmmss");
		mMsPayMessageFactory.getHead().setClientDate(timeString);
		mMsPayMessageFactory.getHead().setTranCode("QP0004");
		// The flow number is a fixed prefix followed by the timestamp, so it changes every second.
		mMsPayMessageFactory.getHead().setTranFlow("1123" + timeString);

		CustomCardInfoRequestMessage.CustomCardInfoRequestBean mCustomCardInfoRequestBean = new CustomCardInfoRequestMessage.CustomCardInfoRequestBean();
		// The plain text is the timestamp followed by the customer id, so the same customer yields
		// a different encrypted value on each call.
		mCustomCardInfoRequestBean.setCustId(MsPayUtil.desEncryptData(""
				+ timeString + orderWashDetailBean.getInfo().getCustomerId()));

		RequestParams params = new RequestParams();

		String requestXmlStr = mMsPayMessageFactory
				.createCustomCardInfoRequestMessage(mCustomCardInfoRequestBean);
		// mac is the MD5 digest of the XML; both are sent as form fields named xml and mac.
		String requestMacStr = MsPayUtil.md5EncryptDigest(requestXmlStr);
		params.put("xml", requestXmlStr);
		params.put("mac", requestMacStr);
		System.out.println("requestXmlStr = " + requestXmlStr+", requestMacStr = "+requestMacStr);
		MsPayHttpClient.getInstance().post(baseContext, "", params,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						System.out.println("getNetData = " + responseString);
						dismissRoundProcessDialog();
						// splitMessage gives the body at index 0 and its digest at index 1; the
						// body is parsed only when the digest is non-empty and equals MD5 of the
						// body.
						String[] results = MsPayUtil
								.splitMessage(responseString);
						if (!TextUtils.isEmpty(results[1])
								&& results[1].equals(MsPayUtil
										.md5EncryptDigest(results[0]))) {
							mCustomCardInfoResponseMessage = MsPayMessageFactory
									.getInstance()
									.convertCustomCardInfoResponseMessage(
											results[0]);
						}
						// With no parsed reply or no card list, the user is sent to add a card;
						// otherwise to pick one. Both screens get the same order id, type, order
						// number and amount.
						if (mCustomCardInfoResponseMessage == null
								|| mCustomCardInfoResponseMessage.getBody()
										.getCardInfos() == null) {
							Intent washOrderIntent = new Intent(baseContext,
									PayBankCardAdd.class);
							washOrderIntent.putExtra("enterType", "order");
							washOrderIntent.putExtra("custId", ""
									+ orderWashDetailBean.getInfo()
											.getCustomerId());
							washOrderIntent.putExtra("orderId", orderId);
							washOrderIntent.putExtra("washType", washType);
							washOrderIntent.putExtra("merOrderId", orderWashDetailBean.getInfo().getOrderDetailInfo().getOrder().getOrderSn());
							// The amount is passed as a string built from getPayAmountF.
							washOrderIntent.putExtra("amount", ""+orderWashDetailBean.getInfo().getOrderDetailInfo().getOrder().getPayAmountF());
							MsStartActivity.startActivity(OrderDetailActivity.this, washOrderIntent);
						} else {
							Intent washOrderIntent = new Intent(baseContext,
									PayBankCardSelect.class);
							washOrderIntent.putExtra("enterType", "order");
							washOrderIntent.putExtra("custId", ""
									+ orderWashDetailBean.getInfo()
											.getCustomerId());
							washOrderIntent.putExtra("orderId", orderId);
							washOrderIntent.putExtra("washType", washType);
							washOrderIntent.putExtra("merOrderId", orderWashDetailBean.getInfo().getOrderDetailInfo().getOrder().getOrderSn());
							washOrderIntent.putExtra("amount", ""+orderWashDetailBean.getInfo().getOrderDetailInfo().getOrder().getPayAmountF());
							MsStartActivity.startActivity(OrderDetailActivity.this, washOrderIntent);
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							String arg2, Throwable arg3) {
						// Posts GO_PAY_FAIL so the failure toast is shown by handler.
						dismissRoundProcessDialog();
						Message message = Message.obtain();
						message.what = GO_PAY_FAIL;
						handler.sendMessage(message);
					}
				});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		System.out.println("resultCode = "+resultCode);
		// Request code 8 with data forwards the chosen coupon to the detail fragment; missing
		// extras default to -1, which makesureOrder treats as no coupon.
		if (8 == requestCode && data != null) {
			int customerCouponId = data.getIntExtra("customerCouponId", -1);
			int couponId = data.getIntExtra("couponId", -1);
			String couponPrice = data.getStringExtra("couponPrice");
			orderWashClothesDetailFragment.changeCoupon(customerCouponId, couponId, couponPrice);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// fromWhere stays null if the intent lacks the extra; "other".equals(null) is false, so
		// nothing extra is launched.
		String fromWhere = "";
		if(getIntent() != null){
			fromWhere = getIntent().getStringExtra("fromWhere");
		}
		if("other".equals(fromWhere)){
			// Reopens the main screen on its order tab with a refresh flag, carrying the current
			// wash type and community.
			Intent mIntent = new Intent(baseActivity,MainActivity.class);
			mIntent.putExtra("isRefresh", true);//刷新当前界面
			mIntent.putExtra("currFragTag", "order");
			mIntent.putExtra("washType", washType);
			mIntent.putExtra("commuintyId", MsApplication.getCommunityId());
			mIntent.putExtra("communityName", MsApplication.getCommunityName());
			mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
			MsStartActivity.startActivity(baseActivity, mIntent);
		}
		// Always runs, so this screen closes after the optional main-screen launch.
		super.onBackPressed();
	}
	
	/**
	 * Created with the activity, so messages posted from the HTTP callbacks are handled on the
	 * main thread where the views can be touched.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case MAKE_SURE_SUCCESS:	//确认订单成功
				getNetData();
				break;
			case MAKE_SURE_FAIL:	//确认订单失败
				MsToast.makeText(baseContext, ""+msg.obj).show();
				break;
			case GO_PAY_FAIL: //支付失败
				MsToast.makeText(baseContext, "支付失败").show();
				break;
			case 1000:	//获取订单详情成功
				// Defaults apply when any level of the bean is missing: the empty status matches
				// no branch below and hides the button.
				String washStatus = "";
				int payStatus = 0;
				// washType 0 reads the status from the order-wash view, washType 1 from the
				// order's orderStatus; payStatus comes from the order in both cases.
				if(washType == 0){
					if(orderWashDetailBean != null && orderWashDetailBean.getInfo() != null && orderWashDetailBean.getInfo().getOrderDetailInfo() != null && orderWashDetailBean.getInfo().getOrderDetailInfo().getOrderwashview() != null){
						washStatus = orderWashDetailBean.getInfo().getOrderDetailInfo().getOrderwashview().getWashStatus();
					}
					if(orderWashDetailBean != null && orderWashDetailBean.getInfo() != null && orderWashDetailBean.getInfo().getOrderDetailInfo() != null && orderWashDetailBean.getInfo().getOrderDetailInfo().getOrder() != null){
						payStatus = orderWashDetailBean.getInfo().getOrderDetailInfo().getOrder().getPayStatus();
					}
				}else if(1 == washType){
					if(orderWashDetailBean != null && orderWashDetailBean.getInfo() != null && orderWashDetailBean.getInfo().getOrderDetailInfo() != null && orderWashDetailBean.getInfo().getOrderDetailInfo().getOrder() != null){
						washStatus = orderWashDetailBean.getInfo().getOrderDetailInfo().getOrder().getOrderStatus();
						payStatus = orderWashDetailBean.getInfo().getOrderDetailInfo().getOrder().getPayStatus();
					}
				}
				if(washType == 0){
					orderWashClothesStatusFragment.setOrderWashClothesDetailBean(orderWashDetailBean);
					orderWashClothesDetailFragment.setOrderWashClothesDetailBean(orderWashDetailBean);
					
					// Example: washType 0 with status "8" and payStatus 0 shows the pay button
					// tagged "8"; the same status with payStatus 1 hides it.
					if("3".equals(washStatus)){
						confirmBtn.setVisibility(View.VISIBLE);
						confirmBtn.setText("确认订单");
						confirmBtn.setTag(washStatus);
					}else if("8".equals(washStatus) || "9".equals(washStatus)){ 
					   if(payStatus == 0){
						   confirmBtn.setVisibility(View.VISIBLE);
						   confirmBtn.setText("去支付");
							confirmBtn.setTag(washStatus);
					   }else{
						   confirmBtn.setVisibility(View.GONE);
					   }
					}else if("11".equals(washStatus)){	//再次预约
						confirmBtn.setVisibility(View.VISIBLE);
						confirmBtn.setText("再次预约");
						confirmBtn.setTag(washStatus);
					}else{
						confirmBtn.setVisibility(View.GONE);
					}
				}else if(1 == washType){
					orderWashCarStatusFragment.setOrderWashClothesDetailBean(orderWashDetailBean);
					orderWashCarDetailFragment.setOrderWashClothesDetailBean(orderWashDetailBean);

					// Example: washType 1 with status "0" and payStatus 0 shows the pay button;
					// status "2" shows the confirm-service button tagged "2".
					if("0".equals(washStatus)){
					   if(payStatus == 0){
						   confirmBtn.setVisibility(View.VISIBLE);
						   confirmBtn.setText("去支付");
							confirmBtn.setTag(washStatus);
					   }else{
						   confirmBtn.setVisibility(View.GONE);
					   }
					}else if("1".equals(washStatus) || "2".equals(washStatus) || "6".equals(washStatus)){
						confirmBtn.setVisibility(View.VISIBLE);
						confirmBtn.setText("确认服务");
						confirmBtn.setTag(washStatus);
					}else if("3".equals(washStatus)){
						confirmBtn.setVisibility(View.VISIBLE);
						confirmBtn.setText("再次预约");
						confirmBtn.setTag(washStatus);
					}else{
						confirmBtn.setVisibility(View.GONE);
					}
				}
				break;
			case 1001:
				// Shows the server message or the fixed failure text carried in obj.
				MsToast.makeText(baseContext, ""+msg.obj).show();
				break;
			}
		}
		
	};

}
