/*
 * Shows the outcome of a payment and sends the user on from it. onCreate copies the intent extras
 * into fields, and loadChildView then picks one of three states from payStatus. "00" shows a
 * success panel whose wording depends on washType, and "C0" shows an in-progress state. Any other
 * value, including a missing extra, shows a failure state with the optional returnStr reason. All
 * four exits (the three buttons and the back key) first finish the same seven activities through
 * AppManager, then start the next screen with FLAG_ACTIVITY_CLEAR_TOP and finish this one.
 */
package com.cyderia.app.module.order;

import android.content.Intent;
import android.text.TextUtils;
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
import com.cyderia.app.module.buywater.BuyWaterOrder;
import com.cyderia.app.module.washcar.WashCarList;
import com.cyderia.app.module.washclothes.WashClothesPrice;
import com.cyderia.app.module.washclothes.WashingAppointment;
import com.cyderia.app.pay.PayBankCardAdd;
import com.cyderia.app.pay.PayBankCardAddDetail;
import com.cyderia.app.pay.PayBankCardSelect;
import com.cyderia.app.pay.PayConfirm;
import com.cyderia.app.util.AppManager;
import com.cyderia.app.util.MsStartActivity;

public class OrderPayComplete extends BaseActivity {
	@Override
	protected void onCreate() {
		// These extras are read before the layout is set because loadChildView branches on
		// payStatus, washType and returnStr. getStringExtra returns null when payStatus is absent,
		// which replaces the "C0" field default, so a missing status ends in the failure branch.
		payStatus = getIntent().getStringExtra("payStatus");
		merOrderId = getIntent().getStringExtra("merOrderId");
		amount = getIntent().getStringExtra("amount");
		bankNo = getIntent().getStringExtra("bankNo");
		returnStr = getIntent().getStringExtra("returnStr");
		washType = getIntent().getIntExtra("washType", 0);
		setBaseContentView(R.layout.order_reserve_status);
	}

	@Override
	protected boolean hasTitle() {
		return true;
	}


	private ImageView statusIv;
	private TextView titleTv;
	private TextView tipTv;
	private Button goOrderBtn;
	private Button goWhereBtn;
	private Button reorderBtn;
	private LinearLayout orderSuccessbtnPanel;
	private boolean status = false;
	private String payStatus = "C0";
	private String merOrderId;
	private String amount;
	private String bankNo;
	private String returnStr;
	/**
	 * 0 and 1 are the only washType values that the success text and the go_where_btn target
	 * branch on; the extra falls back to 0 when absent.
	 */
	private int washType = 0;

