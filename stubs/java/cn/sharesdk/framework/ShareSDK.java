/*
 * Stand-in for cn.sharesdk.framework.ShareSDK from the ShareSDK share service (ShareSDK-Core), which
 * no package registry here serves. It holds only the members the app calls. The stand-in
 * OnekeyShare shares through the system's share chooser, which needs no SDK set-up, connection or
 * time-outs, so these calls have nothing to do.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}

	public static void stopSDK(Context context) {
	}

	public static void setConnTimeout(int timeout) {
	}

	public static void setReadTimeout(int timeout) {
	}
}
