package com.cyderia.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

/**
 * 带下拉刷新头部和加载更多尾部的 ListView。
 * 头部占据第 0 行，所以 onItemClick 中的数据位置为 position - 1。
 */
public class MsRefreshListView extends ListView implements AbsListView.OnScrollListener {

	/** 下拉刷新回调 */
	public interface OnRefreshListener {
		void onRefresh();
	}

	/** 滑到底部加载更多回调 */
	public interface OnMoreListener {
		void onLoadMore();
	}

	/**
	 * show() once the first row has scrolled out of sight, hide() when the list is back at the top;
	 * used for a back-to-top button.
	 */
	public interface ToTopCallBack {
		void show();

		void hide();
	}

	private final RefreshHeader header;

	private LinearLayout footView;
	private LinearLayout footContent;

	private boolean isLoading;
	private boolean isTopShown;

	private OnRefreshListener refreshListener;
	private OnMoreListener moreListener;
	private ToTopCallBack topCallBack;

	public MsRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = new RefreshHeader(context, new RefreshHeader.Host() {
			@Override
			public boolean atTop() {
				// Position 0 is the header row, so the header is in sight.
				return getFirstVisiblePosition() == 0;
			}

			@Override
			public void ownTouchEvent(MotionEvent ev) {
				// Calls ListView's handler directly, bypassing this class's onTouchEvent so the
				// header is not asked again.
				MsRefreshListView.super.onTouchEvent(ev);
			}

			@Override
			public void onRefresh() {
				// Touches reach the header only while refreshListener is set (see onTouchEvent).
				refreshListener.onRefresh();
			}
		});
		// false makes the header row unselectable, but it still takes position 0.
		addHeaderView(header.view, null, false);

		footView = new LinearLayout(context);
		footContent = new LinearLayout(context);
		footContent.setGravity(Gravity.CENTER);
		footContent.addView(new ProgressBar(context), new LinearLayout.LayoutParams(RefreshHeader.dp(context, 24),
				RefreshHeader.dp(context, 24)));
		footContent.addView(RefreshHeader.tipsView(context, "正在加载..."),
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, RefreshHeader.dp(context, 50)));
		// The footer row stays in the list and only its content is hidden, so
		// getFooterViewsCount() stays 1.
		footContent.setVisibility(GONE);
		footView.addView(footContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		addFooterView(footView, null, false);

		// The list listens to its own scrolling; another call to setOnScrollListener would replace
		// this and stop load-more and the to-top callback.
		super.setOnScrollListener(this);
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	public void setonLoadListener(OnMoreListener listener) {
		moreListener = listener;
	}

	public void setTopCallBack(ToTopCallBack callBack) {
		topCallBack = callBack;
	}

	/**
	 * Ends a refresh started by pulling: hides the header so a new pull can start.
	 */
	public void onRefreshComplete() {
		header.complete();
	}

	/**
	 * Ends a load started at the end of the list: hides the footer so the next one can start.
	 */
	public void onLoadComplete() {
		isLoading = false;
		footContent.setVisibility(GONE);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loading more starts when the list comes to rest with its last row in sight, and not
		// while a refresh or another load is running.
		if (scrollState == SCROLL_STATE_IDLE && moreListener != null && !isLoading && !header.isRefreshing()
				&& getLastVisiblePosition() == getCount() - 1 && getCount() > getHeaderViewsCount() + getFooterViewsCount()) {
			// Example: with 1 header, 10 rows and 1 footer, getCount() is 12 and loading starts
			// when position 11 is in sight. With no data rows it never starts.
			isLoading = true;
			footContent.setVisibility(VISIBLE);
			// Scrolls to the footer so the loading row is seen.
			setSelection(getCount() - 1);
			moreListener.onLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (topCallBack != null) {
			// With one header, show() comes once the first visible position is 2, when both the
			// header and the first data row are out of sight.
			boolean shouldShow = firstVisibleItem > getHeaderViewsCount();
			// Callbacks fire only when the state flips, not on every scroll frame.
			if (shouldShow != isTopShown) {
				isTopShown = shouldShow;
				if (shouldShow) {
					topCallBack.show();
				} else {
					topCallBack.hide();
				}
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// No pull starts during a refresh or a load; otherwise the header sees the touch first.
		if (refreshListener != null && !header.isRefreshing() && !isLoading && header.onTouchEvent(ev)) {
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
