/*
 * Lets the user pick at most one coupon from a list passed in through the launching Intent, and
 * returns the choice to the caller with result code 8. onCreate reads the extras fromWhere,
 * couponId and dataList into fields. getNetData then binds a PayCouponAdapter over that list and
 * marks any preselected coupon. The couponId field holds the selection: a tap toggles it, and both
 * the back arrow and the system back key report it. Every result Intent carries customerCouponId,
 * couponId, couponPrice and couponMinPrice; with no selection these are -1, -1, "0" and "0".
 */
package com.cyderia.app.pay;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.cyderia.app.R;
import com.cyderia.app.base.BaseActivity;
import com.cyderia.app.entity.PreviewOrderBean.Infor.PreviewOrder.Coupon;
import com.cyderia.app.entity.VerificationCode;
import com.cyderia.app.module.order.OrderWashCarConfirm;
import com.cyderia.app.module.order.OrderWashClothesDetailFragment;
import com.cyderia.app.util.NetWorkState;
import com.cyderia.app.view.MsRefreshListView;
import com.cyderia.app.view.MsRefreshListView.OnRefreshListener;
import com.cyderia.app.view.MsToast;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付优惠券选择
 */
public class PayCoupon extends BaseActivity implements OnRefreshListener {

	private MsRefreshListView lv;
	private String fromWhere;
	private VerificationCode verificationCodeBean;
	private static final String TAG = "PayCoupon";
	/**
	 * Starts empty and is replaced only when the Intent carries a dataList extra, so the size
	 * check in getNetData never sees a missing extra as null.
	 */
	private List<Coupon> coupons = new ArrayList<Coupon>();
	private PayCouponAdapter adapter;
	/**
	 * -1 means no coupon is selected; any other value is compared with Coupon.getCouponId.
	 */
	private int couponId = -1;
	@Override
	protected void onCreate() {
		fromWhere = getIntent().getStringExtra("fromWhere");
		// The caller's earlier choice, or -1 when the extra is absent.
		couponId = getIntent().getIntExtra("couponId", -1);
		if(getIntent().getSerializableExtra("dataList")!=null){
			coupons = (List<Coupon>) getIntent().getSerializableExtra("dataList");
		}
		setBaseContentView(R.layout.pay_coupon);
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Umeng page tracking, paired with onPageEnd in onPause under the same page name.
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
		// No request is made here: the method only checks connectivity and then shows the list
		// that came with the Intent.
		showRoundProcessDialog();
		// Without a connection, the no-network view is shown and the list is never bound.
		if (!NetWorkState.isNetWorkConnection(baseContext)) {
			showNoNetWork();
			dismissRoundProcessDialog();
		} else {
			noCouponDataView.setVisibility(View.GONE);
			lv.setVisibility(View.VISIBLE);
	
			if (coupons != null && coupons.size() > 0) {
				
				adapter = new PayCouponAdapter(coupons, this);
				// Preselecting lets bindView draw the check mark on the coupon the caller already
				// chose.
				if(couponId!=-1){
					adapter.setSelectCouponId(couponId);
				}
				lv.setAdapter(adapter);
				lv.setOnItemClickListener(new OnItemClickListener(){

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// the list has a header row, so item positions are shifted by one
						Coupon coupon = coupons.get(position-1);
						// Tapping the coupon that is already selected clears the selection and
						// keeps the screen open. Tapping any other coupon selects it and returns
						// at once.
						if(couponId == coupon.getCouponId()){
							couponId = -1;
							adapter.setSelectCouponId(-1);
							adapter.notifyDataSetChanged();
						}else{
							couponId = coupon.getCouponId();
							adapter.setSelectCouponId(coupon.getCouponId());
							adapter.notifyDataSetChanged();
							Intent mIntent;
							// "washclothes".equals is null-safe: any other fromWhere, including
							// none, targets OrderWashCarConfirm.
							if ("washclothes".equals(fromWhere)) {
								mIntent = new Intent(baseContext, OrderWashClothesDetailFragment.class);
							} else {
								mIntent = new Intent(baseContext, OrderWashCarConfirm.class);
							}
							mIntent.putExtra("customerCouponId", coupon.getCustomerCouponId());
							mIntent.putExtra("couponId", coupon.getCouponId());
							mIntent.putExtra("couponPrice", coupon.getCouponValue());
							mIntent.putExtra("couponMinPrice", coupon.getMinValue());
							// The same code 8 is used by every exit path, so the caller handles a
							// tap and a back press alike.
							setResult(8, mIntent);
							finish();
						}
					}
				});
				dismissRoundProcessDialog();
			} else {
				// Covers both a null list and an empty one.
				showNoCouponData("您没有可使用的优惠券");
				dismissRoundProcessDialog();
			}

		}
	}
	

	@Override
	public void onBackPressed() {
		
		Intent mIntent;
		if ("washclothes".equals(fromWhere)) {
			mIntent = new Intent(baseContext, OrderWashClothesDetailFragment.class);
		} else {
			mIntent = new Intent(baseContext, OrderWashCarConfirm.class);
		}
		// Explicit cleared values are sent so the caller can drop a coupon chosen earlier.
		if(couponId==-1){
			mIntent.putExtra("customerCouponId", -1);
			mIntent.putExtra("couponId", -1);
			mIntent.putExtra("couponPrice", "0");
			mIntent.putExtra("couponMinPrice", "0");
		}else{
			// Rebuilds, from the coupon that matches the stored id, the same extras a tap would
			// send.
			int index = getIndexFromList(couponId);
			Coupon coupon = coupons.get(index);
			mIntent.putExtra("customerCouponId", coupon.getCustomerCouponId());
			mIntent.putExtra("couponId", coupon.getCouponId());
			mIntent.putExtra("couponPrice", coupon.getCouponValue());
			mIntent.putExtra("couponMinPrice", coupon.getMinValue());
		}
		setResult(8, mIntent);
		finish();
	}

	@Override
	protected void reloadCallback() {
		setBaseContentView(R.layout.usercenter_coupon_unuse);
		getNetData();
	}

	@Override
	protected void setChildViewListener() {
		// Repeats the onBackPressed logic so the title-bar arrow returns the same result as the
		// system back key.
		ivBack.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent mIntent;
				if ("washclothes".equals(fromWhere)) {
					mIntent = new Intent(baseContext, OrderWashClothesDetailFragment.class);
				} else {
					mIntent = new Intent(baseContext, OrderWashCarConfirm.class);
				}
				if(couponId==-1){
					mIntent.putExtra("customerCouponId", -1);
					mIntent.putExtra("couponId", -1);
					mIntent.putExtra("couponPrice", "0");
					mIntent.putExtra("couponMinPrice", "0");
				}else{
					int index = getIndexFromList(couponId);
					Coupon coupon = coupons.get(index);
					mIntent.putExtra("customerCouponId", coupon.getCustomerCouponId());
					mIntent.putExtra("couponId", coupon.getCouponId());
					mIntent.putExtra("couponPrice", coupon.getCouponValue());
					mIntent.putExtra("couponMinPrice", coupon.getMinValue());
				}
				setResult(8, mIntent);
				finish();
			}
		});
	}

	@Override
	public void onRefresh() {
		
		
	}
	
	/**
	 * Shows msg.obj as a toast for what 1001 and ignores every other code.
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
	
	/**
	 * Linear scan that returns the first position whose coupon id matches, or -1. For example, ids
	 * [5, 9, 12] and couponId 9 give 1.
	 */
	private int getIndexFromList(int couponId){
		for(int i=0;i<coupons.size();i++){
			if(couponId ==coupons.get(i).getCouponId()){
				return i;
			}
		}
		return -1;
	}
}
