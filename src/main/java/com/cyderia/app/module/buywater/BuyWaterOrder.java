/*
 * Shows an order preview, lets the user pick a coupon, a recipient address and a payment channel,
 * then creates the order and opens a payment screen chosen from the user's bound bank cards.
 * onCreate reads the product, offer and wash-car extras, and getNetData posts them to the preview
 * endpoint. Every network callback reports through handlerBack, and only that handler touches
 * views: message 1000 runs updateUI, and CREATE_ORDER_SUCCESS starts the card query in
 * getBrandCardList. The fields amount, couponPrice, couponMinPrice, couponId, bankNumber and
 * addresId are set by clicks and onActivityResult, and confirmPay reads them when it builds the
 * create-order request.
 */
package com.cyderia.app.module.buywater;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cyderia.app.R;
import com.cyderia.app.application.MsApplication;
import com.cyderia.app.base.BaseActivity;
import com.cyderia.app.entity.PreviewOrderBean;
import com.cyderia.app.http.BasicHttpClient;
import com.cyderia.app.module.order.ProductParam;
import com.cyderia.app.module.order.WashCarParam;
import com.cyderia.app.module.washcar.WashCarReserve;
import com.cyderia.app.pay.CustomCardInfoRequestMessage;
import com.cyderia.app.pay.CustomCardInfoResponseMessage;
import com.cyderia.app.pay.MsPayHttpClient;
import com.cyderia.app.pay.MsPayMessageFactory;
import com.cyderia.app.pay.MsPayUtil;
import com.cyderia.app.pay.PayBankCardAdd;
import com.cyderia.app.pay.PayBankCardAddDetail;
import com.cyderia.app.pay.PayBankCardSelect;
import com.cyderia.app.pay.PayChangeCustomAddress;
import com.cyderia.app.pay.PayConfirm;
import com.cyderia.app.pay.PayCoupon;
import com.cyderia.app.pay.PayOrderConfirmBean;
import com.cyderia.app.util.AppManager;
import com.cyderia.app.util.MsStartActivity;
import com.cyderia.app.util.NumberUtil;
import com.cyderia.app.util.TimeUtil;
import com.cyderia.app.view.MarqueeView;
import com.cyderia.app.view.MsToast;
import com.cyderia.app.view.ScrollViewListView;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 订单确认页面
 */
public class BuyWaterOrder extends BaseActivity {
	/**
	 * Response of the create-order call; getBrandCardList reads the order id, serial number and
	 * actual price from it when starting a payment screen.
	 */
	private PayOrderConfirmBean mPayOrderConfirmBean;
	/**
	 * Replaced in updateUI by the preview's product list, which then backs the adapter.
	 */
	private List<PreviewOrderBean.Infor.PreviewOrder.Child> dataList = new ArrayList<PreviewOrderBean.Infor.PreviewOrder.Child>();
	private LinearLayout orderListPanel;
	private ScrollViewListView lv;
	private TextView totalProductPriceTv;
	private PreviewOrderBean.Infor.PreviewOrder mPreviewOrder;
	private BuyWaterSubListAdapter adapter;
	private TextView totalCyderiaPriceTv ;
	private EditText couponMoneyEt;
	private TextView customNameTv, customPhoneTv,customAddressTv;
	private TextView carCustomNameTv, carCustomPhoneTv,carNoTv;
	private TextView carColorTv, carBrandTv,carModelTv;
	private TextView serviceTimeTv, washcarAddressTv;
	private View customInfoItemView ;
	private PreviewOrderBean mPreviewOrderBean;
	/**
	 * Customer user id, filled in by updateUI; getBrandCardList encrypts it into the card-list
	 * query.
	 */
	private String custId = "";
	private View washcarReserveInfoView;
	private TextView cyderiaPriceTv;
	private View otherBankLabel;
	private MarqueeView businessDescribeTv;
	private Button payConfirmBtn;
	private Button goFinancialBtn;
	/**
	 * A non-empty offerId makes the page use the offer total price and the adapter type 0;
	 * otherwise it uses the career total price and type 1.
	 */
	private String offerId = "";
	private String groupId = "";
	private ImageButton cyderiaSelectIb;
	private ImageButton otherSelectIb;
	private ProductParam mProductParam;
	private WashCarParam mWashCarParam;
	private String addresId = "";
	private String serviceTimeDisplay;
	/**
	 * "1" marks a wash-car order, which reads the wash-car extras, shows the reservation panel and
	 * sends washcarjsons when creating the order.
	 */
	private String flag1 = "";
	/**
	 * Last card list that passed the mac check; it is a field, so a later reply that fails the
	 * check leaves the earlier value in place.
	 */
	CustomCardInfoResponseMessage mCustomCardInfoResponseMessage;
	private String prodIds = "";
	private final String CYDERIA_BANK_NUM = "03050000";
	/**
	 * Equals CYDERIA_BANK_NUM while the first payment radio is selected and becomes "" after the
	 * other radio is chosen; it decides both the request's bankNumber and which payment screen
	 * getBrandCardList opens.
	 */
	private String bankNumber = CYDERIA_BANK_NUM;
	private static final int CREATE_ORDER_SUCCESS = 0x2311;
	/**
	 * -1 means no coupon chosen; confirmPay sends both ids only when couponId is not -1.
	 */
	private int couponId = -1, customerCouponId = -1;
	/**
	 * Decimal price strings; amount is the total for the current channel and couponPrice is
	 * subtracted from it for display.
	 */
	private String amount = "0.00", couponPrice = "0.00";
	/**
	 * Smallest amount the chosen coupon needs; switching channel drops the coupon when the new
	 * amount is below it.
	 */
	private String couponMinPrice = "0.00";
	
