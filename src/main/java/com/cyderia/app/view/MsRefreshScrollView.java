package com.cyderia.app.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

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
	private int touchSlop;

	private int state = DONE;
	/** 本次触摸是否从顶部开始 */
	private boolean isRecored;
	private int startY;

	private OnRefreshListener refreshListener;
	private OnScrollListener1 scrollListener;

	public MsRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		headHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
				getResources().getDisplayMetrics());
		int progressSize = headHeight / 2;

		headView = new LinearLayout(context);
		headView.setGravity(Gravity.CENTER);
		headProgress = new ProgressBar(context);
		headProgress.setVisibility(GONE);
		headView.addView(headProgress, new LinearLayout.LayoutParams(progressSize, progressSize));
		headTipsTv = new TextView(context);
		headTipsTv.setText("下拉刷新");
		headTipsTv.setTextColor(Color.parseColor("#787878"));
		headTipsTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		headTipsTv.setGravity(Gravity.CENTER);
		headTipsTv.setPadding(progressSize / 3, 0, 0, 0);
		headView.addView(headTipsTv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, headHeight));
		// Hidden by a negative top padding of its full height; pulling reduces it.
		headView.setPadding(0, -headHeight, 0, 0);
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
		column.addView(headView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		if (getChildCount() > 0) {
			View content = getChildAt(0);
			removeView(content);
			ViewGroup.LayoutParams lp = content.getLayoutParams();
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
		state = DONE;
		changeHeaderView();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollListener != null) {
			scrollListener.onScroll(t);
		}
	}

	/**
	 * A downward drag that starts at the top is taken from the children, even when the content is
	 * too short to scroll, so that it can pull the header.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (refreshListener != null && state != REFRESHING) {
			int y = (int) ev.getY();
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				isRecored = getScrollY() == 0;
				startY = y;
				break;
			case MotionEvent.ACTION_MOVE:
				if (isRecored && getScrollY() == 0 && y - startY > touchSlop) {
					return true;
				}
				break;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (refreshListener != null && state != REFRESHING) {
			int y = (int) ev.getY();
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				isRecored = getScrollY() == 0;
				startY = y;
				break;
			case MotionEvent.ACTION_MOVE:
				if (!isRecored && getScrollY() == 0) {
					isRecored = true;
					startY = y;
				}
				if (isRecored) {
					int pull = (y - startY) / RATIO;
					if (pull > 0 && getScrollY() == 0) {
						if (state == DONE) {
							// The ScrollView's own drag is cancelled while the header is pulled.
							MotionEvent cancel = MotionEvent.obtain(ev);
							cancel.setAction(MotionEvent.ACTION_CANCEL);
							super.onTouchEvent(cancel);
							cancel.recycle();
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
}
