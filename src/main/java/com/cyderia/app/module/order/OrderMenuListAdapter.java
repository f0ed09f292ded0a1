/*
 * Backs a single-choice menu in which each item is a map whose "name" entry gives the label. The
 * row at selectPositon is drawn bold in the highlight colour, with a check icon and a shaded
 * background. setSelectPositon only stores the index, so rows change only the next time the list
 * redraws them.
 */
package com.cyderia.app.module.order;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyderia.app.R;

import java.util.List;
import java.util.Map;

public class OrderMenuListAdapter extends BaseAdapter
{
    private List<Map<String, Object>> dataList;
    private Context mContext;
    /**
     * -1 matches no position, so no row is highlighted until a selection is set.
     */
    private int selectPositon = -1;

    public OrderMenuListAdapter(Context context, List<Map<String, Object>> data)
    {
        this.dataList = data;
        this.mContext = context;
    }

    public int getSelectPositon()
    {
        return selectPositon;
    }

    public void setSelectPositon(int selectPositon)
    {
        this.selectPositon = selectPositon;
    }

    @Override
    public int getCount()
    {
        return dataList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        // A fresh row is inflated on every call. Both branches below still set every styled
        // property, so either state is complete.
        View view = LayoutInflater.from(mContext).inflate(R.layout.order_menu_item, parent, false);
        ImageView selectIb = (ImageView) view.findViewById(R.id.select_iv);
        TextView name = (TextView) view.findViewById(R.id.name);
        // The "name" value must be a String or null; any other type throws ClassCastException.
        name.setText((String) dataList.get(position).get("name"));
        if (selectPositon == position)
        {
            // 选中
            name.setTextColor(mContext.getResources().getColor(R.color.ms_blue_64));
            TextPaint tp = name.getPaint();
            tp.setFakeBoldText(true);
            selectIb.setBackgroundResource(R.drawable.usercenter_write_yes);
            view.setBackgroundColor(mContext.getResources().getColor(R.color.ms_f2));
        }
        else
        {
            name.setTextColor(Color.parseColor("#1a1a1a"));
            TextPaint tp = name.getPaint();
            tp.setFakeBoldText(false);
            selectIb.setBackgroundResource(android.R.color.transparent);
            view.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
        }

        return view;
    }
}
