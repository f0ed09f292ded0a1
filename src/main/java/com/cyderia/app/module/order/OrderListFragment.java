/*
 * Holds two child order lists, clothes washing and car washing, in a pager driven by a tab strip.
 * initView builds both children, gives each the same pager, and stores them in the order the tabs
 * use. The show-type icon flips the shared MsApplication.showType between 0 and 1, then tells both
 * children to redraw through updateView. refresh(washType) moves to a tab, sets the icon from
 * showType, then redraws and reloads both lists. Page start and end are reported to Umeng
 * analytics in onResume and onPause.
 */
package com.cyderia.app.module.order;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cyderia.app.R;
import com.cyderia.app.application.MsApplication;
import com.cyderia.app.base.BaseFragment;
import com.cyderia.app.view.MsControlViewPager;
import com.cyderia.app.view.PagerSlidingTabStrip;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class OrderListFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Index 0 is the clothes list and index 1 the car list, matching TITLES; getItem returns
	 * fragments by these indexes.
	 */
	private List<Fragment> fragmentList;
	private static final String[] TITLES = { "洗衣", "洗车" };
	private MyPagerAdapter adapter;
	private PagerSlidingTabStrip tabs;
	private MsControlViewPager pager;
	/**
	 * Full-alpha ARGB colour; initView applies it to the tab indicator through changeColor.
	 */
	private int currentColor = 0xff3dd8c1;
	private ImageView showTypeIv;

	OrderWashCarListFragment orderWashCarListFragment;
	OrderWashClothesListFragment orderWashClothesListFragment;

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
			return TITLES.length;
		}

		@Override
		public Fragment getItem(int position) {
			// fragmentList is filled only later in initView, so getItem must not run before
			// initView has returned.
			return fragmentList.get(position);
		}
	}

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.order_list_layout, container,
				false);

		pager = (MsControlViewPager) rootView.findViewById(R.id.pager);
		adapter = new MyPagerAdapter(getChildFragmentManager());

		pager.setAdapter(adapter);

		pager.setCanScroll(false);

		tabs = (PagerSlidingTabStrip) rootView.findViewById(R.id.tabs);

		// 未选择时的颜色
		tabs.setTextDefaultColor(Color.parseColor("#787878"));
		// 选择后的颜色
		tabs.setTextSelectColor(getResources().getColor(R.color.ms_green_color));
		// The tab strip takes pixels, so 17dp is converted first; on a density-2 screen that is 34
		// px.
		tabs.setTextSize(dp2px(17));
		tabs.setUnderlineHeight(1);
		tabs.setUnderlineColor(Color.parseColor("#d2d2d2"));
		tabs.setViewPager(pager);
		orderWashClothesListFragment = new OrderWashClothesListFragment();
		orderWashCarListFragment = new OrderWashCarListFragment();
		// Both children get the same pager reference.
		orderWashClothesListFragment.setPager(pager);
		orderWashCarListFragment.setPager(pager);
		fragmentList = new ArrayList<Fragment>();
		// 列表当中按顺序添加fragment
		fragmentList.add(orderWashClothesListFragment);
		fragmentList.add(orderWashCarListFragment);
		showTypeIv = (ImageView) rootView.findViewById(R.id.show_type_iv);
		changeColor(currentColor);
		return rootView;
	}
        @Override
        public void onResume() {
            super.onResume();
            MobclickAgent.onPageStart("OrderListFragment");
        }

        @Override
        public void onPause() {
                super.onPause();
                MobclickAgent.onPageEnd("OrderListFragment");
        }

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	private void changeColor(int newColor) {
		tabs.setIndicatorColor(newColor);
		currentColor = newColor;
	}

	/**
	 * The cast drops the fraction: 17dp at density 1.5 gives 25.5, which becomes 25 px.
	 */
	protected int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	@Override
	protected void setViewListener() {
		showTypeIv.setOnClickListener(this);
	}

	@Override
	protected void getNetData() {

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.show_type_iv:// 改变列表模式和卡片模式
			// showType is a static on MsApplication, so the flip is shared with all code that
			// reads it. Both children are redrawn right after so they follow the new value.
			if (MsApplication.showType == 0) {
				// 当前为列表模式
				showTypeIv.setImageResource(R.drawable.order_card);
				MsApplication.showType = 1;
			} else {
				// 当前为卡片模式
				showTypeIv.setImageResource(R.drawable.order_list);
				MsApplication.showType = 0;
			}
			orderWashClothesListFragment.updateView();
			orderWashCarListFragment.updateView();
			break;

		default:
			break;
		}
	}

	public interface CallBack {
		public void updateView();
	}

	public void refresh(int washType) {
		// A washType other than 0 or 1 leaves the current tab as it is, but both lists are still
		// redrawn and reloaded.
		if (washType == 0) {
			pager.setCurrentItem(0);
			tabs.setTabColor(0);
		} else if (washType == 1) {
			pager.setCurrentItem(1);
			tabs.setTabColor(1);
		}
		if (MsApplication.showType == 0) {
			// 当前为列表模式
			showTypeIv.setImageResource(R.drawable.order_list);
		} else {
			// 当前为卡片模式
			showTypeIv.setImageResource(R.drawable.order_card);
		}
		orderWashClothesListFragment.updateView();
		orderWashCarListFragment.updateView();

		// Each list redraws in the current show type first, then reloads its data.
		orderWashClothesListFragment.onRefresh();
		orderWashCarListFragment.onRefresh();
	}
}
