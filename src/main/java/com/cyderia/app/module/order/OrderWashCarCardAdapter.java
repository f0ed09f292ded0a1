/*
 * Supplies order cards to a CustomCoverFlow from a list of car-wash order children. Each card is
 * inflated once, given a fixed width and a WRAP_CONTENT height, and its TextViews are cached in a
 * ViewHolder kept in the view's tag for reuse. For each position the server's status description
 * is kept or replaced according to the order, pay and refund status fields, then shown together
 * with the order date, the service date with weekday and time slot, and the address. setNewData
 * swaps the whole list and tells the cover flow to rebind.
 */
package com.cyderia.app.module.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyderia.app.R;
import com.cyderia.app.entity.OrderWashCarBean;
import com.cyderia.app.util.TimeUtil;
import com.cyderia.app.view.CustomCoverFlow;
import com.cyderia.app.view.CustomCoverFlowAdapter;

import java.util.List;

public class OrderWashCarCardAdapter extends CustomCoverFlowAdapter {
	
	private List<OrderWashCarBean.Infor.Child> list;
	private LayoutInflater inflater;
	
	/**
	 * Card width in pixels, read from the sf_870 dimension once at construction.
	 */
	int width;
	
	public OrderWashCarCardAdapter(List<OrderWashCarBean.Infor.Child> list, Context mContext) {
		super();
		this.list = list;
		width = (int) mContext.getResources().getDimension(R.dimen.sf_870);
        inflater = LayoutInflater.from(mContext);
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}
	
	public void setNewData(List<OrderWashCarBean.Infor.Child> list) {
        // The adapter keeps the list reference it is given; getCount and getCoverFlowItem read
        // from it directly.
        this.list = list;
        this.notifyDataSetChanged();
    }

    @Override
    public View getCoverFlowItem(int position, View reusableView, ViewGroup parent) {
        ViewHolder holder = null;
        if(reusableView==null){
        	// Inflated without a parent, so the layout params are set by hand on the next lines to
        	// fix each card's width.
        	reusableView = inflater.inflate(R.layout.order_washcar_card_item, null);
        	holder = new ViewHolder();
        	holder.orderStatusTv = (TextView) reusableView.findViewById(R.id.order_status_tv);
        	holder.orderTimeTv = (TextView) reusableView.findViewById(R.id.order_time_tv);
        	holder.serviceTimeTv = (TextView) reusableView.findViewById(R.id.service_time_tv);
        	holder.addressTv = (TextView) reusableView.findViewById(R.id.address_tv);
        	reusableView.setLayoutParams(new CustomCoverFlow.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
            reusableView.setTag(holder);
        } else {
            holder = (ViewHolder) reusableView.getTag();
        }
        OrderWashCarBean.Infor.Child data = list.get(position);

        String orderStatusDesc = data.getOrderStatusDesc();
        // Refunded orders (status "5" with at least one refund) show fixed text while the refund
        // status is 0, and the server's refund description otherwise. A status "5" order with no
        // refunds keeps the default description.
        if ("5".equals(data.getOrderStatus())
                && data.getRefundCount() > 0) {
            if (data.getRefundStatus() == 0) {
                orderStatusDesc = "退款待\n审核";
            } else {
                orderStatusDesc = data
                        .getRefundStatusDesc();
            }
        } else if ("0".equals(data.getOrderStatus())) {
            // An unpaid status "0" order (payStatus 0) keeps the server description; any other pay
            // status shows the fixed text.
            if (data.getPayStatus() != 0) {
                orderStatusDesc = "待商家\n确认";
            }
        } else if ("2".equals(data.getOrderStatus())) {
            orderStatusDesc = "已享受\n服务";
        }else if ("6".equals(data.getOrderStatus())) {
        	orderStatusDesc = "重洗\n(服务中)";
        	holder.orderStatusTv.setTextSize(15);
        }
        holder.orderStatusTv.setText(orderStatusDesc);
        holder.orderTimeTv.setText(data.getDateString());
        // The service date goes through both TimeUtil helpers and is followed by the service time
        // slot, for example "yyyy-MM-dd(weekday) slot".
        holder.serviceTimeTv.setText(TimeUtil.changeTimeStempToString(data.getSeviceDate(), "yyyy-MM-dd")+"("+TimeUtil.getWeekOfDate(data.getSeviceDate())+") "+data.getServiceTime());
        holder.addressTv.setText(data.getCyName()+" "+data.getDetailAddress());
        return reusableView;
    }
    
    class ViewHolder{
    	TextView orderStatusTv;
    	TextView orderTimeTv;
    	TextView serviceTimeTv;
    	TextView addressTv;
    }
}
