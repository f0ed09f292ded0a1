/*
 * Stand-in for cn.sharesdk.wechat.moments.WechatMoments from the ShareSDK share service, which no
 * package registry here serves. The app uses only the platform's name, to pick the platform to
 * share to.
 */
package cn.sharesdk.wechat.moments;

public class WechatMoments {
	public static final String NAME = "WechatMoments";
}
