/*
 * Caches each row's child views in a SparseArray stored under the R.id.view_holder tag. As a
 * result, findViewById runs once per id per recycled row view.
 */
package com.cyderia.app.baseadapter;

import android.util.SparseArray;
import android.view.View;

import com.cyderia.app.R;

/**
 * 列表行控件缓存：子控件按 id 保存在行视图的 tag（R.id.view_holder）中
 */
public class ViewHolderUtil {

	@SuppressWarnings("unchecked")
	public static <T extends View> T getItemView(View view, int id) {
		// A keyed tag requires an application resource id, which R.id.view_holder is.
		SparseArray<View> holder = (SparseArray<View>) view.getTag(R.id.view_holder);
		if (holder == null) {
			holder = new SparseArray<View>();
			view.setTag(R.id.view_holder, holder);
		}
		View child = holder.get(id);
		// An id that is not found caches null and is looked up again on the next call.
		if (child == null) {
			child = view.findViewById(id);
			holder.put(id, child);
		}
		// Unchecked cast: asking for the wrong view type throws ClassCastException at the caller's
		// assignment.
		return (T) child;
	}
}
