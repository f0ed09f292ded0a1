/*
 * Draws each customer address as a row showing the name, the phone, and the city name joined to
 * the detailed address. Only the row whose position equals the selected index is highlighted and
 * shows the change button; every other row is grey and hides it. Recycled row views are reused, so
 * each bind resets all colours, visibility and background.
 */
package com.cyderia.app.pay;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyderia.app.R;
import com.cyderia.app.baseadapter.BaseListAdapter;
import com.cyderia.app.baseadapter.ViewHolderUtil;
import com.cyderia.app.entity.CustomAddressBean;

import java.util.List;

public class PayChangeCustomAddressAdapter extends
		BaseListAdapter<CustomAddressBean.Infor.Child> {

	private List<CustomAddressBean.Infor.Child> data;
	private Context mContext;
	/**
	 * Starts at 0, so the first row is highlighted until setSelectIndex is called. The setter does
	 * not refresh the list, so the caller must call notifyDataSetChanged for the new highlight to
	 * show.
	 */
	private int selectIndex;

	public void setSelectIndex(int index) {
		selectIndex = index;
	}

	public PayChangeCustomAddressAdapter(
			List<CustomAddressBean.Infor.Child> data, Context context) {
		super(data, context);
		this.data = data;
		mContext = context;
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated only when the list has no recycled view to hand over.
		if (convertView == null) {
			convertView = baseInflater.inflate(
					R.layout.pay_customaddress_list_item, parent, false);
		}
		TextView customNameTv = ViewHolderUtil.getItemView(convertView,
				R.id.custom_name_tv);
		TextView customPhoneTv = ViewHolderUtil.getItemView(convertView,
				R.id.custom_phone_tv);
		TextView customAddressTv = ViewHolderUtil.getItemView(convertView,
				R.id.custom_address_tv);
		ImageView changeCustomAddressBtn = ViewHolderUtil.getItemView(
				convertView, R.id.change_custom_address_btn);
		customNameTv.setText(data.get(position).getConsignee());
		customPhoneTv.setText(data.get(position).getMobile());
		// The two address parts are joined by one space, so "A" and "B" appear as "A B".
		customAddressTv.setText(data.get(position).getCyName() + " "
				+ data.get(position).getAddrDetail());
		// Both branches set text colour, button visibility and background. A recycled view keeps
		// whatever the previous row set, so leaving any of these out of one branch would carry it
		// over.
		if (position == selectIndex) {
			customNameTv.setTextColor(Color.parseColor("#e3a000"));
			customPhoneTv.setTextColor(Color.parseColor("#e3a000"));
			customAddressTv.setTextColor(Color.parseColor("#e3a000"));
			changeCustomAddressBtn.setVisibility(View.VISIBLE);
			convertView
					.setBackgroundResource(R.drawable.forum_invitation_activity_detail_time_bg);
		} else {
			customNameTv.setTextColor(Color.parseColor("#666666"));
			customPhoneTv.setTextColor(Color.parseColor("#666666"));
			customAddressTv.setTextColor(Color.parseColor("#666666"));
			changeCustomAddressBtn.setVisibility(View.GONE);
			convertView.setBackgroundResource(R.color.white);
		}
		return convertView;
	}
}
