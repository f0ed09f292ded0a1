/*
 * Shows the signed-in user's expired coupons in a pull-to-refresh list with paging, reusing
 * CouponCangetAdapter in its OutDate style. getNetData posts a page request, and the response
 * parser ends any refresh or load-more animation, parses the body into couponData and signals
 * handler, which runs setViewData. The first page replaces the list and adapter and stores
 * pageToken and the next startCount, while later pages are appended. onRefresh and onLoadMore set
 * pageNum and the isRefresh, isLoadMore and isShowDialog flags before calling getNetData, so the
 * parser knows which list animation to end.
 */
package com.cyderia.app.module.usercenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.cyderia.app.R;
import com.cyderia.app.application.MsApplication;
import com.cyderia.app.base.BaseFragment;
import com.cyderia.app.entity.CouponBean;
import com.cyderia.app.http.BasicHttpClient;
import com.cyderia.app.util.LogUtil;
import com.cyderia.app.util.ViewUtil;
import com.cyderia.app.view.MsRefreshListView;
import com.cyderia.app.view.MsToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 优惠券--过期优惠券
 */
public class CouponOutDate extends BaseFragment implements MsRefreshListView.OnMoreListener, MsRefreshListView.OnRefreshListener {

    private MsRefreshListView lv;
    private static final String TAG = "过期优惠券";
    private CouponCangetAdapter adapter;
    /**
     * 0 means the first page and any other value requests a follow-on page; onLoadMore increments
     * it and onRefresh resets it.
     */
    private int pageNum = 0;
    private List<CouponBean.Infor.CouponInfor> couponList;
    private CouponBean couponData;
    /**
     * Only the first load shows the blocking dialog; refresh and load-more set this to false and
     * nothing in this class sets it back.
     */
    private boolean isShowDialog = true;

    /**
     * Taken from the first page's response and sent back unchanged with every later page request.
     */
    private String pageToken;
    /**
     * Offset for the next page, copied from the endCount of the last page received, e.g. a first
     * page ending at 10 makes the next request send startCount 10.
     */
    private int startCount;
    // 无优惠券时的布局和文字
    private View noCouponDataView;
    private TextView noCouponTv;
    /**
     * Set when a follow-on page comes back empty; onLoadMore then shows a toast and requests the
     * same page again without advancing pageNum.
     */
    private boolean isLoadOver;
    /**
     * isRefresh and isLoadMore record which list gesture started the request, so the response ends
     * that animation and clears the flag.
     */
    private boolean isRefresh;
    private boolean isLoadMore;

