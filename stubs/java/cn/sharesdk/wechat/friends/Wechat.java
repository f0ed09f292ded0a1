/*
 * Stand-in for cn.sharesdk.wechat.friends.Wechat from the ShareSDK share service, which no
 * package registry here serves. The app uses only the platform's name, to pick the platform to
 * share to.
 */
package cn.sharesdk.wechat.friends;

public class Wechat {
	public static final String NAME = "Wechat";
}
