/*
 * Lists brand or model names, each with a checkbox image that is marked only on the row at
 * selectIndex, and provides the owning activity's ListFilter for search.
 */
package com.cyderia.app.module.washcar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyderia.app.R;
import com.cyderia.app.baseadapter.BaseListAdapter;
import com.cyderia.app.baseadapter.ViewHolderUtil;
import com.cyderia.app.entity.CarBrandListBean.CarBrand;

import java.util.List;

/**
 * @Description 洗车品牌Adapter
 * @Filename WashCarBrandListAdapter.java
 */
public class WashCarBrandListAdapter extends BaseListAdapter<CarBrand> implements Filterable {
    private List<CarBrand> dataList;
    private Context mContext;
    /**
     * A row position, not an id; -1 marks no row.
     */
    private int selectIndex = -1;

    public WashCarBrandListAdapter(List<CarBrand> data, Context context) {
        super(data, context);

        // Keeps the very list object the activity passes in, so the activity's in-place changes
        // appear after notifyDataSetChanged.
        dataList = data;
        mContext = context;
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
    }

    @Override
    public View bindView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = baseInflater.inflate(R.layout.car_brand_list_item, parent, false);
        }
        TextView brandNameTv = ViewHolderUtil.getItemView(convertView, R.id.brand_name_tv);
        ImageView selectIv = ViewHolderUtil.getItemView(convertView, R.id.select_iv);

        brandNameTv.setText(dataList.get(position).getBrandModelName());

        // Both images are set explicitly, because a recycled row may still show the mark from its
        // previous position.
        if (selectIndex == position) {
            selectIv.setBackgroundResource(R.drawable.checkbox_single);
        } else {
            selectIv.setBackgroundResource(R.drawable.checkbox_default);
        }

        return convertView;
    }

    @Override
    public Filter getFilter() {
        // mContext must be a WashCarBrandList, and each call creates a new ListFilter.
        return ((WashCarBrandList) mContext).new ListFilter();
    }

}
