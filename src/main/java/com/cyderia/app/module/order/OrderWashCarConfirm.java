/*
 * Confirms a car-wash order: it fetches an order preview, shows product, coupon, price, service
 * time and car details, then creates the order and moves on to bank-card payment. getNetData
 * starts an address geocode request and a preview request together. Every HTTP callback only posts
 * a Message code to handlerBack, which does the view updates and state changes for both requests.
 * A coupon picked in PayCoupon comes back through onActivityResult and rewrites the coupon ids,
 * the coupon value and the shown total. Tapping reserve calls confirmPay, after a login if needed,
 * and its success leads to getBrandCardList, which checks for stored cards and opens either card
 * selection or card adding with the new order's id, serial and actual price.
 */
package com.cyderia.app.module.order;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cyderia.app.configuration.MsConfiguration;
import com.cyderia.app.R;
import com.cyderia.app.application.MsApplication;
import com.cyderia.app.base.BaseActivity;
import com.cyderia.app.entity.PreviewOrderBean;
import com.cyderia.app.http.BasicHttpClient;
import com.cyderia.app.module.washcar.WashCarList;
import com.cyderia.app.module.washcar.WashCarReserve;
import com.cyderia.app.pay.CustomCardInfoRequestMessage;
import com.cyderia.app.pay.CustomCardInfoResponseMessage;
import com.cyderia.app.pay.MsPayHttpClient;
import com.cyderia.app.pay.MsPayMessageFactory;
import com.cyderia.app.pay.MsPayUtil;
import com.cyderia.app.pay.PayBankCardAdd;
import com.cyderia.app.pay.PayBankCardSelect;
import com.cyderia.app.pay.PayCoupon;
import com.cyderia.app.pay.PayOrderConfirmBean;
import com.cyderia.app.util.AppManager;
import com.cyderia.app.util.MsStartActivity;
import com.cyderia.app.util.NumberUtil;
import com.cyderia.app.util.TimeUtil;
import com.cyderia.app.view.MsToast;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

public class OrderWashCarConfirm extends BaseActivity {

	/**
	 * Views filled by updateUI and onActivityResult; they are found once in loadChildView.
	 */
	private TextView 			productNameTv,productPriceTv,productNumTv,couponPriceTv,totalPriceTv,
								takeTimeTv,consigneeTv,orderMobileTv,addressTv,
								carBrandTv,carNoTv,carColorTv;
	private ImageView 			productIconIv;
	private RelativeLayout 		couponSelectPanel;
	
	/**
	 * First set by updateUI on a successful preview; onClick refuses to reserve while it is still
	 * null.
	 */
	private PreviewOrderBean.Infor.PreviewOrder previewOrder;
	private PreviewOrderBean 	mPreviewOrderBean;
	private Button 				reserveBtn;
	
	/**
	 * custId is taken from the preview's customer user and is later encrypted into the card-info
	 * request.
	 */
	private String 				custId = "",offerId = "",prodIds = "",groupId = "";
	private String 				serviceTimeDisplay,ddetailAddress;
	private List<PreviewOrderBean.Infor.PreviewOrder.Coupon> dataList = new ArrayList<PreviewOrderBean.Infor.PreviewOrder.Coupon>();
	/**
	 * -1 means no coupon; confirmPay sends both ids only when couponId is not -1.
	 */
	private int 				couponId = -1,customerCouponId = -1;
	/**
	 * Prices and coordinates are kept as strings; coordinates stay "0" until the geocode reply
	 * arrives or after it fails, and confirmPay sends whatever values they hold at that moment.
	 */
	private String 				amount = "0", couponPrice = "0", longitude = "0", latitude = "0";
	/**
	 * Sent with both the preview and the create-order requests.
	 */
	private String 				deviceSign;
	/**
	 * Holds -1 when the "addresId" extra is absent, and confirmPay then leaves the key out.
	 */
	private int 				addressId = 0;
	private ProductParam 		mProductParam;
	private WashCarParam 		mWashCarParam;
	
	/**
	 * Filled by confirmPay's response parser; getBrandCardList reads the order id, serial and
	 * actual price from it.
	 */
	private PayOrderConfirmBean mPayOrderConfirmBean;
	
