/*
 * Opens the system wireless settings screen from any context.
 */
package com.cyderia.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

/**
 * 网络设置
 */
public class NetworkUtil {

	/**
	 * 打开系统的无线和网络设置页面
	 */
	public static void startToSettings(Context context) {
		Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
		if (!(context instanceof Activity)) {
			// Starting an activity from a context that is not an activity needs a new task, or
			// startActivity throws.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
