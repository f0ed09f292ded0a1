/*
 * Binds car-wash order rows for a list, showing order time, a status text, service date and time,
 * and address. The status text comes from the server description unless a refund or rewash case
 * overrides it. An evaluate panel appears only for orders with status "3" that have not been
 * evaluated. Tapping a row opens OrderDetailActivity and tapping evaluate opens OrderEvaluate;
 * both pass the order id and washType 1, and the context must be an Activity because both launches
 * cast it.
 */
package com.cyderia.app.module.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyderia.app.R;
import com.cyderia.app.baseadapter.BaseListAdapter;
import com.cyderia.app.baseadapter.ViewHolderUtil;
import com.cyderia.app.entity.OrderWashCarBean;
import com.cyderia.app.util.MsStartActivity;
import com.cyderia.app.util.TimeUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class OrderWashCarListAdapter extends BaseListAdapter<OrderWashCarBean.Infor.Child>
{
    /**
     * The same list given to the base adapter; rows read it by position.
     */
    private List<OrderWashCarBean.Infor.Child> dataList;
    private Context mContext;
    
    public OrderWashCarListAdapter(List<OrderWashCarBean.Infor.Child> data, Context context)
    {
        super(data, context);
        this.dataList = data;
        // Kept for building intents and cast to Activity when a screen is launched.
        this.mContext = context;
    }
    
    @Override
    public View bindView(int position, View convertView, ViewGroup parent)
    {
        // Recycled views are reused; ViewHolderUtil looks up the child views for each row.
        if (null == convertView)
        {
            convertView = baseInflater.inflate(R.layout.order_washcar_list_item, parent, false);
        }
        
        LinearLayout contentPanel = (LinearLayout) ViewHolderUtil.getItemView(convertView, R.id.content_panel);
        TextView orderTimeTv = (TextView) ViewHolderUtil.getItemView(convertView, R.id.order_time_tv);
        TextView orderStatusTv = (TextView) ViewHolderUtil.getItemView(convertView, R.id.order_status_tv);
        TextView serviceTimeTv = (TextView) ViewHolderUtil.getItemView(convertView, R.id.service_time_tv);
        TextView addressTv = (TextView) ViewHolderUtil.getItemView(convertView, R.id.address_tv);
        RelativeLayout extendPanel = (RelativeLayout) ViewHolderUtil.getItemView(convertView, R.id.extend_panel);
        Button evaluateBtn = (Button) ViewHolderUtil.getItemView(convertView, R.id.evaluate_btn);
        
        final OrderWashCarBean.Infor.Child child = dataList.get(position);
        
        // 订单时间
        orderTimeTv.setText(child.getDateString());
        // 洗车状态
        String washStatusDesc = child.getOrderStatusDesc();
        // Status "5" with at least one refund shows the refund status text instead; status "6"
        // shows a fixed "rewash (in service)" label.
        if ("5".equals(child.getOrderStatus()) && child.getRefundCount() > 0)
        {
            washStatusDesc = child.getRefundStatusDesc();
        }
        else if ("6".equals(child.getOrderStatus()))
        {
            washStatusDesc = "重洗(服务中)";
        }
        orderStatusTv.setText(washStatusDesc);
        
        // 接待时间，如 2014-03-21(星期五) 11:30
        serviceTimeTv.setText(TimeUtil.changeTimeStempToString(child.getSeviceDate(), "yyyy-MM-dd") + "("
                + TimeUtil.getWeekOfDate(child.getSeviceDate()) + ") " + child.getServiceTime());
        // 地址
        addressTv.setText(child.getCyName() + " " + child.getDetailAddress());
        
        extendPanel.setVisibility(View.VISIBLE);
        
        // Set on every bind, so a recycled row never keeps the panel from an earlier order.
        if ("3".equals(child.getOrderStatus()) && child.getIsEvaluate() == 0) // 已完成并且未评价，在列表显示去评价
        {
            extendPanel.setVisibility(View.VISIBLE);
        }
        else
        {
            extendPanel.setVisibility(View.GONE);
        }
        
        // Listeners are set again on every bind and capture this position's child, so a recycled
        // row always opens the order it currently shows.
        contentPanel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                Intent mIntent = new Intent(mContext, OrderDetailActivity.class);
                mIntent.putExtra("orderId", child.getOrderId());
                mIntent.putExtra("fromWhere", "other");
                mIntent.putExtra("washStatus", child.getOrderStatus());
                // The value 1 marks the order as a car wash done on the user's behalf; the same
                // value is passed to the evaluate screen.
                mIntent.putExtra("washType", 1); // 1：代洗车
                MsStartActivity.startActivity((Activity) mContext, mIntent);
            }
        });
        
        evaluateBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                MobclickAgent.onEvent(mContext, "02186");
                Intent mIntent = new Intent(mContext, OrderEvaluate.class);
                mIntent.putExtra("orderId", child.getOrderId());
                mIntent.putExtra("washType", 1);// 1：代洗车
                MsStartActivity.startActivity((Activity) mContext, mIntent);
            }
        });
        
        return convertView;
    }
    
}
