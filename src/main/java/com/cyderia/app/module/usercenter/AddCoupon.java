/*
 * Redeems a coupon by the number the user types. A click checks that the text is present and fits
 * in an int, then posts the login token and that number. The reply is parsed in parseResponse into
 * the couponGetBean field. Its outcome goes to the handler as message 1000 or 1001, and the
 * handler shows a toast and closes the screen only on code 0. A failed request also sends 1001.
 * The round progress dialog is shown before the post and dismissed on either path.
 */
package com.cyderia.app.module.usercenter;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.cyderia.app.R;
import com.cyderia.app.application.MsApplication;
import com.cyderia.app.base.BaseActivity;
import com.cyderia.app.entity.CouponGet;
import com.cyderia.app.http.BasicHttpClient;
import com.cyderia.app.util.LogUtil;
import com.cyderia.app.util.StringUtil;
import com.cyderia.app.view.MsToast;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

/**
 * 添加优惠券：输入优惠券号码，按号码领取（usercentreport/receivecoupon，与"可领取"列表的领取相同）
 */
public class AddCoupon extends BaseActivity {
	private static final String TAG = "添加优惠券";

	private EditText etCouponNum;
	private Button btAdd;
	/**
	 * Written by parseResponse and read by the handler, so the reply is passed between the two
	 * through this field rather than through the message.
	 */
	private CouponGet couponGetBean;

	@Override
	protected void onCreate() {
		setBaseContentView(R.layout.add_coupon);
	}

	@Override
	protected boolean hasTitle() {
		return true;
	}

	@Override
	protected void loadChildView() {
		etCouponNum = (EditText) findViewById(R.id.add_coupon_num_et);
		btAdd = (Button) findViewById(R.id.add_coupon_bt);
	}

	@Override
	protected void setChildViewListener() {
		btAdd.setOnClickListener(this);
	}

	@Override
	protected void getNetData() {
	}

	@Override
	protected void reloadCallback() {
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.add_coupon_bt) {
			// Empty input never reaches the network; it only gets a prompt toast.
			if (StringUtil.isEmpty(etCouponNum.getText().toString())) {
				MsToast.makeText(baseContext, "请输入优惠券号码").show();
			} else {
				int couponId;
				// parseInt rejects letters and also numbers too large for an int: "12345678901"
				// throws and shows the "enter a correct number" toast. "-5" parses and is sent as
				// it is.
				try {
					couponId = Integer.parseInt(etCouponNum.getText().toString());
				} catch (NumberFormatException e) {
					MsToast.makeText(baseContext, "请输入正确的优惠券号码").show();
					return;
				}
				addCoupon(couponId);
			}
		}
	}

	/**
	 * 按号码领取优惠券
	 */
	private void addCoupon(int couponId) {
		// Every path in the callback below dismisses this dialog: onFailure directly, and
		// parseResponse before it reports any result.
		showRoundProcessDialog();
		Map<Object, Object> params = new HashMap<Object, Object>();
		params.put("loginToken", MsApplication.getLoginToken());
		params.put("couponId", couponId);
		// The map is handed to MsApplication.getRequestParams under the name CustomerCouponParam,
		// which builds the RequestParams that are posted.
		RequestParams paramsIn = MsApplication.getRequestParams(params, new RequestParams(), "CustomerCouponParam");
		BasicHttpClient.getInstance().post(baseContext, paramsIn, "usercentreport/receivecoupon.jhtml?",
				new BaseJsonHttpResponseHandler<CouponGet>() {

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable,
							String responseString, CouponGet errorResponse) {
						dismissRoundProcessDialog();
						handler.sendEmptyMessage(1001);
					}

					// Left empty because parseResponse has already parsed the reply and messaged
					// the handler by the time this runs.
					@Override
					public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
							CouponGet response) {
					}

					@Override
					protected CouponGet parseResponse(String responseString, boolean isFailure) throws Throwable {
						LogUtil.d(TAG, "parseResponse " + responseString);
						dismissRoundProcessDialog();
						// Only a reply that passes MsApplication.isEqualKey is parsed; anything
						// else is reported as 1001 without touching couponGetBean.
						if (MsApplication.isEqualKey(responseString)) {
							couponGetBean = new Gson().fromJson(MsApplication.getBeanResult(responseString),
									CouponGet.class);
							// Results go through the handler, so the toasts and finish() run in
							// handleMessage and not in this callback.
							handler.sendEmptyMessage(1000);
						} else {
							handler.sendEmptyMessage(1001);
						}
						return couponGetBean;
					}
				});
	}

	/**
	 * 1000：返回通过校验，code 为 0 即添加成功并关闭本页；1001：请求失败或校验不通过
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// For example, 1000 with code 0 shows the success toast and finishes. 1000 with code 3
			// shows the server's own msg text and keeps the screen open. 1001, or a null bean,
			// shows the generic failure toast.
			if (msg.what == 1000 && couponGetBean != null && couponGetBean.getCode() == 0) {
				MsToast.makeText(baseContext, "添加成功").show();
				finish();
			} else if (msg.what == 1000 && couponGetBean != null) {
				MsToast.makeText(baseContext, couponGetBean.getMsg()).show();
			} else {
				MsToast.makeText(baseContext, "添加失败").show();
			}
		}
	};

	@Override
	protected String setTitleName() {
		return "添加优惠券";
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
