/*
 * Shows an activity page in a WebView and, when the intent marks it, offers a shortcut to a home
 * service. onCreate reads activityUrl and, if isHaveServiceId is set, calls findService before
 * setBaseContentView, so linkService is settled before the layout is built. findService takes
 * serviceId from the url and matches it against MsApplication.serviceList, keeping only a service
 * that getServiceScreen can map to a screen. onClick then opens that same screen and passes the
 * service's csId as serviceId.
 */
package com.cyderia.app.main;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyderia.app.R;
import com.cyderia.app.application.MsApplication;
import com.cyderia.app.base.BaseActivity;
import com.cyderia.app.entity.HomeService;
import com.cyderia.app.module.delivery.DeliveryActivity;
import com.cyderia.app.module.washcar.WashCarList;
import com.cyderia.app.module.washclothes.WashClothesPrice;
import com.cyderia.app.util.MsStartActivity;

/**
 * 首页广告的活动页：在 WebView 中打开 activityUrl。
 * <p>
 * isHaveServiceId 为 true 时地址带有 serviceId：若它是首页的一项服务（洗衣、洗车、生活配送），
 * 标题栏右侧显示该服务名，点击打开该服务，与首页服务面板打开的页面相同。
 */
public class AppActivity extends BaseActivity {

	private WebView wv;
	private String activityUrl;
	/** 活动地址所指的首页服务，没有时为 null */
	private HomeService.Infor.ServiceData.ServiceList linkService;

	@Override
	protected void onCreate() {
		activityUrl = getIntent().getStringExtra("activityUrl");
		if (getIntent().getBooleanExtra("isHaveServiceId", false)) {
			linkService = findService(activityUrl);
		}
		setBaseContentView(R.layout.app_activity);
	}

	/**
	 * 按地址中的 serviceId 找首页服务（MsApplication.serviceList）中 csId 相同且有页面的一项
	 */
	private HomeService.Infor.ServiceData.ServiceList findService(String url) {
		// A url with no serviceId, or one containing any non-digit such as "12a" or "-3", yields
		// null. In that case the title shows no right text.
		String id = Uri.parse(url).getQueryParameter("serviceId");
		if (TextUtils.isEmpty(id) || !TextUtils.isDigitsOnly(id)) {
			return null;
		}
		for (HomeService.Infor.ServiceData.ServiceList service : MsApplication.serviceList) {
			// csId is compared in its string form. A serviceId of "07" therefore never matches
			// csId 7, since String.valueOf(7) is "7".
			if (String.valueOf(service.getCsId()).equals(id) && getServiceScreen(service.getCsName()) != null) {
				return service;
			}
		}
		return null;
	}

	/**
	 * 首页服务面板打开的页面（见 HomeFragment.onClick）
	 */
	private Class<?> getServiceScreen(String csName) {
		// Names are matched exactly. A service whose csName differs even by a space gets null
		// here, and findService then skips it.
		if ("洗衣".equals(csName)) {
			return WashClothesPrice.class;
		} else if ("洗车".equals(csName)) {
			return WashCarList.class;
		} else if ("生活配送".equals(csName)) {
			return DeliveryActivity.class;
		}
		return null;
	}

	@Override
	protected boolean hasTitle() {
		return true;
	}

	@Override
	protected void loadChildView() {
		wv = (WebView) findViewById(R.id.app_activity_wv);
	}

	@Override
	protected void setChildViewListener() {
		// 页面中的链接仍在本页打开
		wv.setWebViewClient(new WebViewClient());
	}

	@Override
	protected void getNetData() {
		if (TextUtils.isEmpty(activityUrl)) {
			showNoDataView("暂无活动内容");
		} else {
			wv.loadUrl(activityUrl);
		}
	}

	@Override
	protected void reloadCallback() {
	}

	@Override
	protected String setTitleName() {
		return "活动";
	}

	@Override
	protected String setRightText() {
		return linkService == null ? null : linkService.getCsName();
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
	public void onClick(View v) {
		super.onClick(v);
		if (v == tvRight && linkService != null) {
			Intent intent = new Intent(baseActivity, getServiceScreen(linkService.getCsName()));
			intent.putExtra("serviceId", linkService.getCsId());
			MsStartActivity.startActivity(baseActivity, intent);
		}
	}
}
