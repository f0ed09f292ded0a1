/*
 * Holds a context and a flag set by init, which must run before checkUpdate because both the
 * listener and the update call read them. Each check replaces the update listener with one that
 * only adds a toast when no update is found.
 */
package com.cyderia.app.util;

import android.content.Context;
import android.widget.Toast;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.umeng.update.UpdateStatus;

/**
 * 版本更新检查（经友盟自动更新服务）。
 */
public class UpdateUtil {

	private static Context mContext;
	/** 没有新版本时是否提示用户（启动时的自动检查不提示，手动检查时提示） */
	private static boolean showNoUpdate;

	public static void init(Context context, boolean isShowNoUpdate) {
		mContext = context;
		showNoUpdate = isShowNoUpdate;
	}

	public static void checkUpdate() {
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
				// Only the no-update status is handled here, and only when init asked for it.
				if (updateStatus == UpdateStatus.No && showNoUpdate) {
					Toast.makeText(mContext, "当前已是最新版本", Toast.LENGTH_SHORT).show();
				}
			}
		});
		UmengUpdateAgent.update(mContext);
	}
}
