/*
 * Shows the products of one wash-car service in the current community as a pull-to-refresh,
 * load-more list, with a promoted offer product shown as a list header above it. Two POST requests
 * run separately: loadOfferProduct fetches the offer, and getNetData fetches one page of the list.
 * Their parse callbacks only store beans and post message codes to the handler, which then builds
 * the header, fills the adapter, ends the refresh or load state, or shows the no-data view. The
 * two shared flags offerProductEmpty and productListEmpty let whichever request comes back empty
 * second show the no-data view. Countdowns on the header call back into complete(), which moves
 * from the countdown to the start to the countdown to the end.
 */
package com.cyderia.app.module.washcar;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.cyderia.app.R;
import com.cyderia.app.application.MsApplication;
import com.cyderia.app.base.BaseActivity;
import com.cyderia.app.entity.OfferProductBean;
import com.cyderia.app.entity.ProductListBean;
import com.cyderia.app.http.BasicHttpClient;
import com.cyderia.app.module.order.ProductParam;
import com.cyderia.app.util.CustomTimerTask;
import com.cyderia.app.util.LogUtil;
import com.cyderia.app.util.MsStartActivity;
import com.cyderia.app.util.NetWorkState;
import com.cyderia.app.view.MsRefreshListView;
import com.cyderia.app.view.MsToast;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 洗车二级页面activity
 */

public class WashCarList extends BaseActivity implements MsRefreshListView.OnRefreshListener, MsRefreshListView.OnMoreListener, CustomTimerTask.TimeEvent {

    private static final String TAG = "BuyWaterList";
    private MsRefreshListView lv;
    private boolean isShowDialog = true;
    /**
     * Zero means the first page: getNetData then sends pageType 0 and resets startCount, and
     * setViewData replaces the adapter instead of appending to it.
     */
    private int pageNum = 0;// 分页页数
    /**
     * Offset sent as startCount; it is set from the endCount of the last non-empty response, so a
     * first page ending at 10 makes the next request start at 10.
     */
    private int startCount = 0;//分页条目数
    /**
     * Stays -1 when the starting intent has no serviceId extra, and is sent to both requests as it
     * is.
     */
    private int serviceId = -1;
    private int cyId = -1;
    private ProductListBean mProductListBean;
    private WashCarListAdapter adapter;
    private List<ProductListBean.Infor.Child> listData;
    /**
     * Stored only from a non-empty first page and sent with every later request while non-empty; a
     * refresh does not clear it.
     */
    private String pageToken;// 分页所需pageToken
    /**
     * Set when a later page comes back with no items; onLoadMore then shows a toast and asks again
     * without moving pageNum forward.
     */
    private boolean isLoadOver;// 是否加载完成
    /**
     * This flag and isLoadMore are cleared by the first response callback that sees them set,
     * right after it posts 1003 or 1002, so the list's refresh or load state ends once per
     * request.
     */
    private boolean isRefresh;// 是否正在刷新
    private boolean isLoadMore;// 是否正在加载

    /**
     * Message code for building the offer header; it is kept apart from the list codes 1000 to
     * 1003 handled in the same switch.
     */
    private final int REFRESH_OFFER_PRODUCT = 100;

    // 活动商品
    private OfferProductBean mOfferProductBean;
    /**
     * True only while the running countdown targets the offer start; complete() reads it to choose
     * between starting the end countdown and showing the ended state.
     */
    private boolean countingToStart;
    // 活动商品数据
    private ImageView offerProductIconIv;
    private TextView offerProductTitleTv;
    private TextView offerProductDescTv;
    private TextView offerProductCyderiaPriceTv;
    private TextView offerProductMarketPriceTv;
    private TextView offerProductPreferentialPriceTv;
    private Button getRobbedButton;
    private ImageView activityStateIv;

    private TextView hourTv;
    private TextView minuteTv;
    private TextView secondTv;
    private View activityStartLable;
    private View activityHeadTime;
    private ImageView activityHeadIv;
    private TextView timeTipTv;

    private TextView totalProductPriceTv;
    private TextView totalCydeRiaPriceTv;

    private Button goCheckOutButton;

    /**
     * Set when one request finds no data and the other has not yet done so; the second empty
     * result clears both flags and shows the no-data view.
     */
    private boolean offerProductEmpty = false;
    private boolean productListEmpty = false;

