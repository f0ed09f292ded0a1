/*
 * Wraps starting and finishing an activity with overridePendingTransition, which takes effect only
 * right after startActivity or finish. The side-to-side pairs use app animations and the public
 * system slides. The bottom pairs look up system animations by name.
 */
package com.cyderia.app.util;

import android.app.Activity;
import android.content.Intent;

import com.cyderia.app.R;

/**
 * 页面跳转与关闭，带切换动画：
 * 普通跳转新页面从右侧推入，关闭时当前页面向右滑出；
 * FromBottom/ToBottom的页面从底部升起、向底部滑下。
 */
public class MsStartActivity {

	public static void startActivity(Activity activity, Intent intent) {
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	public static void startActivityForResult(Activity activity, Intent intent, int requestCode) {
		activity.startActivityForResult(intent, requestCode);
		activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	public static void startActivityForResultFromBottom(Activity activity, Intent intent, int requestCode) {
		activity.startActivityForResult(intent, requestCode);
		// Only the incoming screen animates; 0 leaves the current screen still beneath it.
		activity.overridePendingTransition(frameworkAnim(activity, "slide_in_up"), 0);
	}

	public static void finishActivity(Activity activity) {
		activity.finish();
		// The previous screen slides in from the left while this one leaves to the right.
		activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}

	public static void finishActivityToBottom(Activity activity) {
		activity.finish();
		// 0 for the entering animation keeps the screen underneath still while this one slides
		// down.
		activity.overridePendingTransition(0, frameworkAnim(activity, "slide_out_down"));
	}

	/**
	 * 系统自带、但不在公开android.R中的动画（slide_in_up/slide_out_down）；找不到时为0，即无动画
	 */
	private static int frameworkAnim(Activity activity, String name) {
		return activity.getResources().getIdentifier(name, "anim", "android");
	}
}
