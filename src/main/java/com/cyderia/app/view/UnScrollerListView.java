/*
 * Keeps a ListView's taps and other touch handling but stops drag scrolling. ACTION_MOVE events
 * are reported as handled without reaching ListView, while every other action goes to the
 * superclass.
 */
package com.cyderia.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 不带滚动条的ListView
 */
public class UnScrollerListView extends ListView {

	public UnScrollerListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public UnScrollerListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UnScrollerListView(Context context) {
		super(context);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean isOnTouchEvent = false;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			isOnTouchEvent = true;
			break;
		default:
			isOnTouchEvent = super.onTouchEvent(ev);
			break;
		}
		return isOnTouchEvent;
	}
}
