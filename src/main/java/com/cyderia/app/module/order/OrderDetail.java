/*
 * Shows one order's details and drives its next action: payment, service confirmation or feedback.
 * The orderId comes from the intent and getNetData posts it to the server. parseResponse stores
 * the bean and posts code 1000 or 1001 to the handler, and handleMessage then fills the views and
 * picks the right button from the order status. That same pass copies orderStatus, the business
 * phone, bankNo, merOrderId, productAmount and custId into fields. onClick, the status popup and
 * getBankCardList read those fields, so a successful load must come before those actions reflect
 * the real order. Confirming service posts MAKESURE_SUCCESS, which reloads the detail.
 */
package com.cyderia.app.module.order;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cyderia.app.R;
import com.cyderia.app.application.MsApplication;
import com.cyderia.app.base.BaseActivity;
import com.cyderia.app.entity.OrderDetailBean;
import com.cyderia.app.entity.OrderListBean;
import com.cyderia.app.entity.VerificationCode;
import com.cyderia.app.http.BasicHttpClient;
import com.cyderia.app.pay.CustomCardInfoRequestMessage;
import com.cyderia.app.pay.CustomCardInfoResponseMessage;
import com.cyderia.app.pay.MsPayHttpClient;
import com.cyderia.app.pay.MsPayMessageFactory;
import com.cyderia.app.pay.MsPayUtil;
import com.cyderia.app.pay.PayBankCardAdd;
import com.cyderia.app.pay.PayBankCardAddDetail;
import com.cyderia.app.pay.PayBankCardSelect;
import com.cyderia.app.pay.PayConfirm;
import com.cyderia.app.util.AppManager;
import com.cyderia.app.util.LogUtil;
import com.cyderia.app.util.MsStartActivity;
import com.cyderia.app.util.TimeUtil;
import com.cyderia.app.util.ViewUtil;
import com.cyderia.app.view.MsToast;
import com.cyderia.app.view.ScrollViewListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * Fills the BaseActivity hooks. The title bar shows only a title: no right text and all three
 * image resources set to 0.
 */
public class OrderDetail extends BaseActivity {
	private static final String TAG = "OrderDetail";
	private ScrollViewListView lv;
	private Button leftBtn, rightBtn;
	private View headView, orderCodePanel;
	private TextView orderCodeTv, orderStatusTv, customNameTv, customPhoneTv, customAddressTv, businessNameTv, orderSnTv, orderTimeTv;
	private TextView orderStatusTv1, orderStatusTv2, orderStatusTv3,orderStatusTv4;
	private ImageView orderStatusIv1,orderStatusIv2,orderStatusIv3,orderStatusIv4;
	private TextView couponMoneyTv, totalPriceTv;
	/**
	 * Holds the order's product rows. Each successful load replaces the whole list with the
	 * server's list and hands it to a fresh adapter.
	 */
	private List<OrderListBean.Infor.Child.OrderBean> dataList = new ArrayList<OrderListBean.Infor.Child.OrderBean>();
	private ImageButton orderStatusBtn;
	/**
	 * Last parsed detail response. parseResponse writes it before posting 1000, and handleMessage
	 * reads it, so the assignment has to come first.
	 */
	private OrderDetailBean mOrderDetailBean;
	private VerificationCode mVerificationCode;
	private CustomCardInfoResponseMessage mCustomCardInfoResponseMessage;
	/**
	 * The order to show and act on. It is -1 when the intent carries no orderId, and that value is
	 * still sent to the server as is.
	 */
	private int orderId;
	private OrderListSubAdapter adapter;
	/**
	 * Starts at 4 until a successful load copies the server status into it. The right-button click
	 * and the status popup both branch on this field, not on the bean.
	 */
	private int orderStatus = 4;
	/**
	 * These four payment inputs are copied from the detail response in case 1000 and passed to
	 * every payment screen. They stay null until a load succeeds.
	 */
	private String bankNo;// 银行编号
	private String merOrderId;// 商户订单号
	private String productAmount;// 交易金额
	private String custId;// 客户号
	/**
	 * Compared with both the order's bankNo and each bound card's bank number to choose the
	 * payment screen.
	 */
	private final String CYDERIA_BANK_NUM = "03050000";
	/**
	 * Handler codes for the confirm-service result, kept apart from 1000 and 1001, which carry the
	 * detail-load result.
	 */
	private final int MAKESURE_SUCCESS = 666;
	private final int MAKESURE_FAIL = 667;