	/**
	 * Message codes that the HTTP callbacks post to handlerBack.
	 */
	private static final int GET_ORDER_INFO_SUCCESS = 6666;
	private static final int GET_ORDER_INFO_FAIL = 8888;
	private static final int CREATE_ORDER_SUCCESS = 9999;
	private static final int CREATE_ORDER_FAIL = 1111;
	private static final int FIND_LATANDLON_SUCCESS = 2222;
	private static final int FIND_LATANDLON_FAIL = 3333;
	
	/**
	 * Stores the launch extras that getNetData, updateUI and confirmPay later read; the two
	 * Serializable extras are sent unchanged as "jsons" and "washcarjsons".
	 */
	protected void onCreate() {
		Intent mIntent = getIntent();
		offerId = mIntent.getStringExtra("offerId");
		groupId = mIntent.getStringExtra("groupId");
		prodIds = mIntent.getStringExtra("prodIds");
		mProductParam = (ProductParam)mIntent.getSerializableExtra("jsons");
		mWashCarParam = (WashCarParam)mIntent.getSerializableExtra("washcarjsons");
		serviceTimeDisplay = mIntent.getStringExtra("serviceTimeDisplay");
		addressId =  mIntent.getIntExtra("addresId", -1 );
		ddetailAddress =  mIntent.getStringExtra("ddetailAddress" );
		setBaseContentView(R.layout.order_washcar_confirm);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("OrderWashCarConfirm"); //统计页面
		MobclickAgent.onResume(this); //用于在程序统计日活跃数据
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("OrderWashCarConfirm");
		MobclickAgent.onPause(this); //用于在程序统计日活跃数据
	}

	@Override
	protected boolean hasTitle() {
		return true;
	}

	@Override
	protected void loadChildView() {
		productIconIv = (ImageView)findViewById(R.id.product_icon_iv);
		productNameTv = (TextView)findViewById(R.id.product_name_tv);
		productPriceTv = (TextView)findViewById(R.id.product_price_tv);
		productNumTv = (TextView)findViewById(R.id.product_num_tv);
		couponPriceTv = (TextView)findViewById(R.id.coupon_price_tv);
		takeTimeTv = (TextView)findViewById(R.id.take_time_tv);
		consigneeTv = (TextView)findViewById(R.id.consignee_tv);
		orderMobileTv = (TextView)findViewById(R.id.orderMobile_tv);
		addressTv = (TextView)findViewById(R.id.address_tv);
		carBrandTv = (TextView)findViewById(R.id.car_brand_tv);
		carNoTv = (TextView)findViewById(R.id.car_no_tv);
		carColorTv = (TextView)findViewById(R.id.car_color_tv);
		totalPriceTv = (TextView)findViewById(R.id.total_price_tv);
		couponSelectPanel = (RelativeLayout)findViewById(R.id.coupon_select_panel);
		reserveBtn = (Button)findViewById(R.id.reserve_btn);
	}

	@Override
	protected void getNetData() {
		showRoundProcessDialog();
		// The geocode request runs alongside the preview request, and neither one waits for the
		// other.
		getLongitudeAndlatitude();
		TelephonyManager TelephonyMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);  
		deviceSign = TelephonyMgr.getDeviceId();
		// TextUtils.isEmpty is true for both null and an empty id, so deviceSign always holds a
		// value.
		if(TextUtils.isEmpty(deviceSign)){
			deviceSign = "unknow";
		}
		Map<Object, Object> map = new HashMap<Object, Object>();
		map.put("loginToken", MsApplication.getLoginToken());
		map.put("cyId", MsApplication.getCommunityId());
		map.put("jsons", mProductParam);
		map.put("offerId", offerId);
		map.put("groupId", groupId);
		map.put("deviceSign", deviceSign);
		RequestParams params = new RequestParams();
		// The map is packed into RequestParams under the "ProductionInfoParam" name by
		// MsApplication.
		params = MsApplication.getRequestParams(map, params, "ProductionInfoParam");
		
