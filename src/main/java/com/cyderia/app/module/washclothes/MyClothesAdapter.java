/*
 * Binds a list of Clothes price entries to grid cells and picks one of three cell layouts by
 * position: the first two items, the last one or two items, and everything in between. getView
 * inflates a cell once per view type and keeps its views in a matching holder stored as the cell's
 * tag. On every call it refills the image, name and price for the current item. Images go through
 * the shared MsApplication.imageLoader, with a placeholder shown first when the cell last held
 * another picture.
 */
package com.cyderia.app.module.washclothes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyderia.app.R;
import com.cyderia.app.application.MsApplication;
import com.cyderia.app.entity.WashingPriceReturnBean;

import java.util.List;

public class MyClothesAdapter extends BaseAdapter {

	/**
	 * Item being bound by the current getView call; each call overwrites it, so it only has
	 * meaning inside getView.
	 */
	private WashingPriceReturnBean.Info.Clothes clothes;

	private List<WashingPriceReturnBean.Info.Clothes> data;
	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * Number of layouts reported by getViewTypeCount; the three type ids below must stay within 0
	 * to VIEW_TYPE - 1 for the list view's recycler to accept them.
	 */
	final int VIEW_TYPE = 3;
	final int TYPE_1 = 0;
	final int TYPE_2 = 1;
	final int TYPE_3 = 2;

	public MyClothesAdapter(List<WashingPriceReturnBean.Info.Clothes> data,
			Context mContext) {
		super();
		this.data = data;
		this.mContext = mContext;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {

		return data.size();
	}

	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		clothes = data.get(position);
		ViewHolder1 mViewHolder1 = null;
		ViewHolder2 mViewHolder2 = null;
		ViewHolder3 mViewHolder3 = null;
		// The recycler only hands back a convertView made for the same type, which is why the else
		// branch can cast the tag to this type's holder.
		int type = getItemViewType(position);
		if (convertView == null) {
			inflater = LayoutInflater.from(mContext);

			switch (type) {
			case TYPE_1:
				convertView = inflater.inflate(R.layout.washing_gridview_item_type2,
						parent, false);
				mViewHolder1 = new ViewHolder1();
				mViewHolder1.image1 = (ImageView) convertView
						.findViewById(R.id.wanshing_grid_view_item_iv_type2);
				// The URL tag is set only when the cell is inflated, so on a recycled cell it
				// still refers to the item the cell was first built for.
				mViewHolder1.image1.setTag(data.get(position).getPicUrl());
				mViewHolder1.type1 = (TextView) convertView
						.findViewById(R.id.washing_grid_view_item_tv_type_type2);
				mViewHolder1.price1 = (TextView) convertView
						.findViewById(R.id.washing_grid_view_item_tv_price_type2);

				convertView.setTag(mViewHolder1);
				break;
			case TYPE_2:
				convertView = inflater.inflate(R.layout.washing_gridview_item, parent,
						false);
				mViewHolder2 = new ViewHolder2();
				mViewHolder2.image2 = (ImageView) convertView
						.findViewById(R.id.wanshing_grid_view_item_iv);
				mViewHolder2.image2.setTag(data.get(position).getPicUrl());
				mViewHolder2.type2 = (TextView) convertView
						.findViewById(R.id.washing_grid_view_item_tv_type);
				mViewHolder2.price2 = (TextView) convertView
						.findViewById(R.id.washing_grid_view_item_tv_price);
				convertView.setTag(mViewHolder2);
				break;

			case TYPE_3:
				convertView = inflater.inflate(R.layout.washing_gridview_item3, parent,
						false);
				mViewHolder3 = new ViewHolder3();
				mViewHolder3.image3 = (ImageView) convertView
						.findViewById(R.id.wanshing_grid_view_item_iv);
				mViewHolder3.image3.setTag(data.get(position).getPicUrl());
				mViewHolder3.type3 = (TextView) convertView
						.findViewById(R.id.washing_grid_view_item_tv_type);
				mViewHolder3.price3 = (TextView) convertView
						.findViewById(R.id.washing_grid_view_item_tv_price);
				convertView.setTag(mViewHolder3);
				break;

			}
		} else {
			switch (type) {
			case TYPE_1:
				mViewHolder1 = (ViewHolder1) convertView.getTag();
				break;
			case TYPE_2:
				mViewHolder2 = (ViewHolder2) convertView.getTag();
				break;
			case TYPE_3:
				mViewHolder3 = (ViewHolder3) convertView.getTag();
				break;

			}
		}

		switch (type) {
		case TYPE_1:
			// If the tag is not the same URL object as the current item's, the cell first shows
			// the empty placeholder, so an earlier item's picture is replaced before the load is
			// requested.
			if (mViewHolder1.image1.getTag() != data.get(position).getPicUrl()) {
				mViewHolder1.image1
						.setImageResource(R.drawable.washing_clothes_empty);
				MsApplication.imageLoader.displayImage(clothes.getPicUrl(),
						mViewHolder1.image1);
			}

			// The current item's image is requested on every bind, whatever the tag check decided.
			MsApplication.imageLoader.displayImage(clothes.getPicUrl(),
					mViewHolder1.image1);

			mViewHolder1.type1.setText(clothes.getListName());
			// The price is shown as the yen sign followed by getListPriceD as printed, e.g. a
			// value printing as 15.0 is shown as ¥15.0.
			mViewHolder1.price1.setText("\u00a5" + clothes.getListPriceD());
			break;
		case TYPE_2:

			if (mViewHolder2.image2.getTag() != data.get(position).getPicUrl()) {
				mViewHolder2.image2
						.setImageResource(R.drawable.washing_clothes_empty);
				MsApplication.imageLoader.displayImage(clothes.getPicUrl(),
						mViewHolder2.image2);
			}

			MsApplication.imageLoader.displayImage(clothes.getPicUrl(),
					mViewHolder2.image2);

			mViewHolder2.type2.setText(clothes.getListName());
			mViewHolder2.price2.setText("\u00a5" + clothes.getListPriceD());
			break;

		case TYPE_3:
			if (mViewHolder3.image3.getTag() != data.get(position).getPicUrl()) {
				mViewHolder3.image3
						.setImageResource(R.drawable.washing_clothes_empty);
				MsApplication.imageLoader.displayImage(clothes.getPicUrl(),
						mViewHolder3.image3);
			}

			MsApplication.imageLoader.displayImage(clothes.getPicUrl(),
					mViewHolder3.image3);

			mViewHolder3.type3.setText(clothes.getListName());
			mViewHolder3.price3.setText("\u00a5" + clothes.getListPriceD());
			break;

		}
		return convertView;
	}

