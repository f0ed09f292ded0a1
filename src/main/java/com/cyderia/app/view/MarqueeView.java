package com.cyderia.app.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 单行横向滚动的公告文字
 */
public class MarqueeView extends TextView {

	public MarqueeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Shows the text on one line and scrolls it from right to left without end. The text moves
	 * only when it is wider than the view.
	 */
	public void startScroll() {
		// A marquee runs only on a single line.
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		// -1 repeats the marquee without limit.
		setMarqueeRepeatLimit(-1);
		// A selected TextView runs its marquee without needing focus.
		setSelected(true);
	}
}
