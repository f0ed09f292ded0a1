/*
 * Stand-in for cn.sharesdk.sina.weibo.SinaWeibo from the ShareSDK share service, which no package
 * registry here serves. The app uses only the platform's name, to pick the platform to share to.
 */
package cn.sharesdk.sina.weibo;

public class SinaWeibo {
	public static final String NAME = "SinaWeibo";
}
