/*
 * Stand-in for it.sephiroth.android.library.widget.HListView from sephiroth74's horizontal list
 * view library (HListView), which no package registry here serves: the
 * horizontal list the app puts in its layouts (by this full class name) and fills from a
 * ListAdapter. The working part is in the stand-in AbsHListView.
 */
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HListView extends AbsHListView {

	public HListView(Context context) {
		super(context);
	}

	public HListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