		BasicHttpClient.getInstance().post(baseContext, params, "carwashorderport/preorderreview.jhtml?",
				new BaseJsonHttpResponseHandler<PreviewOrderBean>() {
			@Override
			protected PreviewOrderBean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				// Only a response that passes isEqualKey is parsed with Gson; the code path and
				// the preview object are then checked before success is posted.
				if (MsApplication.isEqualKey(rawJsonData)){
					Gson gson = new Gson();
					mPreviewOrderBean = gson.fromJson(MsApplication.getBeanResult(rawJsonData), PreviewOrderBean.class);
					System.out.println("mPreviewOrderBean = "+String.valueOf(mPreviewOrderBean));
					// Success needs a code of 0 and a non-null info and preview, because updateUI
					// dereferences all of them.
					if(mPreviewOrderBean!=null&&mPreviewOrderBean.getCode()==0&&mPreviewOrderBean.getInfo()!=null
							&&mPreviewOrderBean.getInfo().getPreviewOrder()!=null){
						Message message = Message.obtain();
						message.what = GET_ORDER_INFO_SUCCESS;
						handlerBack.sendMessage(message);
						return mPreviewOrderBean;
					}else{
						Message message = Message.obtain();
						message.what = GET_ORDER_INFO_FAIL;
						// The server message becomes the toast text; when it is null the toast
						// shows "null", because handlerBack appends it to an empty string.
						message.obj = mPreviewOrderBean != null ? mPreviewOrderBean.getMsg() : null;
						handlerBack.sendMessage(message);
						return mPreviewOrderBean;
					}
				}else {
					// key check failed; handlerBack has no case for this code
					Message message = Message.obtain();
					message.what = 1001;
					handlerBack.sendMessage(message);
					return mPreviewOrderBean;
				}
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String rawJsonResponse, PreviewOrderBean response) {
				// On success the dialog is closed here as well as in handlerBack, so either call
				// may come first.
				dismissRoundProcessDialog();
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, String rawJsonData, PreviewOrderBean errorResponse) {
				// On a transport failure this reuses any message left in mPreviewOrderBean from
				// earlier parsing.
				Message message = Message.obtain();
				message.what = GET_ORDER_INFO_FAIL;
				message.obj =  mPreviewOrderBean != null ? mPreviewOrderBean.getMsg() : null;
				handlerBack.sendMessage(message);
			}
		});
	}
	
	/**
	 * Created on the thread that builds the activity, so its handleMessage runs there and is where
	 * the views and price fields are changed.
	 */
	Handler handlerBack = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			JSONObject object = null;
			switch (msg.what) {
			case GET_ORDER_INFO_SUCCESS:
				dismissRoundProcessDialog();
				updateUI();
				break;
			case GET_ORDER_INFO_FAIL:
				dismissRoundProcessDialog();
				MsToast.makeText(baseContext,msg.obj+"").show();
				break;
			// The reserve button was disabled in onClick; it is re-enabled on both create-order
			// outcomes.
			case CREATE_ORDER_SUCCESS:
				reserveBtn.setClickable(true);
				reserveBtn.setEnabled(true);
				// Announces the new order to any receiver registered for this action, then looks
				// up the user's cards.
				Intent mIntent = new Intent("com.cyderia.ORDER_CREATE");
				sendBroadcast(mIntent);
				// The progress dialog stays open here; getBrandCardList shows it again and closes
				// it when its reply comes.
				getBrandCardList();
				break;
			case CREATE_ORDER_FAIL:
				reserveBtn.setClickable(true);
				reserveBtn.setEnabled(true);
				dismissRoundProcessDialog();
				MsToast.makeText(baseContext,msg.obj+"").show();
				break;
			// Reads result.location.lng and lat from the geocoder JSON; a missing key, or a null
			// object after a parse failure, throws and falls into the catch, which resets both
			// values to "0".
			case FIND_LATANDLON_SUCCESS:
				try {
					if( msg.obj != null ){
						object = (JSONObject)msg.obj;
					}
					JSONObject result = object.getJSONObject("result");
					if( result != null ){
						JSONObject loation = result.getJSONObject("location");
						longitude = loation.getDouble("lng")+"";
						latitude = loation.getDouble("lat")+"";
					}
				} catch (Exception e) {
					longitude = "0";
					latitude = "0";
					e.printStackTrace();
				}
				System.out.println("longitude = "+longitude+", latitude = "+latitude);
				break;
			case FIND_LATANDLON_FAIL:
				longitude = "0";
				latitude = "0";
				break;			
			default:
				break;
			}
		}
	};

	/**
	 * Fills the screen from the first product, the first coupon and the first wash-car entry;
	 * every other entry of these lists is ignored.
	 */
	private void updateUI() {
		previewOrder = mPreviewOrderBean.getInfo().getPreviewOrder();
		custId = previewOrder.getCustomUser().getUserId();
		if(previewOrder.getProList()!=null&&previewOrder.getProList().size()>0){
			productNameTv.setText(""+previewOrder.getProList().get(0).getProductName());
			productPriceTv.setText("￥"+previewOrder.getProList().get(0).getProductPrice());
			productNumTv.setText("x"+previewOrder.getProList().get(0).getSellNum());
			takeTimeTv.setText(""+serviceTimeDisplay);
			// The first coupon becomes the default choice only when it exists and has a value;
			// otherwise couponId stays -1 and couponPrice stays "0".
			if(previewOrder.getCouponList()!=null&&previewOrder.getCouponList().size()>0
					&&previewOrder.getCouponList().get(0)!=null
					&&!TextUtils.isEmpty(previewOrder.getCouponList().get(0).getCouponValue())){
				dataList = previewOrder.getCouponList();
				couponId = dataList.get(0).getCouponId();
				customerCouponId = dataList.get(0).getCustomerCouponId();
				couponPrice = dataList.get(0).getCouponValue();
				if(!TextUtils.isEmpty(couponPrice)){
					couponPriceTv.setText("-￥"+couponPrice);
					couponPriceTv.setTextColor(Color.parseColor("#ff6868"));
				}else{
					couponPriceTv.setText("未使用");
					couponPriceTv.setTextColor(Color.parseColor("#aaaaaa"));
				}
			}
			// The offer total is used when an offerId was passed in; for example, an empty offerId
			// picks getProductTotalPrice.
			amount = TextUtils.isEmpty(offerId) ? previewOrder.getProductTotalPrice() : previewOrder.getOfferTotalPrice();
			// The total is NumberUtil.sub of the amount and the coupon value, called with 1 as the
			// third argument; with no coupon the value is "0".
			totalPriceTv.setText("￥"+NumberUtil.sub(amount,couponPrice,1));
			// Contact and car fields come from the wash-car parameter passed in, not from the
			// preview; the address comes from the ddetailAddress extra.
			if(mWashCarParam!=null&&mWashCarParam.getWashcar()!=null&&mWashCarParam.getWashcar().size()>0){
				WashCarParam.WashCarBean mWashCarBean = mWashCarParam.getWashcar().get(0);
				if(mWashCarBean!=null){
					consigneeTv.setText(mWashCarBean.getCustomName());
					orderMobileTv.setText(mWashCarBean.getCarOwnerMobile());
					addressTv.setText(ddetailAddress);
					carBrandTv.setText(mWashCarBean.getBrandName()+" "+mWashCarBean.getCarModel());
					carNoTv.setText(mWashCarBean.getCarNumber());
					carColorTv.setText(mWashCarBean.getCarColour());
				}
			}
			// The product image loads only when the first product has a first picture with a
			// non-empty URL.
			if(previewOrder.getProList().get(0).getProductPtures()!=null&&previewOrder.getProList().get(0).getProductPtures().size()>0
					&&previewOrder.getProList().get(0).getProductPtures().get(0)!=null
					&&!TextUtils.isEmpty(previewOrder.getProList().get(0).getProductPtures().get(0).getPicUrl())){
				MsApplication.imageLoader.displayImage(previewOrder.getProList().get(0).getProductPtures().get(0).getPicUrl(), productIconIv,
						MsApplication.options, new ImageLoadingListener(){
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						
					}
					@Override
					public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
						
					}
					// The loaded bitmap is set on the icon view directly when loading completes.
					@Override
					public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
						productIconIv.setImageBitmap(loadedImage);
					}
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						
					}
				});
			}
		}
	}

	@Override
	protected void reloadCallback() {
		
	}

	@Override
	protected void setChildViewListener() {
		couponSelectPanel.setOnClickListener(this);
		reserveBtn.setOnClickListener(this);
	}

	@Override
	protected String setTitleName() {
		return "确认订单";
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
		switch (v.getId()) {
		case R.id.coupon_select_panel:
			MobclickAgent.onEvent(baseActivity, "02170");
			Intent mIntentCoupon = new Intent(baseContext, PayCoupon.class);
			mIntentCoupon.putExtra("couponId", couponId);
			if (dataList != null && dataList.size() > 0) {
				// The coupon list is passed only when the preview supplied one.
				mIntentCoupon.putExtra("dataList",(Serializable) dataList);
			}
			MsStartActivity.startActivityForResult(this, mIntentCoupon, 8);
			break;
		case R.id.reserve_btn:
			MobclickAgent.onEvent(baseActivity, "02078");
			reserveBtn.setClickable(false);
			reserveBtn.setEnabled(false);
			if( previewOrder == null ) {
				MsToast.makeText(baseContext,"您尚未选择商品").show();
				return;
			}
			// When not logged in, the order is sent from the login callback instead, and a failed
			// login re-enables the button.
			if( !MsApplication.isLogin() ) {
				MsApplication.startLoginForResult(new MsApplication.LoginCallBack() {

					@Override
					public void loginSuccess() {
						confirmPay();
					}
					
					@Override
					public void loginFail() {
						reserveBtn.setClickable(true);
						reserveBtn.setEnabled(true);
					}
					
				}, baseActivity);
				// Returns before super.onClick; confirmPay will run later from loginSuccess.
				return;
			}else {				
				confirmPay();
			}
			break;
		default:
			break;
		}
		super.onClick(v);
	}

	/**
	 * Posts the create-order request with the current coupon, coordinates, optional address id and
	 * the wash-car parameters; the outcome goes to handlerBack as CREATE_ORDER_SUCCESS or
	 * CREATE_ORDER_FAIL.
	 */
	private void confirmPay() {
		
		showRoundProcessDialog();
		Map<Object, Object> map = new HashMap<Object, Object>();
		map.put("loginToken", MsApplication.getLoginToken());
		map.put("cyId", MsApplication.getCommunityId());
		
		// With couponId at -1 neither coupon key is sent.
		if( couponId != -1 ) {
			map.put("couponId", couponId);
			map.put("customerCouponId", customerCouponId);
		}
		map.put("deviceSign", deviceSign);
		map.put("loginToken", MsApplication.getLoginToken());
		map.put("cyId", MsApplication.getCommunityId());
		map.put("jsons", mProductParam);
		map.put("offerId", offerId);
		map.put("groupId", groupId);
		map.put("wdLongitude", longitude);
		map.put("wdLatitude", latitude);
		if(addressId!=-1){
			map.put("addresId", addressId);
		}
		// terminal is always sent as 0.
		map.put("terminal", 0);
		map.put("washcarjsons", mWashCarParam);
		
		RequestParams params = new RequestParams();
		params = MsApplication.getRequestParams(map, params, "ProductionInfoParam");
		
		BasicHttpClient.getInstance().post(baseContext, params, "carwashorderport/generateorder.jhtml?",
				new BaseJsonHttpResponseHandler<PayOrderConfirmBean>() {
			@Override
			protected PayOrderConfirmBean parseResponse(String arg0, boolean arg1) throws Throwable {
				// Any response that fails isEqualKey or does not parse ends up as
				// CREATE_ORDER_FAIL with the same fixed message.
				if (MsApplication.isEqualKey(arg0)){
					Gson gson = new Gson();
					mPayOrderConfirmBean = gson.fromJson(MsApplication.getBeanResult(arg0), PayOrderConfirmBean.class);
					System.out.println("mPayOrderConfirmBean = "+String.valueOf(MsApplication.getBeanResult(arg0)));
					if(mPayOrderConfirmBean!=null){
						// A non-zero code posts the server's own message as the failure text.
						if(mPayOrderConfirmBean.getCode()==0){
							Message message = Message.obtain();
							message.what = CREATE_ORDER_SUCCESS;
							handlerBack.sendMessage(message);
						}else{
							Message message = Message.obtain();
							message.what = CREATE_ORDER_FAIL;
							message.obj = mPayOrderConfirmBean.getMsg();
							handlerBack.sendMessage(message);
						}
					}else{
						Message message = Message.obtain();
						message.what = CREATE_ORDER_FAIL;
						message.obj = "确认支付失败";
						handlerBack.sendMessage(message);
					}
				}else{
					Message message = Message.obtain();
					message.what = CREATE_ORDER_FAIL;
					message.obj = "确认支付失败";
					handlerBack.sendMessage(message);
				}
				// Returns the bean so that the superclass passes it to onSuccess or onFailure.
				return mPayOrderConfirmBean;
			}
			@Override
			public void onSuccess(int paramInt, Header[] paramArrayOfHeader,
					String paramString, PayOrderConfirmBean paramT) {
			}
			// A transport failure posts the same fixed failure text, so handlerBack re-enables the
			// reserve button.
			@Override
			public void onFailure(int paramInt, Header[] paramArrayOfHeader,
					Throwable paramThrowable, String paramString, PayOrderConfirmBean paramT) {
				Message message = Message.obtain();
				message.obj = "确认支付失败";
				message.what = CREATE_ORDER_FAIL;
				handlerBack.sendMessage(message);
			}
		});
	}
	
	/**
	 * 获取经纬度
	 */
	private void getLongitudeAndlatitude() {
		RequestParams params = new RequestParams();
		params.put("ak", "YOUR_BAIDU_MAP_AK");
		params.put("address", ddetailAddress);
		params.put("city", "北京市");
		params.put("output", "json");
		params.put("sensor", false);
		BasicHttpClient.getInstance().post1(baseContext, params, MsConfiguration.GEOCODER_URL,
				new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				System.out.println("arg2 = "+arg2);
				JSONObject jsonObject = null;
				try {
					// A body that does not parse leaves jsonObject null; SUCCESS is still posted,
					// and handlerBack then falls back to "0" coordinates.
					jsonObject = new JSONObject(arg2);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				Message message = Message.obtain();
				message.what = FIND_LATANDLON_SUCCESS;
				message.obj = jsonObject;
				handlerBack.sendMessage(message);
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
				Message message = Message.obtain();
				message.what = FIND_LATANDLON_FAIL;
				handlerBack.sendMessage(message);
			}
		});
	}
	
	/**
	 * Holds the parsed card-info reply; it is set only when the reply's digest matches.
	 */
	CustomCardInfoResponseMessage mCustomCardInfoResponseMessage;
	/**
	 * Sends a signed card-info query for custId to the pay client, then closes the reserve and
	 * list screens and opens a payment screen for the order in mPayOrderConfirmBean.
	 */
	private void getBrandCardList() {
		showRoundProcessDialog();
		//创建工厂
		MsPayMessageFactory mMsPayMessageFactory = MsPayMessageFactory.getInstance();
		//报文头
		String timeString = TimeUtil.getStringDate("yyyyMMddHHmmss");
		// The same 14-digit yyyyMMddHHmmss timestamp is used for the client date, the end of the
		// flow number, and the prefix of the encrypted custId.
		mMsPayMessageFactory.getHead().setClientDate(timeString);
		mMsPayMessageFactory.getHead().setTranCode("QP0004");
		mMsPayMessageFactory.getHead().setTranFlow("1123" + timeString);
		//报文体
		CustomCardInfoRequestMessage.CustomCardInfoRequestBean mCustomCardInfoRequestBean = new CustomCardInfoRequestMessage.CustomCardInfoRequestBean();
		// The customer id is encrypted with the timestamp put in front of it.
		mCustomCardInfoRequestBean.setCustId( MsPayUtil.desEncryptData( timeString + custId ));
		//创建报文
		RequestParams params = new RequestParams();
		String requestXmlStr = mMsPayMessageFactory.createCustomCardInfoRequestMessage(mCustomCardInfoRequestBean);
		// The mac field is the MD5 digest of the exact XML text sent in the xml field.
		String requestMacStr = MsPayUtil.md5EncryptDigest(requestXmlStr);
		params.put("xml", requestXmlStr);
		params.put("mac", requestMacStr);
		
		System.out.println("requestXmlStr = "+requestXmlStr+", requestMacStr = "+requestMacStr);
		MsPayHttpClient.getInstance().post(baseContext, "", params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				System.out.println("getNetData = "+arg2);
				dismissRoundProcessDialog();
				String[] results = MsPayUtil.splitMessage(arg2);
				// The reply is split into a body and a digest, and it is accepted only when the
				// digest equals the MD5 of the body.
				if(!TextUtils.isEmpty(results[1])&&results[1].equals(MsPayUtil.md5EncryptDigest(results[0]))){
					mCustomCardInfoResponseMessage =
							MsPayMessageFactory.getInstance().convertCustomCardInfoResponseMessage( results[0] );
				}
				// Both earlier booking screens are closed before the payment screen opens, on
				// success as well as on failure.
				AppManager.getAppManager().finishActivity(WashCarReserve.class);
				AppManager.getAppManager().finishActivity(WashCarList.class);
				// A reply that holds a card list leads to PayBankCardSelect; a missing list, or a
				// failed digest check, leads to PayBankCardAdd instead.
				if(mCustomCardInfoResponseMessage!=null&&mCustomCardInfoResponseMessage.getBody().getCardInfos()!=null){
					Intent mBuyWaterOrderIntent = new Intent(baseContext, PayBankCardSelect.class);
					mBuyWaterOrderIntent.putExtra("enterType", "washCarService");
					mBuyWaterOrderIntent.putExtra("custId", previewOrder.getCustomUser().getUserId());
					mBuyWaterOrderIntent.putExtra("washType", 1);
					mBuyWaterOrderIntent.putExtra("orderId", mPayOrderConfirmBean.getInfo().getOrder().getOrderId());
					mBuyWaterOrderIntent.putExtra("merOrderId", mPayOrderConfirmBean.getInfo().getOrder().getOrderSn());
					mBuyWaterOrderIntent.putExtra("amount", mPayOrderConfirmBean.getInfo().getOrder().getActualPrice());
					MsStartActivity.startActivity(OrderWashCarConfirm.this, mBuyWaterOrderIntent);
				}else{
					Intent mBuyWaterOrderIntent = new Intent(baseContext, PayBankCardAdd.class);
					mBuyWaterOrderIntent.putExtra("enterType", "washCarService");
					mBuyWaterOrderIntent.putExtra("washType", 1);
					mBuyWaterOrderIntent.putExtra("custId", previewOrder.getCustomUser().getUserId());
					mBuyWaterOrderIntent.putExtra("orderId", mPayOrderConfirmBean.getInfo().getOrder().getOrderId());
					mBuyWaterOrderIntent.putExtra("merOrderId", mPayOrderConfirmBean.getInfo().getOrder().getOrderSn());
					mBuyWaterOrderIntent.putExtra("amount", mPayOrderConfirmBean.getInfo().getOrder().getActualPrice());
					MsStartActivity.startActivity(OrderWashCarConfirm.this, mBuyWaterOrderIntent);
				}
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
				dismissRoundProcessDialog();
				AppManager.getAppManager().finishActivity(WashCarReserve.class);
				AppManager.getAppManager().finishActivity(WashCarList.class);
				Intent mBuyWaterOrderIntent = new Intent(baseContext, PayBankCardAdd.class);
				mBuyWaterOrderIntent.putExtra("enterType", "washCarService");
				mBuyWaterOrderIntent.putExtra("custId", previewOrder.getCustomUser().getUserId());
				mBuyWaterOrderIntent.putExtra("washType", 1);
				mBuyWaterOrderIntent.putExtra("orderId", mPayOrderConfirmBean.getInfo().getOrder().getOrderId());
				mBuyWaterOrderIntent.putExtra("merOrderId", mPayOrderConfirmBean.getInfo().getOrder().getOrderSn());
				mBuyWaterOrderIntent.putExtra("amount", mPayOrderConfirmBean.getInfo().getOrder().getActualPrice());
				MsStartActivity.startActivity(OrderWashCarConfirm.this, mBuyWaterOrderIntent);
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only resultCode 8 with data is handled; requestCode is not checked.
		if (8 == resultCode && data != null) {
			customerCouponId = data.getIntExtra("customerCouponId", -1);
			couponId = data.getIntExtra("couponId", -1);
			couponPrice = data.getStringExtra("couponPrice");
			System.out.println("couponId = "+couponId);
			// The coupon's value is subtracted from the stored amount; for example, amount "30"
			// and coupon "5" are passed to NumberUtil.sub as ("30", "5", 1).
			if(couponId!=-1){
				couponPriceTv.setText("-￥"+couponPrice);
				totalPriceTv.setText("￥"+NumberUtil.sub(amount,couponPrice,1));
			}else{
				// Any result with couponId -1 clears both ids, so confirmPay then sends no coupon.
				customerCouponId = -1;
				couponId = -1;
				couponPriceTv.setText("未使用");
				totalPriceTv.setText("￥"+NumberUtil.sub(amount,"0",1));
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
}
