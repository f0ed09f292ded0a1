package com.cyderia.app.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可关闭手势滑动的 ViewPager。关闭后只能通过 setCurrentItem 切换页面。
 */
public class MsControlViewPager extends ViewPager {

	private boolean canScroll = true;

	public MsControlViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * false stops swiping between pages; touches still reach the pages' own views.
	 */
	public void setCanScroll(boolean canScroll) {
		this.canScroll = canScroll;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While false the pager neither takes nor handles touches, so swipes go to the page's
		// views; setCurrentItem still changes pages.
		return canScroll && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return canScroll && super.onTouchEvent(ev);
	}
}
