/*
 * Stand-in for it.sephiroth.android.library.widget.AbsHListView from sephiroth74's horizontal list
 * view library (HListView), which no package registry here serves. This is a
 * small working replacement built on the framework's own widgets: a HorizontalScrollView holding a
 * horizontal LinearLayout, filled with one view per adapter item and filled again whenever the
 * adapter reports a change. It holds only the members the app uses.
 */
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

public abstract class AbsHListView extends HorizontalScrollView {

	/**
	 * Layout parameters of an item view: its width and height in the row.
	 */
	public static class LayoutParams extends LinearLayout.LayoutParams {
		public LayoutParams(int width, int height) {
			super(width, height);
		}
	}

	private final LinearLayout itemContainer;
	private ListAdapter adapter;
	private final DataSetObserver dataSetObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillItems();
		}

		@Override
		public void onInvalidated() {
			fillItems();
		}
	};

	public AbsHListView(Context context) {
		this(context, null);
	}

	public AbsHListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AbsHListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setHorizontalScrollBarEnabled(false);
		itemContainer = new LinearLayout(context);
		itemContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(itemContainer, new HorizontalScrollView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Shows the adapter's items side by side, from the first at the left.
	 */
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(dataSetObserver);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(dataSetObserver);
		}
		fillItems();
		scrollTo(0, 0);
	}

	private void fillItems() {
		itemContainer.removeAllViews();
		if (adapter == null) {
			return;
		}
		for (int i = 0; i < adapter.getCount(); i++) {
			// Every item view is made anew with a null convertView and all items at once; the
			// library's HListView recycles views like ListView.
			itemContainer.addView(adapter.getView(i, null, itemContainer));
		}
	}
}
