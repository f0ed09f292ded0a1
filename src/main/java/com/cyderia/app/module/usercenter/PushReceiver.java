/*
 * Handles JPush broadcast intents by their action. The registration id is stored in
 * MsApplication.jPushRegistrationId, and opening a notification starts an activity. Custom
 * messages, received notifications, rich-push callbacks, connection changes and unknown actions
 * are only logged. For an opened notification, the JSON extras string picks the screen through
 * ms_event_key: 1 opens GuideActivity, and 2 opens MainActivity with the current community id and
 * name. Any other value, and also empty extras or JSON that fails, falls through to JPushView;
 * every activity started this way receives the notification's bundle.
 */
package com.cyderia.app.module.usercenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.cyderia.app.application.MsApplication;
import com.cyderia.app.guide.GuideActivity;
import com.cyderia.app.main.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接收 JPush 的各种事件广播。
 */
public class PushReceiver extends BroadcastReceiver
{
	private static final String TAG = "PushReceiver";

	@Override
	public void onReceive(Context context, Intent mIntent)
	{
		Log.d(TAG, "Intent mIntent = " + mIntent);

		Bundle bundle = mIntent.getExtras();
		Log.d(TAG, "Intent bundle = " + bundle);

		if (JPushInterface.ACTION_REGISTRATION_ID.equals(mIntent.getAction()))
		{
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);
			// Kept in a static field and overwritten by each registration broadcast.
			MsApplication.jPushRegistrationId = regId;

		}
		else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(mIntent.getAction()))
		{
			Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));

		}
		else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(mIntent.getAction()))
		{
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
			int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

		}
		else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(mIntent.getAction()))
		{
			Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
			Log.d(TAG, "pageNumber = " + bundle.getString("pageNumber") + ", postId = "
					+ bundle.getString("pageNumber") + ", customerId = " + bundle.getString("customerId")
					+ ", postType = " + bundle.getString("postType"));
			String extras = mIntent.getStringExtra(JPushInterface.EXTRA_EXTRA);
			try {
				// getInt throws JSONException when ms_event_key is absent or not a number. The
				// catch then lets control reach the JPushView launch below.
				if(!TextUtils.isEmpty(extras)){
					JSONObject jsonObject = new JSONObject(extras);
					if(jsonObject != null){
						int eventKey = jsonObject.getInt("ms_event_key");
						if (eventKey == 1) {
							Intent intent = new Intent(context, GuideActivity.class);
							intent.putExtras(bundle);
							// NEW_TASK is needed to start an activity from a receiver's context.
							// CLEAR_TOP closes any activities above an existing instance in the
							// task.
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
							context.startActivity(intent);
							// Returning here skips the default JPushView launch.
							return;
						} else if (eventKey == 2){
							Intent intent = new Intent(context, MainActivity.class);
							intent.putExtras(bundle);
							// The receiving screen must read the key spelled commuintyId exactly
							// as written here.
							intent.putExtra("commuintyId", MsApplication.getCommunityId());
							intent.putExtra("communityName", MsApplication.getCommunityName());
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
							context.startActivity(intent);
							return;
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// 打开自定义的Activity
			Intent jPushIntent = new Intent(context, JPushView.class);
			jPushIntent.putExtras(bundle);
			jPushIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(jPushIntent);
		}
		else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(mIntent.getAction()))
		{
			Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

		}
		else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(mIntent.getAction()))
		{
			boolean connected = mIntent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			Log.d(TAG, "[MyReceiver]" + mIntent.getAction() + " connected state change to " + connected);
		}
		else
		{
			Log.d(TAG, "[MyReceiver] Unhandled intent - " + mIntent.getAction());
		}
	}
}
