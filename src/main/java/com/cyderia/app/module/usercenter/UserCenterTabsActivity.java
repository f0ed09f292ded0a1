/*
 * Base for tabbed user-center screens. onCreate asks the subclass for tab titles and page
 * fragments, styles the tab strip, and wires up a ViewPager whose adapter serves the pre-built
 * fragments by position. The adapter reads titles and fragmentList with the same index, so
 * pageTitles must return at least as many entries as addPages adds. Umeng analytics is told about
 * each resume and pause.
 */
package com.cyderia.app.module.usercenter;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.cyderia.app.R;
import com.cyderia.app.base.BaseActivity;
import com.cyderia.app.util.ViewUtil;
import com.cyderia.app.view.PagerSlidingTabStrip;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签页面：一排标签与其下各页（我的帖子、回帖）；pageTitles 的顺序与 addPages 加入的页一致。
 */
public abstract class UserCenterTabsActivity extends BaseActivity {
	private String[] titles;
	private PagerSlidingTabStrip tabs;
	private ViewPager pager;
	private List<Fragment> fragmentList = new ArrayList<Fragment>();

	@Override
	protected void onCreate() {
		setBaseContentView(R.layout.usercenter_tabs);
		// Titles and pages are gathered first because the offscreen limit and the adapter below
		// both read fragmentList.
		titles = pageTitles();
		addPages(fragmentList);

		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		tabs.setTextDefaultColor(Color.parseColor("#787878"));
		tabs.setTextSelectColor(getResources().getColor(R.color.ms_green_color));
		tabs.setTextSize(ViewUtil.dip2px(baseContext, 17));
		tabs.setUnderlineHeight(1);
		tabs.setUnderlineColor(Color.parseColor("#d2d2d2"));
		tabs.setIndicatorColor(0xFF3DD8C1);

		pager = (ViewPager) findViewById(R.id.pager);
		// 保留全部页面，切换标签时不重建、不重新加载
		pager.setOffscreenPageLimit(fragmentList.size() - 1);
		pager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
		pager.setPageMargin(ViewUtil.dip2px(baseContext, 10));
		tabs.setViewPager(pager);
	}

	/** 各标签的名称 */
	protected abstract String[] pageTitles();

	/** 按标签顺序加入各页 */
	protected abstract void addPages(List<Fragment> pages);

	/**
	 * Returns the fragments built in onCreate instead of creating new ones. FragmentPagerAdapter
	 * only calls getItem for a position whose fragment the FragmentManager does not already hold.
	 */
	public class MyPagerAdapter extends FragmentPagerAdapter {

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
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
	protected void setChildViewListener() {
	}

	@Override
	protected void getNetData() {
	}

	@Override
	protected void reloadCallback() {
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
