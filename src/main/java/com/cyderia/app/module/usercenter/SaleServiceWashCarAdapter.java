/*
 * Builds each row of a list of after-sale car-wash orders and lets the user cancel a pending
 * refund from that row. bindView picks rewash or refund mode from whether the order has a refund
 * id, fills the state label, price and panels, then has buildProductList append one sub-row per
 * product. A cancel tap goes to cancelApply, which posts the order id. The response is parsed into
 * the shared returnBean field and a Handler message is sent; on code 0 the handler marks the order
 * cancelled and refreshes the list. The view fields are shared and overwritten by every bindView,
 * so buildProductList must run right after they are assigned.
 */
package com.cyderia.app.module.usercenter;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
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

import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.cyderia.app.R;
import com.cyderia.app.application.MsApplication;
import com.cyderia.app.base.BaseActivity;
import com.cyderia.app.baseadapter.BaseListAdapter;
import com.cyderia.app.baseadapter.ViewHolderUtil;
import com.cyderia.app.entity.AfterSaleOrder.Info.Order;
import com.cyderia.app.entity.AfterSaleOrder.Info.Order.OrderProductItem;
import com.cyderia.app.entity.CancelApplyReturnBean;
import com.cyderia.app.http.BasicHttpClient;
import com.cyderia.app.util.NetWorkState;
import com.cyderia.app.util.ViewUtil;
import com.cyderia.app.view.MsToast;
import com.cyderia.app.view.MutipleTextView;
import com.cyderia.app.view.ScrollViewListView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * @Description 售后服务洗车列表Adapter
 */
public class SaleServiceWashCarAdapter extends BaseListAdapter<Order> {

    /**
     * What codes for the messages sent to the handler: SUCCESS carries the row position in arg1,
     * FAIL carries nothing.
     */
    private static final int SUCCESS = 1000;
    private static final int FAIL = 1001;

    /**
     * These fields hold the order and views of the row bound most recently; each bindView call
     * replaces them before they are used.
     */
    private Order        order;
    private TextView     washState;
    private TextView     orderNum;
    private TextView     orderState;
    private Button       cancelBtn;
    private RelativeLayout priceLayou,cancelLayout,callLayou;
    private LinearLayout panelLyout;
    private Button       callBtn;
    private ScrollViewListView lv;
    private TextView price;
    private BaseActivity  activity;
    /**
     * Written by parseResponse and read by the handler on SUCCESS, so it holds the result of the
     * latest cancel request.
     */
    private CancelApplyReturnBean returnBean;
    public SaleServiceWashCarAdapter(List<Order> list, Context context,BaseActivity activity) {
        super(list, context);
        this.activity = activity;
    }

