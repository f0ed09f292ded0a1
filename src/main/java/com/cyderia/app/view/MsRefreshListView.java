package com.cyderia.app.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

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

	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;
	/** 手指移动距离与头部拉开距离之比 */
	private static final int RATIO = 2;

	private LinearLayout headView;
	private TextView headTipsTv;
	private ProgressBar headProgress;
	private int headHeight;

	private LinearLayout footView;
	private LinearLayout footContent;

	private int state = DONE;
	private boolean isLoading;
	/** 本次触摸是否从列表顶部开始下拉 */
	private boolean isRecored;
	private int startY;
	private boolean isTopShown;

	private OnRefreshListener refreshListener;
	private OnMoreListener moreListener;
	private ToTopCallBack topCallBack;

	public MsRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headHeight = dp(50);

		headView = new LinearLayout(context);
		headView.setGravity(Gravity.CENTER);
		headProgress = new ProgressBar(context);
		headProgress.setVisibility(GONE);
		headView.addView(headProgress, new LinearLayout.LayoutParams(dp(24), dp(24)));
		headTipsTv = newTipsView(context, "下拉刷新");
		headView.addView(headTipsTv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, headHeight));
		// Hidden by a negative top padding of its full height; pulling reduces it.
		headView.setPadding(0, -headHeight, 0, 0);
		addHeaderView(headView, null, false);

		footView = new LinearLayout(context);
		footContent = new LinearLayout(context);
		footContent.setGravity(Gravity.CENTER);
		footContent.addView(new ProgressBar(context), new LinearLayout.LayoutParams(dp(24), dp(24)));
		footContent.addView(newTipsView(context, "正在加载..."),
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, dp(50)));
		footContent.setVisibility(GONE);
		footView.addView(footContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		addFooterView(footView, null, false);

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
		state = DONE;
		changeHeaderView();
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
		if (scrollState == SCROLL_STATE_IDLE && moreListener != null && !isLoading && state != REFRESHING
				&& getLastVisiblePosition() == getCount() - 1 && getCount() > getHeaderViewsCount() + getFooterViewsCount()) {
			isLoading = true;
			footContent.setVisibility(VISIBLE);
			setSelection(getCount() - 1);
			moreListener.onLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (topCallBack != null) {
			boolean shouldShow = firstVisibleItem > getHeaderViewsCount();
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
		if (refreshListener != null && state != REFRESHING && !isLoading) {
			int y = (int) ev.getY();
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (getFirstVisiblePosition() == 0) {
					isRecored = true;
					startY = y;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (!isRecored && getFirstVisiblePosition() == 0) {
					isRecored = true;
					startY = y;
				}
				if (isRecored) {
					int pull = (y - startY) / RATIO;
					if (pull > 0 && getFirstVisiblePosition() == 0) {
						if (state == DONE) {
							// The list gets a cancel, so the row under the finger is not clicked
							// when the pull ends.
							cancelListTouch(ev);
						}
						state = pull >= headHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
						headView.setPadding(0, pull - headHeight, 0, 0);
						headTipsTv.setText(state == RELEASE_TO_REFRESH ? "松开刷新" : "下拉刷新");
						return true;
					} else if (state != DONE) {
						state = DONE;
						changeHeaderView();
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				isRecored = false;
				if (state == RELEASE_TO_REFRESH) {
					state = REFRESHING;
					changeHeaderView();
					refreshListener.onRefresh();
					return true;
				} else if (state == PULL_TO_REFRESH) {
					state = DONE;
					changeHeaderView();
					return true;
				}
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	private void cancelListTouch(MotionEvent ev) {
		MotionEvent cancel = MotionEvent.obtain(ev);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		super.onTouchEvent(cancel);
		cancel.recycle();
	}

	private void changeHeaderView() {
		if (state == REFRESHING) {
			headView.setPadding(0, 0, 0, 0);
			headProgress.setVisibility(VISIBLE);
			headTipsTv.setText("正在刷新...");
		} else {
			headView.setPadding(0, -headHeight, 0, 0);
			headProgress.setVisibility(GONE);
			headTipsTv.setText("下拉刷新");
		}
	}

	private TextView newTipsView(Context context, String text) {
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setTextColor(Color.parseColor("#787878"));
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		tv.setGravity(Gravity.CENTER);
		tv.setPadding(dp(8), 0, 0, 0);
		return tv;
	}

	private int dp(float dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}
}
