/*
 * Draws a tab row for a ViewPager. setViewPager builds one TextView per adapter page through the
 * overridable addTab, then installs a PageListener that keeps the row in step with paging.
 * onPageScrolled records the page and drag fraction that onDraw uses to place the indicator, and
 * scrolls the row to follow. onPageSelected recolours the titles, and the idle state snaps the
 * scroll back to the current tab. Tab taps go the other way: they set the pager's page and tell
 * the optional TabOnClickListener. Style setters work before or after setViewPager, since
 * updateTabStyles and invalidate reapply them to whatever tabs exist.
 */
package com.cyderia.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager 的标签栏：每页一个标题，选中标题变色，下方指示线随翻页移动，底部一条分隔线。
 * 标签平分整行宽度。
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	/**
	 * Called when the user taps a tab, with the tab's page index.
	 */
	public interface TabOnClickListener {
		void tabChange(int position);
	}

	/**
	 * Protected so that a subclass's addTab can lay tabs into it.
	 */
	protected LinearLayout tabsContainer;
	private ViewPager pager;
	/**
	 * Copied from the adapter in setViewPager and zero until then; onDraw and scrollToChild do
	 * nothing while it is zero.
	 */
	private int tabCount;
	/** 当前页及向下一页滑动的比例，用于绘制指示线 */
	private int currentPosition = 0;
	/**
	 * Fraction from 0 to 1 of the way from currentPosition towards the next page, as reported by
	 * the pager while dragging.
	 */
	private float currentPositionOffset = 0f;

	private Paint rectPaint;
	private int indicatorColor = Color.parseColor("#3dd8c1");
	private int underlineColor = Color.parseColor("#d2d2d2");
	/**
	 * Protected so that a subclass can change it.
	 */
	protected int indicatorHeight;
	private int underlineHeight;
	private int textSize;
	private int textDefaultColor = Color.parseColor("#787878");
	private int textSelectColor = Color.parseColor("#3dd8c1");
	/** 滚动时选中标签离左边的距离 */
	private int scrollOffset;

	private TabOnClickListener tabOnClickListener;

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Lets the container stretch to the strip's full width, which the equal-weight tabs need
		// in order to share the whole row.
		setFillViewport(true);
		// A ViewGroup skips onDraw by default; the indicator and underline are painted there.
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);

		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		indicatorHeight = dp(3);
		// One pixel, not 1dp.
		underlineHeight = 1;
		scrollOffset = dp(52);
		// Kept in pixels and applied with COMPLEX_UNIT_PX in updateTabStyles.
		textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());

		rectPaint = new Paint();
		rectPaint.setAntiAlias(true);
		rectPaint.setStyle(Paint.Style.FILL);
	}

	/**
	 * Builds one tab per page from the adapter's titles, so the pager must have its adapter.
	 * The strip then follows the pager's page changes.
	 */
	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		// setOnPageChangeListener holds a single listener, so this replaces any listener set on
		// the pager the same way; a listener set that way afterwards stops the strip following the
		// pager.
		pager.setOnPageChangeListener(new PageListener());

		tabsContainer.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		tabCount = adapter.getCount();
		for (int i = 0; i < tabCount; i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			CharSequence title = adapter.getPageTitle(i);
			tab.setText(title != null ? title : "");
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine();
			tab.setFocusable(true);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					PagerSlidingTabStrip.this.pager.setCurrentItem(position);
					if (tabOnClickListener != null) {
						tabOnClickListener.tabChange(position);
					}
				}
			});
			addTab(position, tab);
		}
		// Starts the indicator and colour on the pager's current page; for example, a pager
		// already on page 2 gets its third tab highlighted.
		currentPosition = pager.getCurrentItem();
		currentPositionOffset = 0f;
		updateTabStyles();
		setTabColor(currentPosition);
		// Posted because tab positions are all zero until the row has been laid out.
		post(new Runnable() {
			@Override
			public void run() {
				scrollToChild(currentPosition, 0);
			}
		});
	}

	/**
	 * Puts a tab in the row; here every tab gets an equal share of the width.
	 */
	protected void addTab(int position, TextView tab) {
		// Zero width with weight 1 splits the row evenly; for example, four tabs on a 1080px strip
		// get 270px each.
		tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
	}

	/**
	 * Shows the tab at position in the selected colour and all others in the default colour.
	 */
	public void setTabColor(int position) {
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			((TextView) tabsContainer.getChildAt(i)).setTextColor(i == position ? textSelectColor : textDefaultColor);
		}
	}

	public void setTabOnClickListener(TabOnClickListener listener) {
		tabOnClickListener = listener;
	}

	public void setIndicatorColor(int indicatorColor) {
		this.indicatorColor = indicatorColor;
		invalidate();
	}

	public void setUnderlineColor(int underlineColor) {
		this.underlineColor = underlineColor;
		invalidate();
	}

	/**
	 * Height in pixels of the line along the bottom of the strip.
	 */
	public void setUnderlineHeight(int underlineHeightPx) {
		this.underlineHeight = underlineHeightPx;
		invalidate();
	}

	/**
	 * Size of the tab titles in pixels.
	 */
	public void setTextSize(int textSizePx) {
		this.textSize = textSizePx;
		updateTabStyles();
	}

	public void setTextDefaultColor(int color) {
		this.textDefaultColor = color;
		updateTabStyles();
	}

	public void setTextSelectColor(int color) {
		this.textSelectColor = color;
		updateTabStyles();
	}

	private void updateTabStyles() {
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			TextView tab = (TextView) tabsContainer.getChildAt(i);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		}
		if (pager != null) {
			setTabColor(pager.getCurrentItem());
		}
	}

	/**
	 * Scrolls the row so that the tab at position, moved on by offset pixels, stays in sight.
	 */
	private void scrollToChild(int position, int offset) {
		// Skips calls made before any tabs exist or with a position that has no tab.
		if (tabCount == 0 || position >= tabsContainer.getChildCount()) {
			return;
		}
		int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
		// Only page 0 at rest scrolls flush to the left edge. Any other case leaves scrollOffset
		// of room so the previous tab stays partly in sight. For example, with a tab left of 400
		// and scrollOffset 156, it scrolls to 244. HorizontalScrollView clamps scrollTo into its
		// scroll range, so negative results land at 0.
		if (position > 0 || offset > 0) {
			newScrollX -= scrollOffset;
		}
		scrollTo(newScrollX, 0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// isInEditMode is true in the layout preview, where no pager is attached.
		if (isInEditMode() || tabCount == 0 || currentPosition >= tabsContainer.getChildCount()) {
			return;
		}
		final int height = getHeight();

		// The indicator lies under the current tab and slides towards the next one while the
		// pager is being dragged.
		rectPaint.setColor(indicatorColor);
		View currentTab = tabsContainer.getChildAt(currentPosition);
		float lineLeft = currentTab.getLeft();
		float lineRight = currentTab.getRight();
		// Blends the two tabs' edges by the drag fraction. For example, with an offset of 0.25, a
		// current tab from 0 to 270 and a next tab from 270 to 540, the line runs from 67.5 to
		// 337.5. The last tab has no next one to blend with.
		if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
			View nextTab = tabsContainer.getChildAt(currentPosition + 1);
			lineLeft = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft;
			lineRight = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight;
		}
		canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, rectPaint);

		rectPaint.setColor(underlineColor);
		// The canvas is in content coordinates, so the underline spans the whole row even when it
		// is scrolled.
		canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);
	}

	private int dp(float dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	private class PageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// Guards against the pager reporting pages beyond the tabs built in setViewPager.
			if (position >= tabsContainer.getChildCount()) {
				return;
			}
			currentPosition = position;
			currentPositionOffset = positionOffset;
			// Converts the fraction into pixels of the current tab's width; for example, 0.5 of a
			// 200px tab moves the scroll 100px, so the row tracks the drag.
			scrollToChild(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
			invalidate();
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				// Once paging settles, drops the drag offset and aligns the row on the page that
				// ended up current.
				scrollToChild(pager.getCurrentItem(), 0);
			}
		}

		@Override
		public void onPageSelected(int position) {
			// Titles change colour only once a page is selected, not during a drag.
			setTabColor(position);
		}
	}
}
