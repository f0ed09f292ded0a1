/*
 * Share screen offering three targets, WeChat Moments, WeChat chat and Sina Weibo, through
 * ShareSDK's one-key share dialog. Each image click calls showShare with a platform name and a
 * silent flag. showShare fills in the title, text, image and link, then opens the dialog with this
 * activity as its callback. The cancel, complete and error callbacks post a result code to
 * mHandler, which shows the matching toast. The shared link comes from the intent's "url" extra,
 * and a fixed download page is used when that extra is empty.
 */
package com.cyderia.app.module.usercenter;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.cyderia.app.R;
import com.cyderia.app.base.BaseActivity;
import com.cyderia.app.util.LogUtil;
import com.cyderia.app.util.StringUtil;
import com.cyderia.app.view.MsToast;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 分享
 *
 */
public class Share extends BaseActivity implements PlatformActionListener {
	private static String TAG = "Share";
	private ImageView shareFriendsIv, shareWechatIv, shareWeiboIv;
	/**
	 * Link from the "url" extra, read in loadChildView; it may be null or empty, in which case
	 * showShare uses the fixed download link.
	 */
	private String fromWhere;

	/**
	 * Turns the result codes below into toasts on the thread that created the activity. The codes
	 * can serve as case labels here despite being declared later because they are static final
	 * compile-time constants.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SHARE_SUCCESS:// 分享成功
				MsToast.makeText(baseContext, "分享成功").show();
				break;

			case SHARE_ERROR:// 分享失败
				MsToast.makeText(baseContext, "分享失败").show();
				break;

			case SHARE_CANCEL:// 分享取消
				MsToast.makeText(baseContext, "分享取消").show();
				break;

			default:
				break;
			}
		}
	};
	/**
	 * Result codes posted by onComplete, onError and onCancel respectively.
	 */
	private static final int SHARE_SUCCESS = 1;
	private static final int SHARE_ERROR = 2;
	private static final int SHARE_CANCEL = 3;

	@Override
	protected void onCreate() {
		// ShareSDK is set up here, and showShare runs only later, from click handlers.
		setBaseContentView(R.layout.share_layout);
		// 初始化
		ShareSDK.initSDK(this);
		// 设置超时时间
		ShareSDK.setConnTimeout(20000);
		ShareSDK.setReadTimeout(20000);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("Share"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Share");
		MobclickAgent.onPause(this);
	}

	@Override
	protected boolean hasTitle() {
		return true;
	}

	@Override
	protected void loadChildView() {
		fromWhere = getIntent().getStringExtra("url");
		LogUtil.d(TAG, "fromWhere=" + fromWhere);
		shareFriendsIv = (ImageView) findViewById(R.id.share_friends_iv);
		shareWechatIv = (ImageView) findViewById(R.id.share_wechat_iv);
		shareWeiboIv = (ImageView) findViewById(R.id.share_weibo_iv);
	}

	@Override
	protected void getNetData() {

	}

	@Override
	protected void reloadCallback() {

	}

	@Override
	protected void setChildViewListener() {
		shareFriendsIv.setOnClickListener(this);
		shareWechatIv.setOnClickListener(this);
		shareWeiboIv.setOnClickListener(this);
	}

	@Override
	protected String setTitleName() {
		return "分享";
	}

	@Override
	protected String setRightText() {
		return null;
	}

	@Override
	protected int setLeftImageResource() {
		return 0;
	}

	@Override
	protected int setMiddleImageResource() {
		return 0;
	}

	@Override
	protected int setRightImageResource() {
		return 0;
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.share_friends_iv:
			// Both WeChat targets pass silent as true, while Weibo passes false.
			showShare(true, WechatMoments.NAME);
			break;

		case R.id.share_wechat_iv:
			showShare(true, Wechat.NAME);
			break;

		case R.id.share_weibo_iv:
			showShare(false, SinaWeibo.NAME);
			break;

		default:
			break;
		}

	}

	/**
	 * 分享功能
	 * 
	 * @param silent
	 *            是否直接分享
	 * @param platform
	 *            平台名称
	 */
	private void showShare(boolean silent, String platform) {
		final OnekeyShare oks = new OnekeyShare();
		// Title and text carry the same promotional sentence, built with the app name at both the
		// start and the middle.
		oks.setTitle(getString(R.string.app_name) + "  " + "洗衣、洗车、生活配送巨惠！" + getString(R.string.app_name) + "，你的生活必备神器；新用户注册即送10元代金券（可抵现金）！");
		oks.setTitleUrl("http://sharesdk.cn");
		oks.setText(getString(R.string.app_name) + "  " + "洗衣、洗车、生活配送巨惠！" + getString(R.string.app_name) + "，你的生活必备神器；新用户注册即送10元代金券（可抵现金）！");
		// An image URL is set for every platform except Sina Weibo.
		if (!SinaWeibo.NAME.equals(platform)) {
			oks.setImageUrl("http://img.shop.example/images/production/b845d4a9-a527-48e8-9031-8c70163e7ffd.png"); // 分享图片
		}
		// 用户推文对应地址
		if (StringUtil.isEmpty(fromWhere)) {
			oks.setUrl("http://app.shop.example/view/download.jsp");
			LogUtil.d(TAG, "fromWhere==NULL");
		} else {
			// The link passed in by the caller becomes the shared URL and is logged.
			oks.setUrl(fromWhere);
			LogUtil.d(TAG, fromWhere);
		}
		oks.setComment("");
		oks.setSite(getString(R.string.app_name));
		oks.setVenueName(getString(R.string.app_name));
		oks.setSiteUrl("http://app.shop.example/view/download.jsp");

		oks.setSilent(silent);
		// Each call from onClick passes a platform constant, so the dialog is aimed at that one
		// platform.
		if (platform != null) {
			oks.setPlatform(platform);
		}
		// 关闭SSO授权
		oks.disableSSOWhenAuthorize();

		// 设置分享结果回调
		oks.setCallback(this);
		// 以对话框的形式弹出
		oks.show(this);
	}

	@Override
	public void onCancel(Platform platform, int arg1) {
		System.out.println("onCancel ...." + arg1);
		// Each callback posts its code to mHandler instead of showing a toast itself; the platform
		// and extra arguments are only printed or ignored.
		Message m = new Message();
		m.what = SHARE_CANCEL;
		mHandler.sendMessage(m);
	}

	@Override
	public void onComplete(Platform platform, int arg1, HashMap<String, Object> arg2) {
		// The result map from the platform is only printed; success is reported by code alone.
		System.out.println("onComplete ...." + arg2);
		Message m = new Message();
		m.what = SHARE_SUCCESS;
		mHandler.sendMessage(m);
	}

	@Override
	public void onError(Platform platform, int arg1, Throwable arg2) {
		System.out.println("onError ...." + arg2);
		Message m = new Message();
		m.what = SHARE_ERROR;
		mHandler.sendMessage(m);
	}
}
