package com.cyderia.app.view;

import android.content.Context;
import android.widget.Toast;

/**
 * 应用统一的短提示
 */
public class MsToast {

	/**
	 * Returns a short toast with the given text; the caller shows it.
	 */
	public static Toast makeText(Context context, String text) {
		// Always LENGTH_SHORT. An earlier toast is not cancelled, so toasts queue.
		return Toast.makeText(context, text, Toast.LENGTH_SHORT);
	}
}
