package com.cyderia.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 可横向滚动的 ViewPager 标签栏：标签按文字宽度排列，超出一屏时随翻页滚动。
 */
public class PagerTabStrip extends PagerSlidingTabStrip {

	/** 第一个标签左侧的留白 */
	private int firstTabPadding;
	/** 每个标签左右的内间距 */
	private int tabPaddingLeftRight;

	public PagerTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Tabs are as wide as their titles plus the left/right padding; the first one is moved right
	 * by the first-tab padding. Set both before setViewPager.
	 */
	@Override
	protected void addTab(int position, TextView tab) {
		// Only left and right padding is set, so a tab is as tall as the strip and as wide as its
		// title plus twice tabPaddingLeftRight.
		tab.setPadding(tabPaddingLeftRight, 0, tabPaddingLeftRight, 0);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		if (position == 0) {
			// A margin rather than padding, so the blank space lies outside the first tab and is
			// not part of its width or touch area.
			lp.leftMargin = firstTabPadding;
		}
		tabsContainer.addView(tab, lp);
	}

	public void setFirstTabPadding(int paddingPx) {
		this.firstTabPadding = paddingPx;
	}

	public void setTabPaddingLeftRight(int paddingPx) {
		this.tabPaddingLeftRight = paddingPx;
	}

	/**
	 * Height in pixels of the line under the selected tab.
	 */
	public void setIndicatorHeight(int indicatorHeightPx) {
		this.indicatorHeight = indicatorHeightPx;
		invalidate();
	}
}