	@Override
	public int getViewTypeCount() {

		return VIEW_TYPE;
	}

	@Override
	public int getItemViewType(int position) {
		// Example with 7 items: positions 0 and 1 get TYPE_1, position 6 gets TYPE_3 and positions
		// 2 to 5 keep TYPE_2. With 8 items, positions 6 and 7 get TYPE_3. The first-two check
		// wins, so with 2 items both are TYPE_1 and with 3 items only position 2 is TYPE_3.
		int viewTag = TYPE_2;
		if (position == 0 || position == 1) {
			viewTag = TYPE_1;
		} else {
			if (getCount() % 2 == 0) {
				if (position == getCount() - 1 || position == getCount() - 2) {
					viewTag = TYPE_3;
				}

			} else {
				if (position == getCount() - 1) {
					viewTag = TYPE_3;
				}
			}
		}

		return viewTag;
	}

	/**
	 * Stores the given list reference and calls notifyDataSetChanged, so the grid queries getCount
	 * and getView again.
	 */
	public void setNewData(List<WashingPriceReturnBean.Info.Clothes> newData) {

		this.data =newData;
		notifyDataSetChanged();
	}

	/**
	 * Views of one inflated cell, found once and kept in the cell's tag so that recycled cells
	 * skip findViewById.
	 */
	public class ViewHolder1 {
		ImageView image1;
		TextView type1;
		TextView price1;
	}

	public class ViewHolder2 {
		ImageView image2;
		TextView type2;
		TextView price2;

	}

	/**
	 * Uses the same view ids as ViewHolder2, but they are looked up in the washing_gridview_item3
	 * layout.
	 */
	public class ViewHolder3 {
		ImageView image3;

		TextView type3;
		TextView price3;

	}

	

}