    @Override
    public View bindView(final int position, View convertView, ViewGroup parent) {
        
        order = dataList.get(position);
        // A new view is inflated on every call and convertView is ignored, so the product panel
        // starts empty and product sub-rows are never appended twice to a reused row.
        View itemView = baseInflater.inflate(R.layout.saleservice_washcar_list_item,
            parent, false);
        washState = ViewHolderUtil.getItemView(itemView, R.id.sale_service_car_wash_state);
        orderNum = ViewHolderUtil.getItemView(itemView, R.id.order_no_tv);
        orderState = ViewHolderUtil.getItemView(itemView, R.id.sale_service_car_state);
        cancelBtn = ViewHolderUtil.getItemView(itemView, R.id.sale_evaluate_btn);
        price  = ViewHolderUtil.getItemView(itemView, R.id.product_total_price_tv);
        priceLayou = ViewHolderUtil.getItemView(itemView, R.id.extend_panel);
        cancelLayout = ViewHolderUtil.getItemView(itemView, R.id.cancel_panel);
        panelLyout = ViewHolderUtil.getItemView(itemView, R.id.sale_service_car_panel);
        callLayou = ViewHolderUtil.getItemView(itemView, R.id.call_kefu_panel);
        callBtn = ViewHolderUtil.getItemView(itemView, R.id.sale_call_kefu);
        
        // A null refund id means a rewash order ("重洗"); any other value, even an empty string,
        // means a refund ("退款"). The label is shown in parentheses.
        washState.setText("(" + getWashState(order.getRefundId()) + ")");
        
        // Rewash rows show the service state, hide the price and cancel panels, and offer only the
        // call panel.
        if (getWashState(order.getRefundId()).equals("重洗")) {
            orderState.setText(getRewashState(order.getOrderStatus()));
            priceLayou.setVisibility(View.GONE);
            cancelLayout.setVisibility(View.GONE);
            callLayou.setVisibility(View.VISIBLE);
        } else if ("退款".equals(getWashState(order.getRefundId()))) {
            orderState.setText(getRefundState(order.getRefundStatus()));
            // Only status 0 ("待审核") shows the cancel panel. Other statuses, and unknown ones whose
            // label is null, show the call panel instead.
            if ("待审核".equals(getRefundState(order.getRefundStatus()))) {
                priceLayou.setVisibility(View.VISIBLE);
                cancelLayout.setVisibility(View.VISIBLE);
                callLayou.setVisibility(View.GONE);
                // The shown price is the product amount minus the coupon amount, so an amount of
                // 30 with a coupon of 5 shows ¥25.
                BigDecimal num = new BigDecimal(order.getProductAmountF())
                        .subtract(new BigDecimal(order.getCouponMoneyF()));
                price.setText("¥" + num);
            } else {
                priceLayou.setVisibility(View.VISIBLE);
                cancelLayout.setVisibility(View.GONE);
                callLayou.setVisibility(View.VISIBLE);
                BigDecimal num = new BigDecimal(order.getProductAmountF())
                        .subtract(new BigDecimal(order.getCouponMoneyF()));
                price.setText("¥" + num);
            }

        }
        // Null entries are skipped, so buildProductList never sees a null item; a null or empty
        // product list gives a row with no product sub-rows.
        List<OrderProductItem> items = new ArrayList<OrderProductItem>();
        if (order!= null ) {
            if (order.getOrderproduction()!= null && order.getOrderproduction().size() >0) {
                for (int i = 0; i < order.getOrderproduction().size(); i++) {
                    if (order.getOrderproduction().get(i) != null)
                    items.add(order.getOrderproduction().get(i));
                }
            }
        }
        
        buildProductList(items);
        orderNum.setText(order.getOrderSn());
        
        // The position is captured per row, so a tap cancels the order at the index this row was
        // bound for.
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                cancelApply(position);
            }
        });
        callBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Dials the fixed service number with ACTION_CALL. NEW_TASK is set because the
                // start goes through the adapter's context, not the activity.
                Intent callIntent = new Intent();
                callIntent.setAction(Intent.ACTION_CALL);
                callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                callIntent.setData(Uri.parse("tel:4000000000"));         
                mcontext.startActivity(callIntent);
            }
        });
        return itemView;
    }
    /**
     * Shows the progress dialog first and dismisses it on every path: the offline branch, the
     * failure callback and the success callback.
     */
    private void cancelApply(final int position) {
        activity.showRoundProcessDialog();
        Order order = dataList.get(position);
        if (!NetWorkState.isNetWorkConnection(activity)) {
            activity.showNoNetWork();
            activity.dismissRoundProcessDialog();
        } else {
            // The request carries the login token and the order id. MsApplication.getRequestParams
            // packs them into params under the name "OrderWashParam".
            Map<Object, Object> map = new HashMap<Object, Object>();
            map.put("loginToken", MsApplication.getLoginToken());
            map.put("orderId", order.getOrderId());
            RequestParams params = new RequestParams();
            MsApplication.getRequestParams(map, params, "OrderWashParam");
            BasicHttpClient.getInstance().post(activity, params,
                "carwashorderport/washOrderBackMoneyCanncel.jhtml?",
                new BaseJsonHttpResponseHandler<CancelApplyReturnBean>() {

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
                        CancelApplyReturnBean errorResponse) {
                        activity.dismissRoundProcessDialog();
                        // An HTTP failure only reports "fail"; the list data is not changed.
                        Message message = Message.obtain();
                        message.what = FAIL;
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
                        CancelApplyReturnBean bean) {
                        activity.dismissRoundProcessDialog();
                        Message message = Message.obtain();
                        message.what = SUCCESS;
                        // arg1 carries the row position so the handler can update the same order
                        // once the result is checked.
                        message.arg1 = position;
                        handler.sendMessage(message);

                    }

                    @Override
                    protected CancelApplyReturnBean parseResponse(String rawJsonData, boolean isFailure)
                                                                                            throws Throwable {
                        Gson gson = new Gson();
                        returnBean = null;
                        // The body is turned into a bean only if MsApplication.isEqualKey accepts
                        // the raw JSON. Otherwise null is returned, and the handler then reports
                        // "申请失败".
                        if (MsApplication.isEqualKey(rawJsonData)) {
                            returnBean = gson.fromJson(MsApplication.getBeanResult(rawJsonData),
                                CancelApplyReturnBean.class);
                        }
                        // The bean is stored in the shared field as well as returned, because the
                        // handler reads the field rather than the message. If the key check fails,
                        // the field is left null.
                        return returnBean;
                    }
                });

        }
    }

    /**
     * Created without an explicit Looper, so it runs on the looper of the thread that builds the
     * adapter. The toasts and list changes happen there rather than in the HTTP callbacks.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCCESS:
                    // HTTP success alone is not enough. The parsed bean must exist and its code
                    // must be 0; any other code shows "申请失败".
                    if (returnBean != null && returnBean.getCode() == 0) {
                        MsToast.makeText(activity, "申请成功").show();
                        changeOrderState(msg.arg1);
                    } else {
                        MsToast.makeText(activity, "申请失败").show();
                    }
                    break;
                case FAIL:
                    MsToast.makeText(activity, "fail").show();
                    break;
                default:
                    break;
            }
        }

        /**
         * 修改列表中的数据源
         *
         * @param position
         */
        private void changeOrderState(int position) {
            // Status 4 maps to "已取消" in getRefundState. After the refresh, the row shows the
            // cancelled state with the call panel and no cancel button.
            dataList.get(position).setRefundStatus(4);
            notifyDataSetChanged();
        }
    };
    /**
     * 创建商品列表
     * 
     * @param list
     */
    @SuppressLint("NewApi")
    private void buildProductList(List<OrderProductItem> list) {
        // Each product becomes an inflated panel appended to panelLyout, with a dashed divider
        // between items but not after the last. For three items this adds three panels and two
        // dividers.
        for (int i = 0; i < list.size(); i++) {
            RelativeLayout panel = (RelativeLayout) LayoutInflater.from(mcontext).inflate(
                R.layout.order_washclothes_product_item, null);
            final ImageView productIconIv = (ImageView) (panel.findViewById(R.id.product_icon_iv));
            final TextView productNameTv = (TextView) panel.findViewById(R.id.product_name_tv);
            TextView productPriceTv = (TextView) panel.findViewById(R.id.product_price_tv);
            TextView productNumTv = (TextView) panel.findViewById(R.id.product_num_tv);
            TextView productDescTv = (TextView) panel.findViewById(R.id.product_desc_tv);
            ImageView statusTagIv = (ImageView) panel.findViewById(R.id.status_tag_iv);
            final MutipleTextView ttv = (MutipleTextView) panel.findViewById(R.id.ttv);
            final OrderProductItem child = list.get(i);
            // Tag chips are styled and filled only when the tag string is non-empty. It is split
            // on commas, so "a,b" gives two chips.
            if (!TextUtils.isEmpty(child.getProductTag())) {
                ttv.setViewHeight(ViewUtil.dip2px(mcontext, 23));
                ttv.setViewWidth(ViewUtil.dip2px(mcontext, 45));
                ttv.setTextSize(ViewUtil.px2sp(mcontext, 42));
                ttv.setTextColor(0xFFFFFFFF);
                ttv.setBackgroundColor(Color.parseColor("#3dd8c1"));
                ttv.setHorizenSpace(ViewUtil.dip2px(mcontext, 11));
                ttv.setVertialSpace(ViewUtil.dip2px(mcontext, 11));
                String[] tags = child.getProductTag().split(",");
                ttv.setDataList(tags);
            }

            productNameTv.setText(child.getProductName());
            // The price keeps the full-width yen sign, unlike the row total, which uses "¥".
            productPriceTv.setText("￥" + child.getSellPriceF());
            productNumTv.setText("×" + child.getSellNum());
            // The status tag image is always hidden for car-wash products.
            statusTagIv.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(child.getRemark())) {
                productDescTv.setText(child.getRemark());
                productDescTv.setVisibility(View.VISIBLE);
            } else {
                productDescTv.setVisibility(View.GONE);
            }

            // The image is requested only for a non-empty URL. On completion the bitmap is set
            // again on the captured ImageView, while the start, failure and cancel callbacks do
            // nothing.
            if (!TextUtils.isEmpty(child.getPicUrl())) {
                MsApplication.imageLoader.displayImage(child.getPicUrl(), productIconIv,
                    MsApplication.options, new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            productIconIv.setImageBitmap(loadedImage);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                        }
                    });
            }
            panelLyout.addView(panel);
            System.out.println(i);
            if (i != list.size() - 1) {
                // The divider is a plain View, 10dp high and as wide as the parent, backed by the
                // dashed drawable. setLayerType makes it draw through a software layer, and that
                // call is what the NewApi suppression above covers.
                View view = new View(mcontext);
                ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                    ViewUtil.dip2px(mcontext, 10));
                view.setBackgroundResource(R.drawable.gray_dash_line);
                view.setLayoutParams(params);
                view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                panelLyout.addView(view);
            }
        }
    }
    /**
     * Status 3 maps to "已完成", statuses 0–2 and 4–6 map to "服务中", and any other value returns null.
     */
    private String getRewashState(int state) {
        return state == 0 ? "服务中" : state == 1 ? "服务中" : state == 2 ? "服务中" : state == 3
                                                                                                        ? "已完成"
                                                                                                        : state == 4 ? "服务中"
                                                                                                                                  : state == 5 ? "服务中"
                                                                                                                                          : state == 6 ? "服务中"
                                                                                                                                                  : null;

    }

    /**
     * Maps refund statuses 0–4 to pending, approved, refunded, rejected and cancelled labels; any
     * other value returns null, which never matches "待审核" in bindView.
     */
    private String getRefundState(int state) {
        return state == 0 ? "待审核" : state == 1 ? "审核通过" : state == 2 ? "退款完成" : state == 3
                                                                                                        ? "审核未通过"
                                                                                                        : state == 4 ? "已取消" : null;
    }

    /**
     * Only null is tested, so the mode is decided purely by whether the refund id exists.
     */
    private String getWashState(String returnId) {
        return returnId == null ? "重洗" : "退款";

    }
}
