/*
 * Dialog asking the user to open network settings, which showDialog builds and shows and its two
 * buttons answer. onClick dismisses on either button and opens the settings screen on confirm. It
 * then reports the choice to an OnNetWorkSetListener if one was given.
 */
package com.cyderia.app.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyderia.app.R;
import com.cyderia.app.util.NetworkUtil;
import com.cyderia.app.util.ViewUtil;

public class NetWorkSetDialog extends Dialog implements View.OnClickListener {
	private Context dContext;
	private RelativeLayout rl_ok, rl_no;
	private TextView tv_newtWork;
	public interface OnNetWorkSetListener{
		public void onCancel();
		public void onSetNetWork();
	}
	/**
	 * Only the three-argument constructor sets this; with the other constructors the buttons still
	 * dismiss, but nothing is notified.
	 */
	private OnNetWorkSetListener mNetWorkSetListener=null;

	public NetWorkSetDialog(Context context) {
		super(context);
		this.dContext = context;
	}
	
	public NetWorkSetDialog(Context context,int theme) {
		super(context,theme);
		this.dContext = context;
	}
	public NetWorkSetDialog(Context context,int theme,OnNetWorkSetListener onNetWorkSetListener){
		super(context,theme);
		this.dContext=context;
		this.mNetWorkSetListener=onNetWorkSetListener;
	}
	public NetWorkSetDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.dContext = context;
	}

	public void showDialog() {
		setContentView(R.layout.dialog_layout);
		rl_ok = (RelativeLayout) findViewById(R.id.dialog_layout_yes_rl);
		rl_no = (RelativeLayout) findViewById(R.id.dialog_layout_no_rl);
		tv_newtWork = (TextView) findViewById(R.id.dialog_layout_network_tv);
		tv_newtWork.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

		Window window = getWindow();
		window.setWindowAnimations(R.style.WindowAnimation);
		WindowManager.LayoutParams wm = window.getAttributes();
		// Width is eleven twelfths of the screen width, so a 1080 px screen gives 990; it is set
		// before show().
		wm.width = ViewUtil.getScreenWith(dContext) * 11 / 12;

		show();

		// Listeners are attached on each showDialog call, after the views are looked up from the
		// content view set just above.
		rl_ok.setOnClickListener(this);
		rl_no.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// 确认设置网络连接
		case R.id.dialog_layout_yes_rl:
			// The dialog is dismissed before the settings screen is launched and before the
			// listener is told.
			dismiss();
			NetworkUtil.startToSettings(dContext);
			if(mNetWorkSetListener!=null){
				mNetWorkSetListener.onSetNetWork();
			}
			break;

		// 取消
		case R.id.dialog_layout_no_rl:
			dismiss();
			if(mNetWorkSetListener!=null){
				mNetWorkSetListener.onCancel();
			}
			break;

		}
	}

}