    /**
     * Makes the no-network screen apply only to the first load; later loads go ahead offline and
     * end in onFailure.
     */
    private boolean isFirst = false;

    @Override
    protected void onCreate() {
        // Read here and again in onNewIntent; the community id is taken once and used by both
        // requests.
        serviceId = getIntent().getIntExtra("serviceId", -1);
        cyId = MsApplication.getCommunityId();
        setBaseContentView(R.layout.washcar_main);
        isFirst = true;
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Page-level analytics; onPageStart here is paired with onPageEnd in onPause under the
        // same page name.
        MobclickAgent.onPageStart("washCarList"); //统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("washCarList");
        MobclickAgent.onPause(this);
    }

    @Override
    protected boolean hasTitle() {
        return true;
    }

    /**
     * A new intent for this existing screen reloads from the first page of the service it names,
     * with the dialog shown. isRefresh makes the response also end the list's refresh state.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        serviceId = intent.getIntExtra("serviceId", -1);
        // Resetting pageNum to 0 makes the next request a first page, so setViewData builds a
        // fresh adapter for the new service.
        pageNum = 0;
        isShowDialog = true;
        isLoadOver = false;
        isRefresh = true;
        getNetData();
    }

    @Override
    protected void loadChildView() {
        // The offer request starts as soon as the list view is found, because its header is added
        // to this list.
        lv = (MsRefreshListView) findViewById(R.id.washcarlist_lv);
        loadOfferProduct();
    }

    @Override
    protected void getNetData() {
        if (isShowDialog) {
            showRoundProcessDialog();
        }
        // The offline screen is shown only while isFirst is true; a refresh or load-more made
        // offline still sends the request.
        if (!NetWorkState.isNetWorkConnection(baseContext) && isFirst) {
            dismissRoundProcessDialog();
            showNoNetWork();
        } else {
            isFirst = false;
            Map<Object, Object> map = new HashMap<Object, Object>();
            map.put("cyId", cyId);
            map.put("serviceId", serviceId);
            // First page: startCount goes back to 0 and pageType 0 is sent; later pages send
            // pageType 1 with the startCount stored from the previous response.
            if (pageNum == 0) {
                startCount = 0;
                map.put("pageType", 0);
            } else {
                map.put("pageType", 1);
            }
            map.put("startCount", startCount);
            if (!TextUtils.isEmpty(pageToken)) {
                map.put("pageToken", pageToken);
            }
            RequestParams params = new RequestParams();
            // The map is turned into request params by MsApplication.getRequestParams under the
            // name ProductionInfoParam, the same name the offer request uses.
            params = MsApplication.getRequestParams(map, params, "ProductionInfoParam");
            LogUtil.d(TAG, "getNetData params [ cyId = " + cyId + ", serviceId = " + serviceId + ", pageNum = " + pageNum + ", startCount = " + startCount + " ]");

            BasicHttpClient.getInstance().post(baseContext, params, "productionport/getproductionlist.jhtml?", new BaseJsonHttpResponseHandler<ProductListBean>() {

                // A failed first-page request counts as an empty list for the shared no-data check
                // with the offer request; a failed later page does not.
                @Override
                public void onFailure(int arg0, Header[] arg1, Throwable arg2, String arg3, ProductListBean arg4) {
                    LogUtil.d(TAG, "onFailure==" + arg2.toString());
                    if (isShowDialog) {
                        dismissRoundProcessDialog();
                    }
                    // Ends the pull-to-refresh state even on failure, so the list does not stay in
                    // its refreshing state.
                    if (isRefresh) {
                        Message msg = Message.obtain();
                        msg.what = 1003;// 刷新完成
                        handler.sendMessage(msg);
                        isRefresh = false;
                    }
                    if (isLoadMore) {
                        Message msg = Message.obtain();
                        msg.what = 1002;// 加载完成
                        handler.sendMessage(msg);
                        isLoadMore = false;
                    }
                    // If the offer request already came back empty, a failed first page shows the
                    // no-data view and clears both flags; if not, it marks the list empty so the
                    // offer side can show it later.
                    if (offerProductEmpty && pageNum == 0) {
                        productListEmpty = false;
                        offerProductEmpty = false;
                        Message msg = Message.obtain();
                        msg.what = 1001;// 显示无数据
                        handler.sendMessage(msg);
                    } else if (pageNum == 0) {
                        productListEmpty = true;
                    }
                }

                @Override
                public void onSuccess(int arg0, Header[] arg1, String arg2, ProductListBean arg3) {
                    if (isShowDialog) {
                        dismissRoundProcessDialog();
                    }
                    if (isRefresh) {
                        Message msg = Message.obtain();
                        msg.what = 1003;
                        handler.sendMessage(msg);
                        isRefresh = false;
                    }
                    if (isLoadMore) {
                        Message msg = Message.obtain();
                        msg.what = 1002;
                        handler.sendMessage(msg);
                        isLoadMore = false;
                    }
                }

                @Override
                protected ProductListBean parseResponse(String arg0, boolean arg1) throws Throwable {
                    LogUtil.d(TAG, "arg0==" + arg0.toString());
                    if (isShowDialog) {
                        dismissRoundProcessDialog();
                    }
                    if (isRefresh) {
                        Message msg = Message.obtain();
                        msg.what = 1003;
                        handler.sendMessage(msg);
                        isRefresh = false;
                    }
                    if (isLoadMore) {
                        Message msg = Message.obtain();
                        msg.what = 1002;
                        handler.sendMessage(msg);
                        isLoadMore = false;
                    }
                    // Only a response that passes the key check is parsed. Anything else on the
                    // first page is treated like an empty list for the shared no-data check.
                    if (MsApplication.isEqualKey(arg0)) {
                        Gson gson = new Gson();
                        // Overwritten by every list response, so setViewData always works on the
                        // latest page.
                        mProductListBean = gson.fromJson(MsApplication.getBeanResult(arg0), ProductListBean.class);
                        System.out.println("mProductListBean = " + mProductListBean);
                        Message msg = Message.obtain();
                        msg.what = 1000;// 设置列表数据
                        handler.sendMessage(msg);
                    } else {
                        if (offerProductEmpty && pageNum == 0) {
                            productListEmpty = false;
                            offerProductEmpty = false;
                            Message msg = Message.obtain();
                            msg.what = 1001;
                            handler.sendMessage(msg);
                        } else if (pageNum == 0) {
                            productListEmpty = true;
                        }
                    }
                    // When the key check fails, this returns whatever bean an earlier response
                    // left, or null if there was none.
                    return mProductListBean;
                }
            });
        }

    }

    @Override
    protected void reloadCallback() {
        // Shows the dialog again, inflates the layout anew and repeats both requests, the offer
        // and the first list page.
        isShowDialog = true;
        setReloadContent(R.layout.washcar_main);
        loadOfferProduct();
        getNetData();
    }

    @Override
    protected void setChildViewListener() {
        // The list calls onLoadMore and onRefresh back on this activity.
        lv.setonLoadListener(this);
        lv.setonRefreshListener(this);
        tvRight.setOnClickListener(this);
    }

    @Override
    protected String setTitleName() {
        return "洗车";
    }

    @Override
    protected String setRightText() {
        return "";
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

    /**
     * Works on the bean of the last response. For example, a first page of 10 items with endCount
     * 10 sets startCount to 10 and a new adapter; a second page of 10 is appended, so listData
     * holds 20 and startCount takes that page's endCount.
     */
    private void setViewData() {
        if (pageNum == 0) {
            if (mProductListBean != null && mProductListBean.getCode() == 0 && mProductListBean.getInfo() != null && mProductListBean.getInfo().getPage() != null && mProductListBean.getInfo().getPageList() != null
                    && mProductListBean.getInfo().getPageList().size() > 0) {
                // The token and the first endCount are taken only when the page has items, so an
                // empty first page leaves both as they were.
                pageToken = mProductListBean.getInfo().getPage().getPageToken();
                listData = mProductListBean.getInfo().getPageList();
                startCount = mProductListBean.getInfo().getPage().getEndCount();
                adapter = new WashCarListAdapter(listData, baseContext);
                lv.setAdapter(adapter);
                // The adapter gets the current serviceId, which onNewIntent may have changed.
                adapter.setServiceId(serviceId);
                LogUtil.d(TAG, "页数" + pageNum + "数据长度" + (listData != null? listData.size() : 0));
            } else {
                LogUtil.d(TAG, "初始化数据为空");
                // An empty first page shows the no-data view only if the offer request already
                // came back empty; otherwise it sets productListEmpty for the offer request to
                // check.
                if (offerProductEmpty) {
                    productListEmpty = false;
                    offerProductEmpty = false;
                    Message msg = Message.obtain();
                    msg.what = 1001;
                    handler.sendMessage(msg);
                } else {
                    productListEmpty = true;
                }
            }
        } else {
            if (mProductListBean != null && mProductListBean.getCode() == 0 && mProductListBean.getInfo() != null && mProductListBean.getInfo().getPage() != null && mProductListBean.getInfo().getPageList() != null
                    && mProductListBean.getInfo().getPageList().size() > 0) {
                // A page with items clears isLoadOver, so onLoadMore moves pageNum forward again.
                isLoadOver = false;
                List<ProductListBean.Infor.Child> list  = mProductListBean.getInfo().getPageList();
                startCount = mProductListBean.getInfo().getPage().getEndCount();
                // listData is null if the first page had no items; later items are then not kept.
                if (listData != null)
                    listData.addAll(list);
                if (adapter != null)
                    adapter.setNewData(listData);
                LogUtil.d(TAG, "页数" + pageNum + "数据长度" + (listData != null? listData.size() : 0));
            } else {
                // An empty later page does not change startCount or pageNum; it only marks the
                // list as fully loaded.
                isLoadOver = true;
                LogUtil.d(TAG, "分页数据加载完成");
            }
        }
    }