    @Override
    protected void onCreate() {
        // Extras are read before the layout is set, so the base class hooks that later build the
        // views and the request already have them.
        Intent mIntent = getIntent();
        offerId = mIntent.getStringExtra("offerId");
        groupId = mIntent.getStringExtra("groupId");
        prodIds = mIntent.getStringExtra("prodIds");
        mProductParam = (ProductParam) mIntent.getSerializableExtra("jsons");
        flag1 = mIntent.getStringExtra("flag1");
        // Wash-car data and its display time are only read for wash-car orders; otherwise
        // mWashCarParam stays null.
        if ("1".equals(flag1)) {
	        mWashCarParam = (WashCarParam) mIntent.getSerializableExtra("washcarjsons");
	        serviceTimeDisplay = mIntent.getStringExtra("serviceTimeDisplay");
        }
        setBaseContentView(R.layout.buywater_order);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Page-level analytics are started and ended under the name "order" to match onPause.
        MobclickAgent.onPageStart("order");
        MobclickAgent.onResume(this);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("order");
        MobclickAgent.onPause(this);
    }
    
    @Override
    protected boolean hasTitle() {
        return true;
    }

    @Override
    protected void loadChildView() {
    	// Looks up every view once; the panels found here are shown later by updateUI only when
    	// the preview has data.
    	washcarReserveInfoView = findViewById(R.id.washcar_reserve_info_view);
    	customInfoItemView = findViewById(R.id.custom_info_item_view);
    	businessDescribeTv = (MarqueeView) findViewById(R.id.business_describe_tv);
    	customNameTv = (TextView) findViewById(R.id.custom_name_tv);
    	customPhoneTv = (TextView) findViewById(R.id.custom_phone_tv);
    	customAddressTv = (TextView) findViewById(R.id.custom_address_tv);
    	carCustomNameTv = (TextView) findViewById(R.id.car_custom_name_tv);
    	carCustomPhoneTv = (TextView) findViewById(R.id.car_custom_phone_tv);
    	carNoTv = (TextView) findViewById(R.id.car_no_tv);
    	carColorTv = (TextView) findViewById(R.id.car_color_tv);
    	carBrandTv = (TextView) findViewById(R.id.car_brand_tv);
    	carModelTv = (TextView) findViewById(R.id.car_model_tv);
    	serviceTimeTv = (TextView) findViewById(R.id.service_time_tv);
    	washcarAddressTv = (TextView) findViewById(R.id.washcar_address_tv);
    	lv = (ScrollViewListView) findViewById(R.id.orderlist_sub_lv);
    	orderListPanel = (LinearLayout) findViewById(R.id.order_list_panel);
    	couponMoneyEt = (EditText) findViewById(R.id.coupon_money_et);
    	totalProductPriceTv = (TextView) findViewById(R.id.total_product_price_tv);
    	totalCyderiaPriceTv = (TextView) findViewById(R.id.total_cyderia_price_tv);
    	payConfirmBtn = (Button) findViewById(R.id.pay_confirm_btn);
    	goFinancialBtn = (Button) findViewById(R.id.go_financial_btn);
    	cyderiaPriceTv = (TextView) findViewById(R.id.cyderia_price_tv);
    	cyderiaSelectIb = (ImageButton) findViewById(R.id.cyderia_select_ib);
    	otherSelectIb = (ImageButton) findViewById(R.id.other_select_ib);
    	otherBankLabel = findViewById(R.id.other_bank_label);
    }

