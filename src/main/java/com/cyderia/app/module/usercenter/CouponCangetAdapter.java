/*
 * Renders coupon rows in one of three styles chosen by the FragmentType given at construction. It
 * lets the user tick a single coupon by checkbox and claims a coupon from the server when its get
 * button is pressed. Ticks are tracked per position in selectState, and a tick is reported through
 * CallBack.callBack only when fromWhere is "order_center_coupon". Claiming posts the coupon id
 * with the login token, stores the parsed CouponGet in couponGetBean and sends a code to handler,
 * which shows a toast and calls CallBack.update on success.
 */
package com.cyderia.app.module.usercenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.cyderia.app.R;
import com.cyderia.app.application.MsApplication;
import com.cyderia.app.baseadapter.BaseListAdapter;
import com.cyderia.app.baseadapter.ViewHolderUtil;
import com.cyderia.app.entity.CouponBean;
import com.cyderia.app.entity.CouponGet;
import com.cyderia.app.http.BasicHttpClient;
import com.cyderia.app.util.LogUtil;
import com.cyderia.app.util.TimeUtil;
import com.cyderia.app.util.ViewUtil;
import com.cyderia.app.view.MsRefreshListView;
import com.cyderia.app.view.MsToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 优惠券列表适配器
 * 
 */
@SuppressWarnings("deprecation")
public class CouponCangetAdapter extends BaseListAdapter<CouponBean.Infor.CouponInfor> {

    private String TAG = "优惠券数据";
    /**
     * Maps a list position to whether that row's checkbox is ticked; a position never appended
     * reads as false, so rows beyond the size seen at construction start unticked.
     */
    private SparseBooleanArray selectState = new SparseBooleanArray();
    private MsRefreshListView mLv;
    /**
     * Set once in the constructor; bindView switches on it to choose the background and the
     * visibility of the bottom bar, button and checkbox.
     */
    private FragmentType type;
    /**
     * Written by the claim response parser and read by handler when message 1000 arrives, so each
     * claim overwrites the previous result.
     */
    private CouponGet couponGetBean;
    /**
     * May be null: handler checks it before update(), but the checkbox listener calls callBack()
     * without a check, so it must be set before a row is ticked when fromWhere is
     * "order_center_coupon".
     */
    private CallBack callBack;
    /**
     * 请求来源
     */
    private String fromWhere;

    /**
     * Seeds selectState with false for every row in the initial data; mLv is kept so a checkbox
     * click can clear the ticks on rows currently on screen.
     */
    public CouponCangetAdapter(List<CouponBean.Infor.CouponInfor> data, Context context, MsRefreshListView lv, FragmentType type) {
        super(data, context);
        LogUtil.d(TAG, "初始化");
        this.type = type;
        mLv = lv;
        // 初始化选中状态
        int size = dataList.size();
        for (int i = 0; i < size; i++) {
            selectState.append(i, false);
        }
    }

    /**
     * 设置请求来源
     * 
     * @param fromWhere
     */
    public void setFromWhere(String fromWhere) {
        // Only the value "order_center_coupon" makes checkbox clicks report the chosen coupon
        // through CallBack.callBack.
        this.fromWhere = fromWhere;
    }

    /**
     * The two row types alternate by position parity, as computed in getItemViewType, which is why
     * getViewTypeCount returns 2.
     */
    private final int rowEven = 0;
    private final int rowOdd = 1;
    private final int TypeCount = 2;

