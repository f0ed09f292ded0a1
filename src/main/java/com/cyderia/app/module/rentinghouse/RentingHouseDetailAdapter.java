/*
 * Supplies list rows for a list of strings by inflating one fixed item layout and reusing views
 * the list recycles.
 */
package com.cyderia.app.module.rentinghouse;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.cyderia.app.R;
import com.cyderia.app.baseadapter.BaseListAdapter;

import java.util.List;

public class RentingHouseDetailAdapter extends BaseListAdapter<String>{
	private List<String> mdata;
	
	public RentingHouseDetailAdapter(List<String> data, Context context) {
		super(data, context);
		mdata=data;
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		// A non-null convertView is a recycled row and is returned as is. Inflating with
		// attachToRoot false leaves attaching the row to the list.
		if(convertView==null){
			convertView=baseInflater.inflate(R.layout.forum_invitation_detail_lv_item, parent, false);
		}
		return convertView;
	}

}
