/*
 * Plain BaseAdapter for the same laundry product rows, with its count and items read straight from
 * dataList. Unlike the BaseListAdapter version, getView inflates a new row on every call and
 * ignores convertView. It then looks up the same child views by id and returns the row.
 */
package com.cyderia.app.module.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyderia.app.R;
import com.cyderia.app.baseadapter.ViewHolderUtil;
import com.cyderia.app.entity.OrderWashDetailBean;
import com.cyderia.app.view.MutipleTextView;

import java.util.List;

public class OrderWashClothesDetailAdapter1 extends BaseAdapter {

	private List<OrderWashDetailBean.Infor.OrderDetailInfo.Child> dataList;
	private Context mContext;

	/**
	 * Stores the list by reference. getCount calls size on it, so a null list throws on first use.
	 */
	public OrderWashClothesDetailAdapter1(List<OrderWashDetailBean.Infor.OrderDetailInfo.Child> data, Context context) {
		super();
		this.dataList = data;
		this.mContext = context;
	}
	
	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are the positions themselves.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Inflating on every call means passed-in rows are never reused. Passing parent with
		// attachToRoot false gives the row the list's layout params.
		View view = LayoutInflater.from(mContext).inflate(R.layout.order_washclothes_product_item,parent,false);
		ImageView productIconIv = (ImageView) ViewHolderUtil.getItemView(view, R.id.product_icon_iv);
		TextView productNameTv = (TextView) ViewHolderUtil.getItemView(view, R.id.product_name_tv);
		TextView productNumTv = (TextView) ViewHolderUtil.getItemView(view, R.id.product_num_tv);
		TextView productDescTv = (TextView) ViewHolderUtil.getItemView(view, R.id.product_desc_tv);
		ImageView statusTagIv = (ImageView) ViewHolderUtil.getItemView(view, R.id.status_tag_iv);
		MutipleTextView ttv = (MutipleTextView) ViewHolderUtil.getItemView(view, R.id.ttv);
		// The position must lie within dataList, or get throws IndexOutOfBoundsException.
		OrderWashDetailBean.Infor.OrderDetailInfo.Child child = dataList.get(position);
		return view;
	}

}
