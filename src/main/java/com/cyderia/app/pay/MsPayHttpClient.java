/*
 * Sends asynchronous POST requests to the pay server through one lazily created instance that
 * holds no state, handing each request to the shared BasicHttpClient.
 */
package com.cyderia.app.pay;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.cyderia.app.http.BasicHttpClient;

public class MsPayHttpClient {

	private static MsPayHttpClient mMsPayHttpClient = null;

	private MsPayHttpClient() {
	}

	public static MsPayHttpClient getInstance() {
		if (mMsPayHttpClient == null) {
			mMsPayHttpClient = new MsPayHttpClient();
		}

		return mMsPayHttpClient;
	}

	/**
	 * POST请求（异步）
	 * 
	 * @param context
	 * @param method
	 * @param params
	 * @param responseHandler
	 */
	public void post(Context context, String method,
			RequestParams params,
			ResponseHandlerInterface responseHandler) {
		// The URL is BASE_URL followed directly by method with nothing inserted between them;
		// results arrive only through responseHandler.
		BasicHttpClient.getInstance().getAsyncHttpClient().post(context, MsPayConfig.BASE_URL+method, params,
				responseHandler);
	}

}
