/*
 * Shows one laundry order's detail from a bean that the hosting OrderDetailActivity loads and
 * passes in through setOrderWashClothesDetailBean, since getNetData here does nothing. updateView
 * fills the text fields, builds one row per product into panel1, and uses the wash status to
 * decide whether the cancel button and the coupon picker are offered. Choosing a coupon starts
 * PayCoupon for a result, and changeCoupon recomputes the payable total from the stored pre-coupon
 * amount. Cancelling asks for a reason, posts it to the server, and routes the parsed result
 * through a Handler that shows a toast and asks the activity to reload. Pull-to-refresh also
 * reloads through the activity, and isRefresh lets the next delivered bean close the refresh
 * indicator.
 */
package com.cyderia.app.module.order;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.cyderia.app.R;
import com.cyderia.app.application.MsApplication;
import com.cyderia.app.base.BaseFragment;
import com.cyderia.app.entity.OrderWashDetailBean;
import com.cyderia.app.entity.OrderWashDetailBean.Infor.OrderDetailInfo.Child;
import com.cyderia.app.entity.PreviewOrderBean.Infor.PreviewOrder.Coupon;
import com.cyderia.app.entity.ResponseBean;
import com.cyderia.app.http.BasicHttpClient;
import com.cyderia.app.pay.PayCoupon;
import com.cyderia.app.util.LogUtil;
import com.cyderia.app.util.MsStartActivity;
import com.cyderia.app.util.NumberUtil;
import com.cyderia.app.util.TimeUtil;
import com.cyderia.app.util.ViewUtil;
import com.cyderia.app.view.MsRefreshScrollView;
import com.cyderia.app.view.MsToast;
import com.cyderia.app.view.MutipleTextView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 洗衣订单 - 订单详情
 * 
 */
