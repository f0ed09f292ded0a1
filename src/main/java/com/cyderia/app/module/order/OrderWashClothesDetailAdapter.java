/*
 * List adapter for the product rows of a laundry order detail, built on BaseListAdapter. bindView
 * inflates the product row layout only when no recycled view is passed. It then looks up the row's
 * icon, name, count, description, status tag and MutipleTextView by id and returns the row.
 */
package com.cyderia.app.module.order;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyderia.app.R;
import com.cyderia.app.baseadapter.BaseListAdapter;
import com.cyderia.app.baseadapter.ViewHolderUtil;
import com.cyderia.app.entity.OrderWashDetailBean;
import com.cyderia.app.view.MutipleTextView;

import java.util.List;

public class OrderWashClothesDetailAdapter extends BaseListAdapter<OrderWashDetailBean.Infor.OrderDetailInfo.Child> {

	private List<OrderWashDetailBean.Infor.OrderDetailInfo.Child> dataList;
	private Context mContext;

	/**
	 * The same list goes to the base class and is also kept here as dataList, so both refer to the
	 * same items.
	 */
	public OrderWashClothesDetailAdapter(List<OrderWashDetailBean.Infor.OrderDetailInfo.Child> data, Context context) {
		super(data, context);
		this.dataList = data;
		this.mContext = context;
	}
	
	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			// Passing parent with attachToRoot false gives the row the list's layout params
			// without adding it to the list.
			convertView = baseInflater.inflate(R.layout.order_washclothes_product_item, parent, false);
		}
		ImageView productIconIv = (ImageView) ViewHolderUtil.getItemView(convertView, R.id.product_icon_iv);
		TextView productNameTv = (TextView) ViewHolderUtil.getItemView(convertView, R.id.product_name_tv);
		TextView productNumTv = (TextView) ViewHolderUtil.getItemView(convertView, R.id.product_num_tv);
		TextView productDescTv = (TextView) ViewHolderUtil.getItemView(convertView, R.id.product_desc_tv);
		ImageView statusTagIv = (ImageView) ViewHolderUtil.getItemView(convertView, R.id.status_tag_iv);
		MutipleTextView ttv = (MutipleTextView) ViewHolderUtil.getItemView(convertView, R.id.ttv);
		// The position must lie within dataList, or get throws IndexOutOfBoundsException.
		OrderWashDetailBean.Infor.OrderDetailInfo.Child child = dataList.get(position);
		return convertView;
	}

}
