/*
 * Builds cover-flow cards for laundry orders, one card per Child in the list, each showing the
 * status, order time, pickup and delivery times and the address. Each card is inflated once and
 * then reused through a ViewHolder kept in the view's tag. Every card gets a fixed width, read
 * from a dimension resource in the constructor. setNewData swaps the whole list and asks the cover
 * flow to redraw.
 */
package com.cyderia.app.module.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyderia.app.R;
import com.cyderia.app.entity.OrderWashClothesBean;
import com.cyderia.app.util.TimeUtil;
import com.cyderia.app.view.CustomCoverFlow;
import com.cyderia.app.view.CustomCoverFlowAdapter;

import java.util.List;

/**
 * 洗衣订单卡片适配器
 *
 */
public class OrderWashClothesCardAdapter extends CustomCoverFlowAdapter {

	private List<OrderWashClothesBean.Infor.Child> list;
	private LayoutInflater inflater;
	private int width;

	/**
	 * The list is kept by reference. getCount calls size on it, so it must not be null.
	 */
	public OrderWashClothesCardAdapter(List<OrderWashClothesBean.Infor.Child> list, Context mContext) {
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
		// The position doubles as the id, so an id points to different orders after setNewData.
		return position;
	}

	public void setNewData(List<OrderWashClothesBean.Infor.Child> newData){
		this.list = newData;
		this.notifyDataSetChanged();
	}

	@Override
	public View getCoverFlowItem(int position, View reusableView, ViewGroup parent) {
		ViewHolder holder = null;
		if (reusableView == null) {
			// Inflated with no parent, so the cover-flow layout params are set explicitly below,
			// using the stored width and wrap-content height.
			reusableView = inflater.inflate(R.layout.order_washclothes_card_item,	null);
			holder = new ViewHolder();
			holder.orderStatusTv = (TextView) reusableView.findViewById(R.id.order_status_tv);
			holder.orderTimeTv = (TextView) reusableView.findViewById(R.id.order_time_tv);
			holder.takeTimeTv = (TextView) reusableView.findViewById(R.id.take_time_tv);
			holder.deliverTimeTv = (TextView) reusableView.findViewById(R.id.deliver_time_tv);
			holder.addressTv = (TextView) reusableView.findViewById(R.id.address_tv);
			reusableView.setLayoutParams(new CustomCoverFlow.LayoutParams(width,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			reusableView.setTag(holder);
		} else {
			holder = (ViewHolder) reusableView.getTag();
		}
		OrderWashClothesBean.Infor.Child entity = list.get(position);
		String statusDesc = entity.getWashStatusDesc();
		// Statuses "3" and "9" replace the server description with a fixed two-line label and a
		// text size of 15. Other statuses show the description as sent.
		if("3".equals(entity.getWashStatus())){
			statusDesc = "受理中\n(待确认)";
			holder.orderStatusTv.setTextSize(15);
		}else if("9".equals(entity.getWashStatus())){
			statusDesc = "重洗\n(送衣中)";
			holder.orderStatusTv.setTextSize(15);
		}
		holder.orderStatusTv.setText(statusDesc);
		holder.orderTimeTv.setText(entity.getDateString());
		// Each time reads as yyyy-MM-dd, then the weekday in brackets, then the slot text. The
		// date number is narrowed to int before TimeUtil receives it.
		holder.takeTimeTv.setText(TimeUtil.changeTimeStempToString(entity.getTakeDate().intValue(), "yyyy-MM-dd")+ "("
				+TimeUtil.getWeekOfDate(entity.getTakeDate().intValue())+") "
				+entity.getTakeTime());
		holder.deliverTimeTv.setText(TimeUtil.changeTimeStempToString(entity.getGiveDate().intValue(), "yyyy-MM-dd")+ "("
				+TimeUtil.getWeekOfDate(entity.getGiveDate().intValue())+") " +entity.getGiveTime());
		// The address line joins the community name and the street address with a single space.
		holder.addressTv.setText(entity.getCyName()+" "+entity.getAddress());
		return reusableView;
	}

	class ViewHolder{
		TextView orderStatusTv;
		TextView orderTimeTv;
		TextView takeTimeTv;
		TextView deliverTimeTv;
		TextView addressTv;
	}

}
