/*
 * Shows one laundry order's progress as an animated status bar, together with the order number,
 * pickup and delivery times and a call button. The hosting activity passes order data to
 * setOrderWashClothesDetailBean, which ends a pending pull-to-refresh and calls updateView.
 * updateView fills the texts, maps the wash status code to a target percentage in totalProgress,
 * and starts a Handler loop. That loop raises the bar by 5 per message until it reaches the
 * target. washStatus, washStatusDesc, totalProgress and i are shared between updateView and the
 * handler, and the views must already exist (initView has run) before data arrives.
 */
package com.cyderia.app.module.order;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.cyderia.app.R;
import com.cyderia.app.base.BaseFragment;
import com.cyderia.app.entity.OrderWashDetailBean;
import com.cyderia.app.util.MsStartActivity;
import com.cyderia.app.util.TimeUtil;
import com.cyderia.app.view.MsRefreshScrollView;
import com.cyderia.app.view.StatusProgressBar;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class OrderWashClothesStatusFragment extends BaseFragment implements MsRefreshScrollView.OnRefreshListener {

	// 添加数据加载递增更丝滑
	private int i = 1;

	private StatusProgressBar mStatusProgressBar;

	private TextView orderNoTv;

	private TextView takeTimeTv;

	private TextView deliverTimeTv;

	private Button contactBtn;

	/**
	 * Status code from the server as a string, "0" to "11"; the branches in updateView and the
	 * handler compare against these literals.
	 */
	private String washStatus = "0";

	private String washStatusDesc = "";

	/**
	 * Target percentage that the handler animation stops at; a status code outside the mapped ones
	 * keeps the previous value.
	 */
	private int totalProgress = 0;

	/**
	 * Set by onRefresh so that only data arriving after a user pull closes the refresh indicator.
	 */
	private boolean isRefresh = false;

	private MsRefreshScrollView scrollView;

	private OrderWashDetailBean orderWashClothesDetailBean;

	public void setOrderWashClothesDetailBean(OrderWashDetailBean orderWashClothesDetailBean) {
		this.orderWashClothesDetailBean = orderWashClothesDetailBean;

		// scrollView is null until initView runs, and the check on isRefresh keeps data pushed for
		// other reasons from completing a refresh that never started.
		if (scrollView != null && isRefresh) {
			scrollView.onRefreshComplete();
			isRefresh = false;
		}

		updateView();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("OrderWashClothesStatusFragment");// 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("OrderWashClothesStatusFragment");// 统计页面
	}

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.order_washclothes_status_layout, container, false);
		initChildView(view);
		mStatusProgressBar.setText(washStatusDesc);
		// Initial state before any data arrives: no description, status -1, empty bar.
		mStatusProgressBar.setStatus(-1);
		mStatusProgressBar.setProgress(0);
		return view;
	}

	private void initChildView(View view) {
		scrollView = (MsRefreshScrollView) view.findViewById(R.id.scrollView);
		mStatusProgressBar = (StatusProgressBar) view.findViewById(R.id.statusProgressBar);
		orderNoTv = (TextView) view.findViewById(R.id.order_no_tv);
		takeTimeTv = (TextView) view.findViewById(R.id.take_time_tv);
		deliverTimeTv = (TextView) view.findViewById(R.id.deliver_time_tv);
		contactBtn = (Button) view.findViewById(R.id.contact_btn);
	}

	private void updateView() {
		// Resetting to zero makes each update replay the animation from the start instead of
		// continuing from the last value.
		mStatusProgressBar.setStatus(-1);
		mStatusProgressBar.setProgress(0);
		// If info or detail is missing, nothing but the reset happens, so the bar stays empty.
		if (orderWashClothesDetailBean.getInfo() != null && orderWashClothesDetailBean.getInfo().getOrderDetailInfo() != null) {
			if (orderWashClothesDetailBean.getInfo().getOrderDetailInfo().getOrderwashview() != null) {
				
				washStatus = orderWashClothesDetailBean.getInfo().getOrderDetailInfo().getOrderwashview().getWashStatus();
				washStatusDesc = orderWashClothesDetailBean.getInfo().getOrderDetailInfo().getOrderwashview().getWashStatusDesc();
				
				// Both times are shown in the form "yyyy-MM-dd(weekday) slot", built from the same
				// timestamp twice plus the server's time text.
				takeTimeTv.setText(TimeUtil.changeTimeStempToString(orderWashClothesDetailBean.getInfo().getOrderDetailInfo().getOrderwashview().getTakeDate()
						.intValue(), "yyyy-MM-dd")
						+ "("
						+ TimeUtil.getWeekOfDate(orderWashClothesDetailBean.getInfo().getOrderDetailInfo().getOrderwashview().getTakeDate().intValue()) + ") "
						+ orderWashClothesDetailBean.getInfo().getOrderDetailInfo().getOrderwashview().getTakeTime());
	
				deliverTimeTv.setText(TimeUtil.changeTimeStempToString(orderWashClothesDetailBean.getInfo().getOrderDetailInfo().getOrderwashview().getGiveDate().intValue(),
						"yyyy-MM-dd")
						+ "("
						+ TimeUtil.getWeekOfDate(orderWashClothesDetailBean.getInfo().getOrderDetailInfo().getOrderwashview().getGiveDate().intValue())
						+ ") "
						+ orderWashClothesDetailBean.getInfo().getOrderDetailInfo().getOrderwashview().getGiveTime());
				
				// Appending "" turns the mobile value into a String, because onClick casts the tag
				// to String.
				contactBtn.setTag(orderWashClothesDetailBean.getInfo().getOrderDetailInfo().getOrderwashview().getWdMobile() + "");
	
				// Mapping: codes 0-3 give 25, codes 4-7 give 50, codes 8 and 9 give 75, code 10
				// gives 0, and code 11 gives 100.
				if ("0".equals(washStatus) || "1".equals(washStatus) || "2".equals(washStatus) || "3".equals(washStatus)) {
					totalProgress = 25;
				} else if ("4".equals(washStatus) || "5".equals(washStatus) || "6".equals(washStatus) || "7".equals(washStatus)) {
					totalProgress = 50;
				} else if ("8".equals(washStatus)) {
					totalProgress = 75;
				} else if ("9".equals(washStatus)) {
					if (orderWashClothesDetailBean.getInfo().getOrderDetailInfo().getOrderproduction() != null) {
						List<OrderWashDetailBean.Infor.OrderDetailInfo.Child> productArray = orderWashClothesDetailBean.getInfo().getOrderDetailInfo().getOrderproduction();
						int count = 0;
						// Counts the products flagged for rewashing. For example, isToWash values
						// 1, 0 and 2 give count 2, so the description names 2 items.
						for (int i = 0; i < productArray.size(); i++) {
							if (productArray.get(i).getIsToWash() > 0) {
								count++;
							}
						}
						washStatusDesc = "重洗" + count + "件";
	
					}
					totalProgress = 75;
				} else if ("10".equals(washStatus)) {
					totalProgress = 0;
				} else if ("11".equals(washStatus)) {
					totalProgress = 100;
				}
	
				// Drops any pending tick so that a second update never runs two animation loops at
				// once.
				mHandler.removeMessages(0);
				mHandler.sendEmptyMessageDelayed(0, 50);
			}
			
			if (orderWashClothesDetailBean.getInfo().getOrderDetailInfo().getOrder() != null) {
				orderNoTv.setText(""+orderWashClothesDetailBean.getInfo().getOrderDetailInfo().getOrder().getOrderSn());
			}
		}
	}

	/**
	 * Left empty because data is pushed in through setOrderWashClothesDetailBean, not fetched
	 * here.
	 */
	@Override
	protected void getNetData() {

	}

	@Override
	protected void setViewListener() {
		contactBtn.setOnClickListener(this);
		scrollView.setonRefreshListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.contact_btn:
			MobclickAgent.onEvent(baseActivity, "02188");
			// The tag is set only in updateView. Before any data arrives it is null, which
			// TextUtils.isEmpty treats as empty, so the toast is shown instead.
			String phoneNum = (String) contactBtn.getTag();
			if (!TextUtils.isEmpty(phoneNum)) {
				// ACTION_CALL places the call directly rather than opening the dialer, which on
				// Android needs the CALL_PHONE permission.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNum));
				MsStartActivity.startActivity(getActivity(), intent);
			} else {
				Toast.makeText(getActivity(), "号码不存在", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	@Override
	public void onRefresh() {
		// Assumes the host is OrderDetailActivity. Its reload is expected to call
		// setOrderWashClothesDetailBean back, and that call clears isRefresh.
		isRefresh = true;
		((OrderDetailActivity) getActivity()).getNetData();
	}

	/**
	 * Each tick reads the bar's current progress, adds 5, and sets the stage from the new value:
	 * 25, 50, 75 and 100 give stages 1 to 4. Below 25 the stage is 0, or -1 for code 10. Example:
	 * with target 0 (code 10), the first tick computes 5, sets stage -1, clamps progress to 0 and
	 * stops.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			int progress = mStatusProgressBar.getProgress();
			progress = progress + 5;
			if (progress >= 100) {
				mStatusProgressBar.setStatus(4);
			} else if (progress >= 75) {
				mStatusProgressBar.setStatus(3);
			} else if (progress >= 50) {
				mStatusProgressBar.setStatus(2);
			} else if (progress >= 25) {
				mStatusProgressBar.setStatus(1);
			} else {
				if ("10".equals(washStatus)) {
					mStatusProgressBar.setStatus(-1);
				} else {
					mStatusProgressBar.setStatus(0);
				}

			}
			// Clamps the last step, since targets are multiples of 25 but a later tick could
			// overshoot, then stops the loop by not reposting.
			if (progress >= totalProgress) {
				progress = totalProgress;
				// 重洗
				if ("9".equals(washStatus)) {
					// Rewash (code 9) switches the bar into its rewash display with an extra
					// label; every other code turns it off on each tick.
					mStatusProgressBar.setRewashStatus(true);
					mStatusProgressBar.setOtherDesc("送衣中");
				} else {
					mStatusProgressBar.setRewashStatus(false);
				}
				mStatusProgressBar.setText(washStatusDesc);
				mStatusProgressBar.setProgress(progress);
				mHandler.removeMessages(0);
			} else {
				// 重洗
				if ("9".equals(washStatus)) {
					mStatusProgressBar.setRewashStatus(true);
					mStatusProgressBar.setOtherDesc("送衣中");
				} else {
					mStatusProgressBar.setRewashStatus(false);
				}
				mStatusProgressBar.setText(washStatusDesc);
				mStatusProgressBar.setProgress(progress);
				mHandler.sendEmptyMessageDelayed(0, 50 - (i > 0 ? i : 0));
				i = i + 2;
			}

		};
	};
}
