/*
 * Collects a refund request for one order and posts it to the car wash order service. The order id
 * and price arrive as intent extras; loadChildView shows the price and fills a selectable tag view
 * with the five fixed reasons. The confirm button joins the selected reasons and asks for
 * confirmation in a dialog, and only the dialog's confirm calls orderRefund. orderRefund sends the
 * request and reports the outcome to handler as message 1000 or 1001. A second handler, driven by
 * the root layout's resize callback, hides the confirm button when the layout shrinks and shows it
 * again when it grows back.
 */
package com.cyderia.app.module.order;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.cyderia.app.R;
import com.cyderia.app.application.MsApplication;
import com.cyderia.app.base.BaseActivity;
import com.cyderia.app.entity.ResponseBean;
import com.cyderia.app.http.BasicHttpClient;
import com.cyderia.app.main.MainActivity;
import com.cyderia.app.util.LogUtil;
import com.cyderia.app.util.MsStartActivity;
import com.cyderia.app.util.ViewUtil;
import com.cyderia.app.view.MsCommonTextDialog;
import com.cyderia.app.view.MsRootLayout;
import com.cyderia.app.view.MsToast;
import com.cyderia.app.view.MutipleTextView;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * @Description: 申请退款
 */
public class OrderRefund extends BaseActivity implements MsRootLayout.OnResizeListener {
	private static final String TAG = "OrderRefund";
	private TextView orderRefundPriceTv;
	private EditText orderReasonEt;
	private int orderId;
	private MutipleTextView mtv;
	private String price;
	/**
	 * The position of each entry must match the selection index reported by mtv.getSelectTag,
	 * because onClick maps selected positions back into this array.
	 */
	private static final String[] dataList = {"下错单了", "不想洗了", "价格贵", "想用优惠券", "其它原因"};
	private MsRootLayout rootView;

