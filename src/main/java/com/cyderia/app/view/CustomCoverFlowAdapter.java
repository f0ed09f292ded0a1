package com.cyderia.app.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * CustomCoverFlow 的适配器：子类只需在 getCoverFlowItem 中提供卡片视图。
 */
public abstract class CustomCoverFlowAdapter extends BaseAdapter {

	/**
	 * Wraps the card from getCoverFlowItem so that the cover flow can grey it out. A recycled
	 * wrapper hands its card back to getCoverFlowItem for reuse. The wrapper takes the card's
	 * layout params, e.g. a CustomCoverFlow.LayoutParams with the card width.
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		CustomCoverFlow.ItemWrapper wrapper;
		View reusableView = null;
		// Only wrappers made here are reused; any other convertView is ignored and a new wrapper
		// is made.
		if (convertView instanceof CustomCoverFlow.ItemWrapper) {
			wrapper = (CustomCoverFlow.ItemWrapper) convertView;
			reusableView = wrapper.getChildAt(0);
			// The card is detached so it can be passed on for reuse and added again, since a view
			// can have only one parent.
			wrapper.removeAllViews();
		} else {
			wrapper = new CustomCoverFlow.ItemWrapper(parent.getContext());
		}
		View item = getCoverFlowItem(position, reusableView, parent);
		// The wrapper copies the card's width and height into its own params, so a recycled card
		// keeps the size it was given when it was made.
		wrapper.addView(item);
		ViewGroup.LayoutParams lp = item.getLayoutParams();
		// With no params on the card, the wrapper keeps whatever params it already had.
		if (lp != null) {
			wrapper.setLayoutParams(new CustomCoverFlow.LayoutParams(lp.width, lp.height));
		}
		return wrapper;
	}

	/**
	 * Returns the card for position; reusableView is a card made earlier by this method, or null.
	 */
	public abstract View getCoverFlowItem(int position, View reusableView, ViewGroup parent);
}
