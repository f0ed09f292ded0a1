/*
 * Scroller with only the default constructor, adding no behaviour of its own.
 */
package com.cyderia.app.view;

import android.content.Context;
import android.widget.Scroller;

/**
 * ViewPager 翻页用的 Scroller
 */
public class ViewPagerScroller extends Scroller {

	public ViewPagerScroller(Context context) {
		super(context);
	}
}
