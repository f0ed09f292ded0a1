package com.cyderia.app.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 标题栏下方弹出的整屏宽浮层（发布、筛选）
 */
public class MsPopupWindow {

	/**
	 * Inflates layoutId and shows it below anchor, as wide as the screen and filling the height
	 * below it. The popup takes focus, so the back key closes it; closing on a tap outside the
	 * content is left to the caller's own panel click listener.
	 */
	public static PopupWindow showPopupWindow(Activity activity, View anchor, int layoutId) {
		// With a null root, the root layout params in the layout file are dropped; the popup's own
		// size applies.
		View contentView = LayoutInflater.from(activity).inflate(layoutId, null);
		int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
		PopupWindow popupWindow = new PopupWindow(contentView, screenWidth,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		// A background is needed for the back key to dismiss the popup; the content's own
		// background shows through this transparent one.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(false);
		popupWindow.showAsDropDown(anchor, 0, 0);
		// The caller keeps the returned window to dismiss it.
		return popupWindow;
	}
}
