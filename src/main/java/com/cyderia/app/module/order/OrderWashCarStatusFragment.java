/*
 * Shows the progress of a car-wash order as an animated step bar, along with the order number, the
 * service time and a call button. The host passes an OrderWashDetailBean to
 * setOrderWashClothesDetailBean, which ends any pending pull-to-refresh and calls updateView.
 * updateView turns the order and refund status into a target percentage in totalProgress, fills
 * the text views and restarts the handler. The handler then raises the bar 5 points per tick until
 * it reaches the target, picking the step status from the current percentage. Pulling to refresh
 * sets isRefresh and asks the hosting OrderDetailActivity to reload.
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

/**
 * 洗车订单进度页面
 *
 */
public class OrderWashCarStatusFragment extends BaseFragment implements MsRefreshScrollView.OnRefreshListener{

	private StatusProgressBar mStatusProgressBar;
	private TextView serviceTimeTv;
	private TextView orderNoTv;
	private Button contactBtn;
	private OrderWashDetailBean orderWashDetailBean;
	private MsRefreshScrollView scrollView;
	private int payStatus;


	/**
	 * Grows by 2 on every animation tick and is never reset, so each tick's delay of 50-i gets
	 * shorter: 49, 47, 45 ms and so on. Once i passes 50 the delay is negative, which Handler
	 * treats as zero.
	 */
	private int i = 1;
	/**
	 * Order status code from the last bean. It is "0" until data arrives, which together with
	 * payStatus 0 makes the bar show status -1 below 25%.
	 */
	private String washStatus = "0";
	private String washStatusDesc = "";
	/**
	 * Target percentage the animation climbs to: 0, 25, 50, 75 or 100. Only updateView sets it,
	 * and it keeps its old value when a status code matches no branch.
	 */
	private int totalProgress = 0;
	/**
	 * Set by onRefresh so that the next bean delivery closes the refresh header once and then
	 * clears the flag.
	 */
	private boolean isRefresh = false;