	@Override
	protected void loadChildView() {
		// 状态图片
		statusIv = (ImageView) findViewById(R.id.status_iv);
		// 提示标题
		titleTv = (TextView) findViewById(R.id.title_tv);
		// 提示内容
		tipTv = (TextView) findViewById(R.id.tip_tv);
		// 成功时候的按钮
		orderSuccessbtnPanel = (LinearLayout) findViewById(R.id.order_successbtn_panel);
		// 成功时候的跳转按钮
		goOrderBtn = (Button) findViewById(R.id.go_order_btn);
		goWhereBtn = (Button) findViewById(R.id.go_where_btn);
		// 失败时候的按钮
		reorderBtn = (Button) findViewById(R.id.reorder_btn);

		// The back icon from BaseActivity is resized to a square of R.dimen.sf_20 with a left
		// margin of the same size, and its image is swapped for a close icon. The cast requires
		// its parent to be a RelativeLayout.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivBack.getLayoutParams();
		int tmpsize = (int) baseContext.getResources().getDimension(R.dimen.sf_20);
		layoutParams.width = tmpsize;
		layoutParams.height = tmpsize;
		layoutParams.setMargins((int) baseContext.getResources().getDimension(R.dimen.sf_20), 0, 0, 0);
		ivBack.setLayoutParams(layoutParams);
		ivBack.setImageResource(R.drawable.nav_close);
		// Calling equalsIgnoreCase on the literal tolerates a null payStatus and lower-case input
		// such as "c0". With payStatus "00" but a washType other than 0 or 1, neither inner branch
		// runs and the views keep their layout defaults.
		if ("00".equalsIgnoreCase(payStatus)) {
			if (washType == 0) {
				statusIv.setImageResource(R.drawable.success_tip);
				titleTv.setText("亲，订单支付成功喽~");
				tipTv.setText("谢谢您的支持，我们会再接再厉的！");
				orderSuccessbtnPanel.setVisibility(View.VISIBLE);
				reorderBtn.setVisibility(View.GONE);
			} else if (1 == washType) {
				statusIv.setImageResource(R.drawable.success_tip);
				titleTv.setText("恭喜您预约成功");
				tipTv.setText("请耐心等待洗车工上门为您提供服务");
				orderSuccessbtnPanel.setVisibility(View.VISIBLE);
				reorderBtn.setVisibility(View.GONE);
			}

		} else if ("C0".equalsIgnoreCase(payStatus)) {
			statusIv.setImageResource(R.drawable.order_ing);
			titleTv.setText("支付处理中...");
			tipTv.setText("亲，一会儿您可以到\n\"我的订单\"中查看支付结果信息呦~");
			orderSuccessbtnPanel.setVisibility(View.GONE);
			reorderBtn.setVisibility(View.VISIBLE);
		} else {
			statusIv.setImageResource(R.drawable.fail_tip);
			titleTv.setText("亲，您的订单没有支付成功哟~");
			// Without a returnStr the tip line is hidden rather than left blank.
			if (!TextUtils.isEmpty(returnStr)) {
				tipTv.setText("失败原因: " + returnStr);
				tipTv.setVisibility(View.VISIBLE);
			} else {
				tipTv.setVisibility(View.GONE);
			}
			orderSuccessbtnPanel.setVisibility(View.GONE);
			reorderBtn.setText("重新支付");
			reorderBtn.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void getNetData() {

	}

	@Override
	protected void setChildViewListener() {
		goOrderBtn.setOnClickListener(this);
		goWhereBtn.setOnClickListener(this);
		reorderBtn.setOnClickListener(this);
		tvRight.setOnClickListener(this);
	}

	@Override
	protected String setTitleName() {
		return "";
	}

	@Override
	protected String setRightText() {
		return null;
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
	protected void reloadCallback() {
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Each case first finishes the same payment and ordering activities, so none of them
		// remains underneath the screen opened next.
		Intent mIntent = null;
		switch (v.getId()) {
		case R.id.go_order_btn:

			AppManager.getAppManager().finishActivity(BuyWaterOrder.class);
			AppManager.getAppManager().finishActivity(PayBankCardSelect.class);
			AppManager.getAppManager().finishActivity(PayBankCardAdd.class);
			AppManager.getAppManager().finishActivity(PayBankCardAddDetail.class);
			AppManager.getAppManager().finishActivity(PayConfirm.class);
			AppManager.getAppManager().finishActivity(WashingAppointment.class);
			AppManager.getAppManager().finishActivity(WashClothesPrice.class);
			// The order detail receives orderId (-1 when the extra is absent) and washType taken
			// directly from this activity's intent, marked with fromWhere "other".
			mIntent = new Intent(baseContext, com.cyderia.app.module.order.OrderDetailActivity.class);
			mIntent.putExtra("fromWhere", "other");
			mIntent.putExtra("orderId", getIntent().getIntExtra("orderId", -1));
			mIntent.putExtra("washType", getIntent().getIntExtra("washType", 0));
			mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			MsStartActivity.startActivity(baseActivity, mIntent);
			finish();
			break;
			
		case R.id.go_where_btn:

			AppManager.getAppManager().finishActivity(BuyWaterOrder.class);
			AppManager.getAppManager().finishActivity(PayBankCardSelect.class);
			AppManager.getAppManager().finishActivity(PayBankCardAdd.class);
			AppManager.getAppManager().finishActivity(PayBankCardAddDetail.class);
			AppManager.getAppManager().finishActivity(PayConfirm.class);
			AppManager.getAppManager().finishActivity(WashingAppointment.class);
			AppManager.getAppManager().finishActivity(WashClothesPrice.class);
			mIntent = null;
			// washType is read again from the intent here, shadowing the field. A value of 0 opens
			// the clothes price list with the service found by code "C04", and 1 opens the car
			// wash list with "C02". When the lookup returns null, the serviceId extra is left out.
			int washType = getIntent().getIntExtra("washType", 0);
			if (washType == 0) {
				mIntent = new Intent(baseContext, WashClothesPrice.class);
				HomeService.Infor.ServiceData.ServiceList serviceList = MsApplication.getServiceByCode("C04");
				if (serviceList != null) {
					mIntent.putExtra("serviceId", serviceList.getCsId());
				}
			} else if (1 == washType) {
				mIntent = new Intent(baseContext, WashCarList.class);
				HomeService.Infor.ServiceData.ServiceList serviceList = MsApplication.getServiceByCode("C02");
				if (serviceList != null) {
					mIntent.putExtra("serviceId", serviceList.getCsId());
				}
			}

			mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			MsStartActivity.startActivity(baseActivity, mIntent);
			finish();
			break;
			
		// This button behaves the same as go_order_btn, so both the in-progress and the failure
		// states hand over to the order detail page.
		case R.id.reorder_btn:

			AppManager.getAppManager().finishActivity(BuyWaterOrder.class);
			AppManager.getAppManager().finishActivity(PayBankCardSelect.class);
			AppManager.getAppManager().finishActivity(PayBankCardAdd.class);
			AppManager.getAppManager().finishActivity(PayBankCardAddDetail.class);
			AppManager.getAppManager().finishActivity(PayConfirm.class);
			AppManager.getAppManager().finishActivity(WashingAppointment.class);
			AppManager.getAppManager().finishActivity(WashClothesPrice.class);
			mIntent = new Intent(baseContext, com.cyderia.app.module.order.OrderDetailActivity.class);
			mIntent.putExtra("fromWhere", "other");
			mIntent.putExtra("orderId", getIntent().getIntExtra("orderId", -1));
			mIntent.putExtra("washType", getIntent().getIntExtra("washType", 0));
			mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			MsStartActivity.startActivity(baseActivity, mIntent);
			finish();
			break;
			
		default:
			break;
		}

	}

	/**
	 * Back leads to the order detail exactly as go_order_btn does, instead of returning to the
	 * payment screens, which are finished first.
	 */
	@Override
	public void onBackPressed() {

		AppManager.getAppManager().finishActivity(BuyWaterOrder.class);
		AppManager.getAppManager().finishActivity(PayBankCardSelect.class);
		AppManager.getAppManager().finishActivity(PayBankCardAdd.class);
		AppManager.getAppManager().finishActivity(PayBankCardAddDetail.class);
		AppManager.getAppManager().finishActivity(PayConfirm.class);
		AppManager.getAppManager().finishActivity(WashingAppointment.class);
		AppManager.getAppManager().finishActivity(WashClothesPrice.class);

		Intent mIntent = new Intent(baseContext, com.cyderia.app.module.order.OrderDetailActivity.class);
		mIntent.putExtra("fromWhere", "other");
		mIntent.putExtra("orderId", getIntent().getIntExtra("orderId", -1));
		mIntent.putExtra("washType", getIntent().getIntExtra("washType", 0));
		mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		MsStartActivity.startActivity(baseActivity, mIntent);
		finish();
	}
}
