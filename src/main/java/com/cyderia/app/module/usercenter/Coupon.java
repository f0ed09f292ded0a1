/*
 * Shows the coupon screen as three tabbed pages, for claimable, unused and expired coupons, in a
 * ViewPager driven by a PagerSlidingTabStrip. The entry source from the intent goes only to the
 * unused-coupon fragment. The title bar's right text opens AddCoupon. Tab taps, resume and pause
 * are reported to MobclickAgent. callBack records a chosen coupon's price and id and then leaves
 * the screen.
 */
package com.cyderia.app.module.usercenter;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.cyderia.app.R;
import com.cyderia.app.base.BaseActivity;
import com.cyderia.app.util.MsStartActivity;
import com.cyderia.app.util.ViewUtil;
import com.cyderia.app.view.PagerSlidingTabStrip;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class Coupon extends BaseActivity implements CouponCangetAdapter.CallBack,PagerSlidingTabStrip.TabOnClickListener {
	private PagerSlidingTabStrip tabs;
	private MyPagerAdapter adapter;
	private ViewPager pager;
	
	private CouponCanget canGetF;
	private CouponUnuse unUseF;
	private CouponOutDate outDateF;
	
	private String TAG = "优惠券页面";
	private int currentColor = 0xFF3DD8C1;
	
	/**
	 * The order here is the tab order: 0 claimable, 1 unused, 2 expired. It matches TITLES and the
	 * positions checked in tabChange, because the adapter reads both by the same position.
	 */
	private List<Fragment> fragmentList = new ArrayList<Fragment>();
	private final String[] TITLES = { "可领取", "未使用", "已过期" };


	private String fromWhere;
	private int price;
	private int id;
	@Override
	protected void onCreate() {
		//得到入口来源
		fromWhere = getIntent().getStringExtra("from_where");
		setBaseContentView(R.layout.usercenter_coupon);
		canGetF = new CouponCanget();
		unUseF = new CouponUnuse();
		unUseF.setFromWhere(fromWhere);
		outDateF = new CouponOutDate();
		fragmentList.add(canGetF);
		fragmentList.add(unUseF);
		fragmentList.add(outDateF);
		
		tabs = (PagerSlidingTabStrip) findViewById(R.id.order_detail_tabs);
		tabs.setTextDefaultColor(Color.parseColor("#787878"));
		tabs.setTextSelectColor(getResources().getColor(R.color.ms_green_color));
		tabs.setTextSize(ViewUtil.dip2px(baseContext, 17));
		tabs.setUnderlineHeight(1);
		tabs.setUnderlineColor(Color.parseColor("#d2d2d2"));
		// Tab taps come back through tabChange, which logs one analytics event per tab position.
		tabs.setTabOnClickListener(this);

		pager = (ViewPager) findViewById(R.id.order_detail_pager);
		adapter = new MyPagerAdapter(getSupportFragmentManager());

		// With three pages, a limit of 2 keeps every fragment alive whichever tab is current, so
		// switching tabs does not destroy a list's view.
		pager.setOffscreenPageLimit(2);
		pager.setAdapter(adapter);

		int pageMargin = ViewUtil.dip2px(baseContext, 10);
		pager.setPageMargin(pageMargin);
		tabs.setViewPager(pager);
		
		// Applies the starting indicator color already held in currentColor.
		changeColor(currentColor);
	}
	private void changeColor(int newColor) {
		tabs.setIndicatorColor(newColor);

		currentColor = newColor;
	}
	/**
	 * Serves pages straight from fragmentList, so the pager shows the fragments built in onCreate.
	 * FragmentPagerAdapter only asks getItem for a position whose fragment is not already in the
	 * manager.
	 */
	public class MyPagerAdapter extends FragmentPagerAdapter {

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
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
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected boolean hasTitle() {
		return true;
	}

	@Override
	protected void loadChildView() {

	}

	@Override
	protected void getNetData() {
	}

	@Override
	protected void reloadCallback() {

	}

	@Override
	protected void setChildViewListener() {
		// The activity is the listener for the right title text, so onClick below handles the add
		// action.
		tvRight.setOnClickListener(this);
	}

	@Override
	protected String setTitleName() {
		return "优惠券";
	}

	@Override
	protected String setRightText() {
		return "添加";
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
	 * Stores the selected coupon's price and id in fields, then closes the screen through
	 * onBackPressed.
	 */
	@Override
	public void callBack(int price,int id) {
		this.price = price;
		this.id = id;
		onBackPressed();
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Only the right title text is handled here; every other id falls through to default.
		switch (v.getId()) {
		case R.id.base_activity_title_right_righttv:
			//添加优惠券
			MobclickAgent.onEvent(baseActivity, "02147");//添加优惠券按钮点击数
			Intent intentAdd = new Intent(this,AddCoupon.class);
			MsStartActivity.startActivity(baseActivity, intentAdd);
			break;

		default:
			break;
		}
	}
	@Override
	public void update() {
		
	}
	@Override
	public void tabChange(int position) {
		// Positions follow fragmentList order; any other position logs nothing.
		if (position==0) {
			MobclickAgent.onEvent(baseActivity, "02143");
		}else if (position==1) {
			MobclickAgent.onEvent(baseActivity, "02145");
		}else if (position==2) {
			MobclickAgent.onEvent(baseActivity, "02146");
		}
	}
}
