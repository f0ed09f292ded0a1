package com.cyderia.app.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 洗衣价目页的分类 ViewPager。页面由 FragmentPagerAdapter 在需要时创建；
 * support-v4 的 ViewPager 至少保留当前页两侧各一页，setOffscreenPageLimit(0) 按 1 处理。
 */
public class LazyViewPager extends ViewPager {

	/**
	 * Adds no behaviour of its own to ViewPager.
	 */
	public LazyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
