package com.cyderia.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖直滚轮选择器：显示三行，中间一行为选中项，松手后自动对齐到最近的一项。
 */
public class WheelView extends ScrollView {

	/**
	 * Called when a scroll made by the user comes to rest. selectedIndex counts the blank row
	 * above the first item, so the first item is 1; getSeletedIndex() gives the zero-based index.
	 */
	public interface OnWheelViewListener {
		void onSelected(int selectedIndex, String item);
	}

	/** 首尾各留出的空白行数 */
	private static final int OFFSET = 1;
	/**
	 * With OFFSET 1 the wheel shows three rows, and the middle one holds the selection.
	 */
	private static final int DISPLAY_COUNT = OFFSET * 2 + 1;
	private static final int SELECTED_COLOR = Color.parseColor("#333333");
	private static final int NORMAL_COLOR = Color.parseColor("#bbbbbb");

	private LinearLayout views;
	/** items with OFFSET blank entries at each end */
	private List<String> items = new ArrayList<String>();
	/** index into items, so OFFSET is the first real item */
	private int selectedIndex = OFFSET;
	private int itemHeight;
	private Paint linePaint;
	private OnWheelViewListener onWheelViewListener;

	private int initialY;
	private Runnable scrollerTask = new Runnable() {
		@Override
		public void run() {
			int newY = getScrollY();
			// The scroll position is polled every 50 ms until it stops changing, which also covers
			// a fling that goes on after the finger lifts.
			if (initialY != newY) {
				// Still moving (fling): check again shortly.
				initialY = newY;
				postDelayed(scrollerTask, 50);
				return;
			}
			// Snaps to the nearest row. With itemHeight 80 px and scrollY 130, the remainder is
			// 50, more than 40, so it scrolls to 160 and selects index 1 + 1 + 1 = 3 (zero-based
			// item 2).
			int remainder = initialY % itemHeight;
			int divided = initialY / itemHeight;
			if (remainder == 0) {
				setSelectedIndex(divided + OFFSET);
			} else if (remainder > itemHeight / 2) {
				smoothScrollTo(0, initialY - remainder + itemHeight);
				setSelectedIndex(divided + OFFSET + 1);
			} else {
				smoothScrollTo(0, initialY - remainder);
				setSelectedIndex(divided + OFFSET);
			}
			if (onWheelViewListener != null) {
				// Called with the snap target while smoothScrollTo is still moving, and also when
				// the selection did not change.
				onWheelViewListener.onSelected(selectedIndex, items.get(selectedIndex));
			}
		}
	};

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVerticalScrollBarEnabled(false);
		itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
				getResources().getDisplayMetrics());
		views = new LinearLayout(context);
		views.setOrientation(LinearLayout.VERTICAL);
		addView(views);
		linePaint = new Paint();
		linePaint.setColor(Color.parseColor("#3dd8c1"));
		linePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
				getResources().getDisplayMetrics()));
	}

	/**
	 * Replaces the rows and goes back to the first item without calling the listener.
	 */
	public void setItems(List<String> list) {
		// items is replaced rather than cleared.
		items = new ArrayList<String>();
		for (int i = 0; i < OFFSET; i++) {
			items.add("");
		}
		items.addAll(list);
		for (int i = 0; i < OFFSET; i++) {
			items.add("");
		}
		views.removeAllViews();
		for (String item : items) {
			TextView tv = new TextView(getContext());
			tv.setText(item);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			tv.setGravity(Gravity.CENTER);
			tv.setSingleLine(true);
			views.addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
		}
		// Scroll 0 puts items[OFFSET], the first real item, in the middle row.
		scrollTo(0, 0);
		setSelectedIndex(OFFSET);
	}

	/**
	 * Selects the item at the zero-based position and scrolls it to the middle row. The listener
	 * is not called.
	 */
	public void setSeletion(int position) {
		final int p = position;
		setSelectedIndex(p + OFFSET);
		// Posted so that the scroll happens after the rows have been laid out.
		post(new Runnable() {
			@Override
			public void run() {
				// Scrolling p rows puts items[p] on top and items[p + OFFSET] in the middle. The
				// target is not clamped; setSelectedIndex is.
				smoothScrollTo(0, p * itemHeight);
			}
		});
	}

	public String getSeletedItem() {
		return items.get(selectedIndex);
	}

	/**
	 * Zero-based index of the selected item in the list given to setItems.
	 */
	public int getSeletedIndex() {
		return selectedIndex - OFFSET;
	}

	public void setOnWheelViewListener(OnWheelViewListener listener) {
		onWheelViewListener = listener;
	}

	private void setSelectedIndex(int index) {
		// Kept on a real item: the blank rows at the ends can never be selected.
		selectedIndex = Math.max(OFFSET, Math.min(index, items.size() - OFFSET - 1));
		highlight(selectedIndex);
	}

	private void highlight(int index) {
		for (int i = 0; i < views.getChildCount(); i++) {
			((TextView) views.getChildAt(i)).setTextColor(i == index ? SELECTED_COLOR : NORMAL_COLOR);
		}
	}

	/**
	 * While the wheel moves, the row nearest the middle is shown in the selected colour.
	 */
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Rounds to the nearest row, as the snap does: (130 + 40) / 80 + 1 = 3. Only the colour
		// changes; selectedIndex is left as it is.
		highlight((t + itemHeight / 2) / itemHeight + OFFSET);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Always exactly DISPLAY_COUNT rows high.
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(itemHeight * DISPLAY_COUNT, MeasureSpec.EXACTLY));
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			// Only ACTION_UP starts the snap check. A CANCEL leaves the wheel where it stopped.
			initialY = getScrollY();
			postDelayed(scrollerTask, 50);
		}
		return super.onTouchEvent(ev);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Two lines frame the middle row; the canvas is in content coordinates, hence getScrollY().
		float top = getScrollY() + itemHeight * OFFSET;
		float bottom = top + itemHeight;
		canvas.drawLine(0, top, getWidth(), top, linePaint);
		canvas.drawLine(0, bottom, getWidth(), bottom, linePaint);
	}
}
