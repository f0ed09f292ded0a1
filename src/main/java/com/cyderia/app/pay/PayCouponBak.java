/*
 * Coupon picker that receives the coupon list, the order amount and the product ids through the
 * Intent. Before listing the coupons, it removes those whose minimum spend exceeds the amount. The
 * back arrow or back key sends result code 8 with cleared coupon extras only while couponId is -1;
 * otherwise the screen finishes without setting a result here. selectCoupon posts the chosen ids,
 * with the login token and prodIds, to a validation endpoint. A reply decoded to a
 * VerificationCode with code 0 returns that coupon's values to the caller and finishes; other
 * replies and failures post message 1001 so the handler shows a toast.
 */
package com.cyderia.app.pay;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;

import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.cyderia.app.R;
import com.cyderia.app.application.MsApplication;
import com.cyderia.app.base.BaseActivity;
import com.cyderia.app.entity.PreviewOrderBean.Infor.PreviewOrder.Coupon;
import com.cyderia.app.entity.VerificationCode;
import com.cyderia.app.http.BasicHttpClient;
import com.cyderia.app.module.buywater.BuyWaterOrder;
import com.cyderia.app.module.order.OrderWashCarDetailFragment;
import com.cyderia.app.util.LogUtil;
import com.cyderia.app.util.NetWorkState;
import com.cyderia.app.view.MsRefreshListView;
import com.cyderia.app.view.MsRefreshListView.OnRefreshListener;
import com.cyderia.app.view.MsToast;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class PayCouponBak extends BaseActivity implements OnRefreshListener {

	private MsRefreshListView lv;
	private String fromWhere;
	/**
	 * The default is overwritten in onCreate by the amount extra, which may be null; the filter
	 * then skips the comparison.
	 */
	private String amount = "0.00";
	private String prodIds;
	private VerificationCode verificationCodeBean;
	private static final String TAG = "PayCoupon";
	private List<Coupon> coupons = new ArrayList<Coupon>();
	private PayCouponAdapter adapter;
	private int couponId = -1;
	@Override
	protected void onCreate() {
		fromWhere = getIntent().getStringExtra("fromWhere");
		amount = getIntent().getStringExtra("amount");
		// Sent unchanged with each validation request in selectCoupon.
		prodIds = getIntent().getStringExtra("prodIds");
		couponId = getIntent().getIntExtra("couponId", -1);
		if(getIntent().getSerializableExtra("dataList")!=null){
			coupons = (List<Coupon>) getIntent().getSerializableExtra("dataList");
		}
		setBaseContentView(R.layout.pay_coupon);
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("PayCoupon"); //进行界面SDK统计
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PayCoupon");
		MobclickAgent.onPause(this);
	}


	@Override
	protected boolean hasTitle() {
		return true;
	}

	@Override
	protected String setTitleName() {
		return "选择优惠券";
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
	protected void loadChildView() {
		lv = (MsRefreshListView) findViewById(R.id.usercenter_coupon_unuse_lv);
	}

	@Override
	protected void getNetData() {
		showRoundProcessDialog();
		if (!NetWorkState.isNetWorkConnection(baseContext)) {
			showNoNetWork();
			dismissRoundProcessDialog();
		} else {
			
	
			if (coupons != null && coupons.size() > 0) {
				// drop coupons whose minimum spend is above the order amount
				Iterator<Coupon> iter = coupons.iterator();
				while (iter.hasNext()) {
					Coupon child = iter.next();
					// Both strings must parse as numbers once they are non-empty.
					if (!TextUtils.isEmpty(child.getMinValue())
							&& !TextUtils.isEmpty(amount)
							&& Float.parseFloat(child.getMinValue()) > Float
									.parseFloat(amount)) {
						iter.remove();
					}
				}
				noCouponDataView.setVisibility(View.GONE);
				lv.setVisibility(View.VISIBLE);
				adapter = new PayCouponAdapter(coupons, this);
				lv.setAdapter(adapter);
				dismissRoundProcessDialog();
			} else {
				showNoCouponData("您没有可使用的优惠券");
				dismissRoundProcessDialog();
			}

		}
	}
	

	@Override
	public void onBackPressed() {
		
		if(couponId==-1){
			Intent mIntent;
			// Any fromWhere other than "washcar", including none, targets BuyWaterOrder.
			if ("washcar".equals(fromWhere)) {
				mIntent = new Intent(baseContext, OrderWashCarDetailFragment.class);
			} else {
				mIntent = new Intent(baseContext, BuyWaterOrder.class);
			}
			mIntent.putExtra("customerCouponId", -1);
			// couponId is -1 in this branch, so the cleared values are -1, -1, "0.00" and "0.00".
			mIntent.putExtra("couponId", couponId);
			mIntent.putExtra("couponPrice", "0.00");
			mIntent.putExtra("couponMinPrice", "0.00");
			setResult(8, mIntent);
		}
		finish();
	}

	@Override
	protected void reloadCallback() {
		setBaseContentView(R.layout.usercenter_coupon_unuse);
		getNetData();
	}

	@Override
	protected void setChildViewListener() {
		ivBack.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(couponId==-1){
					Intent mIntent;
					if ("washcar".equals(fromWhere)) {
						mIntent = new Intent(baseContext, OrderWashCarDetailFragment.class);
					} else {
						mIntent = new Intent(baseContext, BuyWaterOrder.class);
					}
					mIntent.putExtra("customerCouponId", -1);
					mIntent.putExtra("couponId", couponId);
					mIntent.putExtra("couponPrice", "0.00");
					mIntent.putExtra("couponMinPrice", "0.00");
					setResult(8, mIntent);
				}
				finish();
			}
		});
	}

	@Override
	public void onRefresh() {
		
		
	}
	
	/**
	 * The parameters are final so the response handler can put them into the result Intent after
	 * the reply arrives.
	 */
	private void selectCoupon(final int customerCouponId, final int couponId,final String couponPrice,final String couponMinPrice){
		showRoundProcessDialog();
		// The four values are wrapped by MsApplication.getRequestParams under the name
		// ProductionInfoParam before posting.
		Map<Object, Object> map = new HashMap<Object, Object>();
		map.put("loginToken", MsApplication.getLoginToken());
		map.put("prodIds", prodIds);
		map.put("couponId", couponId);
		map.put("customerCouponId", customerCouponId);

		RequestParams params = new RequestParams();
		params = MsApplication.getRequestParams(map, params,
				"ProductionInfoParam");
		BasicHttpClient.getInstance().post(baseContext, params,
				"productionport/choseconponvalidate.jhtml?",
				new BaseJsonHttpResponseHandler<VerificationCode>() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String rawJsonData,
							VerificationCode response) {
						// A transport failure closes the dialog and posts the generic busy message
						// as a toast.
						LogUtil.d(TAG, "onFailure===" + throwable.toString());
						dismissRoundProcessDialog();
						Message message = new Message();
						message.obj = "系统繁忙，请稍后再试";
						message.what = 1001;
						handler.sendMessage(message);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String rawJsonResponse, VerificationCode response) {
						LogUtil.d(TAG, "onSuccess===" + rawJsonResponse.toString());
						dismissRoundProcessDialog();
					}

					@Override
					protected VerificationCode parseResponse(String rawJsonData,
							boolean isFailure) throws Throwable {
						// The reply is acted on here rather than in onSuccess. Gson decoding
						// happens only when MsApplication.isEqualKey accepts the raw text; if it
						// does not, the previous verificationCodeBean is returned and no toast is
						// shown.
						dismissRoundProcessDialog();
						LogUtil.d(TAG, "onSuccess===" + rawJsonData.toString());
						if (MsApplication.isEqualKey(rawJsonData)) {
							Gson gson = new Gson();
							verificationCodeBean = gson.fromJson(
									MsApplication.getBeanResult(rawJsonData),
									VerificationCode.class);
							if (null != verificationCodeBean) {
								// Code 0 means the coupon passed validation, so its ids and prices
								// go back to the caller with result code 8.
								if (verificationCodeBean.getCode() == 0) {
									//校验成功
									Intent mIntent;
									if ("washcar".equals(fromWhere)) {
										mIntent = new Intent(baseContext, OrderWashCarDetailFragment.class);
									} else {
										mIntent = new Intent(baseContext, BuyWaterOrder.class);
									}
									mIntent.putExtra("customerCouponId", customerCouponId);
									mIntent.putExtra("couponId", couponId);
									mIntent.putExtra("couponPrice", couponPrice);
									mIntent.putExtra("couponMinPrice", couponMinPrice);
									
									System.out.println("cccccccccccccccccccccccccccccccccccccc");
									setResult(8, mIntent);
									finish();
								} else {
										// Any other code shows the server's own message text.
										Message message = new Message();
										message.obj = verificationCodeBean.getMsg();
										message.what = 1001;
										handler.sendMessage(message);
									}
							} else {
								Message message = new Message();
								message.obj = "系统繁忙，请稍后再试";
								message.what = 1001;
								handler.sendMessage(message);
							}
						}
						// The returned bean is the response object the library passes on to
						// onSuccess or onFailure.
						return verificationCodeBean;
					}
				});
	}
	 
	/**
	 * Toasts are routed through this Handler, so they are shown on the thread that created it, not
	 * inside the HTTP callbacks.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1001:
				MsToast.makeText(baseContext, (String) msg.obj).show();
				break;

			default:
				break;
			}
		};
	};
}
