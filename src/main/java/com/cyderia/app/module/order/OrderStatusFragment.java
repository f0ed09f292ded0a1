/*
 * Shows a wash order's number, pickup and delivery times, and progress. The owner passes in the
 * detail bean through setOrderWashClothesDetailBean, which must only be called after initView has
 * bound the views, because updateView writes to them straight away. updateView maps washStatus to
 * a target percentage in totalProgress and starts mHandler, which raises the StatusProgressBar by
 * 5 on each message until it reaches that target. washStatus, washStatusDesc, totalProgress and i
 * are shared between updateView and the handler. The contact button dials the number stored in its
 * tag.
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
import com.cyderia.app.entity.OrderWashClothesDetailBean;
import com.cyderia.app.util.MsStartActivity;
import com.cyderia.app.util.TimeUtil;
import com.cyderia.app.view.StatusProgressBar;

public class OrderStatusFragment extends BaseFragment{
	
	private TextView orderNoTv;
	private TextView takeTimeTv;
	private TextView deliverTimeTv;
	private Button contactBtn;
	private StatusProgressBar mStatusProgressBar;
	
	/**
	 * Shortens the delay between animation steps: the handler waits 50 - i ms and then adds 2 to
	 * i, giving 49, 47, 45 ms and so on. Past 50 the delay is negative, which Handler treats as
	 * zero. i is never reset, so later updates animate faster.
	 */
	private int i=1;
	private String washStatus="0";
	private String washStatusDesc="";
	/**
	 * Target percentage for the animation. It stays at its previous value, initially 0, when
	 * washStatus matches none of the listed codes.
	 */
	private int totalProgress=0;
	
	private OrderWashClothesDetailBean orderWashClothesDetailBean;
    
    public void setOrderWashClothesDetailBean(
			OrderWashClothesDetailBean orderWashClothesDetailBean) {
		this.orderWashClothesDetailBean = orderWashClothesDetailBean;
		updateView();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.order_status_layout, container, false);
		initChildView(rootView);
		// Starts the bar empty, at status 0, with the current description, which is empty until a
		// bean has arrived.
		mStatusProgressBar.setText(washStatusDesc);
    	mStatusProgressBar.setStatus(0);
    	mStatusProgressBar.setProgress(0);
		return rootView;
	}
	
	private void initChildView(View rootView){
		mStatusProgressBar = (StatusProgressBar) rootView.findViewById(R.id.statusProgressBar);
		orderNoTv = (TextView)rootView.findViewById(R.id.order_no_tv);
		takeTimeTv = (TextView)rootView.findViewById(R.id.take_time_tv);
		deliverTimeTv = (TextView)rootView.findViewById(R.id.deliver_time_tv);
		contactBtn = (Button)rootView.findViewById(R.id.contact_btn);
	}
	private void updateView(){
		// With no info or no detail info, no view is changed and no animation starts.
		if(orderWashClothesDetailBean.getInfo()==null||orderWashClothesDetailBean.getInfo().getOrderDetailInfo()==null){
			return ;
		}
		if(orderWashClothesDetailBean.getInfo().getOrderDetailInfo().getOrderwashview()!=null){
			washStatus = orderWashClothesDetailBean.getInfo().getOrderDetailInfo().getOrderwashview().getWashStatus();
			washStatusDesc = orderWashClothesDetailBean.getInfo().getOrderDetailInfo().getOrderwashview().getWashStatusDesc();
			takeTimeTv.setText(TimeUtil.changeTimeStempToString(orderWashClothesDetailBean.getInfo().getOrderDetailInfo().getOrderwashview().getTakeDate().intValue(), "yyyy-MM-dd")+"("+TimeUtil.getWeekOfDate(orderWashClothesDetailBean.getInfo().getOrderDetailInfo().getOrderwashview().getTakeDate().intValue())+") "+ orderWashClothesDetailBean.getInfo().getOrderDetailInfo().getOrderwashview().getTakeTime());
			deliverTimeTv.setText(TimeUtil.changeTimeStempToString(orderWashClothesDetailBean.getInfo().getOrderDetailInfo().getOrderwashview().getGiveDate().intValue(), "yyyy-MM-dd")+"("+TimeUtil.getWeekOfDate(orderWashClothesDetailBean.getInfo().getOrderDetailInfo().getOrderwashview().getGiveDate().intValue())+") "+ orderWashClothesDetailBean.getInfo().getOrderDetailInfo().getOrderwashview().getGiveTime());
			// The courier number is kept as the button's tag for onClick to read.
			contactBtn.setTag(orderWashClothesDetailBean.getInfo().getOrderDetailInfo().getOrderwashview().getWdMobile()+"");
			// Example: washStatus "4" gives a target of 50. Codes "8" and "9" both give 75, and
			// the handler also sets the rewash flag for "9". Code "10" gives 25.
			if("0".equals(washStatus)||"1".equals(washStatus)||"2".equals(washStatus)||"3".equals(washStatus)){
				totalProgress = 25;
			}else if("4".equals(washStatus)||"5".equals(washStatus)||"6".equals(washStatus)||"7".equals(washStatus)){
				totalProgress = 50;
			}else if ("8".equals(washStatus)) {
				totalProgress = 75;
			}else if ("9".equals(washStatus)) {
				totalProgress = 75;
			}else if ("10".equals(washStatus)) {
				totalProgress = 25;
			}else if ("11".equals(washStatus)) {
				totalProgress = 100;
			}
			// Clearing pending messages first keeps two animation chains from running at once when
			// a new bean arrives mid-animation.
			mHandler.removeMessages(0);
	    	mHandler.sendEmptyMessageDelayed(0, 50);
		}
		if(orderWashClothesDetailBean.getInfo().getOrderDetailInfo().getOrder()!=null){
			orderNoTv.setText(orderWashClothesDetailBean.getInfo().getOrderDetailInfo().getOrder().getOrderSn()+"");
		}
	}
	@Override
	protected void getNetData() {

	}
	@Override
	protected void setViewListener(){
		contactBtn.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.contact_btn:
			String phoneNum = (String) contactBtn.getTag();
			// A tag that was never set is null, which isEmpty treats as empty, so the toast is
			// shown.
			if(!TextUtils.isEmpty(phoneNum)){
				System.out.println("phoneNum = "+ phoneNum);
		        // ACTION_CALL places the call directly rather than opening the dialer.
		        Intent phoneIntent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + phoneNum));
		        MsStartActivity.startActivity(getActivity(), phoneIntent);
			}else{
				Toast.makeText(getActivity(), "号码不存在", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}
	
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Each step starts from the bar's current value, so a new target continues from where
			// the last animation stopped.
			int progress = mStatusProgressBar.getProgress();
			progress += 5;
			// The stage is picked from the increased value before any clamp. With a target of 50,
			// steps go 5, 10, … 50 and the stage becomes 1 at 25 and 2 at 50.
			if(progress >= 100) {
				mStatusProgressBar.setStatus(4);
			}else if(progress >= 75) {
				mStatusProgressBar.setStatus(3);
			}else if(progress >= 50) {
				mStatusProgressBar.setStatus(2);
			}else if(progress >= 25) {
				mStatusProgressBar.setStatus(1);
			}else {
				mStatusProgressBar.setStatus(0);
			}
			
			// Once the target is reached or passed, the value is clamped to it and no further
			// message is sent, which ends the animation.
			if(progress >= totalProgress) {
				progress = totalProgress;
				if("9".equals(washStatus)){
					mStatusProgressBar.setRewashStatus(true);
				}else{
					mStatusProgressBar.setRewashStatus(false);
				}
				mStatusProgressBar.setText(washStatusDesc);
				mStatusProgressBar.setProgress(progress);
				mHandler.removeMessages(0);
			}else {
				if("9".equals(washStatus)){
					mStatusProgressBar.setRewashStatus(true);
				}else{
					mStatusProgressBar.setRewashStatus(false);
				}
				mStatusProgressBar.setText(washStatusDesc);
				mStatusProgressBar.setProgress(progress);
				mHandler.sendEmptyMessageDelayed(0, 50-(i>0?i:0));
				i+=2;
			}
		}
	};
}