    /**
     * 活动商品获取
     */
    private void loadOfferProduct() {
        // Sends only cyId and serviceId, with no paging fields, so each call fetches the offer for
        // the current service.
        LogUtil.d(TAG, "getNetData params [ cyId = " + cyId + ", serviceId = " + serviceId + " ]");
        Map<Object, Object> map = new HashMap<Object, Object>();
        map.put("cyId", cyId);
        map.put("serviceId", serviceId);
        RequestParams params = new RequestParams();
        params = MsApplication.getRequestParams(map, params, "ProductionInfoParam");

        BasicHttpClient.getInstance().post(baseContext, params, "productionport/getofferproduct.jhtml?", new BaseJsonHttpResponseHandler<OfferProductBean>() {

            @Override
            public void onFailure(int arg0, Header[] arg1, Throwable arg2, String arg3, OfferProductBean arg4) {
                LogUtil.d(TAG, "onFailure==" + arg2.toString());
                // A failed offer request shows the no-data view only if the list already came back
                // empty; otherwise it marks the offer side empty.
                if (productListEmpty) {
                    productListEmpty = false;
                    offerProductEmpty = false;
                    Message msg = Message.obtain();
                    msg.what = 1001;
                    handler.sendMessage(msg);
                } else {
                    offerProductEmpty = true;
                }
            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, String arg2, OfferProductBean arg3) {

            }

            @Override
            protected OfferProductBean parseResponse(String arg0, boolean arg1) throws Throwable {
                LogUtil.d(TAG, "arg0==" + arg0.toString());
                System.out.println("arg0==" + arg0.toString());

                if (MsApplication.isEqualKey(arg0)) {
                    Gson gson = new Gson();
                    mOfferProductBean = gson.fromJson(MsApplication.getBeanResult(arg0), OfferProductBean.class);
                    System.out.println("mOfferProductBean==" + mOfferProductBean);

                    // The header is built only when the code is 0 and specialPros is present;
                    // returning here skips the empty-flag steps below.
                    if (mOfferProductBean != null && mOfferProductBean.getCode() == 0 && mOfferProductBean.getInfo() != null && mOfferProductBean.getInfo().getSpecialPros() != null) {
                        Message msg = Message.obtain();
                        msg.what = REFRESH_OFFER_PRODUCT;
                        handler.sendMessage(msg);
                        return mOfferProductBean;
                    }
                }
                // Reached when the key check fails or no offer product comes back; from here the
                // offer side takes part in the shared no-data check.
                if (productListEmpty) {
                    productListEmpty = false;
                    offerProductEmpty = false;
                    Message msg = Message.obtain();
                    msg.what = 1001;
                    handler.sendMessage(msg);
                } else {
                    offerProductEmpty = true;
                }
                return mOfferProductBean;
            }
        });
    }

