/*
 * Binds each CommunityInfor to a row showing its name and address, using the list and inflater
 * held by BaseListAdapter.
 */
package com.cyderia.app.main;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyderia.app.R;
import com.cyderia.app.baseadapter.BaseListAdapter;
import com.cyderia.app.baseadapter.ViewHolderUtil;
import com.cyderia.app.entity.Community;

import java.util.List;

/**
 * 功能 小区列表适配器
 */
public class CheckCommunityAdapter extends BaseListAdapter<Community.Infor.CommunityInfor>{

	public CheckCommunityAdapter(List<Community.Infor.CommunityInfor> list, Context activityContext) {
		super(list, activityContext);
	}

	@Override
	public View bindView(int position, View view, ViewGroup parent) {
		// Inflates only when there is no recycled row; ViewHolderUtil then looks up the two
		// TextViews on the reused view.
		if(view == null){
			view = baseInflater.inflate(R.layout.check_community_item, parent, false);
		}
		TextView name = (TextView) ViewHolderUtil.getItemView(view, R.id.check_community_item_name);
		TextView address = (TextView) ViewHolderUtil.getItemView(view, R.id.check_community_item_location);
		name.setText(dataList.get(position).getCyName());
		address.setText(dataList.get(position).getCyAdress());
		return view;
	}

}
