/*
 * Feeds a list of laundry order cards: getView inflates order_washclothes_card_item once per
 * recycled row, caches its five TextViews in a ViewHolder tag, and fills them from the order at
 * that position. The status label comes from the wash status, with fixed two-line text for two
 * codes, and the pick-up and delivery lines each join a formatted date, weekday and time slot.
 * setNewData swaps the backing list and refreshes the view.
 */
package com.cyderia.app.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyderia.app.R;
import com.cyderia.app.entity.OrderWashClothesBean;

import java.util.List;

/**
 * 洗衣订单页卡适配器
 */                                                       
public class OrderWashClothesCardAdapter extends BaseAdapter{
	private int width;
	
	/**
	 * Must be non-null, since getCount reads its size; setNewData replaces the reference as given.
	 */
	private List<OrderWashClothesBean.Infor.Child> list;
	
	private LayoutInflater inflater;

	public OrderWashClothesCardAdapter(List<OrderWashClothesBean.Infor.Child> list, Context mContext){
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
	
	public void setNewData(List<OrderWashClothesBean.Infor.Child> list){
		this.list = list;
		this.notifyDataSetChanged();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.order_washclothes_card_item, null);
			viewHolder = new ViewHolder();
			viewHolder.orderStatusTv = (TextView) convertView.findViewById(R.id.order_status_tv);
			viewHolder.orderTimeTv = (TextView) convertView.findViewById(R.id.order_time_tv);
			viewHolder.takeTimeTv = (TextView) convertView.findViewById(R.id.take_time_tv);
			viewHolder.deliverTimeTv = (TextView) convertView.findViewById(R.id.deliver_time_tv);
			viewHolder.addressTv = (TextView) convertView.findViewById(R.id.address_tv);
			// Storing the holder as the tag lets recycled rows skip the findViewById lookups.
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		OrderWashClothesBean.Infor.Child bean = list.get(position);
		String status = bean.getWashStatusDesc();
		// Wash status "3" and "9" replace the server description with two-line labels drawn at
		// size 15; any other status keeps getWashStatusDesc. Example: status "9" shows
		// "重洗\n(送衣中)".
		if("3".equals(bean.getWashStatus())){
			status = "受理中\n(待确认)";
			viewHolder.orderStatusTv.setTextSize(15);
		}else if("9".equals(bean.getWashStatus())){
			status = "重洗\n(送衣中)";
			viewHolder.orderStatusTv.setTextSize(15);
		}
		viewHolder.orderStatusTv.setText(status);
		viewHolder.orderTimeTv.setText(bean.getDateString());
		// The take date is converted with intValue() before formatting as yyyy-MM-dd with its
		// weekday, followed by the pick-up time slot; a null date would throw here.
		viewHolder.takeTimeTv.setText(TimeUtil.changeTimeStempToString(bean.getTakeDate().intValue(), "yyyy-MM-dd") + "("+TimeUtil.getWeekOfDate(bean.getTakeDate().intValue())+") "+bean.getTakeTime());
		// Same layout as the pick-up line, using the give date and give time.
		viewHolder.deliverTimeTv.setText(TimeUtil.changeTimeStempToString(bean.getGiveDate().intValue(), "yyyy-MM-dd")+ "("+TimeUtil.getWeekOfDate(bean.getGiveDate().intValue())+") " +bean.getGiveTime());
		// Community name and address are joined with one space.
		viewHolder.addressTv.setText(bean.getCyName() + " " + bean.getAddress());
		return convertView;
	}
	
	class ViewHolder{
		TextView orderStatusTv;//订单状态
		TextView orderTimeTv;//下单时间
		TextView takeTimeTv;//取衣时间
		TextView deliverTimeTv;//送衣时间
		TextView addressTv;//地址
	}

}
