package com.cyderia.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * 带下拉刷新头部的 ScrollView。布局中的唯一子控件在加载后被放到刷新头部下方。
 */
public class MsRefreshScrollView extends ScrollView {

	/** 下拉刷新回调 */
	public interface OnRefreshListener {
		void onRefresh();
	}

	/** 滚动位置回调 */
	public interface OnScrollListener1 {
		void onScroll(int scrollY);
	}

	private final RefreshHeader header;
	private int touchSlop;

	private OnRefreshListener refreshListener;
	private OnScrollListener1 scrollListener;

	public MsRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Distance a finger must move before the movement counts as a drag.
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		header = new RefreshHeader(context, new RefreshHeader.Host() {
			@Override
			public boolean atTop() {
				return getScrollY() == 0;
			}

			@Override
			public void ownTouchEvent(MotionEvent ev) {
				MsRefreshScrollView.super.onTouchEvent(ev);
			}

			@Override
			public void onRefresh() {
				refreshListener.onRefresh();
			}
		});
	}

	/**
	 * The layout's content is moved into a vertical column under the header, because a ScrollView
	 * holds a single child.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		LinearLayout column = new LinearLayout(getContext());
		column.setOrientation(LinearLayout.VERTICAL);
		column.addView(header.view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		if (getChildCount() > 0) {
			View content = getChildAt(0);
			// Removed first: ScrollView takes only one child, and adding the column beside it
			// would fail.
			removeView(content);
			ViewGroup.LayoutParams lp = content.getLayoutParams();
			// The width is forced to fill the column; the height is kept from the content's own
			// params.
			column.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					lp != null ? lp.height : LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	public void setOnScrollListener(OnScrollListener1 listener) {
		scrollListener = listener;
	}

	/**
	 * Ends a refresh started by pulling: hides the header so a new pull can start.
	 */
	public void onRefreshComplete() {
		header.complete();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollListener != null) {
			// t is the new scrollY. It is reported for every change, including scrolls made by
			// code.
			scrollListener.onScroll(t);
		}
	}

	/**
	 * A downward drag that starts at the top is taken from the children, even when the content is
	 * too short to scroll, so that it can pull the header.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (refreshListener != null && !header.isRefreshing() && header.intercepts(ev, touchSlop)) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The header sees the touch first and keeps it while pulling; during a refresh, touches
		// scroll normally.
		if (refreshListener != null && !header.isRefreshing() && header.onTouchEvent(ev)) {
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