    @Override
    public void onClick(View v) {
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.usercenter_coupon_outdate, container, false);
        loadChildView(rootView);
        return rootView;
    }

    private void loadChildView(View rootView) {
        lv = (MsRefreshListView) rootView.findViewById(R.id.usercenter_coupon_outdate_lv);
        noCouponDataView = rootView.findViewById(R.id.base_activity_no_coupon);
        noCouponTv = (TextView) rootView.findViewById(R.id.no_coupon_tv);
    }

    @Override
    protected void getNetData() {
        if (isShowDialog) {
            ViewUtil.showRoundProcessDialog(baseActivity);
        }
        RequestParams paramsIn = new RequestParams();
        Map<Object, Object> params = new HashMap<Object, Object>();
        // Both branches below put pageType again, and since this is a HashMap the later put
        // replaces this value.
        params.put("pageType", pageNum);
        params.put("loginToken", MsApplication.getLoginToken());
        if (pageNum == 0) {
            params.put("pageType", 0);
            params.put("startCount", 0);
            params.put("pageToken", pageToken);
            LogUtil.d(TAG, "页数==" + pageNum);
        } else {
            params.put("pageType", 1);
            params.put("startCount", startCount);
            params.put("pageToken", pageToken);
            LogUtil.d(TAG, "页数==" + pageNum + "startCount==" + startCount);
        }
        // Wraps the map under the name "DiscountCouponParam" through MsApplication.
        paramsIn = MsApplication.getRequestParams(params, paramsIn, "DiscountCouponParam");
        BasicHttpClient.getInstance().post(baseActivity, paramsIn, "usercentreport/getunusecouponsListbycustomer.jhtml?",
                new BaseJsonHttpResponseHandler<CouponBean>() {

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, CouponBean errorResponse) {
                        LogUtil.d(TAG, "onFailure==" + throwable.toString());
                        // 关闭加载窗口，下拉刷新和加载更多时不显示
                        if (isShowDialog) {
                            ViewUtil.dismissRoundProcessDialog();
                        }
                        // 结束刷新或加载更多状态
                        if (isRefresh) {
                            Message message = Message.obtain();
                            message.what = 1003;
                            handler.sendMessage(message);
                            isRefresh = false;
                        }
                        if (isLoadMore) {
                            Message message = Message.obtain();
                            message.what = 1002;
                            handler.sendMessage(message);
                            isLoadMore = false;
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, CouponBean response) {
                    }

                    @Override
                    protected CouponBean parseResponse(String responseString, boolean isFailure) throws Throwable {
                        LogUtil.d(TAG, "parseResponse==" + responseString);
                        // The dialog and the list animations are ended before the key check so
                        // they stop whether or not the body is accepted.
                        if (isShowDialog) {
                            ViewUtil.dismissRoundProcessDialog();
                        }
                        // 结束刷新或加载更多状态
                        if (isRefresh) {
                            Message message = Message.obtain();
                            message.what = 1003;
                            handler.sendMessage(message);
                            isRefresh = false;
                        }
                        if (isLoadMore) {
                            Message message = Message.obtain();
                            message.what = 1002;
                            handler.sendMessage(message);
                            isLoadMore = false;
                        }
                        // Only an accepted body replaces couponData; on rejection 1001 is sent,
                        // this fragment's handler has no case for it, and the old couponData is
                        // returned.
                        if (MsApplication.isEqualKey(responseString)) {
                            LogUtil.d(TAG, "认证通过");
                            Gson gson = new Gson();
                            couponData = gson.fromJson(MsApplication.getBeanResult(responseString), CouponBean.class);

                            Message message = Message.obtain();
                            message.what = 1000;
                            handler.sendMessage(message);
                        } else {
                            Message message = Message.obtain();
                            message.what = 1001;
                            handler.sendMessage(message);
                            LogUtil.d(TAG, "认证不通过");
                        }
                        return couponData;
                    }
                });
    }

    /**
     * Applies results on the handler's thread: 1000 fills the list, 1003 ends pull-to-refresh and
     * 1002 ends load-more.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 1000:
                setViewData();
                break;
            // 下拉刷新完成
            case 1003:
                lv.onRefreshComplete();
                break;
            case 1002:
                lv.onLoadComplete();
                break;
            }
        }

    };

    /**
     * 给界面的listview设置数据
     */
    private void setViewData() {
        // 如果是第一页的话那么就直接更新数据
        if (pageNum == 0) {
            // If info or page is missing, the first-page branch changes nothing and the previous
            // list stays on screen.
            if (couponData.getInfo() != null && couponData.getInfo().getPage() != null) {
                pageToken = couponData.getInfo().getPage().getPageToken();
                startCount = couponData.getInfo().getPage().getEndCount();
                if (couponData.getInfo().getPageList() != null && couponData.getInfo().getPageList().size() > 0) {
                    if (lv.getVisibility() != View.VISIBLE) {
                        noCouponDataView.setVisibility(View.GONE);
                        lv.setVisibility(View.VISIBLE);
                    }
                    couponList = couponData.getInfo().getPageList();
                    // A new adapter is built for each first page, so a refresh discards the
                    // earlier pages along with the adapter's tick state.
                    adapter = new CouponCangetAdapter(couponList, baseActivity, lv, CouponCangetAdapter.FragmentType.OutDate);
                    lv.setAdapter(adapter);
                    LogUtil.d(TAG, "页数" + pageNum + "startCount==" + startCount + "数据长度" + couponList.size());
                } else {
                    LogUtil.d(TAG, "初始化数据为空");
                    if (noCouponDataView.getVisibility() != View.VISIBLE) {
                        lv.setVisibility(View.GONE);
                        noCouponDataView.setVisibility(View.VISIBLE);
                        noCouponTv.setText("您没有已过期的优惠券");
                    }

                }
            }
        } else {// 其他情况就先判断数据是否为空再做更新的处理
            if (couponData.getInfo() != null && couponData.getInfo().getPageList() != null && couponData.getInfo().getPageList().size() > 0) {
                isLoadOver = false;
                // Only startCount advances on later pages; pageToken stays as the first page set
                // it.
                startCount = couponData.getInfo().getPage().getEndCount();
                List<CouponBean.Infor.CouponInfor> pageList = couponData.getInfo().getPageList();
                if (lv.getVisibility() != View.VISIBLE) {
                    noCouponDataView.setVisibility(View.GONE);
                    lv.setVisibility(View.VISIBLE);
                }
                if (couponList != null) {
                    // Appends to the list kept from earlier pages, so couponList holds every page
                    // loaded since the last first page.
                    couponList.addAll(pageList);
                } else {
                    couponList = pageList;
                }
                if (adapter != null) {
                    adapter.setNewData(couponList);
                } else {
                    adapter = new CouponCangetAdapter(couponList, baseActivity, lv, CouponCangetAdapter.FragmentType.OutDate);
                    lv.setAdapter(adapter);
                }
                // couponList and the adapter are set by this point, even when the first page was
                // empty.
                LogUtil.d(TAG, "页数" + pageNum + "startCount==" + startCount + "数据长度" + couponList.size());
            } else {
                // An empty follow-on page marks the end; by then onLoadMore has already advanced
                // pageNum.
                isLoadOver = true;
                LogUtil.d(TAG, "分页数据加载完成");
            }

        }

    }

    @Override
    protected void setViewListener() {
    	lv.setonLoadListener(this);
    	lv.setonRefreshListener(this);
    }

    @Override
    public void onRefresh() {
        // Restarts from the first page without the dialog; the response rebuilds the adapter.
        pageNum = 0;
        isShowDialog = false;
        isLoadOver = false;
        isRefresh = true;
        getNetData();
    }

    @Override
    public void onLoadMore() {
        // Both branches still set isLoadMore and send a request so the response ends the load-more
        // indicator.
        if (isLoadOver) {
        	MsToast.makeText(baseActivity, "没有更多数据了!").show();;
            isLoadMore = true;
            isShowDialog = false;
            getNetData();
        } else {
            pageNum++;
            isLoadMore = true;
            isShowDialog = false;
            getNetData();
        }
    }
}
