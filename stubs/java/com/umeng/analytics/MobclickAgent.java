/*
 * Stand-in for com.umeng.analytics.MobclickAgent from the Umeng analytics SDK (umeng-analytics),
 * which no package registry here serves. It holds only the members the app calls. Usage
 * statistics go to Umeng's service only; nothing in the app reads them back, so these calls record
 * nothing.
 */
package com.umeng.analytics;

import java.util.Map;

import android.content.Context;

public class MobclickAgent {

	public static void onEvent(Context context, String eventId) {
	}

	public static void onEvent(Context context, String eventId, Map<String, String> map) {
	}

	public static void onPageStart(String pageName) {
	}

	public static void onPageEnd(String pageName) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
