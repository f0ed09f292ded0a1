/*
 * Stand-in for cn.sharesdk.onekeyshare.OnekeyShare, the one-key share panel of the ShareSDK share
 * service (its OneKeyShare module), which no package registry here serves. It holds only the
 * members the app calls. show() hands the title, text and link to the system's share chooser
 * (Intent.ACTION_SEND), so the user shares through whatever app they pick there, and then tells the
 * callback the outcome: onComplete once the chooser has opened, onError if nothing can share.
 */
package cn.sharesdk.onekeyshare;

import java.util.HashMap;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

public class OnekeyShare {

	/** ShareSDK's action code for a share (Platform.ACTION_SHARE). */
	private static final int ACTION_SHARE = 9;

	private String title;
	private String text;
	private String url;
	private String platform;
	private PlatformActionListener callback;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/** The platform to share to; without one the user picks it. */
	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	// The fields below are read only by particular platforms' own editors (QQ zone, Renren,
	// Foursquare), and the silent/SSO switches steer ShareSDK's own editor and log-in. The system
	// share chooser has none of these, so they are not kept.

	public void setTitleUrl(String titleUrl) {
	}

	public void setImageUrl(String imageUrl) {
	}

	public void setComment(String comment) {
	}

	public void setSite(String site) {
	}

	public void setSiteUrl(String siteUrl) {
	}

	public void setVenueName(String venueName) {
	}

	public void setSilent(boolean silent) {
	}

	public void disableSSOWhenAuthorize() {
	}

	public void show(Context context) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		if (title != null) {
			send.putExtra(Intent.EXTRA_SUBJECT, title);
		}
		String body = text == null ? "" : text;
		if (!TextUtils.isEmpty(url)) {
			body = body + " " + url;
		}
		send.putExtra(Intent.EXTRA_TEXT, body);
		Intent chooser = Intent.createChooser(send, "分享到");
		if (!(context instanceof Activity)) {
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		Platform target = new Platform(platform);
		try {
			context.startActivity(chooser);
		} catch (ActivityNotFoundException e) {
			if (callback != null) {
				callback.onError(target, ACTION_SHARE, e);
			}
			return;
		}
		if (callback != null) {
			callback.onComplete(target, ACTION_SHARE, new HashMap<String, Object>());
		}
	}
}
