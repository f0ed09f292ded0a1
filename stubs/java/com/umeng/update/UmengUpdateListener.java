/*
 * Stand-in for com.umeng.update.UmengUpdateListener from the Umeng auto-update SDK
 * (umeng-update), which no package registry here serves: the callback through which
 * UmengUpdateAgent reports the outcome of an update check.
 */
package com.umeng.update;

public interface UmengUpdateListener {

	/**
	 * @param updateStatus one of the UpdateStatus constants
	 * @param updateInfo the new version's details, or null when there is no update
	 */
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
