/*
 * Loads one of three fixed pages from the server's view/web/ folder, chosen by the fromWhere extra
 * read in onCreate. getPageName and setTitleName branch on the same two keys, which keeps each
 * page paired with its title. Any other value, including null, falls back to the user agreement
 * page and title.
 */
package com.cyderia.app.main;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyderia.app.R;
import com.cyderia.app.base.BaseActivity;
import com.cyderia.app.configuration.MsConfiguration;

/**
 * 简单网页：按 intent 的 fromWhere 显示一个说明页
 * <p>
 * useragreenment：用户协议（LoginActivity 的免责声明），washclothes：洗衣服务介绍（WashClothesPrice），
 * payagreenment：快捷支付协议（PayBankCardAddDetail）。页面在服务器地址下的 view/web/ 中。
 */
public class SimpleWebViewActivity extends BaseActivity {

	private WebView wv;
	private String fromWhere;

	@Override
	protected void onCreate() {
		fromWhere = getIntent().getStringExtra("fromWhere");
		setBaseContentView(R.layout.simple_webview);
	}

	@Override
	protected boolean hasTitle() {
		return true;
	}

	@Override
	protected void loadChildView() {
		wv = (WebView) findViewById(R.id.simple_webview_wv);
	}

	@Override
	protected void setChildViewListener() {
		// 页面中的链接仍在本页打开
		wv.setWebViewClient(new WebViewClient());
	}

	@Override
	protected void getNetData() {
		wv.loadUrl(MsConfiguration.BASE_URL + "view/web/" + getPageName());
	}

	@Override
	protected void reloadCallback() {
	}

	private String getPageName() {
		// Each key is compared as "key".equals(fromWhere), so a null fromWhere reaches the default
		// instead of throwing. Adding a page needs a matching branch both here and in
		// setTitleName.
		if ("washclothes".equals(fromWhere)) {
			return "washclothes.html";
		} else if ("payagreenment".equals(fromWhere)) {
			return "payagreement.html";
		}
		return "useragreement.html";
	}

	@Override
	protected String setTitleName() {
		if ("washclothes".equals(fromWhere)) {
			return "服务介绍";
		} else if ("payagreenment".equals(fromWhere)) {
			return "快捷支付协议";
		}
		return "用户协议";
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
}