public class OrderWashClothesDetailFragment extends BaseFragment implements
		MsRefreshScrollView.OnRefreshListener {

	private static final String TAG = "OrderWashClothesDetailFragment";
	private OrderWashClothesDetailAdapter1 adapter;
	private int orderId;
	private OrderWashDetailBean orderWashClothesDetailBean;

	private List<Child> list = new ArrayList<Child>();
	private Button confirmBtn;

	private RelativeLayout couponSelectPanel;
	private ImageView couponSelectIv;
	private TextView couponPriceTv;

	private TextView productTotalPriceLabel;
	private TextView productTotalNumTv;
	private TextView productTotalPriceTv;
	private TextView takeTimeTv;
	private TextView deliverTimeTv;
	private TextView orderNoTv;
	private TextView orderTimeTv;

	private TextView consigneeTv;
	private TextView orderMobileTv;
	private TextView addressTv;

	private MsRefreshScrollView scrollView;
	private LinearLayout orderInfoPanel;

	/**
	 * The value -1 in this field and in couponId means no coupon is applied, and changeCoupon
	 * resets both to -1.
	 */
	private int customerCouponId = -1;// 使用的优惠券的id
	private int couponId = -1;// 使用优惠券的ID
	private String couponPrice = "0";// 优惠券价格
	/**
	 * This and totalAmount are decimal strings passed to NumberUtil.sub, so they start as "0"
	 * rather than empty and stay parseable before any bean arrives.
	 */
	private String amount = "0";// 订单应付款原始值，没有计算优惠券
	private String totalAmount = "0";// 订单应付款，已计算优惠券
	/**
	 * Coupons the server offers for this order; they are handed to PayCoupon so that it can show
	 * them and mark the one currently chosen.
	 */
	private List<Coupon> dataList = new ArrayList<Coupon>();
	/**
	 * Cancel reasons shown in the cancel dialog; the same array is passed back to getSelectData so
	 * that the chosen entry can be read out as the reason text.
	 */
	private static String[] tagList = { "下错单了", "信息填写错误", "价格贵", "不想洗了",
			"服务态度不满意", "其它原因" };
	LinearLayout panel1;
	/**
	 * Set only by onRefresh, so the refresh indicator is closed on data that arrives from a pull
	 * and not on other loads.
	 */
	private boolean isRefresh = false;

	@Override
	protected View initView(LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.order_washclothes_detail,
				container, false);

		loadChildView(view);

		return view;
	}

	/**
	 * Updating runs on every call, so this must happen after initView has found the views;
	 * otherwise panel1 is still null. The bean must also be non-null, because updateView reads it
	 * directly.
	 */
	public void setOrderWashClothesDetailBean(
			OrderWashDetailBean orderWashClothesDetailBean) {
		this.orderWashClothesDetailBean = orderWashClothesDetailBean;
		if (scrollView != null && isRefresh) {
			scrollView.onRefreshComplete();
			isRefresh = false;
		}
		updateView();
	}

	/**
	 * Left empty because the host activity fetches the order and pushes it in through the setter.
	 */
	@Override
	protected void getNetData() {

	}

	private void loadChildView(View view) {
		scrollView = (MsRefreshScrollView) view
				.findViewById(R.id.scrollView);

		orderInfoPanel = (LinearLayout) view.findViewById(R.id.order_info_panel);

		couponSelectPanel = (RelativeLayout) view
				.findViewById(R.id.coupon_select_panel);

		couponSelectIv = (ImageView) view
				.findViewById(R.id.coupon_select_iv);
		couponPriceTv = (TextView) view
				.findViewById(R.id.coupon_price_tv);

		productTotalPriceLabel = (TextView) view.findViewById(R.id.product_total_price_label);
		productTotalNumTv = (TextView) view.findViewById(R.id.product_total_num_tv);
		productTotalPriceTv = (TextView) view.findViewById(R.id.product_total_price_tv);
		takeTimeTv = (TextView) view.findViewById(R.id.take_time_tv);
		deliverTimeTv = (TextView) view.findViewById(R.id.deliver_time_tv);
		orderNoTv = (TextView) view.findViewById(R.id.order_no_tv);
		orderTimeTv = (TextView) view.findViewById(R.id.order_time_tv);
		
		consigneeTv = (TextView) view
				.findViewById(R.id.consignee_tv);
		orderMobileTv = (TextView) view
				.findViewById(R.id.orderMobile_tv);
		addressTv = (TextView) view
				.findViewById(R.id.address_tv);
		// The order info panel starts visible, and updateView hides it again for the early wash
		// statuses.
		orderInfoPanel.setVisibility(View.VISIBLE);

		confirmBtn = (Button) view.findViewById(R.id.confirm_btn);

		panel1 = (LinearLayout) view.findViewById(R.id.panel1);
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
	};

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	};

	/**
	 * 更新页面数据
	 */
	private void updateView() {
		// Rows are cleared first so that calling this for every refresh rebuilds the product list
		// instead of adding it a second time.
		panel1.removeAllViews();
		if (orderWashClothesDetailBean.getInfo() == null
				|| orderWashClothesDetailBean.getInfo().getOrderDetailInfo() == null)
			return;

		if (orderWashClothesDetailBean.getInfo().getOrderDetailInfo()
				.getOrder() != null) {
			// The coupon amount from the order is kept as a string for the later subtraction; a
			// zero amount only greys the label and leaves its text as laid out.
			couponPrice = "" + orderWashClothesDetailBean.getInfo()
					.getOrderDetailInfo().getOrder().getCouponMoneyF();
			if (0.0f == orderWashClothesDetailBean.getInfo()
					.getOrderDetailInfo().getOrder().getCouponMoneyF()) {
				couponPriceTv.setTextColor(Color.parseColor("#aaaaaa"));
			} else {
				couponPriceTv.setTextColor(Color.parseColor("#ff6868"));
				couponPriceTv.setText("-￥" + couponPrice);
			}
			
			productTotalNumTv.setText(orderWashClothesDetailBean.getInfo()
					.getOrderDetailInfo().getProductCount());

			// A pay status of 1 switches the label above the total to the already-paid wording;
			// any other value shows the amount-due wording.
			if (1 == orderWashClothesDetailBean.getInfo()
					.getOrderDetailInfo().getOrder().getPayStatus()) {
				productTotalPriceLabel.setText("实付款:");
			} else {
				productTotalPriceLabel.setText("应付款:");
			}
			amount = "" + orderWashClothesDetailBean.getInfo()
					.getOrderDetailInfo().getOrder().getPayAmountF();

			// The shown total is the order pay amount minus the coupon amount, worked out by
			// NumberUtil.sub with 1 as the third argument, the same as every other call here.
			totalAmount = NumberUtil.sub(amount, couponPrice,1);
			productTotalPriceTv.setText("￥" + totalAmount);

			orderNoTv.setText(""
					+ orderWashClothesDetailBean.getInfo()
							.getOrderDetailInfo().getOrder().getOrderSn());
			orderTimeTv.setText(orderWashClothesDetailBean.getInfo()
					.getOrderDetailInfo().getOrder().getDateString());

			consigneeTv.setText(orderWashClothesDetailBean.getInfo()
					.getOrderDetailInfo().getOrder().getConsignee());
			orderMobileTv.setText(orderWashClothesDetailBean.getInfo()
					.getOrderDetailInfo().getOrder().getOrderMobile());
			// The address line joins the name field and the street address with a single space.
			addressTv.setText(orderWashClothesDetailBean.getInfo()
					.getOrderDetailInfo().getOrder().getCyName()
					+ " "
					+ orderWashClothesDetailBean.getInfo()
							.getOrderDetailInfo().getOrder().getAddress());
		}

		if (orderWashClothesDetailBean.getInfo().getOrderDetailInfo()
				.getOrderwashview() != null) {
			String washStatus = orderWashClothesDetailBean.getInfo()
					.getOrderDetailInfo().getOrderwashview().getWashStatus();
			// Product rows are built only when the info panel is visible, so for statuses "0",
			// "1", "2" and "10" the list stays empty after the clear above.
			if ("0".equals(washStatus) || "1".equals(washStatus)
					|| "2".equals(washStatus) || "10".equals(washStatus)) {
				orderInfoPanel.setVisibility(View.GONE);
			} else {
				orderInfoPanel.setVisibility(View.VISIBLE);
				
				list = orderWashClothesDetailBean.getInfo()
						.getOrderDetailInfo().getOrderproduction();
				if(list != null && list.size() > 0){
					StringBuilder sb = new StringBuilder();
					for(int i = 0 ; i < list.size() ; i++){
						sb.append(list.get(i).getProductId()).append(",");
					}
					buildProductList(list);
				}
			}

			// Cancelling is offered only for wash status "0" or "1".
			if ("1".equals(washStatus) || "0".equals(washStatus)) {
				confirmBtn.setVisibility(View.VISIBLE);
			} else {
				confirmBtn.setVisibility(View.GONE);
			}

			// Only status "3" lets the user change the coupon. When the first offered coupon has a
			// value it is preselected, its ids are stored, and the total is recomputed from
			// amount, replacing the coupon amount set from the order.
			if ("3".equals(washStatus)) {
				if (orderWashClothesDetailBean.getInfo().getOrderDetailInfo()
						.getCouponList() != null
						&& orderWashClothesDetailBean.getInfo()
								.getOrderDetailInfo().getCouponList()
								.size() > 0
						&& orderWashClothesDetailBean.getInfo()
								.getOrderDetailInfo().getCouponList().get(0) != null
						&& !TextUtils.isEmpty(orderWashClothesDetailBean
								.getInfo().getOrderDetailInfo().getCouponList()
								.get(0).getCouponValue())) {
					dataList = orderWashClothesDetailBean.getInfo()
							.getOrderDetailInfo().getCouponList();
					couponId = dataList.get(0).getCouponId();
					couponPrice = dataList.get(0).getCouponValue();
					customerCouponId = dataList.get(0).getCustomerCouponId();
					couponPriceTv.setText("-" + couponPrice);
					totalAmount = NumberUtil.sub(amount, couponPrice, 1);
					productTotalPriceTv.setText("￥" + totalAmount);
				}
				couponSelectIv.setVisibility(View.VISIBLE);
				couponSelectPanel.setClickable(true);
			} else {
				couponSelectIv.setVisibility(View.GONE);
				couponSelectPanel.setClickable(false);
			}
		}

		if (orderWashClothesDetailBean.getInfo().getOrderDetailInfo()
				.getOrderwashview() != null) {

			// Each time reads as date, weekday in brackets, then the slot text, for example
			// "2024-05-01 (weekday) 09:00-11:00". Both dates are converted with intValue, so the
			// wash view must carry a take date and a give date, or this throws.
			takeTimeTv.setText(TimeUtil.changeTimeStempToString(
					orderWashClothesDetailBean.getInfo().getOrderDetailInfo()
							.getOrderwashview().getTakeDate().intValue(),
					"yyyy-MM-dd")
					+ " ("
					+ TimeUtil.getWeekOfDate(orderWashClothesDetailBean
							.getInfo().getOrderDetailInfo().getOrderwashview()
							.getTakeDate().intValue())
					+ ") "
					+ orderWashClothesDetailBean.getInfo().getOrderDetailInfo()
							.getOrderwashview().getTakeTime());

			deliverTimeTv
					.setText(TimeUtil.changeTimeStempToString(
							orderWashClothesDetailBean.getInfo()
									.getOrderDetailInfo().getOrderwashview()
									.getGiveDate().intValue(), "yyyy-MM-dd")
							+ " ("
							+ TimeUtil.getWeekOfDate(orderWashClothesDetailBean
									.getInfo().getOrderDetailInfo()
									.getOrderwashview().getGiveDate()
									.intValue())
							+ ") "
							+ orderWashClothesDetailBean.getInfo()
									.getOrderDetailInfo().getOrderwashview()
									.getGiveTime());
		}

	}

	/**
	 * One row is inflated per product and appended to panel1, with a dashed separator between rows
	 * but not after the last one, so three products give three rows and two separators.
	 */
	private void buildProductList(List<Child> list) {
		for (int i = 0 ; i < list.size() ; i++) {
			
			RelativeLayout panel = (RelativeLayout) LayoutInflater.from(
					baseActivity).inflate(R.layout.order_washclothes_product_item,null);
			
			final ImageView productIconIv = (ImageView) panel
					.findViewById(R.id.product_icon_iv);
			TextView productNameTv = (TextView) panel
					.findViewById(R.id.product_name_tv);
			TextView productPriceTv = (TextView) panel
					.findViewById(R.id.product_price_tv);
			TextView productNumTv = (TextView) panel
					.findViewById(R.id.product_num_tv);
			TextView productDescTv = (TextView) panel
					.findViewById(R.id.product_desc_tv);
			ImageView statusTagIv = (ImageView) panel
					.findViewById(R.id.status_tag_iv);
			ImageView statusTagIv2 = (ImageView) panel
					.findViewById(R.id.status_tag_iv_2);
			MutipleTextView ttv = (MutipleTextView) panel.findViewById(R.id.ttv);
			
			Child child = list.get(i);
			
			// The comma-separated tag string becomes one small white-on-teal label per entry, with
			// sizes converted from dp so they scale with screen density.
			if (!TextUtils.isEmpty(child.getProductTag())) {// 产品标签
				ttv.setViewHeight(ViewUtil.dip2px(baseActivity, 23));
				ttv.setViewWidth(ViewUtil.dip2px(baseActivity, 45));
				ttv.setTextSize(14);
				ttv.setTextColor(Color.WHITE);
				ttv.setBackgroundColor(Color.parseColor("#3dd8c1"));
				ttv.setHorizenSpace(ViewUtil.dip2px(baseActivity, 11));
				ttv.setVertialSpace(ViewUtil.dip2px(baseActivity, 11));
				String[] tags = child.getProductTag().split(",");
				ttv.setDataList(tags);
			}
			
			productNameTv.setText(child.getProductName());
			productPriceTv.setText("￥" + child.getSellPriceF());
			productNumTv.setText("×" + child.getSellNum());
			
			// A value of 0 hides both status badges, 1 shows only the first, and 2 shows both; any
			// other value leaves both badges as the layout defines them.
			if(child.getIsToWash() == 0){
				statusTagIv.setVisibility(View.GONE);
				statusTagIv2.setVisibility(View.GONE);
			}else if(1 == child.getIsToWash()){
				statusTagIv.setVisibility(View.VISIBLE);
				statusTagIv2.setVisibility(View.GONE);
			}else if(2 == child.getIsToWash()){
				statusTagIv.setVisibility(View.VISIBLE);
				statusTagIv2.setVisibility(View.VISIBLE);
			}
			
			
			if (!TextUtils.isEmpty(child.getRemark())) {
				productDescTv.setText(child.getRemark());
				productDescTv.setVisibility(View.VISIBLE);
			}else{
				productDescTv.setVisibility(View.GONE);
			}

			// Rows without a picture URL keep the layout's default icon. The completion callback
			// sets the bitmap itself on the row's final ImageView.
			if (!TextUtils.isEmpty(child.getPicUrl())) {
				MsApplication.imageLoader.displayImage(child.getPicUrl(), productIconIv, MsApplication.options,
						new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri, View view) {
							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {
							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								productIconIv.setImageBitmap(loadedImage);
							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {
							}
						});
			}
			
			panel1.addView(panel);
			
			if(i != list.size()-1){
				View view = new View(baseActivity);
				ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,ViewUtil.dip2px(baseActivity, 10));
				view.setBackgroundResource(R.drawable.gray_dash_line);
				view.setLayoutParams(params);
				// The separator view is drawn with a software layer so that the dashed-line
				// drawable is rendered on this view.
				view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
				panel1.addView(view);
			}
		}

	}

	@Override
	protected void setViewListener() {
		// This fragment handles both clicks in onClick, and its onRefresh is called for
		// pull-to-refresh.
		confirmBtn.setOnClickListener(this);
		couponSelectPanel.setOnClickListener(this);

		scrollView.setonRefreshListener(this);
	}

	public int getCustomerCouponId() {
		return customerCouponId;
	}

	public int getCouponId() {
		return couponId;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm_btn:
			MobclickAgent.onEvent(baseActivity, "02187");
			// The dialog stays open until a reason is picked. Confirming with no selection only
			// shows a toast asking for a reason, and a valid pick dismisses the dialog before the
			// request is sent.
			final OrderCanelDialog dialog = OrderCanelDialog.build(baseActivity, tagList);

			dialog.show();

			dialog.setConfirmClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					String reason = dialog.getSelectData(tagList);
					if (TextUtils.isEmpty(reason)) {
						Toast.makeText(baseActivity, "请选择取消原因", Toast.LENGTH_SHORT)
								.show();
					} else {
						dialog.dismiss();
						cancelOrder(reason);
					}

				}
			});

			break;
		case R.id.coupon_select_panel:
			// The current coupon id and the offered list are sent only when coupons exist. The
			// result comes back to the activity with request code 8, and changeCoupon is what
			// applies the new choice here.
			Intent mIntentCoupon = new Intent(baseActivity, PayCoupon.class);
			mIntentCoupon.putExtra("fromWhere", "washclothes");
			if(dataList!=null && dataList.size()>0){
				mIntentCoupon.putExtra("couponId",couponId);
				mIntentCoupon.putExtra("dataList",(Serializable)dataList);
			}
			MsStartActivity.startActivityForResult(baseActivity,mIntentCoupon, 8);
			break;
		}

	}

	/**
	 * The progress dialog shown here is dismissed in each callback below. The outcome reaches the
	 * UI only through handler messages: 1000 for success and 1001 with a text for failure.
	 */
	private void cancelOrder(String reason) {
		ViewUtil.showRoundProcessDialog(baseActivity);

		RequestParams paramsIn = new RequestParams();
		Map<Object,Object> params = new HashMap<Object,Object>();
		// A guest sends an empty login token instead of leaving the key out, so the request always
		// carries the same fields.
		if (MsApplication.isLogin()) {
			params.put("loginToken", MsApplication.getLoginToken());
		} else {
			params.put("loginToken", "");
		}
		params.put("orderId", orderId);
		params.put("operateTag", reason);
		// The three fields are packed by MsApplication.getRequestParams under the name
		// "OrderWashParam" before the POST.
		paramsIn = MsApplication.getRequestParams(params, paramsIn,"OrderWashParam");
		BasicHttpClient.getInstance().post(baseActivity,
				paramsIn, "orderwashport/washOrderCanncel.jhtml?",new BaseJsonHttpResponseHandler<ResponseBean>() {

					@Override
					public void onFailure(int arg0, Header[] arg1,
							Throwable arg2, String arg3, ResponseBean arg4) {
						ViewUtil.dismissRoundProcessDialog();

						Message message = Message.obtain();
						message.what = 1001;
						message.obj = "订单取消失败";
						handler.sendMessage(message);

					}

					@Override
					public void onSuccess(int arg0, Header[] arg1, String arg2,
							ResponseBean arg3) {
						ViewUtil.dismissRoundProcessDialog();

					}

					// The library may call this off the main thread, so it reports results through
					// messages to handler rather than touching views. A server code of 0 counts as
					// success; any other code sends the server's own message. A response that
					// fails the key check or parses to null sends the generic failure text.
					@Override
					protected ResponseBean parseResponse(String arg0,
							boolean arg1) throws Throwable {
						LogUtil.d(TAG, "parseResponse" + arg0);
						ViewUtil.dismissRoundProcessDialog();

						ResponseBean responseBean = null;

						if (MsApplication.isEqualKey(arg0)) {
							Gson gson = new Gson();
							responseBean = gson.fromJson(MsApplication.getBeanResult(arg0),ResponseBean.class);
							
							System.out.println("responseBean" + responseBean);
							if (responseBean != null) {
								if (responseBean.getCode() == 0) {
									Message message = Message.obtain();
									message.what = 1000;
									handler.sendMessage(message);
								} else {
									Message message = Message.obtain();
									message.what = 1001;
									message.obj = responseBean.getMsg();
									handler.sendMessage(message);
								}
								return responseBean;
							}
						}

						Message message = Message.obtain();
						message.what = 1001;
						message.obj = "订单取消失败";
						handler.sendMessage(message);

						return responseBean;
					}
				});
	}

	/**
	 * Messages are handled on the main thread. Success shows a toast and makes the host activity
	 * reload the order, which comes back through setOrderWashClothesDetailBean. Failure shows
	 * whatever text the message carries.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1000:// 取消成功
				MsToast.makeText(baseActivity, "订单取消成功").show();
				// Reloading assumes the host is OrderDetailActivity, and the null check skips it
				// if the fragment has already been detached.
				if (getActivity() != null) {
					((OrderDetailActivity) getActivity()).getNetData();
				}
				break;
			case 1001:
				MsToast.makeText(baseActivity, msg.obj + "").show();
				break;
			}
		}
	};

	/**
	 * 变换优惠券后重新计算实付款
	 */
	public void changeCoupon(int customerCouponId, int couponId,
			String couponPrice) {
		// A couponId of -1 means the coupon was removed: both ids reset, the label shows the
		// unused text, and the total falls back to the full amount. The couponPrice parameter only
		// feeds the label and the subtraction; the couponPrice field keeps its old value.
		if (couponId != -1) {
			this.customerCouponId = customerCouponId;
			this.couponId = couponId;
			couponPriceTv.setText("-" + couponPrice);
			totalAmount = NumberUtil.sub(amount, couponPrice,1);
			productTotalPriceTv.setText("￥" + totalAmount);
		} else {
			this.customerCouponId = -1;
			this.couponId = -1;
			couponPriceTv.setText("未使用");
			totalAmount = NumberUtil.sub(amount, "0",1);
			productTotalPriceTv.setText("￥" + totalAmount);
		}
	}

	/**
	 * Only the flag is set here. The refresh indicator is closed when the reloaded bean reaches
	 * setOrderWashClothesDetailBean.
	 */
	@Override
	public void onRefresh() {
		isRefresh = true;
		((OrderDetailActivity) getActivity()).getNetData();
	}

	/**
	 * Returns the last computed payable amount after the coupon: "0" before any bean is shown,
	 * then the value set by updateView or changeCoupon.
	 */
	public String getTotalAmount() {
		return totalAmount;
	}

}
