/*
 * Keeps one shared AsyncHttpClient behind a lazily made singleton and sends POST requests through
 * it. post joins MsConfiguration.BASE_URL and the given path, post1 sends to a full address
 * exactly as given, and postWeather sends a bare POST with no params or context. All three go
 * through the same client and its 15-second timeout.
 */
package com.cyderia.app.http;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.cyderia.app.configuration.MsConfiguration;

/**
 * 网络请求：接口路径接在服务器地址（MsConfiguration.BASE_URL）之后
 */
public class BasicHttpClient {

	private static BasicHttpClient instance;
	private AsyncHttpClient asyncHttpClient;

	private BasicHttpClient() {
		asyncHttpClient = new AsyncHttpClient();
		asyncHttpClient.setTimeout(15000);
	}

	/**
	 * Because the method is synchronized, two threads calling it at the same moment still get a
	 * single instance.
	 */
	public static synchronized BasicHttpClient getInstance() {
		if (instance == null) {
			instance = new BasicHttpClient();
		}
		return instance;
	}

	public AsyncHttpClient getAsyncHttpClient() {
		return asyncHttpClient;
	}

	/**
	 * POST 到服务器接口
	 *
	 * @param path 接口路径，如 "usercentreport/login.jhtml?"
	 */
	public void post(Context context, RequestParams params, String path, ResponseHandlerInterface responseHandler) {
		asyncHttpClient.post(context, MsConfiguration.BASE_URL + path, params, responseHandler);
	}

	/**
	 * POST 到完整地址（地图地理编码）
	 */
	public void post1(Context context, RequestParams params, String url, ResponseHandlerInterface responseHandler) {
		asyncHttpClient.post(context, url, params, responseHandler);
	}

	/**
	 * 天气查询
	 */
	public void postWeather(String url, ResponseHandlerInterface responseHandler) {
		asyncHttpClient.post(url, responseHandler);
	}
}