    /**
     * Created as a field with no Looper argument, so it is tied to the thread building the
     * activity; every view change from the network callbacks goes through it.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 1000:// 设置列表数据
                setViewData();
                break;
            case 1001:// 显示无数据
                // Skips the call while the no-data view is already visible, so the two requests
                // can both post 1001 without showing it twice.
                if (noDataView.getVisibility() != View.VISIBLE) {
                    showNoDataView("此小区下没有洗车服务信息");
                }
                break;
            case 1003:// 刷新完成
                lv.onRefreshComplete();
                break;
            case 1002:// 加载完成
                lv.onLoadComplete();
                break;
            case REFRESH_OFFER_PRODUCT:
                // Each message inflates and adds a new header; the header views are looked up
                // after it has been added to the list.
                RelativeLayout headView = (RelativeLayout) LayoutInflater.from(WashCarList.this).inflate(R.layout.washcar_list_header, null);
                lv.addHeaderView(headView);

                activityHeadIv = (ImageView) findViewById(R.id.offer_product_bg_big);
                activityHeadTime = findViewById(R.id.activity_head_time);
                timeTipTv = (TextView) findViewById(R.id.time_tip_tv);

                offerProductIconIv = (ImageView) findViewById(R.id.offer_product_icon_iv);
                offerProductTitleTv = (TextView) findViewById(R.id.offer_product_title_tv);
                offerProductDescTv = (TextView) findViewById(R.id.offer_product_desc_tv);
                offerProductCyderiaPriceTv = (TextView) findViewById(R.id.offer_product_cyderia_price_tv);
                offerProductPreferentialPriceTv = (TextView) findViewById(R.id.offer_product_preferential_price_tv);
                offerProductMarketPriceTv = (TextView) findViewById(R.id.offer_product_market_price_tv);
                activityStartLable = findViewById(R.id.activity_start_lable);
                activityStateIv = (ImageView) findViewById(R.id.activity_state_iv);
                hourTv = (TextView) findViewById(R.id.counttime_hh_tv);
                minuteTv = (TextView) findViewById(R.id.counttime_mm_tv);
                secondTv = (TextView) findViewById(R.id.counttime_ss_tv);

                offerProductTitleTv.setText(mOfferProductBean.getInfo().getSpecialPros().getProductName());
                offerProductDescTv.setText(mOfferProductBean.getInfo().getSpecialPros().getProductDesc());
                offerProductCyderiaPriceTv.setText(mOfferProductBean.getInfo().getSpecialPros().getOfferPrice() + "");
                offerProductPreferentialPriceTv.setText("优惠价:" + mOfferProductBean.getInfo().getSpecialPros().getProductPrice() + "元");
                offerProductMarketPriceTv.setText("市场价:" + mOfferProductBean.getInfo().getSpecialPros().getMarketPrice() + "元");
                // setFlags replaces every paint flag with just strike-through and anti-aliasing,
                // which draws the market price crossed out.
                offerProductMarketPriceTv.getPaint().setAntiAlias(true);
                offerProductMarketPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);// 中划线
                // The image loads only when the picture list has a first entry whose URL is not
                // empty; otherwise the icon view keeps its layout image.
                if (mOfferProductBean.getInfo().getSpecialPros().getProductPtures() != null && !mOfferProductBean.getInfo().getSpecialPros().getProductPtures().isEmpty() && !TextUtils.isEmpty(mOfferProductBean.getInfo().getSpecialPros().getProductPtures().get(0).getPicUrl())) {
                    loadImage(mOfferProductBean.getInfo().getSpecialPros().getProductPtures().get(0).getPicUrl(), offerProductIconIv);
                }

                if (mOfferProductBean != null && mOfferProductBean.getInfo() != null && mOfferProductBean.getInfo().getSpecialPros() != null) {
                    // Sold-out is checked before any time: stock 50 with 50 sold gives 0, so the
                    // ended state shows whatever the current time is.
                    if(mOfferProductBean.getInfo().getSpecialPros().getOfferStock() - mOfferProductBean.getInfo().getSpecialPros().getOfferSellNumber() <= 0) {
                        timeTipTv.setText("明天十点开抢");
                        activityHeadTime.setVisibility(View.GONE);
                        activityStartLable.setVisibility(View.GONE);
                        activityStateIv.setImageResource(R.drawable.offer_product_over);
                        activityHeadIv.setImageResource(R.drawable.car_bg_small);
                        
                        RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams) activityHeadIv.getLayoutParams();
                        // The header image takes its height from the sf_375 dimension resource, as
                        // in the other ended and not-yet-started branches.
                        params.height = (int) getResources().getDimension(R.dimen.sf_375);
                        activityHeadIv.setLayoutParams(params);
                        activityStateIv.setVisibility(View.VISIBLE);
                        
                    } else if(mOfferProductBean.getInfo().getSpecialPros().getCurrentTime() < mOfferProductBean.getInfo().getSpecialPros().getOfferStartTime()) {
                        timeTipTv.setText("距离本场开始还有");
                        CustomTimerTask mCustomTimerTask = new CustomTimerTask(hourTv, minuteTv, secondTv, (mOfferProductBean.getInfo().getSpecialPros().getOfferStartTime() - mOfferProductBean.getInfo().getSpecialPros().getCurrentTime()) * 1000, 1000);
                        countingToStart = true;
                        mCustomTimerTask.setEvent(WashCarList.this);
                        mCustomTimerTask.startTimer();
                        activityHeadTime.setVisibility(View.VISIBLE);
                        activityStartLable.setVisibility(View.GONE);
                        activityStateIv.setImageResource(R.drawable.offer_product_comingsoon);
                        activityHeadIv.setImageResource(R.drawable.car_bg_small);
                        
                        RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams) activityHeadIv.getLayoutParams();
                        params.height = (int) getResources().getDimension(R.dimen.sf_375);
                        activityHeadIv.setLayoutParams(params);
                        activityStateIv.setVisibility(View.VISIBLE);
                        
                    } else if (mOfferProductBean.getInfo().getSpecialPros().getCurrentTime() > mOfferProductBean.getInfo().getSpecialPros().getOfferEndTime()) {
                        timeTipTv.setText("明天十点开抢");
                        activityHeadTime.setVisibility(View.GONE);
                        activityStartLable.setVisibility(View.GONE);
                        activityStateIv.setImageResource(R.drawable.offer_product_over);
                        activityHeadIv.setImageResource(R.drawable.car_bg_small);
                        
                        RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams) activityHeadIv.getLayoutParams();
                        params.height = (int) getResources().getDimension(R.dimen.sf_375);
                        activityHeadIv.setLayoutParams(params);
                        activityStateIv.setVisibility(View.VISIBLE);
                    } else {
                        // Inside the offer window the countdown runs to the end; countingToStart
                        // stays false, so complete() shows the ended state.
                        timeTipTv.setText("距离本场结束还有");
                        activityHeadTime.setVisibility(View.VISIBLE);
                        CustomTimerTask mCustomTimerTask = new CustomTimerTask(hourTv, minuteTv, secondTv, (mOfferProductBean.getInfo().getSpecialPros().getOfferEndTime() - mOfferProductBean.getInfo().getSpecialPros().getCurrentTime()) * 1000, 1000);
                        mCustomTimerTask.setEvent(WashCarList.this);
                        mCustomTimerTask.startTimer();
                        activityStateIv.setVisibility(View.GONE);
                        activityStartLable.setVisibility(View.VISIBLE);
                    }
                }

                // The buy button is wired only after the header exists, since it belongs to the
                // header layout.
                getRobbedButton = (Button) findViewById(R.id.get_robbed_button);
                getRobbedButton.setOnClickListener(WashCarList.this);

                break;
            }
        }

    };

    /**
     * 图片加载
     */

