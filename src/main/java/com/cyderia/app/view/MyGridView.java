package com.cyderia.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 可嵌套在列表或 ScrollView 中、展开显示全部条目的 GridView
 */
public class MyGridView extends GridView {

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with a very large bound makes GridView measure every row, so it shows its full
		// height. The shift by 2 keeps the value inside the 30 bits MeasureSpec has for size.
		int height = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		// Every row is laid out at once, so row views are not recycled while the grid is showing.
		super.onMeasure(widthMeasureSpec, height);
	}
}
