/*
 * Shows a notice text, passed in the intent extra "notice", on a titled screen built through
 * BaseActivity's hooks. onCreate() reads the extra and sets the notice layout, and loadChildView
 * puts the text into notice_tv, so the extra must be read before that view is filled. The
 * lifecycle overrides only print each stage to standard output.
 */
package com.cyderia.app.module.washclothes;

import android.os.Bundle;
import android.widget.TextView;

import com.cyderia.app.R;
import com.cyderia.app.base.BaseActivity;

public class NoticeActivity extends BaseActivity {
	private String notice;
	private TextView noticeTv;
	@Override
	protected void onCreate() {
		notice=getIntent().getStringExtra("notice");
		setBaseContentView(R.layout.notice);
	}

	@Override
	protected boolean hasTitle() {
		return true;
	}

	@Override
	protected void loadChildView() {
		noticeTv=(TextView)findViewById(R.id.notice_tv);
		noticeTv.setText(notice);
		
	}

	@Override
	protected void setChildViewListener() {
		
		
	}

	@Override
	protected String setTitleName() {
		// Fixed title text, meaning service notice.
		return "服务须知";
	}

	@Override
	protected void getNetData() {
		
		
	}

	@Override
	protected String setRightText() {
		
		// No right-hand title text; the three image hooks below each return 0.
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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("noticeActivity  oncreate");
	}
	@Override
	protected void onStart() {
		super.onStart();
		System.out.println("noticeActivity  onStart");
	}
	@Override
	protected void onResume() {
		super.onResume();
		System.out.println("noticeActivity  onResume");
	}
	@Override
	protected void onPause() {
		super.onPause();
		System.out.println("noticeActivity  onPause");
	}
	@Override
	protected void onStop() {
		super.onStop();
		System.out.println("noticeActivity  onStop");
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.out.println("noticeActivity  onDestroy");
	}
}