	/**
	 * Stores the bean before updateView reads it. The bean must be non-null and the views must
	 * already be bound by initView.
	 */
	public void setOrderWashClothesDetailBean(OrderWashDetailBean orderWashDetailBean){
		this.orderWashDetailBean = orderWashDetailBean;
		if(scrollView!=null&&isRefresh){
			scrollView.onRefreshComplete();
			isRefresh = false;
		}
		updateView();
	}
	/**
	 * Animation loop on message 0. Each tick starts from the bar's current progress, so a new
	 * target continues from where the bar stands rather than from zero.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int progress = mStatusProgressBar.getProgress();
			progress = progress+5;
			// Capping at the target also lets the bar drop straight down when a refresh lowers
			// totalProgress, e.g. from 75 to 50 in a single tick.
			progress = Math.min(progress, totalProgress);
			// The step status follows thresholds of 25: e.g. 60 gives status 2 and 80 gives status
			// 3.
			if(progress>=100){
				mStatusProgressBar.setStatus(4);
			}else if(progress>=75){
				mStatusProgressBar.setStatus(3);
			}else if(progress>=50){
				mStatusProgressBar.setStatus(2);
			}else if(progress>=25){
				mStatusProgressBar.setStatus(1);
			}else{
				// Below 25 the step is -1 for a cancelled order ("5") or an unpaid order with
				// status "0", and 0 otherwise.
				if("5".equals(washStatus)){
					mStatusProgressBar.setStatus(-1);
				}else if("0".equals(washStatus)&&payStatus==0){
					mStatusProgressBar.setStatus(-1);
				}else{
					mStatusProgressBar.setStatus(0);
				}
			}
			// On the final tick the bar is drawn at the target and queued ticks are removed so the
			// loop stops. Otherwise the bar is drawn and the next tick is scheduled. On both
			// paths, status "6" switches the bar to its rewash look with an extra label.
			if (progress >= totalProgress) {
				progress = totalProgress;
				if("6".equals(washStatus)){
					mStatusProgressBar.setRewashStatus(true);
					mStatusProgressBar.setOtherDesc("服务中");
				}else{
					mStatusProgressBar.setRewashStatus(false);
				}
				mStatusProgressBar.setText(washStatusDesc);
				mStatusProgressBar.setProgress(progress);
				mHandler.removeMessages(0);
			} else {
				if("6".equals(washStatus)){
					mStatusProgressBar.setRewashStatus(true);
					mStatusProgressBar.setOtherDesc("服务中");
				}else{
					mStatusProgressBar.setRewashStatus(false);
				}
				mStatusProgressBar.setText(washStatusDesc);
				mStatusProgressBar.setProgress(progress);
				// Example: going from 0 to 75 takes 15 ticks of 5 points each, with the delay
				// shortening by 2 ms per tick.
				mHandler.sendEmptyMessageDelayed(0, 50-(i>0?i:0));
				i = i+2;
			}
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reports the page start under the fragment's name, paired with the page end in onPause.
		MobclickAgent.onPageStart("OrderWashCarStatusFragment"); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("OrderWashCarStatusFragment");
	}

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.order_washcar_status_layout, container, false);
		initChildView(rootView);
		// The bar starts empty with status -1 and no text before any data arrives, the same look
		// the handler gives an unpaid order with status "0".
		mStatusProgressBar.setText(washStatusDesc);
		mStatusProgressBar.setStatus(-1);
		mStatusProgressBar.setProgress(0);
		return rootView;
	}

	private void initChildView(View rootView) {
		scrollView = (MsRefreshScrollView)rootView.findViewById(R.id.scrollView);
		mStatusProgressBar = (StatusProgressBar) rootView.findViewById(R.id.statusProgressBar);
		orderNoTv = (TextView) rootView.findViewById(R.id.order_no_tv);
		serviceTimeTv = (TextView) rootView.findViewById(R.id.service_time_tv);
		contactBtn = (Button) rootView.findViewById(R.id.contact_btn);
	}

	/**
	 * Returns early and changes nothing when info or detail info is missing. Otherwise it derives
	 * the target and restarts the animation.
	 */
	private void updateView(){
		if(orderWashDetailBean.getInfo()==null||orderWashDetailBean.getInfo().getOrderDetailInfo()==null){
			return ;
		}
		if(orderWashDetailBean.getInfo().getOrderDetailInfo().getOrder()!=null){
			washStatus = orderWashDetailBean.getInfo().getOrderDetailInfo().getOrder().getOrderStatus();
			washStatusDesc = orderWashDetailBean.getInfo().getOrderDetailInfo().getOrder().getOrderStatusDesc();
			orderNoTv.setText(orderWashDetailBean.getInfo().getOrderDetailInfo().getOrder().getOrderSn()+"");
			// The phone number is kept as the button's tag so that onClick can read it without the
			// bean.
			contactBtn.setTag(orderWashDetailBean.getInfo().getOrderDetailInfo().getOrder().getOrderMobile()+"");
			payStatus = orderWashDetailBean.getInfo().getOrderDetailInfo().getOrder().getPayStatus();
			int refundCount  = orderWashDetailBean.getInfo().getOrderDetailInfo().getOrder().getRefundCount();

			// Target mapping: "0" gives 0 if unpaid and 25 if paid. "5" with refundCount > 0 swaps
			// in the refund description and maps refundStatus 0→50, 1→75, 2 or 3→100 and 4→0,
			// while any other value keeps the old target. "1" gives 50, "2" and "6" give 75, and
			// "3" gives 100.
			if(("0").equals(washStatus)){
				//0:未提交订单  付款后：25%  未付款：0%
				if(payStatus==0){
					totalProgress = 0;
				}else {
					totalProgress = 25;
				}	
			}else if(("5").equals(washStatus)){
				//5:订单取消  退款完成：100%  其它x%
				if(refundCount>0){
					washStatusDesc = orderWashDetailBean.getInfo().getOrderDetailInfo().getOrder().getRefundStatusDesc();
					int refundStatus = orderWashDetailBean.getInfo().getOrderDetailInfo().getOrder().getRefundStatus();
					if(refundStatus==0){
						totalProgress = 50;
					}else if(refundStatus==1){
						totalProgress = 75;
					}else if(refundStatus==2){
						totalProgress = 100;
					}else if(refundStatus==3){
						totalProgress = 100;
					}else if(refundStatus==4){
						totalProgress = 0 ;
					}
				}else{
					totalProgress = 0;
				}
			}else if(("1").equals(washStatus)){
				//1:已下单  50%
				totalProgress = 50;
			}else if(("2").equals(washStatus)||("6").equals(washStatus)){
				//2:已付款6：洗车中   75%
				totalProgress = 75;
			}else if(("3").equals(washStatus)){
				//3：已洗车 100%
				totalProgress = 100;
			}
		}
		if(orderWashDetailBean.getInfo().getOrderDetailInfo().getCarorderwashview()!=null){
			// Reads as yyyy-MM-dd, then the weekday in brackets, then the service time slot. The
			// date and the weekday both come from the same date value.
			serviceTimeTv.setText(TimeUtil.changeTimeStempToString(orderWashDetailBean.getInfo().getOrderDetailInfo().getCarorderwashview().getSeviceDate(), "yyyy-MM-dd")+ "("
					+TimeUtil.getWeekOfDate(orderWashDetailBean.getInfo().getOrderDetailInfo().getCarorderwashview().getSeviceDate())+") "
					+orderWashDetailBean.getInfo().getOrderDetailInfo().getCarorderwashview().getServiceTime());	
		}
		// Removing queued ticks first keeps only one loop running when new data arrives in the
		// middle of an animation.
		mHandler.removeMessages(0);
		mHandler.sendEmptyMessageDelayed(0, 50);
	}

	@Override
	protected void getNetData() {

	}

	@Override
	protected void setViewListener() {
		// The fragment itself handles both the button click and the pull-to-refresh.
		contactBtn.setOnClickListener(this);
		scrollView.setonRefreshListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.contact_btn:
			MobclickAgent.onEvent(baseActivity, "02191");
			// Reads the number that updateView stored. A missing or empty tag shows a toast
			// instead of dialing.
			String phoneNum = (String) contactBtn.getTag();
			if(!TextUtils.isEmpty(phoneNum)){
				// ACTION_CALL dials directly, which needs the call-phone permission.
				Intent phoneIntent = new Intent("android.intent.action.CALL",  Uri.parse("tel:" + phoneNum)); 
				MsStartActivity.startActivity(getActivity(), phoneIntent);
			}else{
				Toast.makeText(getActivity(), "号码不存在", 0).show();
			}
			break;
		}
	}
	@Override
	public void onRefresh() {
		// The cast requires the fragment to be hosted by OrderDetailActivity. The setter clears
		// isRefresh on the next delivery.
		isRefresh = true;
		((OrderDetailActivity)getActivity()).getNetData();
	}

}
