/*
 * A confirm dialog whose layout is built entirely in code: a centered title, body text and two
 * buttons of equal width. Cancel only dismisses. Confirm dismisses and then calls the listener
 * from setOnConfirmClickListener, which is read at click time, so it can be replaced until then.
 * Instances come only from build, because the constructor is private.
 */
package com.cyderia.app.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 通用文字确认对话框：标题、正文、取消和确定按钮。
 */
public class MsCommonTextDialog extends Dialog {

	private TextView titleTv;
	private TextView contentTv;
	/**
	 * May stay null, in which case confirm only closes the dialog.
	 */
	private View.OnClickListener confirmListener;

	/**
	 * The views are built here, so the title, text and confirm listener can be set before or after
	 * show().
	 */
	private MsCommonTextDialog(Context context) {
		super(context);
		// Must come before setContentView. The title then shows only in titleTv, through the
		// overridden setTitle.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		int padding = dp(context, 16);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		// The bottom padding is half the others, e.g. 8 dp instead of 16, under the button row.
		root.setPadding(padding, padding, padding, padding / 2);

		titleTv = new TextView(context);
		titleTv.setTextColor(Color.parseColor("#333333"));
		titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		titleTv.setGravity(Gravity.CENTER);
		root.addView(titleTv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		contentTv = new TextView(context);
		contentTv.setTextColor(Color.parseColor("#666666"));
		contentTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		// Only vertical padding, which spaces the body from the title above and the buttons below.
		contentTv.setPadding(0, padding, 0, padding);
		root.addView(contentTv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		Button cancelBtn = new Button(context);
		cancelBtn.setText("取消");
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		Button confirmBtn = new Button(context);
		confirmBtn.setText("确定");
		// The dialog closes first; the caller's listener then runs with the clicked button.
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (confirmListener != null) {
					confirmListener.onClick(v);
				}
			}
		});
		// A width of 0 with weight 1 splits the row evenly between the two buttons.
		buttons.addView(cancelBtn, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(confirmBtn, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		root.addView(buttons, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		setContentView(root);
	}

	public static MsCommonTextDialog build(Context context) {
		return new MsCommonTextDialog(context);
	}

	/**
	 * Shown in the dialog's own title line, not in the window title.
	 */
	@Override
	public void setTitle(CharSequence title) {
		titleTv.setText(title);
	}

	public void setContentText(String text) {
		contentTv.setText(text);
	}

	public void setOnConfirmClickListener(View.OnClickListener listener) {
		confirmListener = listener;
	}

	private static int dp(Context context, float dp) {
		// applyDimension uses the screen density, and the cast truncates, e.g. 16 dp at density
		// 1.5 gives 24 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				context.getResources().getDisplayMetrics());
	}
}
