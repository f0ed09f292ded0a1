/*
 * Stand-in for com.umeng.update.UmengUpdateAgent from the Umeng auto-update SDK (umeng-update),
 * which no package registry here serves. It holds only the members the app calls. There is no
 * update service behind it, so every check reports "no update" (UpdateStatus.No) to the listener.
 */
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

	private static UmengUpdateListener updateListener;

	public static void setUpdateListener(UmengUpdateListener listener) {
		updateListener = listener;
	}

	/**
	 * Checks for a newer version and reports the result to the listener, if one is set.
	 */
	public static void update(Context context) {
		if (updateListener != null) {
			updateListener.onUpdateReturned(UpdateStatus.No, null);
		}
	}
}