    private void loadImage(String iconUrl, final ImageView imageView) {

        // Besides the image loader's own display, the listener sets the finished bitmap on the
        // view again.
        MsApplication.imageLoader.displayImage(iconUrl, imageView, MsApplication.options, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                // 加载开始的回调
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // 加载错误的回调
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // 图片加载完成回调
                imageView.setImageBitmap(loadedImage);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                // 取消加载的回调
            }
        });
    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh reloads the first page without the dialog, since the list shows its
        // own refresh state.
        pageNum = 0;
        isShowDialog = false;
        isLoadOver = false;
        isRefresh = true;
        getNetData();
    }

    @Override
    public void onLoadMore() {
        // With isLoadOver set, pageNum and startCount are unchanged, so the same page is asked for
        // again; isLoadMore still lets the response end the load state.
        if (isLoadOver) {
            MsToast.makeText(baseContext, "没有更多数据了!").show();
            isLoadMore = true;
            isShowDialog = false;
            getNetData();
        } else {
            // Moving pageNum above 0 makes getNetData send pageType 1 and setViewData append
            // instead of replacing.
            pageNum++;
            isLoadMore = true;
            isShowDialog = false;
            getNetData();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.get_robbed_button:
            // Builds an order of the one offer product with quantity 1, and passes it with the
            // offer, group and product ids to WashCarReserve.
            prodIds = mOfferProductBean.getInfo().getSpecialPros().getProductId() + "";
            ProductParam params = new ProductParam();
            List<ProductParam.ProductBean> list = new ArrayList<ProductParam.ProductBean>();
            ProductParam.ProductBean mProductBean = new ProductParam.ProductBean();
            mProductBean.setProductId(mOfferProductBean.getInfo().getSpecialPros().getProductId());
            mProductBean.setSellNum(1);
            list.add(mProductBean);
            params.setProductArray(list);
            // A user who is not logged in goes to login first; only loginSuccess opens the reserve
            // screen, with the same extras.
            if (MsApplication.isLogin()) {
                Intent mIntent = new Intent(baseContext, WashCarReserve.class);
                mIntent.putExtra("jsons", params);
                mIntent.putExtra("offerId", mOfferProductBean.getInfo().getSpecialPros().getOfferId());
                mIntent.putExtra("groupId", mOfferProductBean.getInfo().getSpecialPros().getGroupId());
                mIntent.putExtra("prodIds", prodIds);
                MsStartActivity.startActivity(WashCarList.this, mIntent);
            } else {
                MsApplication.startLoginForResult(new MsApplication.LoginCallBack() {

                    @Override
                    public void loginSuccess() {
                        Intent mIntent = new Intent(baseContext, WashCarReserve.class);
                        mIntent.putExtra("jsons", params);
                        mIntent.putExtra("offerId", mOfferProductBean.getInfo().getSpecialPros().getOfferId());
                        mIntent.putExtra("groupId", mOfferProductBean.getInfo().getSpecialPros().getGroupId());
                        mIntent.putExtra("prodIds", prodIds);
                        MsStartActivity.startActivity(WashCarList.this, mIntent);
                    }

                    @Override
                    public void loginFail() {

                    }
                }, baseActivity);
            }
            break;
        }
    }

    ArrayList<Map<String, Object>> tempList = new ArrayList<Map<String, Object>>();
    /**
     * Set in onClick before login starts, because loginSuccess runs later and reads it from this
     * field.
     */
    String prodIds = null;

    /**
     * Called when a countdown timer finishes. After the countdown to the start it begins the
     * countdown to the end; otherwise it puts the header into the ended state.
     */
    @Override
    public void complete() {
        // After the start countdown ends, the end countdown runs for end minus start, not end
        // minus current: start 36000 and end 43200 give 7200, passed as 7200000.
        if (countingToStart) {
            countingToStart = false;
            timeTipTv.setText("距离本场结束还有");
            activityHeadTime.setVisibility(View.VISIBLE);
            CustomTimerTask mCustomTimerTask = new CustomTimerTask(hourTv, minuteTv, secondTv, (mOfferProductBean.getInfo().getSpecialPros().getOfferEndTime() - mOfferProductBean.getInfo().getSpecialPros().getOfferStartTime()) * 1000, 1000);
            mCustomTimerTask.setEvent(WashCarList.this);
            mCustomTimerTask.startTimer();
            activityStateIv.setVisibility(View.GONE);
            activityStartLable.setVisibility(View.VISIBLE);
            return;
        }
        // Reached when the end countdown finishes; the header switches to the ended image and
        // hides both time views.
        timeTipTv.setText("明天十点开抢");
        activityHeadIv.setImageResource(R.drawable.car_bg_small);
        
        RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams) activityHeadIv.getLayoutParams();
        // Layout params take pixels, so this sets a fixed 750 pixels rather than the sf_375
        // dimension used in the handler.
        params.height = 750;
        activityHeadIv.setLayoutParams(params);
        
        activityHeadTime.setVisibility(View.GONE);
        activityStartLable.setVisibility(View.GONE);
        activityStateIv.setImageResource(R.drawable.offer_product_over);
        activityStateIv.setVisibility(View.VISIBLE);
    }

}
