package com.cyderia.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

/**
 * 评价星级控件，回调中带回本控件
 */
public class CustomRatingBar extends RatingBar {

	/**
	 * Called after every rating change, with the bar that changed so one listener can serve several
	 * bars (told apart by getId()).
	 */
	public interface OnRatingBarChangeListener {
		void onRatingChanged(CustomRatingBar ratingBar, float rating, boolean fromUser);
	}

	public CustomRatingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnRatingBarChangeListener(final OnRatingBarChangeListener listener) {
		// Replaces any earlier listener. listener must not be null: the wrapper calls it without a
		// check.
		super.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				listener.onRatingChanged(CustomRatingBar.this, rating, fromUser);
			}
		});
	}
}
