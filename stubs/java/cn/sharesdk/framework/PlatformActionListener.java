/*
 * Stand-in for cn.sharesdk.framework.PlatformActionListener from the ShareSDK share service
 * (ShareSDK-Core), which no package registry here serves: the callback that tells the caller how a
 * share ended.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {

	void onComplete(Platform platform, int action, HashMap<String, Object> res);

	void onError(Platform platform, int action, Throwable t);

	void onCancel(Platform platform, int action);
}
