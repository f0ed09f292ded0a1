/*
 * Shows the after-sale service screen under a title bar. From it the user can call the service
 * hotline or open the after-sale progress screen. The displayed number and the dialled number are
 * kept in separate constants. Clicks reach onClick through the activity, which also forwards each
 * one to the base class.
 */
package com.cyderia.app.module.usercenter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyderia.app.R;
import com.cyderia.app.base.BaseActivity;
import com.cyderia.app.util.MsStartActivity;
import com.umeng.analytics.MobclickAgent;

public class SaleService extends BaseActivity {
	private TextView phoneTv;
	private TextView contactTv;
	/**
	 * The dialled number; TEL_NUM is the one shown on screen.
	 */
	private static final String PHONE_NUM = "4000000000";
	private static final String TEL_NUM = "010-00000000";
	private RelativeLayout querySaleServicePanel;
	private RelativeLayout exchangeGoodsPanel;
	@Override
	protected void onCreate() {
		setBaseContentView(R.layout.sale_service_layout);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SaleService");
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SaleService");
		MobclickAgent.onPause(this);
	}
	@Override
	protected boolean hasTitle() {
		return true;
	}

	@Override
	protected void loadChildView() {
		phoneTv = (TextView) findViewById(R.id.phone_tv);
		contactTv = (TextView) findViewById(R.id.contact_tv);
		querySaleServicePanel = (RelativeLayout)findViewById(R.id.query_sale_service_panel);
		exchangeGoodsPanel = (RelativeLayout)findViewById(R.id.exchange_goods_panel);
		// Only the displayed text is set here; the call in onClick uses PHONE_NUM.
		phoneTv.setText(TEL_NUM);
	}
	@Override
	protected void getNetData() {

	}
	@Override
	protected void reloadCallback() {

	}
	@Override
	protected void setChildViewListener() {
		contactTv.setOnClickListener(this);
		querySaleServicePanel.setOnClickListener(this);
		// The exchange panel is registered as a click source but has no case of its own in
		// onClick, so it falls to default.
		exchangeGoodsPanel.setOnClickListener(this);
	}
	@Override
	protected String setTitleName() {
		return "售后服务";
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.contact_tv:
			// android.intent.action.CALL places the call directly instead of opening the dialer,
			// which on Android needs the CALL_PHONE permission.
			Intent phoneIntent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + PHONE_NUM));	
			MsStartActivity.startActivity(baseActivity, phoneIntent);
			break;
		case R.id.query_sale_service_panel:
			Intent mIntent2 = new Intent(baseContext, SaleServiceProgress.class);
			MsStartActivity.startActivity(baseActivity, mIntent2);
			break;
		default:
			break;
		}
		// Runs after the switch for every click, so the base class also gets each click handled
		// here.
		super.onClick(v);
	}
}