	@Override
	protected void onCreate() {
		System.out.println("onCreate orderId = " + orderId);
		// The intent extra is read after the print above, with -1 as the default when the extra is
		// missing.
		orderId = getIntent().getIntExtra("orderId", -1);
		setBaseContentView(R.layout.order_detail);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		System.out.println("onNewIntent orderId = " + orderId);
		// Only the id is replaced here. The views keep showing the previous order until getNetData
		// runs again.
		orderId = intent.getIntExtra("orderId", -1);
	};

	/**
	 * Created as a field while the activity is built on the main thread. Messages posted from the
	 * network callbacks are therefore handled there, where views may be touched.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MAKESURE_SUCCESS:
				// Confirming service changes the order status, so the whole detail is reloaded to
				// redraw the status text, buttons and popup state.
				getNetData();
				break;
			case MAKESURE_FAIL:
				// obj holds either the server's msg or a fixed failure text set by
				// makesureService.
				MsToast.makeText(baseContext, "" + msg.obj).show();
				break;
			case 1000:
				if (mOrderDetailBean != null && mOrderDetailBean.getInfo().getDetailOrder() != null) {
					/************************** 扫描码部分 *********************************/
					if (TextUtils.isEmpty(mOrderDetailBean.getInfo().getDetailOrder().getOrderAuthCode())) {
						// An empty or null auth code hides the panel. The text is still set below,
						// but it is not visible then.
						orderCodePanel.setVisibility(View.GONE);
					} else {
						orderCodePanel.setVisibility(View.VISIBLE);
					}
					// For a cancelled order (status 5) the arrow is hidden and the header stops
					// taking clicks, so the status popup cannot be opened.
					if (mOrderDetailBean.getInfo().getDetailOrder().getOrderStatus() == 5) {// 取消状态
						orderStatusBtn.setVisibility(View.GONE);
						headView.setFocusable(false);
						headView.setClickable(false);
					} else {
						orderStatusBtn.setVisibility(View.VISIBLE);
						headView.setFocusable(true);
						headView.setClickable(true);
					}
					orderCodeTv.setText(""+mOrderDetailBean.getInfo().getDetailOrder().getOrderAuthCode());

					/************************** 状态部分 *********************************/
					// 从服务器取得状态--数值
					orderStatusTv.setText(OrderUtil.getOrderStatusNameByOrderId(mOrderDetailBean.getInfo().getDetailOrder().getOrderStatus()));

					/************************** 用户信息部分 *********************************/
					customNameTv.setText(mOrderDetailBean.getInfo().getDetailOrder().getConsignee());
					customPhoneTv.setText(mOrderDetailBean.getInfo().getDetailOrder().getOrderMobile());
					customAddressTv.setText(mOrderDetailBean.getInfo().getDetailOrder().getAddress());

					/************************** 价格详情部分 *********************************/
					businessNameTv.setText(mOrderDetailBean.getInfo().getDetailOrder().getBusinessName());
					couponMoneyTv.setText("￥" + mOrderDetailBean.getInfo().getDetailOrder().getCouponMoneyFtoY());
					totalPriceTv.setText("￥" + mOrderDetailBean.getInfo().getDetailOrder().getActualFtoY());
					orderSnTv.setText(mOrderDetailBean.getInfo().getDetailOrder().getOrderSn());
					orderTimeTv.setText(TimeUtil.changeTimeStempToString(mOrderDetailBean.getInfo().getDetailOrder().getAddTime()));

					/************************* 按钮部分 ***************************/
					orderStatus = mOrderDetailBean.getInfo().getDetailOrder().getOrderStatus();
					// The business phone is kept as the left button's tag and read back in onClick
					// to place the call.
					leftBtn.setTag(mOrderDetailBean.getInfo().getDetailOrder().getBusinessPhone());

					// Inputs for getBankCardList. productAmount is the same actual-amount value
					// shown in totalPriceTv.
					bankNo = mOrderDetailBean.getInfo().getDetailOrder().getBankNumber();
					merOrderId = mOrderDetailBean.getInfo().getDetailOrder().getOrderSn();// 商户的订单号
				    productAmount = mOrderDetailBean.getInfo().getDetailOrder().getActualFtoY();
					custId = mOrderDetailBean.getInfo().getCustomerId();

