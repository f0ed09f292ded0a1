/*
 * Shows the outcome of a laundry pickup reservation and routes the user onward. onCreate reads the
 * boolean "status" extra before the layout is set, and loadChildView uses it to fill the image and
 * texts and to choose which buttons appear. onClick sends the user to the order detail or the
 * price screen, or just closes, logging an analytics event for each. Back press always opens
 * MainActivity with the current community extras before this screen finishes.
 */
package com.cyderia.app.module.order;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyderia.app.R;
import com.cyderia.app.application.MsApplication;
import com.cyderia.app.base.BaseActivity;
import com.cyderia.app.entity.HomeService;
import com.cyderia.app.main.MainActivity;
import com.cyderia.app.module.washclothes.WashClothesPrice;
import com.cyderia.app.module.washclothes.WashingAppointment;
import com.cyderia.app.util.AppManager;
import com.cyderia.app.util.MsStartActivity;
import com.umeng.analytics.MobclickAgent;

public class OrderReserveStatus extends BaseActivity{
	
	private ImageView statusIv;
	private TextView titleTv;
	private TextView tipTv;
	private LinearLayout orderSuccessbtnPanel;
	private Button goOrderBtn;
	private Button goWhereBtn;
	private Button reorderBtn;
	
	/**
	 * True selects the success image, texts and button panel; false selects the failure texts and
	 * the reorder button.
	 */
	private boolean status = false;

	@Override
	protected void onCreate() {
		// A missing "status" extra reads as false, so the failure layout is shown.
		status = getIntent().getBooleanExtra("status", false);
		setBaseContentView(R.layout.order_reserve_status);
	}
	@Override
	protected boolean hasTitle() {
		return true;
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The page name passed here must match the one in onPause so MobclickAgent can pair the
		// start and end of the page visit.
		MobclickAgent.onPageStart("OrderReserveStatus");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("OrderReserveStatus");
		MobclickAgent.onPause(this);
	}
	@Override
	protected void loadChildView() {
		statusIv = (ImageView)findViewById(R.id.status_iv);
		titleTv = (TextView)findViewById(R.id.title_tv);
		tipTv = (TextView)findViewById(R.id.tip_tv);
		orderSuccessbtnPanel = (LinearLayout)findViewById(R.id.order_successbtn_panel);
		goOrderBtn = (Button)findViewById(R.id.go_order_btn);
        goWhereBtn = (Button)findViewById(R.id.go_where_btn);
        reorderBtn = (Button)findViewById(R.id.reorder_btn);
        
        // Shrinks the inherited back icon to a square of sf_20 with a left margin of the same size
        // and swaps in the close drawable; the cast only works if ivBack sits inside a
        // RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivBack.getLayoutParams();
        int widthAndHeight = (int) baseContext.getResources().getDimension(R.dimen.sf_20);
        params.width = widthAndHeight;
        params.height = widthAndHeight;
        params.setMargins((int) baseContext.getResources().getDimension(R.dimen.sf_20), 0, 0, 0);
        ivBack.setLayoutParams(params);
        ivBack.setImageResource(R.drawable.nav_close);
        
        // Exactly one of the success button panel and the reorder button is left visible, so
        // onClick only ever gets taps from the buttons that match the outcome.
        if(status){
        	statusIv.setImageResource(R.drawable.success_tip);
            titleTv.setText("恭喜您预约成功");
            tipTv.setText("请耐心等待骑士上门取走您的衣服");
            orderSuccessbtnPanel.setVisibility(View.VISIBLE);
            reorderBtn.setVisibility(View.GONE);
        }else{
        	statusIv.setImageResource(R.drawable.fail_tip);
        	titleTv.setText("抱歉，下单失败了");
            tipTv.setText("好事多磨，稍后再试试吧！");
            orderSuccessbtnPanel.setVisibility(View.GONE);
            reorderBtn.setVisibility(View.VISIBLE);
        }
	}
	@Override
	protected void getNetData() {

	}
	@Override
	protected void reloadCallback() {

	}
	@Override
	protected void setChildViewListener() {
		goOrderBtn.setOnClickListener(this);
        goWhereBtn.setOnClickListener(this);
        reorderBtn.setOnClickListener(this);
        // onClick has no case for tvRight's id, so its taps reach only super.onClick and then the
        // default branch.
        tvRight.setOnClickListener(this);
	}
	@Override
	protected String setTitleName() {
		return null;
	}
	@Override
	protected String setRightText() {
		return "";
	}
	@Override
	protected int setLeftImageResource() {
		return 0;
	}
	@Override
	protected int setMiddleImageResource() {
		return 0;
	}
	@Override
	protected int setRightImageResource() {
		return 0;
	}
	
	@Override
	public void onClick(View v) {
		// The base class handles its shared views first, then the switch below handles this
		// screen's buttons.
		super.onClick(v);
		Intent mIntent;
		switch (v.getId()) {
		case R.id.go_order_btn:
			MobclickAgent.onEvent(baseActivity, "02182");
			// The booking screens are closed before the detail opens, so backing out of the detail
			// does not land on them again.
			AppManager.getAppManager().finishActivity(WashingAppointment.class);
			AppManager.getAppManager().finishActivity(WashClothesPrice.class);
			mIntent = new Intent(baseContext, OrderDetailActivity.class);
			// The order id is passed on, or -1 if none came in; fromWhere and washType are fixed
			// values for this entry path.
			mIntent.putExtra("orderId", getIntent().getIntExtra("orderId", -1));
			mIntent.putExtra("fromWhere", "other");
			mIntent.putExtra("washType", 0);
			mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			MsStartActivity.startActivity(baseActivity, mIntent);
			finish();
			break;
		case R.id.go_where_btn:
			MobclickAgent.onEvent(baseActivity, "02183");
			mIntent = new Intent(baseContext, WashClothesPrice.class);
        	// The service is looked up by the code "C04"; if there is no match, the price screen
        	// opens without a serviceId extra.
        	HomeService.Infor.ServiceData.ServiceList serviceList = MsApplication.getServiceByCode("C04");
        	if(serviceList!=null){
        		mIntent.putExtra("serviceId", serviceList.getCsId());
        	}
            mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            MsStartActivity.startActivity(baseActivity, mIntent);
			finish();
			break;
		case R.id.reorder_btn:
			MobclickAgent.onEvent(baseActivity, "02184");
			// Reorder only finishes, returning to whatever screen is below in the task.
			finish();
			break;
		default:
			break;
		}
	}
	@Override
    public void onBackPressed() {
		MobclickAgent.onEvent(baseActivity, "02185");
        // CLEAR_TOP brings an existing MainActivity forward and drops the screens above it;
        // super.onBackPressed then finishes this activity.
        Intent intent = new Intent(baseContext, MainActivity.class);
		intent.putExtra("commuintyId", MsApplication.getCommunityId());
		intent.putExtra("communityName", MsApplication.getCommunityName());
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		MsStartActivity.startActivity(baseActivity, intent);
        super.onBackPressed();
    }
}
