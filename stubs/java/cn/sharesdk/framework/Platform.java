/*
 * Stand-in for cn.sharesdk.framework.Platform from the ShareSDK share service (ShareSDK-Core),
 * which no package registry here serves. It holds only what the app and the stand-in OnekeyShare
 * use: the platform's name (e.g. Wechat.NAME), passed to PlatformActionListener.
 */
package cn.sharesdk.framework;

public class Platform {

	private final String name;

	public Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
