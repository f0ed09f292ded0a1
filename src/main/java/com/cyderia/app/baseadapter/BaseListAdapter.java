/*
 * Answers ListView's adapter calls from a caller-owned list and leaves row building to bindView.
 * getView passes convertView straight through, so subclasses can reuse recycled rows.
 */
package com.cyderia.app.baseadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类：子类在 bindView 中填充每一行
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

	protected List<T> dataList;
	protected Context mcontext;
	protected LayoutInflater baseInflater;

	public BaseListAdapter(List<T> list, Context context) {
		this.dataList = list;
		this.mcontext = context;
		this.baseInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so setNewData(null) clears the list view.
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public T getItem(int position) {
		// Not guarded against null or out-of-range positions; ListView asks only for positions
		// below getCount.
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not stay with an item when the data changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return bindView(position, convertView, parent);
	}

	/**
	 * 换成新数据并刷新
	 */
	public void setNewData(List<T> list) {
		// Keeps the caller's list itself, not a copy; later changes to that list appear after the
		// next notifyDataSetChanged.
		this.dataList = list;
		notifyDataSetChanged();
	}

	/** 填充一行 */
	public abstract View bindView(int position, View convertView, ViewGroup parent);
}
