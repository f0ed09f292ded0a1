/*
 * Builds a full-width cancel-reason dialog whose multi-select text view shows the given strings
 * and reports which ones are chosen. build must be called first, because it stores the dialog and
 * text view in static fields that setConfirmClickListener and getSelectData read. Each later build
 * replaces those fields.
 */
package com.cyderia.app.module.order;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.cyderia.app.R;
import com.cyderia.app.util.ViewUtil;
import com.cyderia.app.view.MutipleTextView;

public class OrderCanelDialog extends Dialog {

	private static OrderCanelDialog dialog;
	private static MutipleTextView ttv;
	
	public OrderCanelDialog(Context context, int theme) {
		super(context, theme);
	}

	public OrderCanelDialog(Context context) {
		super(context);
	}
	
	public static OrderCanelDialog build(Context mContext, String[] dataList){
		
		dialog = new OrderCanelDialog(mContext, R.style.dialog);
		dialog.setContentView(R.layout.order_cancel_layout);
		// Touching outside does not close the dialog; only the cancel button's dismiss does.
		dialog.setCanceledOnTouchOutside(false);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams windowparams = window.getAttributes();
		// Widens the window to the screen width; the height keeps the theme's value.
		windowparams.width = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(windowparams);
		ttv = (MutipleTextView) dialog.findViewById(R.id.ttv);
		// Sizes and spacings are given in dp and converted to pixels for the current display
		// density.
		ttv.setViewHeight(ViewUtil.dip2px(mContext, 39.0F));
		ttv.setTextColor(Color.parseColor("#aaaaaa"));
		ttv.setTextSize(17.0F);
		ttv.setTextSelectColor(Color.parseColor("#3dd8c1"));
		ttv.setBackgroundColor(Color.parseColor("#f8f8f8"));
		ttv.setBackgroundSelectColor(Color.parseColor("#e9fbf8"));
		ttv.setHorizenSpace(ViewUtil.dip2px(mContext, 16.0F));
		ttv.setVertialSpace(ViewUtil.dip2px(mContext, 16.0F));
		ttv.setTextLeftRightPadding(ViewUtil.dip2px(mContext, 11.0F));
		ttv.setOnClick(true);
		Button cancelBtn = (Button) dialog.findViewById(R.id.cancel_btn);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		ttv.setDataList(dataList);
		return dialog;
	}
	
	
	public void setConfirmClickListener(View.OnClickListener onClickListener) {
		Button confirmBtn = (Button) dialog.findViewById(R.id.confirm_btn);
		confirmBtn.setOnClickListener(onClickListener);
	}
	
	
	/**
	 * Joins the entries of dataList whose select tag is nonzero, separated by commas. For example,
	 * tags {1,0,1} with {"a","b","c"} give "a,b,"…, which is trimmed to "a,c". No selection gives
	 * "". dataList must have at least as many entries as there are tags.
	 */
	public String getSelectData(String[] dataList) {
		StringBuilder resulrStr = new StringBuilder();
		for (int i = 0; i < ttv.getSelectTag().length; i++) {
			if (ttv.getSelectTag()[i] != 0) {
				resulrStr.append(dataList[i]).append(",");
			}
		}
		return resulrStr.length() != 0 ? resulrStr.substring(0, resulrStr.length() - 1) : "";
	}
	
	private static String[] dataList = new String[]{};
}
