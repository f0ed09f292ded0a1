/*
 * Binds each saved address to a list row showing consignee, mobile, and community name plus
 * detail, and marks one row as selected. The owning screen sets selectIndex and calls
 * notifyDataSetChanged; bindView then colors the selected row's texts and shows its icon, while
 * other rows get gray text and an invisible icon. Rows reuse convertView and look up their child
 * views through ViewHolderUtil.
 */
package com.cyderia.app.module.usercenter;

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

public class HistoryAddressAdapter extends BaseListAdapter<CustomAddressBean.Infor.Child> {

	interface CallBack {

	}

	/**
	 * Position drawn as selected; it is 0 until set, so the first row is highlighted by default.
	 */
	private int selectIndex;

	public void setSelectIndex(int selectIndex) {
		this.selectIndex = selectIndex;
	}

	private List<CustomAddressBean.Infor.Child> data;
	private Context mContext;

	public HistoryAddressAdapter(List<CustomAddressBean.Infor.Child> dataSource, Context mContext) {
		super(dataSource, mContext);
		// Holds the list object the screen passed in, which bindView indexes by position.
		this.data = dataSource;
		this.mContext = mContext;
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup arg2) {
		if (convertView == null) {
			convertView = baseInflater.inflate(R.layout.pay_customaddress_list_item, arg2, false);
		}

		TextView customNameTv = ViewHolderUtil.getItemView(convertView, R.id.custom_name_tv);
		TextView customPhoneTv = ViewHolderUtil.getItemView(convertView, R.id.custom_phone_tv);
		TextView customAddressTv = ViewHolderUtil.getItemView(convertView, R.id.custom_address_tv);
		ImageView changeCustomAddressBtn = ViewHolderUtil.getItemView(convertView, R.id.change_custom_address_btn);

		customNameTv.setText(data.get(position).getConsignee());
		customPhoneTv.setText(data.get(position).getMobile());
		customAddressTv.setText(data.get(position).getCyName() + " " + data.get(position).getAddrDetail());
		// Both branches set every color and the icon's visibility because a recycled convertView
		// keeps the state of the row it last showed.
		if (position == selectIndex) {
			customNameTv.setTextColor(Color.parseColor("#3dd8c1"));
			customPhoneTv.setTextColor(Color.parseColor("#3dd8c1"));
			customAddressTv.setTextColor(Color.parseColor("#3dd8c1"));
			changeCustomAddressBtn.setVisibility(View.VISIBLE);
		} else {
			customNameTv.setTextColor(Color.parseColor("#6a6a6a"));
			customPhoneTv.setTextColor(Color.parseColor("#6a6a6a"));
			customAddressTv.setTextColor(Color.parseColor("#aaaaaa"));
			changeCustomAddressBtn.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

}
