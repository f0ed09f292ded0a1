package com.cyderia.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

/**
 * 带百分比文字的横向进度条（投票结果）
 */
public class ProgressWithText extends ProgressBar {

	private Paint mPaint;
	private Rect mBounds = new Rect();

	public ProgressWithText(Context context, AttributeSet attrs) {
		// The horizontal style makes it a bar rather than a spinner, whatever style the layout sets.
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setColor(Color.parseColor("#333333"));
		mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
				getResources().getDisplayMetrics()));
	}

	/**
	 * The text is the progress as a share of max, e.g. progress 25 of 100 shows "25%", centred on
	 * the bar.
	 */
	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Integer division rounds down, so 2 of 3 shows 66%. A max of 0 shows 0% rather than
		// dividing by zero. progress * 100 overflows int above about 21 million.
		int percent = getMax() > 0 ? getProgress() * 100 / getMax() : 0;
		String text = percent + "%";
		mPaint.getTextBounds(text, 0, text.length(), mBounds);
		float x = (getWidth() - mBounds.width()) / 2f;
		// Text is drawn from its baseline, so adding half the text height moves the baseline below
		// the centre line and centres the glyphs vertically.
		float y = (getHeight() + mBounds.height()) / 2f;
		canvas.drawText(text, x, y, mPaint);
	}
}
