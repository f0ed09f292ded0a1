package com.cyderia.app.util;

import java.util.Iterator;
import java.util.Stack;

import android.app.Activity;
import android.content.Context;

/**
 * Keeps the stack of started activities, so that a screen can close others by class (the pay and
 * booking flows), ask whether one is still open, or close them all on exit.
 */
public class AppManager {

	private static Stack<Activity> activityStack;
	private static AppManager instance;

	private AppManager() {
	}

	/**
	 * 单一实例
	 */
	public static AppManager getAppManager() {
		// The static stack is created only here, together with the instance. Every method must
		// therefore be reached through getAppManager(), or activityStack is null.
		if (instance == null) {
			instance = new AppManager();
			activityStack = new Stack<Activity>();
		}
		return instance;
	}

	/**
	 * 添加Activity到堆栈
	 */
	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/**
	 * 将Activity移出堆栈，并结束它（已在结束或已销毁的不再结束，如在onDestroy中调用时）
	 */
	public void finishActivity(Activity activity) {
		if (activity != null) {
			// The activity is removed even when it is already finishing, so a call from onDestroy
			// still drops the reference.
			activityStack.remove(activity);
			// Activity.isDestroyed exists from API level 17, so this method needs at least that
			// level.
			if (!activity.isFinishing() && !activity.isDestroyed()) {
				activity.finish();
			}
		}
	}

	/**
	 * 结束指定类名的所有Activity
	 */
	public void finishActivity(Class<?> cls) {
		// Removing through the iterator is required. Removing from the Stack inside a for-each
		// loop would throw ConcurrentModificationException.
		Iterator<Activity> iterator = activityStack.iterator();
		while (iterator.hasNext()) {
			Activity activity = iterator.next();
			if (activity.getClass().equals(cls)) {
				iterator.remove();
				if (!activity.isFinishing()) {
					activity.finish();
				}
			}
		}
	}

	/**
	 * 指定类名的Activity是否还在堆栈中（且没有在结束）
	 */
	public boolean isExistActivity(Class<?> cls) {
		for (Activity activity : activityStack) {
			if (activity.getClass().equals(cls) && !activity.isFinishing()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 退出应用程序：结束堆栈中的所有Activity
	 */
	public void AppExit(Context context) {
		while (!activityStack.isEmpty()) {
			// pop empties the stack as it goes, so it is empty after exit. The context argument is
			// not used.
			Activity activity = activityStack.pop();
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
