/*
 * Builds in code the pull-to-refresh header that MsRefreshListView and MsRefreshScrollView share,
 * and runs its gesture as a four-state machine: DONE, PULL_TO_REFRESH, RELEASE_TO_REFRESH and
 * REFRESHING. The host view forwards its intercept and touch events to intercepts and
 * onTouchEvent. It answers atTop for them and receives onRefresh when a long enough pull is
 * released. A pull is shown by shrinking the header's negative top padding. The header stays open
 * in REFRESHING, ignoring further pulls, until the host calls complete.
 */
package com.cyderia.app.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新头部：MsRefreshListView 与 MsRefreshScrollView 共用的头部视图、状态与下拉手势。
 */
final class RefreshHeader {

	/** What the view that holds the header does for it. */
	interface Host {
		/** True while the content is at its top, where a pull can start. */
		boolean atTop();

		/** Hands the event to the view's own touch handling (its superclass's onTouchEvent). */
		void ownTouchEvent(MotionEvent ev);

		void onRefresh();
	}

	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;
	/** 手指移动距离与头部拉开距离之比 */
	private static final int RATIO = 2;

	final LinearLayout view;
	private final TextView tipsTv;
	private final ProgressBar progress;
	/**
	 * The header's height in pixels, which is also the pull needed before release starts a
	 * refresh.
	 */
	private final int height;
	private final Host host;

	private int state = DONE;
	/** 本次触摸是否从顶部开始下拉 */
	private boolean isRecored;
	/**
	 * The y where the pull is measured from, set on the down event or when the content first
	 * reaches its top during a move.
	 */
	private int startY;

	RefreshHeader(Context context, Host host) {
		this.host = host;
		// dp truncates to whole pixels: 50 dp at a density of 3 gives 150.
		height = dp(context, 50);
		view = new LinearLayout(context);
		view.setGravity(Gravity.CENTER);
		progress = new ProgressBar(context);
		progress.setVisibility(View.GONE);
		view.addView(progress, new LinearLayout.LayoutParams(dp(context, 24), dp(context, 24)));
		tipsTv = tipsView(context, "下拉刷新");
		view.addView(tipsTv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, height));
		// Hidden by a negative top padding of its full height; pulling reduces it.
		view.setPadding(0, -height, 0, 0);
	}

	boolean isRefreshing() {
		return state == REFRESHING;
	}

	/**
	 * Ends a refresh started by pulling: hides the header so a new pull can start.
	 */
	void complete() {
		state = DONE;
		changeHeaderView();
	}

	/**
	 * True for a downward drag that starts at the top and passes the touch slop: the host takes it
	 * from its children, even when its content is too short to scroll.
	 */
	boolean intercepts(MotionEvent ev, int touchSlop) {
		int y = (int) ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Whether a pull may start is decided when the finger goes down, so a drag that began
			// mid-content is not taken even after it reaches the top.
			isRecored = host.atTop();
			startY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			return isRecored && host.atTop() && y - startY > touchSlop;
		}
		return false;
	}

	/**
	 * Follows a pull from the top; true when the header took the event, false when the host's own
	 * handling gets it.
	 */
	boolean onTouchEvent(MotionEvent ev) {
		int y = (int) ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			isRecored = host.atTop();
			startY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			// If the content reaches its top during the drag, the pull is measured from that
			// point, so the distance scrolled before it does not count.
			if (!isRecored && host.atTop()) {
				isRecored = true;
				startY = y;
			}
			if (isRecored && state != REFRESHING) {
				// Integer division by RATIO: with height 150, a 320 px drag gives pull 160, which
				// arms the refresh with a top padding of 10. A 200 px drag gives pull 100 and a
				// padding of -50, with the header still partly hidden.
				int pull = (y - startY) / RATIO;
				if (pull > 0 && host.atTop()) {
					if (state == DONE) {
						// The host's own handling gets a cancel, so the pull neither clicks a row
						// nor scrolls the content.
						MotionEvent cancel = MotionEvent.obtain(ev);
						cancel.setAction(MotionEvent.ACTION_CANCEL);
						host.ownTouchEvent(cancel);
						cancel.recycle();
					}
					state = pull >= height ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
					view.setPadding(0, pull - height, 0, 0);
					tipsTv.setText(state == RELEASE_TO_REFRESH ? "松开刷新" : "下拉刷新");
					return true;
				} else if (state != DONE) {
					state = DONE;
					changeHeaderView();
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Returning true on release keeps the host from also treating the gesture as a click
			// or fling. A release short of the threshold just collapses the header.
			isRecored = false;
			if (state == RELEASE_TO_REFRESH) {
				state = REFRESHING;
				changeHeaderView();
				host.onRefresh();
				return true;
			} else if (state == PULL_TO_REFRESH) {
				state = DONE;
				changeHeaderView();
				return true;
			}
			break;
		}
		// Also the answer for a tap or a drag that never pulled, which the host handles itself.
		return false;
	}

	/**
	 * Only REFRESHING shows the header, fully open with the spinner. Every other state hides it
	 * again at the full negative padding.
	 */
	private void changeHeaderView() {
		if (state == REFRESHING) {
			view.setPadding(0, 0, 0, 0);
			progress.setVisibility(View.VISIBLE);
			tipsTv.setText("正在刷新...");
		} else {
			view.setPadding(0, -height, 0, 0);
			progress.setVisibility(View.GONE);
			tipsTv.setText("下拉刷新");
		}
	}

	/** A grey centred tip text, as the header and the list's footer show. */
	static TextView tipsView(Context context, String text) {
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setTextColor(Color.parseColor("#787878"));
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		tv.setGravity(Gravity.CENTER);
		// The left padding separates the text from the spinner beside it in the header.
		tv.setPadding(dp(context, 8), 0, 0, 0);
		return tv;
	}

	static int dp(Context context, float dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}
}
