/*
 * Sends debug messages to Logcat, under the shared tag when none is given.
 */
package com.cyderia.app.util;

import android.util.Log;

/**
 * android.util.Log的包装
 */
public class LogUtil {

	private static final String TAG = "cyderia";

	public static void d(String tag, String msg) {
		// String.valueOf makes a null message log as the text null.
		Log.d(tag, String.valueOf(msg));
	}

	public static void d(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}
}
