/*
 * Shows one push notification: when the screen loads its data, it copies the notification title
 * and alert text from the launching Intent's extras into two text views.
 */
package com.cyderia.app.module.usercenter;

import android.os.Bundle;
import android.widget.TextView;

import com.cyderia.app.R;
import com.cyderia.app.base.BaseActivity;

/**
 * 推送消息：显示 PushReceiver 传来的通知标题和内容（JPush 点击通知时的 extras）
 */
public class JPushView extends BaseActivity {

	/** JPush 通知标题（JPushInterface.EXTRA_NOTIFICATION_TITLE） */
	private static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
	/** JPush 通知内容（JPushInterface.EXTRA_ALERT） */
	private static final String EXTRA_ALERT = "cn.jpush.android.ALERT";

	private TextView tvTitle;
	private TextView tvContent;

	@Override
	protected void onCreate() {
		setBaseContentView(R.layout.jpush_view);
	}

	@Override
	protected boolean hasTitle() {
		return true;
	}

	@Override
	protected void loadChildView() {
		tvTitle = (TextView) findViewById(R.id.jpush_view_title);
		tvContent = (TextView) findViewById(R.id.jpush_view_content);
	}

	@Override
	protected void setChildViewListener() {
	}

	@Override
	protected void getNetData() {
		// getExtras() returns null when the Intent carries no extras, and then both views keep
		// their layout text. A missing key gives null, which TextView shows as empty.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			tvTitle.setText(bundle.getString(EXTRA_NOTIFICATION_TITLE));
			tvContent.setText(bundle.getString(EXTRA_ALERT));
		}
	}

	@Override
	protected void reloadCallback() {
	}

	@Override
	protected String setTitleName() {
		return "消息";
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
}
