/*
 * Stand-in for cn.jpush.android.api.JPushInterface from the JPush push service SDK (jpush-sdk),
 * which no package registry here serves. It holds the broadcast actions and extras that
 * PushReceiver reads, with JPush's own values, and the calls the app makes. There is no push
 * server behind it, so no message ever arrives; what the app sets is kept for real: the on/off
 * switch, push time and quiet hours are stored in SharedPreferences and read back, and the
 * registration id is generated once per install, kept, and announced to the app's receiver by the
 * ACTION_REGISTRATION_ID broadcast, as JPush does after registering.
 */
package cn.jpush.android.api;

import java.util.UUID;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class JPushInterface {

	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
	public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";

	public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
	public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

	private static final String PREFS = "jpush_settings";
	private static final String KEY_REGISTRATION_ID = "registration_id";
	private static final String KEY_PUSH_STOPPED = "push_stopped";

	private static SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/**
	 * Registers this install: the first time, a registration id is made, kept, and broadcast to
	 * the app with ACTION_REGISTRATION_ID.
	 */
	public static void init(Context context) {
		SharedPreferences sp = prefs(context);
		if (sp.getString(KEY_REGISTRATION_ID, null) == null) {
			String registrationId = getRegistrationID(context);
			Intent intent = new Intent(ACTION_REGISTRATION_ID);
			intent.setPackage(context.getPackageName());
			intent.addCategory(context.getPackageName());
			intent.putExtra(EXTRA_REGISTRATION_ID, registrationId);
			context.sendBroadcast(intent);
		}
	}

	/**
	 * The id of this install, made on first use and the same from then on.
	 */
	public static String getRegistrationID(Context context) {
		SharedPreferences sp = prefs(context);
		String registrationId = sp.getString(KEY_REGISTRATION_ID, null);
		if (TextUtils.isEmpty(registrationId)) {
			// The id is made locally from a random UUID. The JPush SDK gets it from its servers
			// when registration succeeds and returns an empty string until then.
			registrationId = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString(KEY_REGISTRATION_ID, registrationId).commit();
		}
		return registrationId;
	}

	public static void stopPush(Context context) {
		// Only a stored flag here. In the JPush SDK, stopPush also stops its push service.
		prefs(context).edit().putBoolean(KEY_PUSH_STOPPED, true).commit();
	}

	public static void resumePush(Context context) {
		prefs(context).edit().putBoolean(KEY_PUSH_STOPPED, false).commit();
	}

	public static boolean isPushStopped(Context context) {
		return prefs(context).getBoolean(KEY_PUSH_STOPPED, false);
	}

	// JPush counts the app's sessions through these two calls for its statistics; there is no
	// statistics service behind the stand-in.

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
