/*
 * Shows after-sale progress as two tabs, one for laundry and one for car washing, each backed by
 * its own fragment in a pager under a tab strip. onCreate first checks for a network connection;
 * without one it shows the no-network view and stops before building any fragment or tab.
 * reloadCallback restores the layout and runs onCreate again to retry. The tab titles come from
 * TITLES and the pages from fragmentList, both looked up by the same position.
 */
package com.cyderia.app.module.usercenter;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.cyderia.app.R;
import com.cyderia.app.base.BaseActivity;
import com.cyderia.app.util.NetWorkState;
import com.cyderia.app.util.ViewUtil;
import com.cyderia.app.view.MsControlViewPager;
import com.cyderia.app.view.PagerSlidingTabStrip;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SaleServiceProgress extends BaseActivity{
	/**
	 * Indexed by page position in getPageTitle, so it needs at least as many entries as
	 * fragmentList, in the same order.
	 */
	private final String[] TITLES = { "洗衣", "洗车"};
	private PagerSlidingTabStrip tabs;
	private MsControlViewPager pager;
    private MyPagerAdapter adapter;
	/**
	 * ARGB value, with an alpha of 0xFF, used as the colour of the tab indicator.
	 */
	private int currentColor = 0xFF3DD8C1;
	/**
	 * Filled in onCreate; the pager adapter reads its size and items.
	 */
	private List<Fragment> fragmentList = new ArrayList<>();

	@Override
	protected void onCreate() {
		setBaseContentView(R.layout.sale_service_list);
		//判断网络连接
		if (!NetWorkState.isNetWorkConnection(baseContext)) {
			// 没有连接
			showNoNetWork();
			//取消对话框
			dismissRoundProcessDialog();
			// Returning here leaves tabs and pager unset until a reload runs onCreate again with a
			// connection.
			return;
		}
		SaleServiceWashClothesFragement saleServiceWashClothesFragement = new SaleServiceWashClothesFragement();
		SaleServiceWashCarFragement saleServiceWashCarFragement = new SaleServiceWashCarFragement();
		fragmentList.add(saleServiceWashClothesFragement);
		fragmentList.add(saleServiceWashCarFragement);

		tabs =(PagerSlidingTabStrip)findViewById(R.id.tabs);
		tabs.setTextDefaultColor(Color.parseColor("#787878"));
		tabs.setTextSelectColor(getResources().getColor(R.color.ms_green_color));
		// The size is converted from 17 dp into pixels for the current screen density.
		tabs.setTextSize(ViewUtil.dip2px(baseContext, 17));
		tabs.setUnderlineHeight(1);
		tabs.setUnderlineColor(Color.parseColor("#d2d2d2"));

		pager = (MsControlViewPager) findViewById(R.id.pager);
		// Paging is switched off on the custom pager before the adapter is attached.
		pager.setCanScroll(false);
		adapter = new MyPagerAdapter(getSupportFragmentManager());
		pager.setAdapter(adapter);
		int pageMargin = ViewUtil.dip2px(baseContext, 10);
		pager.setPageMargin(pageMargin);
		// The tab strip builds its tabs from the pager's adapter, so the adapter is attached
		// first.
		tabs.setViewPager(pager);
		// Also stores the colour in currentColor.
		changeColor(currentColor);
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
	
	private void changeColor(int newColor) {
		tabs.setIndicatorColor(newColor);
		this.currentColor = newColor;
	}
	
	/**
	 * As a FragmentPagerAdapter it keeps the fragments attached, and asks getItem only for
	 * positions whose fragment the FragmentManager does not yet hold.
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
            // Two pages, as added in onCreate; the count is 0 only if onCreate stopped at the
            // network check.
            return fragmentList.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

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
		// The layout is restored first, because onCreate looks up the tab strip and pager views
		// inside it.
		setReloadContent(R.layout.sale_service_list);
		//调用初始化方法
		onCreate();
	}
	@Override
	protected void setChildViewListener() {

	}
	@Override
	protected String setTitleName() {
		return "售后进度查询";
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

}
