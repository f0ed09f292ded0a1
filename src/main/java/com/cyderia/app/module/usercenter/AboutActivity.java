/*
 * Shows the about screen. getNetData fills the version label from MsApplication.getVersionName
 * without any request, and tapping the user-agreement text logs an analytics event and opens
 * UserProtocol.
 */
package com.cyderia.app.module.usercenter;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cyderia.app.R;
import com.cyderia.app.application.MsApplication;
import com.cyderia.app.base.BaseActivity;
import com.cyderia.app.util.MsStartActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * Description: 关于e统生活
 * 
 */
public class AboutActivity extends BaseActivity {
	/**版本号*/
	private TextView tvVersionCode;
	/**用户协议*/
	private TextView tvUserAgreement;

	@Override
	protected void onCreate() {
		setBaseContentView(R.layout.usercenter_about);
	}

	@Override
	protected boolean hasTitle() {
		return true;
	}

	@Override
	protected void loadChildView() {
		tvVersionCode = (TextView) findViewById(R.id.usercenter_setting_versioncode);
		tvUserAgreement = (TextView) findViewById(R.id.usercenter_setting_user_agreement);
	}

	@Override
	protected void getNetData() {
		// The version name comes from the local context, so reloadCallback has nothing to redo.
		tvVersionCode.setText(MsApplication.getVersionName(baseContext));
	}

	@Override
	protected void reloadCallback() {
	}

	@Override
	protected void setChildViewListener() {
		// Only the agreement text gets a listener here; onClick acts on its id and ignores any
		// other.
		tvUserAgreement.setOnClickListener(this);
	}

	@Override
	protected String setTitleName() {
		return "关于e统生活";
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
		super.onClick(v);
		switch (v.getId()) {
		case R.id.usercenter_setting_user_agreement:
			// Umeng counts event "02159" before the agreement screen is started.
			MobclickAgent.onEvent(baseActivity, "02159");
			Intent intent = new Intent(this,UserProtocol.class);
			MsStartActivity.startActivity(this, intent);
			break;

		default:
			break;
		}
	}
}