    @Override
    public View bindView(final int position, View convertView, ViewGroup parent) {
        // Inflates only when the list offers no recycled row; the child views below are looked up
        // through ViewHolderUtil on every bind.
        if (convertView == null) {
            LogUtil.d(TAG, "bindView==null" + "position==" + position);
            convertView = baseInflater.inflate(R.layout.usercenter_coupon_item, parent, false);
        }

        RelativeLayout rl = (RelativeLayout) ViewHolderUtil.getItemView(convertView, R.id.usercenter_coupon_item_bottom_parent);
        Button btGet = (Button) ViewHolderUtil.getItemView(convertView, R.id.usercenter_coupon_item_get);
        RelativeLayout rlBg = (RelativeLayout) ViewHolderUtil.getItemView(convertView, R.id.usercenter_coupon_item_content_bg);
        final CheckBox checkBox = (CheckBox) ViewHolderUtil.getItemView(convertView, R.id.usercenter_coupon_item_check);
        // 根据不同的类型设置不同的样式
        switch (type) {
        case CanGet:
            LogUtil.d(TAG, "bindView!=null" + "position==" + position + "领取");
            // Even positions get the yellow background and odd ones the red, e.g. position 3 gives
            // 3 % 2 = 1, which is rowOdd, so red.
            if (getItemViewType(position) == rowEven) {
                rlBg.setBackgroundResource(R.drawable.usercenter_coupon_yellowbg);
            } else {
                rlBg.setBackgroundResource(R.drawable.usercenter_coupon_redbg);
            }
            // Makes the bottom bar that holds the get button partly transparent; 120 on the 0 to
            // 255 alpha scale is a little under half opacity.
            rl.getBackground().setAlpha(120);
            rl.setVisibility(View.VISIBLE);
            checkBox.setVisibility(View.GONE);

            break;
        case Notuse:
            LogUtil.d(TAG, "bindView!=null" + "position==" + position + "未使用");
            if (getItemViewType(position) == rowEven) {
                rlBg.setBackgroundResource(R.drawable.usercenter_coupon_yellowbg);
            } else {
                rlBg.setBackgroundResource(R.drawable.usercenter_coupon_redbg);
            }
            rl.setVisibility(View.GONE);
            checkBox.setVisibility(View.GONE);
            break;
        case OutDate:
            LogUtil.d(TAG, "bindView!=null" + "position==" + position + "过期");
            // Expired coupons ignore row parity and share one background, and the get button is
            // hidden as well as the bottom bar.
            rlBg.setBackgroundResource(R.drawable.usercenter_coupon_outdatedbg);
            btGet.setVisibility(View.GONE);
            rl.setVisibility(View.GONE);
            checkBox.setVisibility(View.GONE);
            break;
        }

        // 初始化数据
        TextView couponContent = (TextView) ViewHolderUtil.getItemView(convertView, R.id.usercenter_coupon_item_content);
        TextView couponPrice = (TextView) ViewHolderUtil.getItemView(convertView, R.id.usercenter_coupon_item_price);
        TextView couponStartTime = (TextView) ViewHolderUtil.getItemView(convertView, R.id.usercenter_coupon_item_starttime);
        TextView couponEndTime = (TextView) ViewHolderUtil.getItemView(convertView, R.id.usercenter_coupon_item_endtime);

        // 根据选中状态设置checkbox的显示状况
        if (selectState.get(position)) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }

