/*
 * List adapter that lays the clothes out two per row. Each row holds a MyGridView whose
 * MyClothesAdapter gets the one or two clothes for that row. The row count is the item count
 * halved and rounded up, and getItem only serves as a flag for whether a row has a second item.
 * setNewData swaps the list and refreshes the rows.
 */
package com.cyderia.app.module.washclothes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cyderia.app.R;
import com.cyderia.app.entity.WashingPriceReturnBean;
import com.cyderia.app.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class WashingPriceListAdapter extends BaseAdapter {

    private Context mContext;

    private List<WashingPriceReturnBean.Info.Clothes> data;

    public WashingPriceListAdapter(Context context, List<WashingPriceReturnBean.Info.Clothes> clothesList) {
        mContext = context;
        data = clothesList;
    }

    // 每行显示两件衣服
    @Override
    public int getCount() {
        // Halves and rounds up: 5 clothes give 2 + 1 = 3 rows, and 4 clothes give 2.
        return data.size() % 2 == 0 ? data.size() / 2 : data.size() / 2 + 1;
    }

    @Override
    public Object getItem(int position) {
        // Returns a throwaway non-null object only when index 2*position+1 exists; with 5 clothes,
        // row 2 checks 5 > 4 and gets null.
        return position * 2 + 1 > data.size() - 1 ? null : new Object();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated without a parent; the holder caches the grid view so reused rows skip the
            // lookup.
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.washing_fragment_list_view_item, null, false);
            holder.gridView = (MyGridView) convertView
                    .findViewById(R.id.washing_fragment_list_item_grid_view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (data != null && holder.gridView != null) {
            // Each bind builds a new grid adapter from the row's items; for example, row 1 of 5
            // clothes gets indexes 2 and 3.
            ArrayList<WashingPriceReturnBean.Info.Clothes> clothes = new ArrayList<WashingPriceReturnBean.Info.Clothes>();
            if (data.get(position * 2) != null) {
                clothes.add(data.get(position * 2));
            }

            if (this.getItem(position) != null) {
                clothes.add(data.get(position * 2 + 1));
            }

            MyClothesAdapter gridViewAdapter = new MyClothesAdapter(clothes,
                    mContext);
            holder.gridView.setAdapter(gridViewAdapter);
        }

        return convertView;
    }

    /**
     * Replaces the list reference and tells the list to bind every row again.
     */
    public void setNewData(List<WashingPriceReturnBean.Info.Clothes> clothesList) {
        data = clothesList;
        notifyDataSetChanged();
    }

    private class ViewHolder {
        MyGridView gridView;
    }

}
