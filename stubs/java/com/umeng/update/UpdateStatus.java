/*
 * Stand-in for com.umeng.update.UpdateStatus from the Umeng auto-update SDK (umeng-update), which
 * no package registry here serves: the outcome codes of an update check (only the one the
 * stand-in agent reports).
 */
package com.umeng.update;

public class UpdateStatus {
	/** The installed version is the newest. */
	public static final int No = 1;
}