					// Right button by status: 0 and 5 hide it, and 1 and 2 hide it. Status 3 shows
					// the feedback text only while feedbackStatus is not 1, and 4 shows the pay
					// text. Any other value hides the whole bottom_panel. Example: status 3 with
					// feedbackStatus 0 shows the button, and a click opens OrderFeedback with
					// request code 13.
					if (mOrderDetailBean.getInfo().getDetailOrder().getOrderStatus() == 0 || mOrderDetailBean.getInfo().getDetailOrder().getOrderStatus() == 5) {
						rightBtn.setVisibility(View.GONE);
					} else if (mOrderDetailBean.getInfo().getDetailOrder().getOrderStatus() == 3) {// 待评价
						if (mOrderDetailBean.getInfo().getDetailOrder().getFeedbackStatus() == 1) {
							rightBtn.setVisibility(View.GONE);
						} else {
							rightBtn.setText("服务反馈");
							rightBtn.setVisibility(View.VISIBLE);
						}
					} else if (mOrderDetailBean.getInfo().getDetailOrder().getOrderStatus() == 1 || mOrderDetailBean.getInfo().getDetailOrder().getOrderStatus() == 2) {
						// 待服务消费和待朝操作上门
						rightBtn.setVisibility(View.GONE);
					} else if (mOrderDetailBean.getInfo().getDetailOrder().getOrderStatus() == 4) {// 待付款
						rightBtn.setText("去支付");
						rightBtn.setVisibility(View.VISIBLE);
					} else {
						findViewById(R.id.bottom_panel).setVisibility(View.GONE);
					}

