/*
 * Feeds a list of car-wash order cards: getView inflates order_washcar_card_item once per recycled
 * row, caches its four TextViews in a ViewHolder tag, and fills them from the order at that
 * position. The status label is derived from order, pay and refund codes, and the service line
 * joins a formatted date, weekday and time slot. setNewData swaps the backing list and refreshes
 * the view.
 */
package com.cyderia.app.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyderia.app.R;
import com.cyderia.app.entity.OrderWashCarBean;

import java.util.List;

/**
 * 洗车订单页卡适配器
 */                                                       
public class OrderWashCarCardAdapter extends BaseAdapter{
	int width;
	
	/**
	 * Must be non-null, since getCount reads its size; setNewData replaces the reference as given.
	 */
	private List<OrderWashCarBean.Infor.Child> list;
	
	private LayoutInflater inflater;

	public OrderWashCarCardAdapter(List<OrderWashCarBean.Infor.Child> list, Context mContext){
		this.list = list;
		width = (int) mContext.getResources().getDimension(R.dimen.sf_870);
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void setNewData(List<OrderWashCarBean.Infor.Child> list){
		this.list = list;
		this.notifyDataSetChanged();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.order_washcar_card_item, null);
			viewHolder = new ViewHolder();
			viewHolder.orderStatusTv = (TextView) convertView.findViewById(R.id.order_status_tv);
			viewHolder.orderTimeTv = (TextView) convertView.findViewById(R.id.order_time_tv);
			viewHolder.serviceTimeTv = (TextView) convertView.findViewById(R.id.service_time_tv);
			viewHolder.addressTv = (TextView) convertView.findViewById(R.id.address_tv);
			
			// Storing the holder as the tag lets recycled rows skip the findViewById lookups.
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		OrderWashCarBean.Infor.Child bean = list.get(position);
		String orderStatus = bean.getOrderStatusDesc();
		// Label precedence: status "5" with at least one refund shows refund text (0 awaiting
		// review, 4 cancelled, otherwise the server's refund description); "0" with nonzero
		// payStatus awaits merchant confirmation; "2" and "6" use fixed text; anything else keeps
		// getOrderStatusDesc. Example: status "5", refundCount 2, refundStatus 4 gives "退款已\n取消";
		// status "5" with refundCount 0 keeps the order description.
		if("5".equals(bean.getOrderStatus())&&bean.getRefundCount()>0){//已退款/退款处理中
			if(bean.getRefundStatus()==0){
				orderStatus = "退款待\n审核";
			}else if(4 == bean.getRefundStatus()){//4->已取消
				orderStatus = "退款已\n取消";
			}else{
				orderStatus = bean.getRefundStatusDesc();
			}
		}else if("0".equals(bean.getOrderStatus())){
			if(bean.getPayStatus() != 0){
				orderStatus = "待商家\n确认";
			}
		}else if("2".equals(bean.getOrderStatus())){
			orderStatus = "已享受\n服务";
		}else if("6".equals(bean.getOrderStatus())){
			orderStatus = "重洗\n(服务中)";
			// The longer two-line "6" label is drawn at size 15.
			viewHolder.orderStatusTv.setTextSize(15);
		}
		viewHolder.orderStatusTv.setText(orderStatus);
		viewHolder.orderTimeTv.setText(bean.getDateString());
		// Built as the service timestamp in yyyy-MM-dd, the weekday in parentheses, then the
		// service time slot.
		viewHolder.serviceTimeTv.setText(TimeUtil.changeTimeStempToString(bean.getSeviceDate(), "yyyy-MM-dd") + "("+TimeUtil.getWeekOfDate(bean.getSeviceDate())+") "+bean.getServiceTime());
		// Community name and detail address are joined with one space.
		viewHolder.addressTv.setText(bean.getCyName() + " "+bean.getDetailAddress());
		return convertView;
	}
	
	class ViewHolder{
		TextView orderStatusTv;//订单状态
		TextView orderTimeTv;//下单时间
		TextView serviceTimeTv;//服务时间
		TextView addressTv;//地址
	}

}
