/*
 * List adapter that draws one coupon row for each entry of the list it was built with. It marks
 * the row whose coupon id equals selectCouponId. The owning screen sets that id and then calls
 * notifyDataSetChanged to redraw the check marks.
 */
package com.cyderia.app.pay;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyderia.app.R;
import com.cyderia.app.baseadapter.BaseListAdapter;
import com.cyderia.app.baseadapter.ViewHolderUtil;
import com.cyderia.app.entity.PreviewOrderBean.Infor.PreviewOrder.Coupon;
import com.cyderia.app.util.TimeUtil;

import java.util.List;

public class PayCouponAdapter extends BaseListAdapter<Coupon> {

	/**
	 * bindView reads rows from this reference, the same list object the caller passed in.
	 */
	private List<Coupon> dataList;
	private Context mContext;
	/**
	 * -1 checks no row unless a coupon itself has id -1.
	 */
	private int selectCouponId = -1;
	public PayCouponAdapter(List<Coupon> dataList, Context context) {
		super(dataList, context);
		this.dataList = dataList;
		mContext = context;
	}
	
	public int getSelectCouponId() {
		return selectCouponId;
	}

	public void setSelectCouponId(int selectCouponId) {
		this.selectCouponId = selectCouponId;
	}

	/**
	 * 使用方法同 getView
	 */
	public View bindView(int position, View convertView, ViewGroup parent){
		// A recycled row is reused as is; a new one is inflated only when none is offered.
		if(convertView==null){
			convertView = baseInflater.inflate(R.layout.pay_coupon_item, parent, false);
		}
		TextView coupon_item_content = ViewHolderUtil.getItemView(convertView, R.id.coupon_item_content);
		coupon_item_content.setText(dataList.get(position).getCouponName());
		TextView coupon_item_price = ViewHolderUtil.getItemView(convertView, R.id.coupon_item_price);
		coupon_item_price.setText(dataList.get(position).getCouponValue());
		TextView min_coupon_title = ViewHolderUtil.getItemView(convertView, R.id.min_coupon_title);
		TextView coupon_item_starttime = ViewHolderUtil.getItemView(convertView, R.id.coupon_item_starttime);
		TextView coupon_item_endtime = ViewHolderUtil.getItemView(convertView, R.id.coupon_item_endtime);
		ImageView coupon_item_check = ViewHolderUtil.getItemView(convertView, R.id.coupon_item_check);
		View coupon_item_bg = ViewHolderUtil.getItemView(convertView, R.id.coupon_item_content_bg);
		// Builds the minimum-spend label around getMinValue; for example, "100" gives 满100使用.
		min_coupon_title.setText("满"+dataList.get(position).getMinValue()+"使用");
		
		// couponValue must parse as a number. Values above 50 get the red background, and 50 or
		// less the yellow one, so "50" is yellow and "50.5" is red.
		if(Float.parseFloat(dataList.get(position).getCouponValue())>50.0f){
			coupon_item_bg.setBackgroundResource(R.drawable.usercenter_coupon_redbg);
		}else{
			coupon_item_bg.setBackgroundResource(R.drawable.usercenter_coupon_yellowbg);
		}
		// Start and end timestamps are both shown with the pattern yyyy.MM.dd.
		coupon_item_starttime.setText(TimeUtil.changeTimeStempToString(dataList.get(position).getCouponStartTime(), "yyyy.MM.dd"));
		coupon_item_endtime.setText(TimeUtil.changeTimeStempToString(dataList.get(position).getCouponEndTime(), "yyyy.MM.dd"));
		
		// Both branches set the image, so a recycled row never keeps the check mark from its
		// previous position.
		if(selectCouponId==dataList.get(position).getCouponId()){
			coupon_item_check.setImageResource(R.drawable.checkbox_single);
		}else{
			coupon_item_check.setImageResource(R.drawable.checkbox_single_selector);
		}
		return convertView;
		
		
	}
}
