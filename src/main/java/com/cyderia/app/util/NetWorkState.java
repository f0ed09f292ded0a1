/*
 * Reports whether ConnectivityManager has an active network that is connected.
 */
package com.cyderia.app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络连接状态
 */
public class NetWorkState {

	/**
	 * 当前是否有可用的网络连接
	 */
	public static boolean isNetWorkConnection(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		// A null active network means there is no network at all. A network that is still
		// connecting counts as not connected.
		return info != null && info.isConnected();
	}
}