    @Override
    protected void getNetData() {
    	// The progress dialog is closed by onSuccess or by the handler branches 1000, SHOW_MSG and
    	// 1001.
    	showRoundProcessDialog();
    	
    	Map<Object, Object> map = new HashMap<Object, Object>();
    	map.put("loginToken", MsApplication.getLoginToken());
    	map.put("cyId", MsApplication.getCommunityId());
    	map.put("jsons", mProductParam);
    	map.put("offerId", offerId);
    	map.put("groupId", groupId);
    	System.out.println("cyId = " + MsApplication.getCommunityId()
	    		+ ", mProductParam = " + mProductParam 
	    		+ ", offerId = " + offerId
	    		+ ", groupId = " + groupId);
    	RequestParams params = new RequestParams();
    	// MsApplication wraps the map under the "ProductionInfoParam" key into the request
    	// parameters.
    	params = MsApplication.getRequestParams(map, params, "ProductionInfoParam");
    	
    	BasicHttpClient.getInstance().post(baseContext, params, 
    			"carwashorderport/preorderreview.jhtml?", 
    			new BaseJsonHttpResponseHandler<PreviewOrderBean>() {
    		@Override
    		protected PreviewOrderBean parseResponse(String arg0, boolean arg1)
    				throws Throwable {
    			System.out.println("arg0 = " + arg0);
    			// A reply that fails isEqualKey is treated as a system failure (message 1001) and
    			// is not parsed.
    			if (MsApplication.isEqualKey(arg0)) {
                    Gson gson = new Gson();
    				mPreviewOrderBean = gson.fromJson(
    						MsApplication.getBeanResult(arg0), PreviewOrderBean.class);
    				System.out.println("mPreviewOrderBean = " + 
    						String.valueOf(mPreviewOrderBean));
    				// Only code 0 with a non-null info and previewOrder leads to updateUI; any
    				// other parsed reply shows the server's message as a toast.
    				if (mPreviewOrderBean != null && mPreviewOrderBean.getCode() == 0
    						&& mPreviewOrderBean.getInfo() != null
    						&& mPreviewOrderBean.getInfo().getPreviewOrder() != null) {
    					Message message = Message.obtain();
    					message.what = 1000;
    					handlerBack.sendMessage(message);
    				} else {
    					Message message = Message.obtain();
                        message.what = SHOW_MSG;
                        message.obj = mPreviewOrderBean.getMsg();
                        handlerBack.sendMessage(message);
    				}
    				
    			} else {
    				Message message = Message.obtain();
                    message.what = 1001;
                    handlerBack.sendMessage(message);
    			}
    			// The parsed bean is also stored in mPreviewOrderBean, which updateUI and the
    			// coupon click read later.
    			return mPreviewOrderBean;
    		} 
    		
    		@Override
    		public void onSuccess(int arg0, Header[] arg1, String arg2,
    				PreviewOrderBean code) {
    			// Only closes the dialog; the views are filled through message 1000 sent from
    			// parseResponse.
    			dismissRoundProcessDialog();
    		}
    		
    		@Override
    		public void onFailure(int arg0, Header[] arg1, Throwable arg2,
    				String arg3, PreviewOrderBean code) {
    			Message message = Message.obtain();
                message.what = 1001;
                // The handler's 1001 branch shows a fixed busy message and does not read obj.
                message.obj = mPreviewOrderBean == null ? null : mPreviewOrderBean.getMsg();
                handlerBack.sendMessage(message);
    		}
    	});
    }
    
    @Override
    protected void reloadCallback() {
    	// Inflates the layout again so the page leaves the empty view shown for 1001, then repeats
    	// the preview request.
    	setBaseContentView(R.layout.buywater_order);
        getNetData();
    }

