/*
 * Shows one car-wash order and lets the user cancel it or ask for a refund. The order data arrives
 * from the hosting OrderDetailActivity through setOrderWashClothesDetailBean, which ends any
 * pending pull-to-refresh and calls updateView. updateView fills the text fields, rebuilds the
 * product rows through buildProductList, and tags the confirm button with the action onClick must
 * take. Cancelling goes from a reason dialog to cancelOrder's HTTP post, whose parsed reply
 * becomes a handler message that shows a toast and, on success, makes the host reload. The view
 * must exist and setOrderId must have been called before data or clicks arrive.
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
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class OrderWashCarDetailFragment extends BaseFragment implements MsRefreshScrollView.OnRefreshListener
{
    /**
     * Used both as the Umeng page name in onResume/onPause and as the log tag in parseResponse.
     */
    private final static String TAG = "OrderWashCarDetailFragment";
    
    /**
     * Pull-to-refresh container; a pull calls onRefresh, and the next call to
     * setOrderWashClothesDetailBean ends the animation.
     */
    private MsRefreshScrollView scrollView; // 下拉刷新
    
    private LinearLayout orderInfoPanel;
    
    private TextView couponPriceTv;
    private TextView productTotalPriceTv;
    private TextView productTotalPriceLabel;
    private TextView serviceTimeTv;
    private TextView orderNoTv;
    private TextView orderTimeTv;
    private TextView consigneeTv;
    private TextView orderMobileTv;
    private TextView addressTv;
    private TextView carBrandTv;
    private TextView carNoTv;
    private TextView carColorTv;
    
    private Button confirmBtn;
    
    /**
     * Container that buildProductList fills with one row per product, plus dashed dividers between
     * rows.
     */
    LinearLayout panel1;
    
    private OrderWashDetailBean orderWashDetailBean;
    
    /**
     * Product lines of the current order; updateView clears and refills it on each call so
     * repeated updates never stack old rows.
     */
    private List<OrderWashDetailBean.Infor.OrderDetailInfo.Child> list = new ArrayList<OrderWashDetailBean.Infor.OrderDetailInfo.Child>();
    
    /**
     * True only from a user pull until the next data delivery, so the setter calls
     * onRefreshComplete only when a refresh is actually showing.
     */
    private boolean isRefresh = false;
    
    private int customerCouponId = -1;
    private int couponId = -1;
    
    /**
     * Cancel reasons shown in the dialog; the same array goes to getSelectData, and the chosen
     * string is sent to the server as operateTag.
     */
    private static String[] dataList = { "下错单了", "信息填写错误", "价格贵", "不想洗了", "其它原因" };
    
    /**
     * Sent with the cancel request and passed to the refund screen; it stays 0 unless setOrderId
     * is called.
     */
    private int orderId;
    
    /**
     * Amount shown after the ¥ sign in the total field; it stays empty until updateView reaches
     * the order section, and getTotalAmount returns it as is.
     */
    private String totalAmount = "";
    
    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.order_washcar_detail, container, false);
        
        loadChildView(rootView);
        
        // Reset on every view creation so a rebuilt view never reports the amount of an earlier
        // order.
        totalAmount = "";
        
        return rootView;
    }
    
    /**
     * Nothing is fetched here; the host activity loads the order and hands it in through the
     * setter.
     */
    @Override
    protected void getNetData()
    {
        // 目前只是从上一个页面带入这个界面
    }
    
    /**
     * Must be called after initView, because updateView uses the bound views, and with a non-null
     * bean, because updateView reads it without a null check.
     */
    public void setOrderWashClothesDetailBean(OrderWashDetailBean orderWashDetailBean)
    {
        this.orderWashDetailBean = orderWashDetailBean;
        // The null check covers a call made before the view exists; the flag makes sure only a
        // refresh the user started by pulling is completed.
        if (scrollView != null && isRefresh)
        {
            scrollView.onRefreshComplete();
            isRefresh = false;
        }
        
        updateView();
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
    }
    
    @Override
    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }
    
    /**
     * Binds every field used later; it must run before setViewListener and updateView, which touch
     * these views without null checks.
     */
    private void loadChildView(View rootView)
    {
        scrollView = (MsRefreshScrollView) rootView.findViewById(R.id.scrollView);
        
        orderInfoPanel = (LinearLayout) rootView.findViewById(R.id.order_info_panel);
        couponPriceTv = (TextView) rootView.findViewById(R.id.coupon_price_tv);
        productTotalPriceTv = (TextView) rootView.findViewById(R.id.product_total_price_tv);
        productTotalPriceLabel = (TextView) rootView.findViewById(R.id.product_total_price_label);
        serviceTimeTv = (TextView) rootView.findViewById(R.id.take_time_tv);// 接待时间
        orderNoTv = (TextView) rootView.findViewById(R.id.order_no_tv);
        orderTimeTv = (TextView) rootView.findViewById(R.id.order_time_tv);
        consigneeTv = (TextView) rootView.findViewById(R.id.consignee_tv);
        orderMobileTv = (TextView) rootView.findViewById(R.id.orderMobile_tv);
        addressTv = (TextView) rootView.findViewById(R.id.address_tv);
        
        carBrandTv = (TextView) rootView.findViewById(R.id.car_brand_tv);
        carNoTv = (TextView) rootView.findViewById(R.id.car_no_tv);
        carColorTv = (TextView) rootView.findViewById(R.id.car_color_tv);
        
        confirmBtn = (Button) rootView.findViewById(R.id.confirm_btn);
        
        panel1 = (LinearLayout) rootView.findViewById(R.id.panel1);
        
        orderInfoPanel.setVisibility(View.VISIBLE);
    }
    
    /**
     * If the info or detail block is missing, only the product area is emptied and the text fields
     * keep whatever they showed before.
     */
    private void updateView()
    {
        panel1.removeAllViews();
        
        list.clear();
        
        // Product rows, car details and order details are all read from getOrderDetailInfo, so one
        // null check guards every path below.
        if (orderWashDetailBean.getInfo() != null && orderWashDetailBean.getInfo().getOrderDetailInfo() != null)
        {
            list.addAll(orderWashDetailBean.getInfo().getOrderDetailInfo().getOrderproduction());
            
            // Stays 0 when there is no car block, so no rewash tag can appear on the rows.
            int isRepeatCar = 0;
            // The car block supplies the service date, formatted as yyyy-MM-dd, followed by the
            // weekday in parentheses and then the service time string.
            if (null != orderWashDetailBean.getInfo().getOrderDetailInfo().getCarorderwashview())
            {
                // 接待时间
                serviceTimeTv
                        .setText(TimeUtil.changeTimeStempToString(orderWashDetailBean.getInfo().getOrderDetailInfo()
                                .getCarorderwashview().getSeviceDate(), "yyyy-MM-dd")
                                + " ("
                                + TimeUtil.getWeekOfDate(orderWashDetailBean.getInfo().getOrderDetailInfo()
                                        .getCarorderwashview().getSeviceDate())
                                + ") "
                                + orderWashDetailBean.getInfo().getOrderDetailInfo().getCarorderwashview()
                                        .getServiceTime());
                
                // Brand and model are joined with a single space.
                carBrandTv.setText(orderWashDetailBean.getInfo().getOrderDetailInfo().getCarorderwashview()
                        .getCarBrand()
                        + " "
                        + orderWashDetailBean.getInfo().getOrderDetailInfo().getCarorderwashview().getCarModel());
                carNoTv.setText(orderWashDetailBean.getInfo().getOrderDetailInfo().getCarorderwashview()
                        .getCarNumber());
                carColorTv.setText(orderWashDetailBean.getInfo().getOrderDetailInfo().getCarorderwashview()
                        .getCarColour());
                
                // Passed to buildProductList, where a value above 0 marks every row with the
                // rewash tag unless a refund tag takes priority.
                isRepeatCar = orderWashDetailBean.getInfo().getOrderDetailInfo().getCarorderwashview()
                        .getIsRepeatCar();
            }
            // Without an order block no product rows are built and the button, prices and contact
            // fields are left unchanged.
            if (null != orderWashDetailBean.getInfo().getOrderDetailInfo().getOrder())
            {
                String washStatus = orderWashDetailBean.getInfo().getOrderDetailInfo().getOrder().getOrderStatus();
                int payStatus = orderWashDetailBean.getInfo().getOrderDetailInfo().getOrder().getPayStatus();
                int refundCount = orderWashDetailBean.getInfo().getOrderDetailInfo().getOrder().getRefundCount();
                
                buildProductList(list, isRepeatCar);
                
                // The tag set here is what onClick reads. Status "0" gets tag 1 (cancel). Status
                // "5", paid (payStatus 1) and with no earlier refund gets tag 2 (refund). In every
                // other case the button is hidden, so it cannot be clicked.
                if ("0".equals(washStatus))
                {
                    confirmBtn.setVisibility(View.VISIBLE);
                    confirmBtn.setText("取消订单");
                    confirmBtn.setTag(1);
                }
                else if ("5".equals(washStatus) && 1 == payStatus && refundCount == 0)
                {
                    confirmBtn.setVisibility(View.VISIBLE);
                    confirmBtn.setText("申请退款");
                    confirmBtn.setTag(2);
                }
                else
                {
                    confirmBtn.setVisibility(View.GONE);
                }
                
                // The label reads "paid" only when payStatus is 1; any other value shows "amount
                // due".
                if (1 == payStatus)
                {
                    productTotalPriceLabel.setText("实付款:");
                }
                else
                {
                    productTotalPriceLabel.setText("应付款:");
                }
                
                // A nonzero coupon is shown in red with a minus sign; zero shows "not used" in
                // gray.
                if (0 != orderWashDetailBean.getInfo().getOrderDetailInfo().getOrder().getCouponMoneyF())
                {
                    couponPriceTv.setTextColor(Color.parseColor("#ff6868"));
                    couponPriceTv.setText("-￥"
                            + orderWashDetailBean.getInfo().getOrderDetailInfo().getOrder().getCouponMoneyF());
                }
                else
                {
                    couponPriceTv.setText("未使用");
                    couponPriceTv.setTextColor(Color.parseColor("#aaaaaa"));
                }
                // 总金额=实付款-优惠券
                totalAmount = NumberUtil.sub(orderWashDetailBean.getInfo().getOrderDetailInfo().getOrder()
                        .getPayAmountF() + "", orderWashDetailBean.getInfo().getOrderDetailInfo().getOrder()
                        .getCouponMoneyF() + "", 1);
                // totalAmount is NumberUtil.sub of the pay amount and the coupon money; both are
                // turned into strings with + "" first, and 1 is passed as the third argument. The
                // result is shown here, and the refund screen later reads this label's text, ¥
                // sign included.
                productTotalPriceTv.setText("￥" + totalAmount);
                
                // The + "" turns the order number into text before it is set.
                orderNoTv.setText(orderWashDetailBean.getInfo().getOrderDetailInfo().getOrder().getOrderSn() + "");
                orderTimeTv.setText(orderWashDetailBean.getInfo().getOrderDetailInfo().getOrder().getDateString());
                consigneeTv.setText(orderWashDetailBean.getInfo().getOrderDetailInfo().getOrder().getConsignee());
                orderMobileTv.setText(orderWashDetailBean.getInfo().getOrderDetailInfo().getOrder().getOrderMobile());
                
                // City name and address are joined with a single space.
                addressTv.setText(orderWashDetailBean.getInfo().getOrderDetailInfo().getOrder().getCyName() + " "
                        + orderWashDetailBean.getInfo().getOrderDetailInfo().getOrder().getAddress());
            }
        }
    }
    
    /**
     * Adds one inflated row per product to panel1. The status tag depends on the order as a whole,
     * so every row shows the same tag. A refund tag takes priority over a rewash tag.
     */
    private void buildProductList(List<OrderWashDetailBean.Infor.OrderDetailInfo.Child> list, int isRepeatCar)
    {
        for (int i = 0; i < list.size(); i++)
        {
            // Inflated with a null parent, so the root layout params in the XML are dropped and
            // addView gives the row default params.
            RelativeLayout panel = (RelativeLayout) LayoutInflater.from(baseActivity).inflate(
                    R.layout.order_washclothes_product_item, null);
            
            // Declared final so the anonymous loader listener below can set the loaded bitmap on
            // it.
            final ImageView productIconIv = (ImageView) panel.findViewById(R.id.product_icon_iv);
            TextView productNameTv = (TextView) panel.findViewById(R.id.product_name_tv);
            TextView productPriceTv = (TextView) panel.findViewById(R.id.product_price_tv);
            TextView productNumTv = (TextView) panel.findViewById(R.id.product_num_tv);
            TextView productDescTv = (TextView) panel.findViewById(R.id.product_desc_tv);
            ImageView statusTagIv = (ImageView) panel.findViewById(R.id.status_tag_iv);
            
            OrderWashDetailBean.Infor.OrderDetailInfo.Child child = list.get(i);
            
            productNameTv.setText(child.getProductName());
            productPriceTv.setText("￥" + child.getSellPriceF());
            productNumTv.setText("×" + child.getSellNum());
            
            // 退款标签和返洗标签
            if (null != orderWashDetailBean.getInfo() && null != orderWashDetailBean.getInfo().getOrderDetailInfo()
                    && null != orderWashDetailBean.getInfo().getOrderDetailInfo().getOrder()
                    && orderWashDetailBean.getInfo().getOrderDetailInfo().getOrder().getRefundCount() > 0)
            {
                // Chosen when the order has at least one refund; the null checks repeat
                // updateView's checks because this method reads the bean again on its own.
                statusTagIv.setImageResource(R.drawable.refund); // 设置退款标签
                statusTagIv.setVisibility(View.VISIBLE);
            }
            else if (isRepeatCar > 0)
            {
                statusTagIv.setImageResource(R.drawable.rewashing);// 设置返洗标签
                statusTagIv.setVisibility(View.VISIBLE);
            }
            else
            {
                statusTagIv.setVisibility(View.GONE);
            }
            
            // The remark line appears only when there is text; otherwise it is removed from the
            // layout, taking no space.
            if (!TextUtils.isEmpty(child.getRemark()))
            {
                productDescTv.setText(child.getRemark());
                productDescTv.setVisibility(View.VISIBLE);
            }
            else
            {
                productDescTv.setVisibility(View.GONE);
            }
            
            // With no URL the icon keeps whatever image the item layout defines.
            if (!TextUtils.isEmpty(child.getPicUrl()))
            {
                MsApplication.imageLoader.displayImage(child.getPicUrl(), productIconIv, MsApplication.options,
                        new ImageLoadingListener()
                        {
                            @Override
                            public void onLoadingStarted(String uri, View view)
                            {
                                
                            }
                            
                            @Override
                            public void onLoadingFailed(String uri, View view, FailReason failReason)
                            {
                                
                            }
                            
                            @Override
                            public void onLoadingComplete(String uri, View view, Bitmap loadedImage)
                            {
                                // The loaded bitmap is set directly on this row's own icon view.
                                productIconIv.setImageBitmap(loadedImage); // 显示商品图片
                            }
                            
                            @Override
                            public void onLoadingCancelled(String uri, View view)
                            {
                                
                            }
                        });
            }
            
            panel1.addView(panel);
            
            // The divider goes only between rows: with 3 products, rows 0 and 1 each get one and
            // row 2 does not, so panel1 ends up with 5 children.
            if (i != list.size() - 1)
            {
                View view = new View(baseActivity);
                // Full-width divider, 10 dp tall, converted to pixels for the current screen
                // density.
                ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.FILL_PARENT,
                        ViewUtil.dip2px(baseActivity, 10));
                view.setBackgroundResource(R.drawable.gray_dash_line);
                view.setLayoutParams(params);
                
                // 使用软件绘制以显示虚线
                view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                panel1.addView(view);
            }
        }
    }
    
    @Override
    protected void setViewListener()
    {
        // The fragment is the click handler; onClick dispatches on the id of the view that was
        // clicked.
        confirmBtn.setOnClickListener(this);
        scrollView.setonRefreshListener(this); // 下拉刷新监听
    }
    
    public int getCustomerCouponId()
    {
        return customerCouponId;
    }
    
    public int getCouponId()
    {
        return couponId;
    }
    
    /**
     * Must be called before the user can cancel or ask for a refund, since both send this id.
     */
    public void setOrderId(int orderId)
    {
        this.orderId = orderId;
    }
    
    /**
     * 取消订单/申请退款
     */
    @Override
    public void onClick(View v)
    {
        // Dispatches on the id of the clicked view.
        switch (v.getId())
        {
        case R.id.confirm_btn:
            // The tag is always set in updateView whenever the button is visible; 1 opens the
            // cancel dialog and 2 opens the refund screen.
            if (1 == ((Integer) confirmBtn.getTag()))
            {
                MobclickAgent.onEvent(baseActivity, "02189");
                final OrderCanelDialog dialog = OrderCanelDialog.build(baseActivity, dataList);
                dialog.show();
                dialog.setConfirmClickListener(new android.view.View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // With no reason selected the dialog stays open and a toast asks for one;
                        // otherwise the dialog closes before the request starts.
                        String reason = dialog.getSelectData(dataList);
                        if (TextUtils.isEmpty(reason))
                        {
                            Toast.makeText(baseActivity, "请选择取消原因", Toast.LENGTH_SHORT).show();
                        }
                        else
                        {
                            dialog.dismiss();
                            cancelOrder(reason);
                        }
                    }
                });
            }
            else if (2 == ((Integer) confirmBtn.getTag()))
            {
                MobclickAgent.onEvent(baseActivity, "02190");
                // The refund screen gets the order id and the displayed total as text, ¥ sign
                // included.
                Intent mIntent = new Intent(baseActivity, OrderRefund.class);
                mIntent.putExtra("orderId", orderId);
                mIntent.putExtra("price", productTotalPriceTv.getText() + "");
                MsStartActivity.startActivity(baseActivity, mIntent);
            }
            break;
        case R.id.coupon_select_panel:
            Intent mIntentCoupon = new Intent(baseActivity, PayCoupon.class);
            // Opened for a result with request code 8; the result is delivered to the host
            // activity.
            MsStartActivity.startActivityForResult(baseActivity, mIntentCoupon, 8);
            break;
        default:
            break;
        }
    }
    
    /**
     * Shows a progress dialog and posts the order id and the reason, wrapped by
     * MsApplication.getRequestParams under the key "OrderWashParam". The outcome reaches the user
     * only through handler messages 1000 and 1001.
     */
    private void cancelOrder(String reason)
    {
        ViewUtil.showRoundProcessDialog(baseActivity);
        
        RequestParams paramsIn = new RequestParams();
        Map<Object, Object> params = new HashMap<Object, Object>();
        
        // A logged-out user still sends a loginToken key, with an empty value.
        if (MsApplication.isLogin())
        {
            params.put("loginToken", MsApplication.getLoginToken());
        }
        else
        {
            params.put("loginToken", "");
        }
        
        params.put("orderId", orderId); // 订单id
        params.put("operateTag", reason);// 取消原因
        
        paramsIn = MsApplication.getRequestParams(params, paramsIn, "OrderWashParam");
        
        BasicHttpClient.getInstance().post(baseActivity, paramsIn, "carwashorderport/washCarOrderCanncel.jhtml?",
                new BaseJsonHttpResponseHandler<ResponseBean>()
                {
                    
                    // A network or HTTP failure shows the generic cancel-failed text through
                    // message 1001.
                    @Override
                    public void onFailure(int arg0, Header[] arg1, Throwable arg2, String arg3, ResponseBean arg4)
                    {
                        ViewUtil.dismissRoundProcessDialog();
                        Message message = Message.obtain();
                        message.what = 1001;
                        message.obj = "订单取消失败";
                        handler.sendMessage(message);
                    }
                    
                    @Override
                    public void onSuccess(int arg0, Header[] arg1, String arg2, ResponseBean arg3)
                    {
                        // Only closes the dialog; the success or failure message was already sent
                        // from parseResponse.
                        ViewUtil.dismissRoundProcessDialog();
                        
                    }
                    
                    @Override
                    protected ResponseBean parseResponse(String arg0, boolean arg1) throws Throwable
                    {
                        LogUtil.d(TAG, "parseResponse" + arg0);
                        ResponseBean responseBean = null;
                        ViewUtil.dismissRoundProcessDialog();
                        if (MsApplication.isEqualKey(arg0))
                        {
                            Gson gson = new Gson();
                            responseBean = gson.fromJson(MsApplication.getBeanResult(arg0), ResponseBean.class);
                            System.out.println("responseBean" + responseBean);
                            if (responseBean != null)
                            {
                                if (responseBean.getCode() == 0)
                                {
                                    Message message = Message.obtain();
                                    message.what = 1000;
                                    handler.sendMessage(message);
                                }
                                else
                                {
                                    Message message = Message.obtain();
                                    message.what = 1001;
                                    message.obj = responseBean.getMsg();
                                    handler.sendMessage(message);
                                }
                            }
                            else
                            {
                                Message message = Message.obtain();
                                message.what = 1001;
                                message.obj = "订单取消失败";
                                handler.sendMessage(message);
                            }
                        }
                        else
                        {
                            Message message = Message.obtain();
                            message.what = 1001;
                            message.obj = "订单取消失败";
                            handler.sendMessage(message);
                        }
                        return responseBean;
                    }
                });
    }
    
    /**
     * Created when the fragment is constructed, so its messages run on that thread's looper. 1000
     * shows a success toast and asks the host to reload; 1001 shows msg.obj as the toast text.
     */
    private Handler handler = new Handler()
    {
        
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            
            switch (msg.what)
            {
            case 1000:
                MsToast.makeText(baseActivity, "订单取消成功").show();
                // Cleared so the reload's data delivery does not try to end a pull refresh that
                // was never started.
                isRefresh = false;
                ((OrderDetailActivity) getActivity()).getNetData();
                break;
            case 1001:
                MsToast.makeText(baseActivity, msg.obj + "").show();
                break;
            
            default:
                break;
            }
            
        }
    };
    
    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh()
    {
        // Set before the reload so the next setOrderWashClothesDetailBean call ends the refresh
        // animation.
        isRefresh = true;
        ((OrderDetailActivity) getActivity()).getNetData();
    }
    
    /**
     * Returns an empty string until updateView has processed an order block.
     */
    public String getTotalAmount()
    {
        return totalAmount;
    }
    
}