					/************************** 列表部分 *********************************/
					dataList = mOrderDetailBean.getInfo().getDetailOrder().getOrderProducts();
					adapter = new OrderListSubAdapter(OrderDetail.this, R.layout.order_sublist_item, dataList);
					lv.setAdapter(adapter);

				}
				break;
			case 1001:
				// Shown both for a transport failure and for a response that fails the key check,
				// fails to parse or has a non-zero code.
				showNoOrderView("系统繁忙，请稍后再试", R.drawable.older_empty);
				break;
			default:
				break;
			}
		}

	};

	@Override
	protected boolean hasTitle() {
		return true;
	}

	@Override
	protected void loadChildView() {
		headView = findViewById(R.id.order_head);
		orderCodePanel = findViewById(R.id.order_code_panel);
		orderCodeTv = (TextView) findViewById(R.id.order_code_tv);
		orderStatusTv = (TextView) findViewById(R.id.order_status_tv);
		orderStatusBtn = (ImageButton) findViewById(R.id.order_status_btn);
		customNameTv = (TextView) findViewById(R.id.custom_name_tv);
		customPhoneTv = (TextView) findViewById(R.id.custom_phone_tv);
		customAddressTv = (TextView) findViewById(R.id.custom_address_tv);
		businessNameTv = (TextView) findViewById(R.id.business_name_tv);
		couponMoneyTv = (TextView) findViewById(R.id.coupon_money_tv);
		totalPriceTv = (TextView) findViewById(R.id.total_price_tv);
		orderSnTv = (TextView) findViewById(R.id.order_sn_tv);
		orderTimeTv = (TextView) findViewById(R.id.order_time_tv);
		leftBtn = (Button) findViewById(R.id.left_btn);
		rightBtn = (Button) findViewById(R.id.right_btn);
		lv = (ScrollViewListView) findViewById(R.id.orderlist_sub_lv);
	}

	@Override
	protected void getNetData() {
		// The dialog is dismissed in parseResponse and again in onSuccess or onFailure, so it
		// closes whichever path runs.
		showRoundProcessDialog();
		Map<Object, Object> map = new HashMap<Object, Object>();

		map.put("loginToken", MsApplication.getLoginToken());
		// MsApplication.getRequestParams wraps this map under the OrderParam name, with the login
		// token identifying the user.
		map.put("orderId", orderId);
		RequestParams params = new RequestParams();
		params = MsApplication.getRequestParams(map, params, "OrderParam");
		BasicHttpClient.getInstance().post(baseContext, params, "usercentreport/orderdetail.jhtml?", new BaseJsonHttpResponseHandler<OrderDetailBean>() {

			@Override
			public void onFailure(int arg0, Header[] arg1, Throwable arg2, String arg3, OrderDetailBean arg4) {
				// A transport failure posts 1001, the same code as a rejected response, so both
				// end on the same empty view.
				dismissRoundProcessDialog();
				Message message = Message.obtain();
				message.what = 1001;
				handler.sendMessage(message);

			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2, OrderDetailBean arg3) {
				// Rendering is already driven from parseResponse through the handler, so arg3 is
				// not used here.
				dismissRoundProcessDialog();
			}

			@Override
			protected OrderDetailBean parseResponse(String arg0, boolean arg1) throws Throwable {
				dismissRoundProcessDialog();
				System.out.println("arg0 ===" + arg0);
				LogUtil.d(TAG, "arg0==" + arg0.toString());
				// Only a response accepted by MsApplication.isEqualKey is parsed. The JSON comes
				// from MsApplication.getBeanResult, and only code 0 counts as success.
				if (MsApplication.isEqualKey(arg0)) {
					Gson gson = new Gson();
					mOrderDetailBean = gson.fromJson(MsApplication.getBeanResult(arg0), OrderDetailBean.class);

					if (mOrderDetailBean != null && mOrderDetailBean.getCode() == 0) {
						Message message = Message.obtain();
						message.what = 1000;
						handler.sendMessage(message);
						return mOrderDetailBean;
					}
				}
				// Reached when the key check fails, parsing yields null, or the code is non-zero.
				// The field may then hold a bean with a non-zero code, but handleMessage gets 1001
				// and does not render it.
				Message message = Message.obtain();
				message.what = 1001;
				handler.sendMessage(message);
				return mOrderDetailBean;
			}
		});

	}

	@Override
	protected void reloadCallback() {
	}

	@Override
	protected void setChildViewListener() {
		// All three clicks go to this activity's onClick. headView's clickability is switched per
		// status in case 1000.
		headView.setOnClickListener(this);
		leftBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
	}

	@Override
	protected String setTitleName() {
		return "订单详情";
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
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.left_btn:
			// The tag was set in case 1000. Before a load it is null, so the "number missing"
			// toast is shown.
			String phoneNum = (String) leftBtn.getTag();
			if (!TextUtils.isEmpty(phoneNum)) {
				// The CALL action places the call directly rather than opening the dialer, which
				// needs the call-phone permission.
				Intent phoneIntent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + phoneNum));
				// 启动
				MsStartActivity.startActivity(this, phoneIntent);
			} else {
				Toast.makeText(this, "号码不存在", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.right_btn:
			// Status 4 starts payment through the bound-card lookup, 1 or 2 confirms service, and
			// 3 opens feedback with request code 13. Any other status does nothing.
			if (orderStatus == 4) {
				getBankCardList();
			} else if (orderStatus == 1 || orderStatus == 2) {
				makesureService();
			} else if (orderStatus == 3) {
				Intent mIntent = new Intent(baseContext, OrderFeedback.class);
				mIntent.putExtra("orderId", orderId);
				MsStartActivity.startActivityForResult(this, mIntent, 13);
			}
			break;
		case R.id.order_head:// 订单状态
			// The popup is rebuilt on every header click, and its four steps are restyled from
			// orderStatus each time.
			View mPopMenuView = LayoutInflater.from(this).inflate(R.layout.order_status, null);
			// Full screen width and match-parent height. It is created non-focusable and made
			// focusable just below.
			final PopupWindow statusPopupWindow = new PopupWindow(mPopMenuView, ViewUtil.getScreenWith(this), ViewGroup.LayoutParams.MATCH_PARENT, false);
			statusPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
			statusPopupWindow.setFocusable(true);
			statusPopupWindow.setTouchable(true);
			statusPopupWindow.setOutsideTouchable(false);
			// Anchored under the header and shifted right by half the screen width.
			statusPopupWindow.showAsDropDown(headView, ViewUtil.getScreenWith(this) / 2, 0);
			// An alpha of 235 out of 255 leaves the content background slightly see-through.
			mPopMenuView.getBackground().setAlpha(235);
			View view = statusPopupWindow.getContentView();
			orderStatusTv1 = (TextView) view.findViewById(R.id.order_status_1_tv);
			orderStatusTv2 = (TextView) view.findViewById(R.id.order_status_2_tv);
			orderStatusTv3 = (TextView) view.findViewById(R.id.order_status_3_tv);
			orderStatusTv4 = (TextView) view.findViewById(R.id.order_status_4_tv);
			
			orderStatusIv1 = (ImageView) view.findViewById(R.id.order_status_1_iv);
			orderStatusIv2 = (ImageView) view.findViewById(R.id.order_status_2_iv);
			orderStatusIv3 = (ImageView) view.findViewById(R.id.order_status_3_iv);
			orderStatusIv4 = (ImageView) view.findViewById(R.id.order_status_4_iv);
			
			
			// Each branch gives earlier steps blue text and the small green icon, and enlarges the
			// current step: text size 24, icon sf_57 square with an sf_margin_90 left margin.
			// Mapping: 4 is step 1, 0 is step 2, 1 or 2 is step 3, and 3 is step 4. Any other
			// status leaves all four steps unstyled.
			if(orderStatus == 4){
				orderStatusTv1.setTextColor(getResources().getColor(R.color.ms_blue_64));
				orderStatusTv1.setTextSize(24);
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) orderStatusIv1.getLayoutParams();
		        params.setMargins((int) getResources().getDimension(R.dimen.sf_margin_90), 0, 0, 0);
		        params.height = (int) getResources().getDimension(R.dimen.sf_57);
		        params.width = (int) getResources().getDimension(R.dimen.sf_57);
		        orderStatusIv1.setLayoutParams(params);
		        orderStatusIv1.setBackgroundResource(R.drawable.olderstatus_green_big);
			}else if(orderStatus == 0){
				orderStatusTv1.setTextColor(getResources().getColor(R.color.ms_blue_64));
				orderStatusIv1.setBackgroundResource(R.drawable.olderstatus_green);
				orderStatusTv2.setTextColor(getResources().getColor(R.color.ms_blue_64));
				orderStatusTv2.setTextSize(24);
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) orderStatusIv2.getLayoutParams();
		        params.setMargins((int) getResources().getDimension(R.dimen.sf_margin_90), 0, 0, 0);
		        params.height = (int) getResources().getDimension(R.dimen.sf_57);
		        params.width = (int) getResources().getDimension(R.dimen.sf_57);
		        orderStatusIv2.setLayoutParams(params);
		        orderStatusIv2.setBackgroundResource(R.drawable.olderstatus_green_big);
			}else if(orderStatus == 1 || orderStatus == 2){
				orderStatusTv1.setTextColor(getResources().getColor(R.color.ms_blue_64));
				orderStatusIv1.setBackgroundResource(R.drawable.olderstatus_green);
				orderStatusTv2.setTextColor(getResources().getColor(R.color.ms_blue_64));
				orderStatusIv2.setBackgroundResource(R.drawable.olderstatus_green);
				orderStatusTv3.setTextColor(getResources().getColor(R.color.ms_blue_64));
				orderStatusTv3.setTextSize(24);
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) orderStatusIv3.getLayoutParams();
		        params.setMargins((int) getResources().getDimension(R.dimen.sf_margin_90), 0, 0, 0);
		        params.height = (int) getResources().getDimension(R.dimen.sf_57);
		        params.width = (int) getResources().getDimension(R.dimen.sf_57);
		        orderStatusIv3.setLayoutParams(params);
		        orderStatusIv3.setBackgroundResource(R.drawable.olderstatus_green_big);
			}else if(orderStatus == 3){
				orderStatusTv1.setTextColor(getResources().getColor(R.color.ms_blue_64));
				orderStatusIv1.setBackgroundResource(R.drawable.olderstatus_green);
				orderStatusTv2.setTextColor(getResources().getColor(R.color.ms_blue_64));
				orderStatusIv2.setBackgroundResource(R.drawable.olderstatus_green);
				orderStatusTv3.setTextColor(getResources().getColor(R.color.ms_blue_64));
				orderStatusIv3.setBackgroundResource(R.drawable.olderstatus_green);
				orderStatusTv4.setTextColor(getResources().getColor(R.color.ms_blue_64));
				orderStatusTv4.setTextSize(24);
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) orderStatusIv4.getLayoutParams();
		        params.setMargins((int) getResources().getDimension(R.dimen.sf_margin_90), 0, 0, 0);
		        params.height = (int) getResources().getDimension(R.dimen.sf_57);
		        params.width = (int) getResources().getDimension(R.dimen.sf_57);
		        orderStatusIv4.setLayoutParams(params);
		        orderStatusIv4.setBackgroundResource(R.drawable.olderstatus_green_big);
			}
			// The arrow points up while the popup is shown, and the dismiss listener turns it back
			// down.
			orderStatusBtn.setBackgroundResource(R.drawable.olderstatus_up);
			statusPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					orderStatusBtn.setBackgroundResource(R.drawable.olderstatus_down);
				}
			});
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Checks resultCode rather than requestCode, so any returning screen that sets 13 triggers
		// a reload. OrderFeedback is started with 13 as its request code.
		if (13 == resultCode) {
			getNetData();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 向支付中心，查询绑定过的卡
	 */
	private void getBankCardList() {
		showRoundProcessDialog();
		MsPayMessageFactory mMsPayMessageFactory = MsPayMessageFactory.getInstance();
		// One timestamp feeds the client date, the flow number and the encrypted customer id, so
		// all three match within a request.
		String timeString = TimeUtil.getStringDate("yyyyMMddHHmmss");
		mMsPayMessageFactory.getHead().setClientDate(timeString);// 客户端日期
		mMsPayMessageFactory.getHead().setTranCode("QP0004");// 交易代码 QP0004
		mMsPayMessageFactory.getHead().setTranFlow("1123" + timeString);// 交易流水

		CustomCardInfoRequestMessage.CustomCardInfoRequestBean mCustomCardInfoRequestBean = new CustomCardInfoRequestMessage.CustomCardInfoRequestBean();
		// The customer id is prefixed with the same timestamp before MsPayUtil.desEncryptData
		// encrypts it.
		mCustomCardInfoRequestBean.setCustId(MsPayUtil.desEncryptData(timeString + custId));// 客户端日期+客户号进行加密
		RequestParams params1 = new RequestParams();

		String requestXmlStr = mMsPayMessageFactory.createCustomCardInfoRequestMessage(mCustomCardInfoRequestBean);
		// The mac field is the MD5 digest of the exact XML string sent. onSuccess checks the
		// response the same way.
		String requestMacStr = MsPayUtil.md5EncryptDigest(requestXmlStr);
		params1.put("xml", requestXmlStr);
		params1.put("mac", requestMacStr);
		System.out.println("requestXmlStr = " + requestXmlStr + ", requestMacStr = " + requestMacStr);
		MsPayHttpClient.getInstance().post(baseContext, "", params1, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
				// With no card list, the route depends only on the order's bank. The constant bank
				// goes to PayBankCardAddDetail with that bankNo, and any other bank goes to
				// PayBankCardAdd. Every route here passes flag "1".
				if (CYDERIA_BANK_NUM.equals(bankNo)) {
					Intent mBuyWaterOrderIntent = new Intent(baseContext, PayBankCardAddDetail.class);
					mBuyWaterOrderIntent.putExtra("bankNo", CYDERIA_BANK_NUM);
					mBuyWaterOrderIntent.putExtra("custId", custId);
					mBuyWaterOrderIntent.putExtra("orderId", orderId);
					mBuyWaterOrderIntent.putExtra("merOrderId", merOrderId);// 商户订单号
					mBuyWaterOrderIntent.putExtra("amount", productAmount);// 交易金额
					mBuyWaterOrderIntent.putExtra("flag", "1");// 下单 1

					MsStartActivity.startActivity(OrderDetail.this, mBuyWaterOrderIntent);
				} else {
					Intent mBuyWaterOrderIntent = new Intent(baseContext, PayBankCardAdd.class);
					mBuyWaterOrderIntent.putExtra("custId", custId);
					mBuyWaterOrderIntent.putExtra("orderId", orderId);
					mBuyWaterOrderIntent.putExtra("merOrderId", merOrderId);
					mBuyWaterOrderIntent.putExtra("amount", productAmount);
					mBuyWaterOrderIntent.putExtra("flag", "1");// 下单 1
					MsStartActivity.startActivity(OrderDetail.this, mBuyWaterOrderIntent);
				}
				dismissRoundProcessDialog();
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				System.out.println("getNetData = " + arg2);
				// results[0] is the message and results[1] its MAC. The response is converted only
				// when the MAC equals the MD5 of the message. Otherwise the field keeps its
				// earlier value, which is null on the first call.
				String[] results = MsPayUtil.splitMessage(arg2);
				if (!TextUtils.isEmpty(results[1]) && results[1].equals(MsPayUtil.md5EncryptDigest(results[0]))) {
					mCustomCardInfoResponseMessage = MsPayMessageFactory.getInstance().convertCustomCardInfoResponseMessage(results[0]);
				}

				// Orders on the constant bank need a card of that bank. The first bound card with
				// a matching bank number goes straight to PayConfirm with its storable number and
				// type. If none is found, the user adds one on PayBankCardAddDetail.
				if (CYDERIA_BANK_NUM.equals(bankNo)) {// 指定银行
					if (mCustomCardInfoResponseMessage != null && mCustomCardInfoResponseMessage.getBody().getCardInfos() != null) {
						for (int i = 0; i < mCustomCardInfoResponseMessage.getBody().getCardInfos().size(); i++) {
							if (CYDERIA_BANK_NUM.equals(mCustomCardInfoResponseMessage.getBody().getCardInfos().get(i).getBankNo())) {
								Intent mBuyWaterOrderIntent = new Intent(baseContext, PayConfirm.class);
								mBuyWaterOrderIntent.putExtra("custId", custId);
								mBuyWaterOrderIntent.putExtra("orderId", orderId);
								mBuyWaterOrderIntent.putExtra("merOrderId", merOrderId);// 商户订单号
								mBuyWaterOrderIntent.putExtra("amount", productAmount);// 交易金额
								mBuyWaterOrderIntent.putExtra("bankNo", bankNo);// 银行卡编号
								mBuyWaterOrderIntent.putExtra("storableCardNo", mCustomCardInfoResponseMessage.getBody().getCardInfos().get(i).getStorableCardNo());
								mBuyWaterOrderIntent.putExtra("cardType", mCustomCardInfoResponseMessage.getBody().getCardInfos().get(i).getCardType());// 银行卡类型
								mBuyWaterOrderIntent.putExtra("flag", "1");// 代表：下单,点击去支付的Intent

								MsStartActivity.startActivity(OrderDetail.this, mBuyWaterOrderIntent);
								dismissRoundProcessDialog();
								// Returning here skips the add-card fallback below, and the dialog
								// has just been closed.
								return;
							}
						}
					}
					Intent mBuyWaterOrderIntent = new Intent(baseContext, PayBankCardAddDetail.class);
					mBuyWaterOrderIntent.putExtra("bankNo", CYDERIA_BANK_NUM);
					mBuyWaterOrderIntent.putExtra("custId", custId);
					mBuyWaterOrderIntent.putExtra("orderId", orderId);
					mBuyWaterOrderIntent.putExtra("merOrderId", merOrderId);// 商户订单号
					mBuyWaterOrderIntent.putExtra("amount", productAmount);// 交易金额
					mBuyWaterOrderIntent.putExtra("flag", "1");// 下单 1

					MsStartActivity.startActivity(OrderDetail.this, mBuyWaterOrderIntent);
				} else {
					// Other banks route on the card list. A list holding only one card, of the
					// constant bank, opens PayBankCardAdd. Any other non-null list, an empty one
					// included, opens PayBankCardSelect, and a null response or list opens
					// PayBankCardAdd. Example: cards of the constant bank and one other give size
					// 2, so the user goes to selection.
					if (mCustomCardInfoResponseMessage != null && mCustomCardInfoResponseMessage.getBody().getCardInfos() != null) {
						if (mCustomCardInfoResponseMessage.getBody().getCardInfos().size() == 1 && CYDERIA_BANK_NUM.equals(mCustomCardInfoResponseMessage.getBody().getCardInfos().get(0).getBankNo())) {
							Intent mBuyWaterOrderIntent = new Intent(baseContext, PayBankCardAdd.class);
							mBuyWaterOrderIntent.putExtra("custId", custId);
							mBuyWaterOrderIntent.putExtra("orderId", orderId);
							mBuyWaterOrderIntent.putExtra("merOrderId", merOrderId);// 商户订单号
							mBuyWaterOrderIntent.putExtra("amount", productAmount);// 交易金额
							mBuyWaterOrderIntent.putExtra("flag", "1");// 由此进入，下单
																		// 1
							MsStartActivity.startActivity(OrderDetail.this, mBuyWaterOrderIntent);
						} else {
							Intent mBuyWaterOrderIntent = new Intent(baseContext, PayBankCardSelect.class);
							mBuyWaterOrderIntent.putExtra("custId", custId);
							mBuyWaterOrderIntent.putExtra("orderId", orderId);
							mBuyWaterOrderIntent.putExtra("merOrderId", merOrderId);// 商户订单号
							mBuyWaterOrderIntent.putExtra("amount", productAmount);// 交易金额
							mBuyWaterOrderIntent.putExtra("flag", "1");

							MsStartActivity.startActivity(OrderDetail.this, mBuyWaterOrderIntent);
						}
					} else {// 没绑卡
						Intent mBuyWaterOrderIntent = new Intent(baseContext, PayBankCardAdd.class);
						mBuyWaterOrderIntent.putExtra("custId", custId);
						mBuyWaterOrderIntent.putExtra("orderId", orderId);
						mBuyWaterOrderIntent.putExtra("merOrderId", merOrderId);// 商户订单号
						mBuyWaterOrderIntent.putExtra("amount", productAmount);// 交易金额
						mBuyWaterOrderIntent.putExtra("flag", "1");
						MsStartActivity.startActivity(OrderDetail.this, mBuyWaterOrderIntent);
					}
				}
				// Closes the dialog after every route above except the PayConfirm one, which
				// closed it before returning.
				dismissRoundProcessDialog();
			}
		});
	}

	/**
	 * 确认服务
	 */
	private void makesureService() {
		showRoundProcessDialog();
		Map<Object, Object> map = new HashMap<Object, Object>();
		map.put("loginToken", MsApplication.getLoginToken());
		// Same request shape as getNetData, sent to the confirm endpoint instead.
		map.put("orderId", orderId);
		RequestParams params = new RequestParams();
		params = MsApplication.getRequestParams(map, params, "OrderParam");
		BasicHttpClient.getInstance().post(baseContext, params, "usercentreport/makesureserveok.jhtml?", new BaseJsonHttpResponseHandler<VerificationCode>() {

			@Override
			public void onFailure(int arg0, Header[] arg1, Throwable arg2, String arg3, VerificationCode arg4) {
				LogUtil.d(TAG, "onFailure===" + arg2.toString());
				dismissRoundProcessDialog();
				Message message = new Message();
				// A transport failure shows the fixed failure text through MAKESURE_FAIL.
				message.obj = "确认服务失败";
				message.what = MAKESURE_FAIL;
				handler.sendMessage(message);

			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2, VerificationCode arg3) {
				LogUtil.d(TAG, "onSuccess===" + arg2.toString());
				dismissRoundProcessDialog();
			}

			@Override
			protected VerificationCode parseResponse(String arg0, boolean arg1) throws Throwable {
				dismissRoundProcessDialog();
				LogUtil.d(TAG, "onSuccess===" + arg0.toString());
				// The outcome goes through the handler. Code 0 posts MAKESURE_SUCCESS, which
				// reloads the detail, and a non-zero code shows the server's msg. A null parse
				// shows the fixed failure text. A response rejected by isEqualKey posts nothing,
				// so only the dialog closes.
				if (MsApplication.isEqualKey(arg0)) {
					Gson gson = new Gson();
					mVerificationCode = gson.fromJson(MsApplication.getBeanResult(arg0), VerificationCode.class);
					if (mVerificationCode != null) {
						if (mVerificationCode.getCode() != 0) {
							Message message = new Message();
							message.obj = mVerificationCode.getMsg();
							message.what = MAKESURE_FAIL;
							handler.sendMessage(message);
						} else {
							Message message = new Message();
							message.what = MAKESURE_SUCCESS;
							handler.sendMessage(message);
						}
					} else {
						Message message = new Message();
						message.obj = "确认服务失败";
						message.what = MAKESURE_FAIL;
						handler.sendMessage(message);
					}
				}
				// Returns the field, which may still hold an earlier confirm response when parsing
				// was skipped.
				return mVerificationCode;
			}
		});
	}

	@Override
	public void onBackPressed() {
		// If AppManager tracks no OrderList activity, one is started before this screen finishes,
		// so back lands on the order list.
		if(!AppManager.getAppManager().isExistActivity(OrderList.class)){
			Intent mIntent = new Intent(baseContext, OrderList.class);
			MsStartActivity.startActivity(this, mIntent);
		}
		super.onBackPressed();
	}
}