    @Override
    protected void setChildViewListener() {
    	// The activity itself is the listener for all six views; onClick dispatches them by view
    	// id.
    	customInfoItemView.setOnClickListener(this);
    	couponMoneyEt.setOnClickListener(this);
    	goFinancialBtn.setOnClickListener(this);
    	payConfirmBtn.setOnClickListener(this);
    	cyderiaSelectIb.setOnClickListener(this);
    	otherSelectIb.setOnClickListener(this);
    	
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

    @SuppressLint("NewApi")
	private void updateUI() {
    	// The product list must be non-empty, otherwise the method returns and every panel stays
    	// hidden.
    	mPreviewOrder = mPreviewOrderBean.getInfo().getPreviewOrder();
    	if (mPreviewOrder == null || mPreviewOrder.getProList().size() == 0) {
    		return;
    	}
    	
    	// Wash-car orders show only the first reservation entry and its display time; other orders
    	// show the recipient panel, which opens the address screen on click.
    	if ("1".equals(flag1)  && mWashCarParam != null) {
        	if (mWashCarParam.getWashcar() != null && mWashCarParam.getWashcar().size() > 0) {
        		WashCarParam.WashCarBean mWashCarBean = mWashCarParam.getWashcar().get(0);
            	if (mWashCarBean != null) {
            		carCustomNameTv.setText(mWashCarBean.getCustomName());
            		carCustomPhoneTv.setText(mWashCarBean.getCarOwnerMobile());
            		carNoTv.setText(mWashCarBean.getCarNumber());
            		carColorTv.setText(mWashCarBean.getCarColour());
            		carBrandTv.setText(mWashCarBean.getBrandName());
            		carModelTv.setText(mWashCarBean.getCarModel());
            		serviceTimeTv.setText(serviceTimeDisplay);
            		washcarAddressTv.setText(mWashCarBean.getDetailAddress());
            		washcarReserveInfoView.setVisibility(View.VISIBLE);
            	}
        	}
    	} else {
        	customInfoItemView.setVisibility(View.VISIBLE);
    	}
    	
    	// The marquee is shown and scrolled only when the business description is non-empty.
    	if (!TextUtils.isEmpty(mPreviewOrder.getBusinessDescribe())) {
    		businessDescribeTv.setText(mPreviewOrder.getBusinessDescribe());
    		businessDescribeTv.setVisibility(View.VISIBLE);
    		businessDescribeTv.startScroll();
    	}
    	// custId must be set here before the pay flow, because getBrandCardList builds its query
    	// from it.
    	custId = mPreviewOrder.getCustomUser().getUserId();
    	customNameTv.setText(mPreviewOrder.getCustomUser().getNickName());
    	customPhoneTv.setText(mPreviewOrder.getCustomUser().getCustomerMobile());
    	// Joins community name and address with a space; String.valueOf turns a null community
    	// name into the text "null".
    	customAddressTv.setText(new StringBuilder(String.valueOf(mPreviewOrder.getCustomUser().
    			getCyName())).append(" ").append(mPreviewOrder.getCustomUser().getCustomerAddr()).toString());
    	// The offer price applies when an offerId is present, and the other-bank label is hidden
    	// in that case.
    	if (!TextUtils.isEmpty(offerId)) {
        	otherBankLabel.setVisibility(View.GONE);
        	cyderiaPriceTv.setText("民生价￥" + mPreviewOrder.getOfferTotalPrice());
    	} else {
        	cyderiaPriceTv.setText("民生价￥" + mPreviewOrder.getCareerTotalPrice());
            otherBankLabel.setVisibility(View.VISIBLE);
    	}
    	cyderiaPriceTv.setVisibility(View.VISIBLE);
    	
    	// The first payment radio starts selected, which matches the default bankNumber of
    	// CYDERIA_BANK_NUM.
    	otherSelectIb.setBackgroundResource(R.drawable.pay_radio);
    	cyderiaSelectIb.setBackgroundResource(R.drawable.pay_radio_selected);
    	
    	if (mPreviewOrder.getProList() != null 
    			&& mPreviewOrder.getProList().size() > 0) {
        	((TextView) findViewById(R.id.business_name_tv)).setText(
        			mPreviewOrder.getProList().get(0).getBusinessName());
            // The business name shown is taken from the first product only.
            dataList = mPreviewOrder.getProList();
            adapter = new BuyWaterSubListAdapter(this, R.layout.order_sublist_item,
                    dataList);
            lv.setAdapter(adapter);
            if (!TextUtils.isEmpty(offerId)) {
            	adapter.setType(0);
            } else {
            	adapter.setType(1);
            }
            orderListPanel.setVisibility(View.VISIBLE);
    	}
    	// Sets the base amount for the selected first channel; the coupon clicks, channel switches
    	// and coupon results all compute the displayed total from this value.
    	if (!TextUtils.isEmpty(offerId)) {
        	amount = mPreviewOrder == null ? "0.00" :
        		mPreviewOrder.getOfferTotalPrice();
    	} else {
        	amount = mPreviewOrder == null ? "0.00" :
        		mPreviewOrder.getCareerTotalPrice();
    	}
    	
    	cyderiaPriceTv.setText("民生价￥" + amount);
    	totalProductPriceTv.setText("￥" + amount);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
		// Opens the address editor with the current recipient values under request code 9; the
		// reply is handled by resultCode 9 in onActivityResult.
		case R.id.custom_info_item_view:
			Intent mIntentChangePhone = new Intent(baseContext, PayChangeCustomAddress.class);
			mIntentChangePhone.putExtra("customAddressId", addresId);
			mIntentChangePhone.putExtra("userName", mPreviewOrder.getCustomUser().getNickName());
			mIntentChangePhone.putExtra("addressName", mPreviewOrder.getCustomUser().getCustomerAddr());
			mIntentChangePhone.putExtra("cyName", mPreviewOrder.getCustomUser().getCyName());
			mIntentChangePhone.putExtra("addressPhone", mPreviewOrder.getCustomUser().getCustomerMobile());
			MsStartActivity.startActivityForResult(this, mIntentChangePhone, 9);
			break;
			
		// The coupon screen receives the current amount, the chosen couponId and the preview's
		// coupon list only once the preview has loaded; otherwise it opens without extras.
		case R.id.coupon_money_et:
			Intent mIntentCoupon = new Intent(baseContext, PayCoupon.class);
			if (mPreviewOrderBean != null && mPreviewOrderBean.getInfo() != null
					&& mPreviewOrderBean.getInfo().getPreviewOrder() != null) {
				mIntentCoupon.putExtra("prodIds", prodIds);
				mIntentCoupon.putExtra("amount", amount);
				mIntentCoupon.putExtra("couponId", couponId);
				mIntentCoupon.putExtra("dataList", (Serializable) mPreviewOrderBean.getInfo().getPreviewOrder().getCouponList());
			}
			MsStartActivity.startActivityForResult(this, mIntentCoupon, 8);
			break;
			
		case R.id.cyderia_select_ib:
			// Selecting the first channel restores the offer or career total as the amount, the
			// same way updateUI does.
			bankNumber = CYDERIA_BANK_NUM;
			otherSelectIb.setBackgroundResource(R.drawable.pay_radio);
			cyderiaSelectIb.setBackgroundResource(R.drawable.pay_radio_selected);
			if (!TextUtils.isEmpty(offerId)) {
	        	amount = mPreviewOrder == null ? "0.00" :
	        		mPreviewOrder.getOfferTotalPrice();
        	} else {
	        	amount = mPreviewOrder == null ? "0.00" :
	        		mPreviewOrder.getCareerTotalPrice();
        	}
			// Drops the coupon when the new amount is below its minimum: amount "30.00" with
			// couponMinPrice "50.00" gives 30 < 50, so couponPrice becomes "0.00" and couponId
			// becomes -1. A parse exception is caught and leaves the coupon unchanged.
			if (!TextUtils.isEmpty(couponPrice) && !TextUtils.isEmpty(amount)) {
				try {
					if (Float.parseFloat(amount) < Float.parseFloat(couponMinPrice)) {
						couponPrice = "0.00";
						couponId = -1;
					}
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
			// The total shown is the amount minus couponPrice, as computed by NumberUtil.sub with
			// the argument 1.
			totalProductPriceTv.setText("￥" + NumberUtil.sub(amount, couponPrice, 1));
			break;
		case R.id.other_select_ib:
			// An empty bankNumber sends the later routing to the non-CYDERIA branch of
			// getBrandCardList.
			bankNumber = "";
			cyderiaSelectIb.setBackgroundResource(R.drawable.pay_radio);
			otherSelectIb.setBackgroundResource(R.drawable.pay_radio_selected);
			// The other channel uses the plain product total instead of the offer or career price.
			amount = mPreviewOrder == null ? "0.00" :
        		mPreviewOrder.getProductTotalPrice();
			if (!TextUtils.isEmpty(couponPrice) && !TextUtils.isEmpty(amount)) {
				try {
					if (Float.parseFloat(amount) < Float.parseFloat(couponMinPrice)) {
						couponPrice = "0.00";
						couponId = -1;
					}
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
			totalProductPriceTv.setText("￥" + NumberUtil.sub(amount, couponPrice, 1));
			break;
			
		case R.id.pay_confirm_btn:
			// The button stays disabled until a handler branch (SHOW_MSG, CREATE_ORDER_SUCCESS or
			// 1001) enables it again, which blocks repeated submits.
			payConfirmBtn.setClickable(false);
			payConfirmBtn.setEnabled(false);
			if (mPreviewOrder != null) {
	        	// A logged-out user is sent to login first, and confirmPay runs from loginSuccess.
	        	if (!MsApplication.isLogin()) {
	        		MsApplication.startLoginForResult(
	                        new MsApplication.LoginCallBack() {
	
	                            @Override
	                            public void loginSuccess() {
	                            	confirmPay();
	                            }
	
	                            @Override
	                            public void loginFail() {
	                            }
	                        }, baseActivity);
	        	} else {
	        		confirmPay();
	        	}
			} else {
				// The preview has not loaded, so there is no order to submit.
				MsToast.makeText(baseContext, "您尚未选择商品").show();
			}
			break;

		default:
			break;
		}
    }
    
    /**
     * Builds and posts the create-order request from the current page state; each outcome goes to
     * handlerBack as CREATE_ORDER_SUCCESS, SHOW_MSG or 1001.
     */
    private void confirmPay() {
    	showRoundProcessDialog();
    	Map<Object, Object> map = new HashMap<Object, Object>();
    	map.put("loginToken", MsApplication.getLoginToken());
    	map.put("cyId", MsApplication.getCommunityId());
    	// Coupon ids are added only when a coupon is chosen, so the request has no coupon keys
    	// otherwise.
    	if (couponId != -1) {
    		map.put("couponId", couponId);
    		map.put("customerCouponId", customerCouponId);
    	}
    	map.put("loginToken", MsApplication.getLoginToken());
    	map.put("cyId", MsApplication.getCommunityId());
    	map.put("jsons", mProductParam);
    	map.put("offerId", offerId);
    	map.put("groupId", groupId);
    	map.put("bankNumber", bankNumber);
    	// addresId stays "" until the address screen returns a new address id under resultCode 9.
    	map.put("addresId", addresId);
    	map.put("terminal", 0);
    	// For wash-car orders, "全天" in the first entry's service time is replaced in place with
    	// "9:00-16:00", so "全天" is sent as "9:00-16:00". The change is made on mWashCarParam
    	// itself, so later submits send the text already replaced.
    	if ("1".equals(flag1)) {
    		if (mWashCarParam != null && mWashCarParam.getWashcar() != null && 
    				mWashCarParam.getWashcar().get(0) != null && 
    				mWashCarParam.getWashcar().get(0).getServiceTime() != null && 
    				mWashCarParam.getWashcar().get(0).getServiceTime().indexOf("全天") != -1) {
    			mWashCarParam.getWashcar().get(0).setServiceTime(
    					mWashCarParam.getWashcar().get(0).getServiceTime().
    					replace("全天", "9:00-16:00"));
    		}
    		map.put("washcarjsons", mWashCarParam);
    	}
    	System.out.println("cyId = " + MsApplication.getCommunityId()
	    		+ ", mProductParam = " + mProductParam 
	    		+ ", offerId = " + offerId
	    		+ ", groupId = " + groupId
	    		+ ", couponId = " + couponId
	    		+ ", bankNumber = " + bankNumber);
    	RequestParams params = new RequestParams();
    	params = MsApplication.getRequestParams(map, params, "ProductionInfoParam");
    	
    	BasicHttpClient.getInstance().post(baseContext, params, 
    			"productionport/generateorder.jhtml?", 
    			new BaseJsonHttpResponseHandler<PayOrderConfirmBean>() {
    		@Override
    		protected PayOrderConfirmBean parseResponse(String arg0, boolean arg1)
    				throws Throwable {
    			// Only a reply that passes isEqualKey is parsed; code 0 means the order was
    			// created and its details are in mPayOrderConfirmBean.
    			if (MsApplication.isEqualKey(arg0)) {
                    Gson gson = new Gson();
    				mPayOrderConfirmBean = gson.fromJson(
    						MsApplication.getBeanResult(arg0), PayOrderConfirmBean.class);
    				System.out.println("mPayOrderConfirmBean = " + 
    						MsApplication.getBeanResult(arg0));
    				if (mPayOrderConfirmBean != null) {
        				if (mPayOrderConfirmBean.getCode() == 0) {
        					Message message = Message.obtain();
    	                    message.what = CREATE_ORDER_SUCCESS;
    	                    handlerBack.sendMessage(message);
        				} else {
        					Message message = Message.obtain();
        					message.what = SHOW_MSG;
        					message.obj = mPayOrderConfirmBean.getMsg();
        					handlerBack.sendMessage(message);
        				}
    				} else {
    					// A reply that parses to null is reported as 1001 with the text "确认支付失败".
    					Message message = Message.obtain();
    					message.what = 1001;
    					message.obj = "确认支付失败";
    					handlerBack.sendMessage(message);
    				}
    				
    			}
    			return mPayOrderConfirmBean;
    		} 
    		
    		// Left empty because parseResponse has already sent the outcome to the handler.
    		@Override
    		public void onSuccess(int arg0, Header[] arg1, String arg2,
    				PayOrderConfirmBean code) {
    		}
    		
    		@Override
    		public void onFailure(int arg0, Header[] arg1, Throwable arg2,
    				String arg3, PayOrderConfirmBean code) {
    			// Transport failures go to the same 1001 branch as a null parse result.
    			Message message = Message.obtain();
				message.obj = "确认支付失败";
    			message.what = 1001;
    			handlerBack.sendMessage(message);
    		}
    	});
    }
    
    private final int SHOW_MSG = 100;
    /**
     * Created with the no-argument Handler constructor while the activity is constructed, so it
     * handles messages on that thread's looper. Codes: 1000 preview loaded, SHOW_MSG server
     * message, CREATE_ORDER_SUCCESS order created, 1001 failure.
     */
    Handler handlerBack = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1000:
                	dismissRoundProcessDialog();
                    updateUI();
                    break;
                case SHOW_MSG:
                	// Re-enables the pay button so the user can retry after the server message.
                	payConfirmBtn.setClickable(true);
        			payConfirmBtn.setEnabled(true);
                    dismissRoundProcessDialog();
                    MsToast.makeText(baseContext, msg.obj + "").show();
                    break;
                    
                case CREATE_ORDER_SUCCESS:
                	// The dialog is not closed here; getBrandCardList shows it again and closes it
                	// when the card query succeeds.
                	payConfirmBtn.setClickable(true);
        			payConfirmBtn.setEnabled(true);
					// Broadcasts the "com.cyderia.ORDER_CREATE" action so receivers elsewhere in
					// the app learn that an order was created, before the payment screen is
					// chosen.
					Intent mIntent = new Intent("com.cyderia.ORDER_CREATE");
					sendBroadcast(mIntent);
					getBrandCardList();
                    break;
                    
                case 1001:
                	payConfirmBtn.setClickable(true);
        			payConfirmBtn.setEnabled(true);
                    dismissRoundProcessDialog();
                    // Replaces the page with an empty-state view and a fixed busy message;
                    // reloadCallback restores the layout.
                    showNoOrderView("系统繁忙，请稍后再试",
                    		R.drawable.older_empty);
                    break;
            }
        };
    };
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Branches on resultCode, not requestCode: 8 returns a coupon, 9 returns a new address and
    	// 14 closes this page.
    	if (8 == resultCode) {//优惠券
    		if (data != null) {
    			customerCouponId = data.getIntExtra("customerCouponId", -1);
    			couponId = data.getIntExtra("couponId", -1);
    			couponPrice = data.getStringExtra("couponPrice");
    			couponMinPrice = data.getStringExtra("couponMinPrice");
    			// When couponId is -1 the field shows "未使用", and the total is still computed from
    			// amount and the returned couponPrice.
    			if (couponId != -1) {
    				couponMoneyEt.setText("-" + couponPrice);
    				totalProductPriceTv.setText("￥" + NumberUtil.sub(amount, couponPrice, 1));
    			} else {
    				couponMoneyEt.setText("未使用");
    				totalProductPriceTv.setText("￥" + NumberUtil.sub(amount, couponPrice, 1));
    			}
    		}
    	} else if (9 == resultCode) {//更换收货人
    		if (data != null) {
    			customNameTv.setText(data.getStringExtra("customName"));
    			customPhoneTv.setText(data.getStringExtra("customPhone"));
    			customAddressTv.setText(data.getStringExtra("customAddress"));
    			// The new address id is kept for the addresId parameter of confirmPay.
    			addresId = data.getStringExtra("customAddressId");
    		}
    	} else if (14 == resultCode) {//关闭商品确认页
    		// Result 14 closes this confirmation page; the routing in getBrandCardList does not
    		// finish it.
    		finish();
    	}
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    /**
     * Queries the user's bound cards and opens the payment screen that fits bankNumber and the
     * cards found; all started screens receive enterType "1", custId, orderId, merOrderId (the
     * order serial number) and amount (the actual price).
     */
    private void getBrandCardList() {
    	showRoundProcessDialog();
        //银行卡列表查询
        MsPayMessageFactory mMsPayMessageFactory = MsPayMessageFactory.getInstance();
        // One yyyyMMddHHmmss timestamp is used as the client date, as the suffix of the
        // transaction flow after "1123", and as the prefix of the encrypted customer id.
        String timeString = TimeUtil.getStringDate("yyyyMMddHHmmss");
        mMsPayMessageFactory.getHead().setClientDate(timeString);
		mMsPayMessageFactory.getHead().setTranCode("QP0004");
        mMsPayMessageFactory.getHead().setTranFlow("1123" + timeString);
        CustomCardInfoRequestMessage.CustomCardInfoRequestBean mCustomCardInfoRequestBean = new CustomCardInfoRequestMessage.CustomCardInfoRequestBean();
        mCustomCardInfoRequestBean.setCustId(MsPayUtil.desEncryptData(timeString + custId));
        RequestParams params = new RequestParams();
        String requestXmlStr = mMsPayMessageFactory
                .createCustomCardInfoRequestMessage(mCustomCardInfoRequestBean);
        // The mac is an MD5 digest of the request XML; both are sent as the "xml" and "mac" form
        // fields.
        String requestMacStr = MsPayUtil.md5EncryptDigest(requestXmlStr);
        params.put("xml", requestXmlStr);
        params.put("mac", requestMacStr);
        System.out.println("requestXmlStr = " + requestXmlStr
                + ", requestMacStr = " + requestMacStr);
        // Posts with an empty path, so the request goes to whatever address MsPayHttpClient is
        // configured with.
        MsPayHttpClient.getInstance().post(baseContext, "",
                params, new TextHttpResponseHandler(){
            @Override
            public void onFailure(int arg0, Header[] arg1, String arg2,
                    Throwable arg3) {
                Message message = Message.obtain();
                message.what = 1001;
                handlerBack.sendMessage(message);
            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, String arg2) {
                System.out.println("getNetData = " + arg2);
                dismissRoundProcessDialog();
                // The reply is split into body (results[0]) and mac (results[1]); the body is
                // parsed only when the mac equals the MD5 of the body.
                String []results = MsPayUtil.splitMessage(arg2);
                if (!TextUtils.isEmpty(results[1]) 
                        && results[1].equals(MsPayUtil.md5EncryptDigest(results[0]))) {
                    mCustomCardInfoResponseMessage = MsPayMessageFactory.getInstance()
                            .convertCustomCardInfoResponseMessage(results[0]);
                }
                // For the first channel, the loop stops at the first card whose bank number
                // matches and opens PayConfirm with that card's number and type.
                if (CYDERIA_BANK_NUM.equals(bankNumber)) {
                    boolean isFoundMs = false;
                	if (mCustomCardInfoResponseMessage != null && 
                			mCustomCardInfoResponseMessage.getBody().getCardInfos() != null) {
                    	for (int i = 0; i < mCustomCardInfoResponseMessage.getBody().getCardInfos().size(); i++) {
                    		if (CYDERIA_BANK_NUM.equals(mCustomCardInfoResponseMessage.
                    				getBody().getCardInfos().get(i).getBankNo())) {
                    			Intent mBuyWaterOrderIntent = new Intent(baseContext, PayConfirm.class);
                        		mBuyWaterOrderIntent.putExtra("enterType", "1");
                        		mBuyWaterOrderIntent.putExtra("custId", mPreviewOrder.getCustomUser().getUserId());
                        		mBuyWaterOrderIntent.putExtra("orderId", mPayOrderConfirmBean.getInfo().getOrder().getOrderId());
                        		mBuyWaterOrderIntent.putExtra("merOrderId", mPayOrderConfirmBean.getInfo().getOrder().getOrderSn());
                        		mBuyWaterOrderIntent.putExtra("amount", mPayOrderConfirmBean.getInfo().
                        				getOrder().getActualPrice());
                        		mBuyWaterOrderIntent.putExtra("bankNo", mCustomCardInfoResponseMessage.getBody().
                        				getCardInfos().get(i).getBankNo());
                        		mBuyWaterOrderIntent.putExtra("storableCardNo", mCustomCardInfoResponseMessage.getBody().
                        				getCardInfos().get(i).getStorableCardNo());
                        		mBuyWaterOrderIntent.putExtra("cardType",mCustomCardInfoResponseMessage.getBody().
                        				getCardInfos().get(i).getCardType());
                        		MsStartActivity.startActivity(BuyWaterOrder.this, mBuyWaterOrderIntent);
                        		isFoundMs = true;
                        		break;
                    		}
                    	}
                    }
                	
                	// After a match, the wash-car reservation screen is closed and the method
                	// returns, so the routing after this block is skipped.
                	if (isFoundMs) {
                		if ("1".equals(getIntent().getStringExtra("flag1"))) {
    	                    AppManager.getAppManager().finishActivity(WashCarReserve.class);
    	                }
                		return;
                	}
                	
                    // With no matching card, the card-add detail screen opens with the bank number
                    // preset to CYDERIA_BANK_NUM.
                    Intent mBuyWaterOrderIntent = new Intent(baseContext, PayBankCardAddDetail.class);
                    mBuyWaterOrderIntent.putExtra("enterType", "1");
                    mBuyWaterOrderIntent.putExtra("bankNo", CYDERIA_BANK_NUM);
                    mBuyWaterOrderIntent.putExtra("custId", mPreviewOrder.getCustomUser().getUserId());
                    mBuyWaterOrderIntent.putExtra("orderId", mPayOrderConfirmBean.getInfo().getOrder().getOrderId());
                    mBuyWaterOrderIntent.putExtra("merOrderId", mPayOrderConfirmBean.getInfo().getOrder().getOrderSn());
                    mBuyWaterOrderIntent.putExtra("amount", mPayOrderConfirmBean.getInfo().getOrder().getActualPrice());
                    MsStartActivity.startActivity(BuyWaterOrder.this, mBuyWaterOrderIntent);
                } else {
                	if (mCustomCardInfoResponseMessage != null && 
                			mCustomCardInfoResponseMessage.getBody().getCardInfos() != null) {
                		// For the other channel, a single bound card of the CYDERIA bank sends the
                		// user to add another card. Any other non-null list, including an empty
                		// one, opens card selection.
                		if (mCustomCardInfoResponseMessage.getBody().getCardInfos().size() == 1 && 
                				CYDERIA_BANK_NUM.equals(mCustomCardInfoResponseMessage.
                        				getBody().getCardInfos().get(0).getBankNo())) {
                			Intent mBuyWaterOrderIntent = new Intent(baseContext, PayBankCardAdd.class);
                        	mBuyWaterOrderIntent.putExtra("enterType", "1");
                        	mBuyWaterOrderIntent.putExtra("custId", mPreviewOrder.getCustomUser().getUserId());
                        	mBuyWaterOrderIntent.putExtra("orderId", mPayOrderConfirmBean.getInfo().getOrder().getOrderId());
                        	mBuyWaterOrderIntent.putExtra("merOrderId", mPayOrderConfirmBean.getInfo().getOrder().getOrderSn());
                        	mBuyWaterOrderIntent.putExtra("amount", mPayOrderConfirmBean.getInfo().getOrder().getActualPrice());
                            MsStartActivity.startActivity(BuyWaterOrder.this, mBuyWaterOrderIntent);
                		} else {
                			Intent mBuyWaterOrderIntent = new Intent(baseContext, PayBankCardSelect.class);
                    		mBuyWaterOrderIntent.putExtra("enterType", "1");
                    		mBuyWaterOrderIntent.putExtra("custId", mPreviewOrder.getCustomUser().getUserId());
                    		mBuyWaterOrderIntent.putExtra("orderId", mPayOrderConfirmBean.getInfo().getOrder().getOrderId());
                    		mBuyWaterOrderIntent.putExtra("merOrderId", mPayOrderConfirmBean.getInfo().getOrder().getOrderSn());
                    		mBuyWaterOrderIntent.putExtra("amount", mPayOrderConfirmBean.getInfo().getOrder().getActualPrice());
                    		MsStartActivity.startActivity(BuyWaterOrder.this, mBuyWaterOrderIntent);
                		}
                	} else {
                		// A missing response or card list leads to the card-add screen.
                		Intent mBuyWaterOrderIntent = new Intent(baseContext, PayBankCardAdd.class);
                    	mBuyWaterOrderIntent.putExtra("enterType", "1");
                    	mBuyWaterOrderIntent.putExtra("custId", mPreviewOrder.getCustomUser().getUserId());
                    	mBuyWaterOrderIntent.putExtra("orderId", mPayOrderConfirmBean.getInfo().getOrder().getOrderId());
                    	mBuyWaterOrderIntent.putExtra("merOrderId", mPayOrderConfirmBean.getInfo().getOrder().getOrderSn());
                    	mBuyWaterOrderIntent.putExtra("amount", mPayOrderConfirmBean.getInfo().getOrder().getActualPrice());
                        MsStartActivity.startActivity(BuyWaterOrder.this, mBuyWaterOrderIntent);
                	}
                }
                
                // Runs after any of the non-returning branches, so a wash-car flow closes its
                // reservation screen once the payment screen is started.
                if ("1".equals(getIntent().getStringExtra("flag1"))) {
                    AppManager.getAppManager().finishActivity(WashCarReserve.class);
                }
            }
        });
    }
}
