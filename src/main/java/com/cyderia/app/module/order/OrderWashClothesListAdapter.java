/*
 * Fills one row per laundry order with the order date, the status text, the pick-up and delivery
 * dates with weekday and time slot, the store name with the address, and an evaluate panel that
 * shows only for orders that qualify. Tapping the row opens the order detail screen and the
 * evaluate button opens the evaluation screen; both start through MsStartActivity with the
 * adapter's context cast to Activity.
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
import com.cyderia.app.entity.OrderWashClothesBean.Infor.Child;
import com.cyderia.app.util.MsStartActivity;
import com.cyderia.app.util.TimeUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class OrderWashClothesListAdapter extends BaseListAdapter<Child> {
	/**
	 * Same list object handed to the base class; the fragment appends later pages into this list,
	 * so rows past the first page are read from here.
	 */
	private List<Child> dataList;
	private Context mContext;
	/**
	 * The context must be an Activity, because both click handlers cast it before starting a
	 * screen.
	 */
	public OrderWashClothesListAdapter(List<Child> data, Context context) {
		super(data, context);
		this.dataList = data;
		this.mContext = context;
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		// Inflates only when there is no recycled row to reuse; a reused row keeps its old
		// listeners until they are replaced below.
		if (convertView == null) {
			convertView = baseInflater.inflate(R.layout.order_washclothes_list_item, parent, false);
		}
		LinearLayout contentPanel = (LinearLayout) ViewHolderUtil.getItemView(convertView, R.id.content_panel);
		TextView orderTimeTv = (TextView) ViewHolderUtil.getItemView(convertView, R.id.order_time_tv);
		TextView orderStatusTv = (TextView) ViewHolderUtil.getItemView(convertView, R.id.order_status_tv);
		TextView takeTimeTv = (TextView) ViewHolderUtil.getItemView(convertView, R.id.take_time_tv);
		TextView deliverTimeTv = (TextView) ViewHolderUtil.getItemView(convertView, R.id.deliver_time_tv);
		TextView addressTv = (TextView) ViewHolderUtil.getItemView(convertView, R.id.address_tv);
		RelativeLayout extendPanel = (RelativeLayout) ViewHolderUtil.getItemView(convertView, R.id.extend_panel);
		Button evaluateBtn = (Button) ViewHolderUtil.getItemView(convertView, R.id.evaluate_btn);
		// Final so the two anonymous listeners capture this row's order rather than whatever
		// position is bound later.
		final Child child = dataList.get(position);
		orderTimeTv.setText(child.getDateString());
		orderStatusTv.setText(child.getWashStatusDesc());
		// Numeric dates are narrowed with intValue(), then shown as the formatted date, the
		// weekday in parentheses and the time slot text.
		takeTimeTv.setText(TimeUtil.changeTimeStempToString(child.getTakeDate().intValue(), "yyyy-MM-dd") + "(" + TimeUtil.getWeekOfDate(child.getTakeDate().intValue()) + ") " + child.getTakeTime());
		deliverTimeTv.setText(TimeUtil.changeTimeStempToString(child.getGiveDate().intValue(), "yyyy-MM-dd")  + "(" + TimeUtil.getWeekOfDate(child.getGiveDate().intValue()) + ") " + child.getGiveTime());
		addressTv.setText(child.getCyName() + " " + child.getAddress());
		extendPanel.setVisibility(View.VISIBLE);
		// The panel is shown only for status string "11" with isEvaluate 0; every other row hides
		// it, which also clears a panel left visible on a recycled row.
		if ("11".equals(child.getWashStatus()) && child.getIsEvaluate() == 0) {
			extendPanel.setVisibility(View.VISIBLE);
		} else {
			extendPanel.setVisibility(View.GONE);
		}
		contentPanel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(mContext, OrderDetailActivity.class);
				mIntent.putExtra("orderId", child.getOrderId());
				// washType 0 is sent with every laundry order from this screen; the evaluate
				// button sends the same value.
				mIntent.putExtra("washType", 0);
				mIntent.putExtra("washStatus", child.getWashStatus());
				mIntent.putExtra("fromWhere", "other");
				MsStartActivity.startActivity((Activity)mContext, mIntent);
			}
		});
		evaluateBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tap is counted in analytics before the evaluation screen opens.
				MobclickAgent.onEvent(mContext, "02186");//点击“洗衣评价按钮”的次数
				Intent mIntent = new Intent(mContext, OrderEvaluate.class);
				mIntent.putExtra("orderId", child.getOrderId());
				mIntent.putExtra("washType", 0);
				MsStartActivity.startActivity((Activity)mContext, mIntent);
			}
		});
		return convertView;
	}
}