        couponContent.setText(dataList.get(position).getCouponName());
        // The number is turned into text by concatenation, since passing an int alone to setText
        // would be taken as a string resource id.
        couponPrice.setText(dataList.get(position).getCouponValue() + "");
        // Start and end times are stored as timestamps and formatted for display by TimeUtil.
        couponStartTime.setText(TimeUtil.changeTimeStempToDate(dataList.get(position).getCouponStartTime()));
        couponEndTime.setText(TimeUtil.changeTimeStempToDate(dataList.get(position).getCouponEndTime()));
        checkBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clears every stored tick so that at most one position stays selected, then marks
                // this one.
                for (int i = 0; i < dataList.size(); i++) {
                    selectState.append(i, false);
                }
                // 把当前的设置为true
                selectState.append(position, true);
                // Unticks the checkboxes on child rows attached to the list view, since off-screen
                // rows take their state from selectState when rebound; a row without the checkbox
                // id yields null and is skipped.
                int size = mLv.getChildCount() - 1;
                for (int i = 0; i < size; i++) {
                    CheckBox cb = (CheckBox) mLv.getChildAt(i).findViewById(R.id.usercenter_coupon_item_check);
                    if (cb != null) {
                        cb.setChecked(false);
                    }
                }
                checkBox.setChecked(true);
                if ("order_center_coupon".equals(fromWhere)) {
                    // Reports the ticked coupon's value and id to the caller, only for the
                    // order-center source.
                    callBack.callBack(dataList.get(position).getCouponValue(), dataList.get(position).getCouponId());
                }
            }
        });

        btGet.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The final position captured here makes the click claim the coupon of the row
                // this listener was bound for.
                getCoupon(dataList.get(position).getCouponId());
            }
        });

        return convertView;
    }

    /**
     * Receives result codes from the claim request: 1000 means the response passed
     * MsApplication.isEqualKey and was parsed, 1001 means the request failed or the check rejected
     * it.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 1000:
                // A result code of 0 counts as success; any other code shows the server's message
                // instead.
                if (couponGetBean != null && couponGetBean.getCode() == 0) {
                    MsToast.makeText(mcontext, "领取成功").show();;
                    if (callBack != null) {
                        callBack.update();
                    }
                } else {
                    if (couponGetBean != null) {
                        MsToast.makeText(mcontext, couponGetBean.getMsg()).show();;
                    } else {
                        MsToast.makeText(mcontext, "领取失败").show();;
                    }
                }
                break;
            case 1001:
                MsToast.makeText(mcontext, "领取失败").show();;
                break;
            }
        }

    };

    /**
     * 领取优惠券
     * @param couponId
     */
    private void getCoupon(int couponId) {
        // The progress dialog shown here is dismissed in both onFailure and parseResponse,
        // whichever path the response takes.
        ViewUtil.showRoundProcessDialog(mcontext);
        RequestParams paramsIn = new RequestParams();
        Map<Object, Object> params = new HashMap<Object, Object>();
        params.put("loginToken", MsApplication.getLoginToken());
        params.put("couponId", couponId);
        // Wraps the map into the request parameters under the name "CustomerCouponParam" through
        // MsApplication.
        paramsIn = MsApplication.getRequestParams(params, paramsIn, "CustomerCouponParam");
        BasicHttpClient.getInstance().post(mcontext, paramsIn, "usercentreport/receivecoupon.jhtml?",
                new BaseJsonHttpResponseHandler<CouponGet>() {

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, CouponGet errorResponse) {
                        
                    	ViewUtil.dismissRoundProcessDialog();
                        Message message = Message.obtain();
                        message.what = 1001;
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, CouponGet response) {
                    }

                    @Override
                    protected CouponGet parseResponse(String responseString, boolean isFailure) throws Throwable {
                    	ViewUtil.dismissRoundProcessDialog();
                        // Only a response accepted by MsApplication.isEqualKey is parsed;
                        // otherwise 1001 is sent and the previous couponGetBean is returned
                        // unchanged.
                        if (MsApplication.isEqualKey(responseString)) {
                            LogUtil.d(TAG, "认证通过");
                            Gson gson = new Gson();
                            couponGetBean = gson.fromJson(MsApplication.getBeanResult(responseString), CouponGet.class);
                            Message message = Message.obtain();
                            message.what = 1000;
                            handler.sendMessage(message);
                        } else {
                            Message message = Message.obtain();
                            message.what = 1001;
                            handler.sendMessage(message);
                            LogUtil.d(TAG, "认证不通过");
                        }
                        return couponGetBean;
                    }
                });
    }

    @Override
    public int getItemViewType(int position) {
        return position % 2 == 0 ? rowEven : rowOdd;
    }

    @Override
    public int getViewTypeCount() {
        return TypeCount;
    }

    public void setCallBack(CallBack back) {
        this.callBack = back;

    }

    /**
     * CanGet shows a translucent bottom bar with the get button, Notuse hides that bar, and
     * OutDate uses the expired background and hides the button.
     */
    public enum FragmentType {
        CanGet, Notuse, OutDate;
    }

    /**
     * 领取成功后更新页面及选中优惠券的回调
     */
    public interface CallBack {
        /**
         * Called after a successful claim so the page can reload; callBack(couponPrice, couponId)
         * reports a ticked coupon.
         */
        public void update();

        public void callBack(int couponPrice, int couponId);
    }

}
