/*
 * Draws each order in a list row with its business name, status label, price, an action button,
 * and a nested list of its products built with OrderListSubAdapter. The status and feedback status
 * decide whether the button shows. Tapping any product opens OrderDetail for that order. The
 * button passes the order's fields to the CallBack set through setCallBack, and does nothing if no
 * callback is set.
 */
package com.cyderia.app.module.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.cyderia.app.R;
import com.cyderia.app.baseadapter.BaseListAdapter;
import com.cyderia.app.baseadapter.ViewHolderUtil;
import com.cyderia.app.entity.OrderListBean;
import com.cyderia.app.util.MsStartActivity;
import com.cyderia.app.view.ScrollViewListView;

import java.util.List;

public class OrderListAdapter extends BaseListAdapter<OrderListBean.Infor.Child>
{
    /**
     * This is the same list given to super; bindView reads rows from it by position.
     */
    private List<OrderListBean.Infor.Child> dataList;
    private Context mContext;
    private CallBack callBack;

    public OrderListAdapter(List<OrderListBean.Infor.Child> d, Context context)
    {
        super(d, context);
        this.dataList = d;
        this.mContext = context;
    }

    @Override
    public View bindView(final int position, View convertView, ViewGroup parent)
    {
        // A recycled row is reused as it is, so every view below is set on each bind to overwrite
        // values from the row's previous order.
        if (convertView == null)
            convertView = baseInflater.inflate(R.layout.order_mutilist_item, parent, false);

        TextView businessNameTv = ViewHolderUtil.getItemView(convertView, R.id.list_business_name_tv);
        TextView orderStatusTv = ViewHolderUtil.getItemView(convertView, R.id.list_order_state_tv);
        TextView productPriceTv = ViewHolderUtil.getItemView(convertView, R.id.list_product_price_tv);
        Button submitBtn = ViewHolderUtil.getItemView(convertView, R.id.list_submit_btn);

        businessNameTv.setText(dataList.get(position).getBusinessName());
        orderStatusTv.setText(OrderUtil.getOrderStatusNameByOrderId(dataList.get(position).getOrderStatus()));
        productPriceTv.setText("￥" + dataList.get(position).getActualFtoY());
        submitBtn.setText(OrderUtil.getOrderBtnNameByOrderId(dataList.get(position).getOrderStatus()));

        ScrollViewListView orderlist_sub_lv = ViewHolderUtil.getItemView(convertView, R.id.orderlist_sub_lv);
        // A new sub-adapter is built on every bind. Enter type 1 makes its prices bold.
        OrderListSubAdapter adapter = new OrderListSubAdapter(mContext, R.layout.order_sublist_item, dataList.get(position).getOrderProduct());
        adapter.setEnterType(1);
        orderlist_sub_lv.setAdapter(adapter);

        // The button is hidden for status 0, 2 or 5, and for status 3 only when feedbackStatus is
        // 1. For example, status 3 with feedbackStatus 0 shows it, and status 1 always shows it.
        if (dataList.get(position).getOrderStatus() == 0 || dataList.get(position).getOrderStatus() == 5 || (dataList.get(position).getOrderStatus() == 3 && dataList.get(position).getFeedbackStatus() == 1) || dataList.get(position).getOrderStatus() == 2)
        {
            submitBtn.setVisibility(View.GONE);
        }
        else
        {
            submitBtn.setVisibility(View.VISIBLE);
        }

        // The tapped product's position is ignored; the captured row position picks the order, so
        // every product in a row opens the same detail.
        orderlist_sub_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int itemPosition, long id) {

                Intent mIntent = new Intent(mContext, OrderDetail.class);
                mIntent.putExtra("orderId", dataList.get(position).getOrderId());
                // The cast needs the adapter's context to be an Activity, or this throws
                // ClassCastException.
                MsStartActivity.startActivity((Activity) mContext, mIntent);
            }
        });

        submitBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (callBack != null)
                {
                    // actualPrice is the same string shown after "￥" in the row.
                    callBack.callBack(dataList.get(position).getOrderStatus(),
                            dataList.get(position).getBankNumber(),
                            dataList.get(position).getActualFtoY(),
                            dataList.get(position).getOrderId(),
                            dataList.get(position).getOrderSn());
                }
            }
        });
        return convertView;
    }

    public void setCallBack(CallBack callBack)
    {
        this.callBack = callBack;
    }

    public static interface CallBack
    {
        /**
         * Receives the order's status, bank number, price string, numeric id and order code, in
         * that order.
         */
        void callBack(int status, String bankNumber, String actualPrice,
                int orderId, String orderCode);
    }
}
