/*
 * Fills each row of the city list with the city's show name, reusing the recycled row view when
 * one is passed and inflating check_city_item only when the view is null.
 */
package com.cyderia.app.main;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyderia.app.R;
import com.cyderia.app.baseadapter.BaseListAdapter;
import com.cyderia.app.baseadapter.ViewHolderUtil;
import com.cyderia.app.entity.HotCity;

import java.util.List;

/**
 * 功能 城市列表适配器
 */
public class CheckCityAdapter extends BaseListAdapter<HotCity.Infor.CityInfor> {

	public CheckCityAdapter(List<HotCity.Infor.CityInfor> list, Context activityContext) {
		super(list, activityContext);
	}

	@Override
	public View bindView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = baseInflater.inflate(R.layout.check_city_item, parent, false);
		}
		TextView name = (TextView) ViewHolderUtil.getItemView(view, R.id.check_city_item_name);
		// position indexes dataList directly, so the list must not change size without the adapter
		// being told.
		name.setText(dataList.get(position).getShowName());
		return view;
	}

}