	@Override
	protected void onCreate() {
		// This is -1 when the extra is missing, and it is sent unchanged in the refund request.
		orderId = getIntent().getIntExtra("orderId", -1);
		price = getIntent().getStringExtra("price");
		setBaseContentView(R.layout.order_refund);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The MobclickAgent page start and end calls are paired across onResume and onPause and
		// keyed by TAG.
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	@Override
	protected boolean hasTitle() {
		return true;
	}

	private Button confirmBtn;
	@Override
	protected void loadChildView() {
		rootView = (MsRootLayout) findViewById(R.id.root_view);
		orderRefundPriceTv = (TextView) findViewById(R.id.order_refund_price_tv);
		orderReasonEt = (EditText) findViewById(R.id.other_reason_et);
		mtv = (MutipleTextView) findViewById(R.id.reason_mtv);
		confirmBtn = (Button) findViewById(R.id.confirm_btn);
		// 0.95 is the resting alpha; the touch listener raises it to 1 while the button is pressed
		// and restores it on release.
		confirmBtn.setAlpha(0.95f);
		orderRefundPriceTv.setText(price);
		buildMtv();
	}

	private void buildMtv() {
		// Sizes are converted from dp to pixels so the tags keep their size across screen
		// densities. Colours are set for both the normal and the selected state.
		mtv.setViewHeight(ViewUtil.dip2px(baseContext, 39));
		mtv.setTextColor(Color.parseColor("#aaaaaa"));
		mtv.setTextSize(17);
		mtv.setTextSelectColor(Color.parseColor("#3dd8c1"));
		mtv.setBackgroundColor(Color.parseColor("#f8f8f8"));
		mtv.setBackgroundSelectColor(Color.parseColor("#e9fbf8"));
		mtv.setHorizenSpace(ViewUtil.dip2px(baseContext, 16));
		mtv.setVertialSpace(ViewUtil.dip2px(baseContext, 16));
		mtv.setTextLeftRightPadding(ViewUtil.dip2px(baseContext, 11));
		mtv.setOnClick(true);
		mtv.setDataList(dataList);
	}

	@Override
	protected void getNetData() {
	}

	@Override
	protected void setChildViewListener() {
		// rootView may be absent from the layout, so the resize listener is attached only when it
		// was found.
		if (rootView != null) {
			rootView.setOnResizeListener(this);
		}
		confirmBtn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					confirmBtn.setAlpha(1f);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					confirmBtn.setAlpha(0.95f);
				}
				// Returning false leaves the touch event unconsumed, so the click listener
				// registered below still fires.
				return false;
			}
		});
		confirmBtn.setOnClickListener(this);
	}

	@Override
	protected String setTitleName() {
		return "申请退款";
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
	protected void reloadCallback() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.confirm_btn:
				// A non-zero tag marks a selected reason. For example, tags {1,0,1,0,0} build
				// "下错单了,价格贵," and the substring below then drops the trailing comma.
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < mtv.getSelectTag().length; i++) {
					if (mtv.getSelectTag()[i] != 0) {
						sb.append(dataList[i]).append(",");
					}
				}
				// With nothing selected, a toast is shown and the method returns early, which also
				// skips super.onClick.
				if (sb.length() == 0) {
					Toast.makeText(baseActivity, "请选择退款原因", Toast.LENGTH_SHORT).show();
					return;
				}
				final String reason = sb.substring(0, sb.length() - 1);
				MsCommonTextDialog dialog = MsCommonTextDialog.build(baseActivity);
				dialog.show();
				dialog.setTitle("确认退款");
				dialog.setContentText("退款申请被受理后，我们将会按您的支付路径，在3-5个工作日后退回至您的账户。");
				dialog.setOnConfirmClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// The free-text field is concatenated with "" to turn the Editable into a
						// String, so an empty field is sent as an empty string.
						orderRefund(reason, orderReasonEt.getText() + "");
					}
				});
				break;
		}
		super.onClick(v);
	}

	private void orderRefund(String reason, String otherReason) {
		ViewUtil.showRoundProcessDialog(baseActivity);
		RequestParams paramsIn = new RequestParams();
		Map<Object, Object> paramsInRoot = new HashMap<Object, Object>();
		// A logged-out user sends an empty loginToken instead of omitting the key.
		if (MsApplication.isLogin()) {
			paramsInRoot.put("loginToken", MsApplication.getLoginToken());
		} else {
			paramsInRoot.put("loginToken", "");
		}
		// RefundOrder is a non-static inner class, so it must be created through an existing
		// RefundOrderParam instance. The list carries exactly one entry, for this activity's
		// order.
		RefundOrderParam orderParam = new RefundOrderParam();
		List<RefundOrderParam.RefundOrder> refundorder = new ArrayList<>();
		RefundOrderParam.RefundOrder param = orderParam.new RefundOrder();
		param.setOrderId(orderId);
		param.setRefundReason(reason);
		param.setRefundRemark(otherReason);
		refundorder.add(param);
		orderParam.setRefundorder(refundorder);
		paramsInRoot.put("refundorderjsons", orderParam);
		paramsIn = MsApplication.getRequestParams(paramsInRoot,
				paramsIn, "OrderWashParam");
		BasicHttpClient.getInstance().post(baseActivity, paramsIn,
				"carwashorderport/applicationBackMoney.jhtml?",
				new BaseJsonHttpResponseHandler<ResponseBean>() {
					@Override
					protected ResponseBean parseResponse(String rawJsonData,
														 boolean isFailure) throws Throwable {
						LogUtil.d(TAG, "parseResponse" + rawJsonData);
						// The progress dialog is dismissed as soon as the body arrives; onSuccess
						// and onFailure dismiss it again.
						ViewUtil.dismissRoundProcessDialog();
						ResponseBean responseBean = null;
						// Only a body accepted by MsApplication.isEqualKey is parsed. Code 0 sends
						// message 1000, and any other code sends 1001 carrying the server's msg. A
						// rejected body or a null parse falls through to 1001 with a generic
						// failure text.
						if (MsApplication.isEqualKey(rawJsonData)) {
							Gson gson = new Gson();
							responseBean = gson.fromJson(
									MsApplication.getBeanResult(rawJsonData),
									ResponseBean.class);
							System.out.println("responseBean" + responseBean);
							if (responseBean != null) {
								if (responseBean.getCode() == 0) {
									Message msg = Message.obtain();
									msg.what = 1000;
									handler.sendMessage(msg);
								} else {
									Message msg = Message.obtain();
									msg.what = 1001;
									msg.obj = responseBean.getMsg();
									handler.sendMessage(msg);
								}
								return responseBean;
							}
						}
						Message msg = Message.obtain();
						msg.what = 1001;
						msg.obj = "退款失败";
						handler.sendMessage(msg);
						return responseBean;
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  String rawJsonResponse, ResponseBean response) {
						ViewUtil.dismissRoundProcessDialog();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
										  Throwable throwable, String rawJsonData,
										  ResponseBean errorResponse) {
						ViewUtil.dismissRoundProcessDialog();
						// HTTP or network failures report the same generic failure text through
						// message 1001.
						Message msg = Message.obtain();
						msg.what = 1001;
						msg.obj = "退款失败";
						handler.sendMessage(msg);
					}

				});
	}
	/**
	 * A Handler built in a field initializer binds to the looper of the thread that constructs the
	 * activity. The HTTP callbacks' results are therefore handled on that thread, where views may
	 * be changed.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1000:
					MsToast.makeText(baseActivity,"退款成功").show();
					// On success, MainActivity is brought forward with CLEAR_TOP and the extras
					// isRefresh, currFragTag "order", washType 1 and the current community, and
					// then this screen finishes.
					Intent mIntent = new Intent(baseActivity, MainActivity.class);
					mIntent.putExtra("isRefresh", true);//是否更新数据，是
					mIntent.putExtra("currFragTag", "order");
					mIntent.putExtra("washType", 1);
					mIntent.putExtra("commuintyId", MsApplication.getCommunityId());
					mIntent.putExtra("communityName", MsApplication.getCommunityName());
					mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					MsStartActivity.startActivity(baseActivity,mIntent);
					finish();
					break;
				case 1001:
					MsToast.makeText(baseActivity,msg.obj+"").show();
					break;
			}
		}
	};
	// 软键盘弹出时隐藏确认按钮，收起时显示
	private Handler mSoftInputHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1006:
					if (confirmBtn != null) {
						confirmBtn.setVisibility(View.GONE);
					}
					break;
				case 1007:
					if (confirmBtn != null) {
						confirmBtn.setVisibility(View.VISIBLE);
					}
					break;
			}
		}
	};

	@Override
	public void OnResize(int w, int h, int oldw, int oldh) {
		if (h < oldh) {
			Message msg = mSoftInputHandler.obtainMessage(1006);
			mSoftInputHandler.sendMessage(msg);
		} else {
			Message msg = mSoftInputHandler.obtainMessage(1007);
			mSoftInputHandler.sendMessage(msg);
		}
	}

	/**
	 * Holder for the refund list that orderRefund puts under the "refundorderjsons" key.
	 */
	class RefundOrderParam implements Serializable {

		private static final long serialVersionUID = 1L;

		private List<RefundOrder> refundorder;

		public List<RefundOrderParam.RefundOrder> getRefundorder() {
			return refundorder;
		}

		public void setRefundorder(List<RefundOrder> refundorder) {
			this.refundorder = refundorder;
		}

		class RefundOrder implements Serializable {

			private static final long serialVersionUID = 1L;

			/**
			 * These fields describe the one order being refunded: its id, the comma-joined
			 * selected reasons and the free-text remark.
			 */
			private int orderId;
			//退款原因
			private String refundReason;
			//其他原因
			private String refundRemark;

			public int getOrderId() {
				return orderId;
			}

			public void setOrderId(int orderId) {
				this.orderId = orderId;
			}

			public String getRefundReason() {
				return refundReason;
			}

			public void setRefundReason(String refundReason) {
				this.refundReason = refundReason;
			}

			public String getRefundRemark() {
				return refundRemark;
			}

			public void setRefundRemark(String refundRemark) {
				this.refundRemark = refundRemark;
			}
		}
	}
}
