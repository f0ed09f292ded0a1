/*
 * Shows a water-delivery screen: a paged product list with a running cart total, and above it a
 * header for one time-limited offer product with a countdown. The offer request starts in
 * loadChildView and the paged list request in getNetData. Their parseResponse callbacks store
 * beans in fields and post numbered messages to handler, which updates the views. The two requests
 * share offerProductEmpty and productListEmpty, so the no-data view appears only when both come
 * back empty. Quantity changes from the adapter fill tempList, which checkout turns into a
 * ProductParam for BuyWaterOrder.
 */
package com.cyderia.app.module.buywater;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.cyderia.app.module.washclothes.NoticeActivity;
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

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * Handler is built as an anonymous inner class, so the lint warning about it holding the activity
 * is suppressed for the whole class.
 */
@SuppressLint("HandlerLeak")
public class BuyWaterList extends BaseActivity implements MsRefreshListView.OnRefreshListener,
        MsRefreshListView.OnMoreListener, CustomTimerTask.TimeEvent {
    private static final String TAG = "BuyWaterList";

    private Button goCheckOutButton;
    /**
     * Found and wired only when the offer header is inflated in the REFREASH_OFFER_PRODUCT case,
     * so it stays null until an offer response arrives.
     */
    private Button getRobbedButton;
    private MsRefreshListView lv;

    private TextView timeTipTv;// 距离XXX还有
    private ImageView offerProductIconIv;// 普宣商品图片
    private TextView offerProductTitleTv;// 普宣商品标题
    private TextView offerProductDescTv;// 普宣商品描述
    private TextView offerProductCyderiaPriceTv;// 普宣商品优惠价格
    private TextView offerProductPreferentialPriceTv;// 普宣商品民生卡优惠价格
    private TextView offerProductMarketPriceTv;// 普宣商品市场价格
    private TextView productRestNumTv;// 普宣商品剩余数量
    /**
     * This and the other header views below are assigned only in the REFREASH_OFFER_PRODUCT
     * handler case, after the header layout is added to the list.
     */
    private View activityHeadTime;// 距离活动开始还是结束的倒计时
    private View activityStartLable;// 距离本场结束或开始
    private ImageView activityHeadIv;// 活动头图片（大图）
    private ImageView activityStateIv;// 活动状态图片（即将开抢或已抢光）


    /**
     * Hour, minute and second views handed to each CustomTimerTask that drives the offer
     * countdown.
     */
    private TextView hourTv;
    private TextView minuteTv;
    private TextView secondTv;
    private BuyWaterListAdapter adapter;
    /**
     * Non-null only after the offer header has been inflated; updateOfferProduct uses it to skip
     * stock refreshes while no header exists.
     */
    RelativeLayout headView;
    /**
     * Holds the running countdown so that a sold-out stock refresh can stop it; complete and the
     * handler replace it with a new task.
     */
    CustomTimerTask mCustomTimerTask;
    /**
     * True while the timer counts down to the session start, so complete knows to chain a second
     * countdown to the session end instead of showing the ended state.
     */
    private boolean countingToStart;

    /**
     * Latest list response. Written by getNetData's parseResponse and read by setViewData and the
     * notice button, so it always reflects the most recent page, not page 0.
     */
    private ProductListBean mProductListBean;
    /**
     * Latest offer response. Written by loadOfferProduct and updateOfferProduct, and read by the
     * handler, complete and the grab button.
     */
    private OfferProductBean mOfferProductBean;
    /**
     * Set by onLoadMore and cleared by whichever response callback runs first after posting
     * message 1002, so the load-more footer is stopped once.
     */
    private boolean isLoadMore;
    /**
     * Set by onRefresh and onNewIntent and cleared in the same way after posting message 1003 to
     * end the pull-to-refresh state.
     */
    private boolean isRefresh;
    /**
     * Chooses between the blocking progress dialog and the list's own refresh or load-more
     * indicator. It starts true for the first load and the reload path, and is false for pull and
     * page loads.
     */
    private boolean isShowDialog = true;
    /**
     * Zero means the first page. It is raised by each load-more and reset by refresh, new intent
     * and the initial state, and it selects pageType and the branch in setViewData.
     */
    private int pageNum = 0;
    /**
     * Offset sent to the server. It is reset to 0 for page 0 and otherwise copied from the
     * previous response's endCount. For example, a first page ending at 10 makes the next request
     * start at 10.
     */
    private int startCount = 0;
    /**
     * Set when a later page comes back empty, so onLoadMore shows the no-more-data toast.
     */
    private boolean isLoadOver;
    /**
     * Kept as decimal strings so that each change is added with BigDecimal rather than binary
     * floating point. This one sums productPrice times the change, and the next sums careerPrice.
     */
    private String totalProductPrice = "0.00";
    private String totalCydeRiaPrice = "0.00";
    private TextView totalProductPriceTv;
    private TextView totalCydeRiaPriceTv;
    /**
     * Comes from the launching intent's "serviceId" extra, and -1 when absent. It is sent with
     * both the list and the offer requests.
     */
    private int serviceId = -1;
    private int cyId = -1;
    private final int REFREASH_OFFER_PRODUCT = 101;
    private final int REFREASH_OFFER_PRODUCT_NUM = 102;
    /**
     * Half of a two-flag handshake. Whichever of the two requests finds its data empty second sees
     * the other's flag set, clears both flags and posts 1001 to show the no-data view.
     */
    private boolean offerProductEmpty = false;
    private boolean productListEmpty = false;

    /**
     * Limits the offline check in getNetData to the first request. After any attempt, later
     * requests are sent without checking the connection.
     */
    private boolean isFirst = false;
    MyBroadcastReceive myBroadcastReceive;
    /**
     * Taken from a successful page-0 response and sent on every later request. It is absent until
     * the first page 0 succeeds.
     */
    private String pageToken;
    /**
     * Rows shown by the adapter. Page 0 replaces the list, and later pages add their rows into
     * this same list object.
     */
    private List<ProductListBean.Infor.Child> listData;

    @Override
    protected void onCreate() {
        // The community id is read once here and reused by every request on this screen.
        serviceId = getIntent().getIntExtra("serviceId", -1);
        cyId = MsApplication.getCommunityId();
        isFirst = true;
        setBaseContentView(R.layout.buywater_main);// 给当前Activity设置内容视图
    }

    /**
     * A new launch of this already-running screen: the list state and cart are reset and only the
     * product list is requested again. The offer header is not reloaded here.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        serviceId = intent.getIntExtra("serviceId", -1);
        pageNum = 0;
        isShowDialog = true;
        isLoadOver = false;
        isRefresh = true;
        totalProductPrice = "0.00";
        totalCydeRiaPrice = "0.00";
        // The price views exist by now, because loadChildView ran during onCreate.
        totalProductPriceTv.setText("￥" + totalProductPrice);
        totalCydeRiaPriceTv.setText("￥" + totalCydeRiaPrice);
        // The cart is cleared because the adapter is rebuilt when page 0 loads, so old quantities
        // no longer match what the rows show.
        tempList.clear();
        getNetData();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The receiver is registered on the first onStart only and unregistered in onDestroy.
        if (myBroadcastReceive == null) {
            myBroadcastReceive = new MyBroadcastReceive();
            IntentFilter mIntentFilter = new IntentFilter();
            mIntentFilter.addAction("com.cyderia.ORDER_CREATE");
            registerReceiver(myBroadcastReceive, mIntentFilter);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // 统计页面
        MobclickAgent.onPageStart("buyWaterList");
        // Page tracking is paired with onPause, which ends the same page name.
        MobclickAgent.onResume(this);
    }


    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("buyWaterList");
        MobclickAgent.onPause(this);
    }

    @Override
    protected boolean hasTitle() {
        return true;
    }

    @SuppressLint("InflateParams")
    @Override
    protected void loadChildView() {// 加载界面
        lv = (MsRefreshListView) findViewById(R.id.buywaterlist_lv);
        goCheckOutButton = (Button) findViewById(R.id.go_check_out_btn);
        totalProductPriceTv = (TextView) findViewById(R.id.total_product_price_tv);
        totalCydeRiaPriceTv = (TextView) findViewById(R.id.total_cyderia_price_tv);
        totalProductPriceTv.setText("￥" + totalProductPrice);
        totalCydeRiaPriceTv.setText("￥" + totalCydeRiaPrice);
        tvRight.setVisibility(View.INVISIBLE);

        loadOfferProduct();
    }

    /**
     * Product ids for the next order screen. The grab button sets a single id, and checkout joins
     * the cart ids as text with no separator.
     */
    String prodIds = null;

    /**
     * Builds the list request from cyId, serviceId, pageType, startCount and, once known,
     * pageToken. It posts the request to productionport/getproductionlist.jhtml. The parsed bean
     * reaches setViewData through message 1000.
     */
    @Override
    protected void getNetData() {// 请求网络
        if (isShowDialog) {
            showRoundProcessDialog();
        }
        // Offline only blocks the very first attempt. Later calls, such as load-more or refresh,
        // go straight to the request.
        if (!NetWorkState.isNetWorkConnection(baseContext) && isFirst) {
            dismissRoundProcessDialog();
            showNoNetWork();
        } else {
            isFirst = false;
            Map<Object, Object> map = new HashMap<Object, Object>();
            map.put("cyId", cyId);
            map.put("serviceId", serviceId);
            // Page 0 always restarts from offset 0, whatever a previous page left in startCount.
            if (pageNum == 0) {
                startCount = 0;
                // 第一次取数据
                map.put("pageType", 0);
            } else {
                // 第N次取数据
                map.put("pageType", 1);
            }
            map.put("startCount", startCount);//第一次传0,之后将上次返回的endCount传递回来
            if (!TextUtils.isEmpty(pageToken)) {
                // 第一次不传pageToken
                map.put("pageToken", pageToken);
            }
            LogUtil.d(TAG,
                    "getNetData params [ cyId = " + cyId + ", serviceId = " + serviceId + ", pageNum = " + pageNum
                            + ", startCount = " + startCount + " ]");
            RequestParams params = new RequestParams();
            // The request map is wrapped under the name "ProductionInfoParam" by
            // MsApplication.getRequestParams before posting.
            params = MsApplication.getRequestParams(map, params, "ProductionInfoParam");
            BasicHttpClient.getInstance().post(baseContext, params, "productionport/getproductionlist.jhtml?",
                    new BaseJsonHttpResponseHandler<ProductListBean>() {

                        @Override
                        public void onFailure(int arg0, Header[] arg1, Throwable arg2, String arg3,
                                              ProductListBean arg4) {
                            // A failure still ends any refresh or load-more indicator, so the list
                            // is not left spinning.
                            LogUtil.d(TAG, "onFailure==" + arg2.toString());

                            if (isShowDialog) {
                                dismissRoundProcessDialog();
                            }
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

                            // A failed list request with no rows shown counts as an empty list in
                            // the two-flag handshake with the offer product request.
                            if (offerProductEmpty && (listData == null || listData.isEmpty())) {
                                // Here the offer side already reported empty, so both flags are
                                // cleared and the no-data view is requested.
                                productListEmpty = false;
                                offerProductEmpty = false;

                                Message message = Message.obtain();
                                message.what = 1001;
                                handler.sendMessage(message);
                            } else if (listData == null || listData.isEmpty()) {
                                // With the offer side still pending or non-empty, this only
                                // records that the list came back empty.
                                productListEmpty = true;
                            }

                        }

                        // A response that isEqualKey rejects produces no 1000 message, so the
                        // screen keeps its current rows.
                        @Override
                        public void onSuccess(int arg0, Header[] arg1, String arg2, ProductListBean arg3) {
                            if (isShowDialog) {
                                dismissRoundProcessDialog();
                            }
                            // If parseResponse already ran and cleared the flag, nothing more is
                            // posted here.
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

                        // Stops the indicators first, then parses the body only when
                        // MsApplication.isEqualKey accepts the raw text. Gson reads the part
                        // returned by getBeanResult. Views are not touched here: message 1000
                        // moves the work to handler.
                        @Override
                        protected ProductListBean parseResponse(String arg0, boolean arg1)
                                throws Throwable {
                            LogUtil.d(TAG, "arg0==" + arg0.toString());
                            System.out.println("arg0==" + arg0.toString());
                            if (isShowDialog) {
                                dismissRoundProcessDialog();
                            }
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
                            if (MsApplication.isEqualKey(arg0)) {
                                Gson gson = new Gson();
                                mProductListBean = gson
                                        .fromJson(MsApplication.getBeanResult(arg0), ProductListBean.class);
                                System.out.println("mProductListBean = " + String.valueOf(mProductListBean));
                                Message message = Message.obtain();
                                message.what = 1000;
                                handler.sendMessage(message);
                            }
                            // If the key check fails, this returns the previous bean, which may be
                            // null, and sends no message.
                            return mProductListBean;
                        }
                    });
        }
    }

    @Override
    protected void reloadCallback() {
        isShowDialog = true;
        setReloadContent(R.layout.buywater_main);
        loadOfferProduct();
        getNetData();
    }

    @Override
    protected void setChildViewListener() {// 设置点击事件监听
        goCheckOutButton.setOnClickListener(this);
        lv.setonLoadListener(this);
        tvRight.setOnClickListener(this);
    }

    @Override
    protected String setTitleName() {
        return "送水";
    }

    @Override
    protected String setRightText() {
        return "服务须知";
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
     * Cart built from adapter callbacks. Each entry maps "productId" and "sellNum" to Integer
     * values, and there is at most one entry per product id.
     */
    ArrayList<Map<String, Object>> tempList = new ArrayList<Map<String, Object>>();

    /**
     * Applies mProductListBean to the list. Page 0 needs a success code, info, page and a
     * non-empty pageList; it then rebuilds the adapter. Later pages need the same except page,
     * append rows to listData and refresh the adapter.
     */
    private void setViewData() {
        if (pageNum == 0) {
            if (mProductListBean != null && mProductListBean.getCode() == 0 && mProductListBean.getInfo() != null &&
                    mProductListBean.getInfo().getPage() != null && mProductListBean.getInfo().getPageList() != null &&
                    mProductListBean.getInfo().getPageList().size() > 0) {
                //每次成功加载完第一页数据后都把响应的pageToken保存起来，给下次访问接口使用
                pageToken = mProductListBean.getInfo().getPage().getPageToken();

                // The first row's business description is the notice text, so the right title
                // button is shown only when that text exists.
                if (!TextUtils.isEmpty(mProductListBean.getInfo().getPageList().get(0).getBusinessDesc())) {
                    tvRight.setVisibility(View.VISIBLE);
                }

                listData = mProductListBean.getInfo().getPageList();
                //记录startCount值，作为下次请求列表的参数
                startCount = mProductListBean.getInfo().getPage().getEndCount();
                // A fresh adapter drops any earlier quantities, which is why refresh and
                // new-intent clear tempList and the totals before loading page 0.
                adapter = new BuyWaterListAdapter(listData, baseContext, new CallbackEvent() {

                    @Override
                    public void numberChange(int productId, int productNum, String productPrice, String careerPrice, int flag) {
                        BigDecimal bigDecimalc = new BigDecimal(String.valueOf(totalProductPrice));
                        BigDecimal bigDecimala = new BigDecimal(String.valueOf(productPrice));
                        BigDecimal bigDecimalb = new BigDecimal(String.valueOf(flag));
                        BigDecimal bigDecimalc1 = new BigDecimal(String.valueOf(totalCydeRiaPrice));
                        BigDecimal bigDecimala1 = new BigDecimal(String.valueOf(careerPrice));
                        BigDecimal bigDecimalb1 = new BigDecimal(String.valueOf(flag));
                        totalProductPrice = bigDecimalc.add(bigDecimala.multiply(bigDecimalb)).setScale(2,
                                BigDecimal.ROUND_HALF_UP).toString();
                        totalCydeRiaPrice = bigDecimalc1.add(bigDecimala1.multiply(bigDecimalb1)).setScale(2,
                                BigDecimal.ROUND_HALF_UP).toString();
                        totalProductPriceTv.setText("￥" + totalProductPrice);
                        totalCydeRiaPriceTv.setText("￥" + totalCydeRiaPrice);

                        for (int i = 0; i < tempList.size(); i++) {
                            Map<String, Object> tempBean = tempList.get(i);
                            // An existing entry is removed when the new count is zero or less and
                            // otherwise takes the new count; the method returns so that no
                            // duplicate is added.
                            if ((Integer) tempBean.get("productId") == productId) {
                                if (productNum <= 0) {
                                    tempList.remove(i);
                                } else {
                                    tempBean.put("sellNum", productNum);
                                }
                                return;
                            }
                        }

                        // A product id not yet in the cart is appended as a new entry with the
                        // count passed in.
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("productId", productId);
                        map.put("sellNum", productNum);
                        tempList.add(map);

                    }
                });
                lv.setAdapter(adapter);
                LogUtil.d(TAG,
                        "页数" + pageNum + "数据长度" + (listData == null ? 0 : listData.size()));
            } else {
                LogUtil.d(TAG, "初始化数据为空");
                // Page 0 came back empty, so the same two-flag handshake used by the failure path
                // decides whether to show the no-data view.
                if (offerProductEmpty) {
                    productListEmpty = false;
                    offerProductEmpty = false;

                    Message message = Message.obtain();
                    message.what = 1001;
                    handler.sendMessage(message);
                } else {
                    productListEmpty = true;
                }
            }

        } else {
            if (mProductListBean != null && mProductListBean.getCode() == 0 && mProductListBean.getInfo() != null && mProductListBean.getInfo().getPageList() != null
                    && mProductListBean.getInfo().getPageList().size() > 0) {
                // The end flag is cleared because this page had rows. Only an empty later page
                // sets it.
                isLoadOver = false;
                List<ProductListBean.Infor.Child> pageList = mProductListBean.getInfo().getPageList();
                startCount = mProductListBean.getInfo().getPage().getEndCount();//记录startCount值，作为下次请求列表的参数
                if (listData != null) {
                    // listData is the page-0 list from the previous bean, so the new rows are
                    // added to what the adapter already holds.
                    listData.addAll(pageList);
                }
                if (adapter != null) {
                    adapter.setNewData(listData);
                }
                LogUtil.d(TAG,
                        "页数" + pageNum + "数据长度" + (listData != null ? listData.size() : 0));
            } else {
                // An empty or failed later page marks the end. pageNum has already been raised for
                // this page.
                isLoadOver = true;
                LogUtil.d(TAG, "分页数据加载完成");
            }
        }
    }

    /**
     * Requests the single offer product from productionport/getofferproduct.jhtml with the same
     * cyId and serviceId. A usable response posts REFREASH_OFFER_PRODUCT to build the header. A
     * failure or unusable response takes part in the empty-data handshake with the list request.
     */
    private void loadOfferProduct() {
        Map<Object, Object> map = new HashMap<Object, Object>();
        map.put("cyId", cyId);
        map.put("serviceId", serviceId);
        RequestParams params = new RequestParams();
        params = MsApplication.getRequestParams(map, params, "ProductionInfoParam");
        LogUtil.d(TAG, "getNetData params [ cyId = " + cyId + ", serviceId = " + serviceId + " ]");
        BasicHttpClient.getInstance().post(baseContext, params, "productionport/getofferproduct.jhtml?",
                new BaseJsonHttpResponseHandler<OfferProductBean>() {

                    @Override
                    public void onFailure(int arg0, Header[] arg1, Throwable arg2, String arg3,
                                          OfferProductBean arg4) {
                        LogUtil.d(TAG, "onFailure==" + arg2.toString());

                        // The list side already came back empty, so this failure completes the
                        // handshake and shows the no-data view.
                        if (productListEmpty) {
                            productListEmpty = false;
                            offerProductEmpty = false;
                            Message message = Message.obtain();
                            message.what = 1001;
                            handler.sendMessage(message);
                        } else {
                            offerProductEmpty = true;
                        }

                    }

                    @Override
                    public void onSuccess(int arg0, Header[] arg1, String arg2, OfferProductBean arg3) {
                    }

                    @Override
                    protected OfferProductBean parseResponse(String arg0, boolean arg1)
                            throws Throwable {
                        LogUtil.d(TAG, "arg0==" + arg0.toString());
                        System.out.println("arg0==" + arg0.toString());
                        if (MsApplication.isEqualKey(arg0)) {
                            Gson gson = new Gson();
                            mOfferProductBean = gson.fromJson(MsApplication.getBeanResult(arg0),
                                    OfferProductBean.class);
                            System.out.println("mOfferProductBean==" + String.valueOf(mOfferProductBean));
                            // A usable offer needs a success code, info and specialPros. Only then
                            // is the header built, and the method returns early, skipping the
                            // empty handshake below.
                            if (mOfferProductBean != null && mOfferProductBean.getCode() == 0
                                    && mOfferProductBean.getInfo() != null
                                    && mOfferProductBean.getInfo().getSpecialPros() != null) {
                                Message message = Message.obtain();
                                message.what = REFREASH_OFFER_PRODUCT;
                                handler.sendMessage(message);
                                return mOfferProductBean;
                            }
                        }


                        // Reached when the key check fails or the offer lacks the required parts,
                        // so it counts as an empty offer.
                        if (productListEmpty) {
                            productListEmpty = false;
                            offerProductEmpty = false;
                            Message message = Message.obtain();
                            message.what = 1001;
                            handler.sendMessage(message);
                        } else {
                            offerProductEmpty = true;
                        }
                        return mOfferProductBean;
                    }
                });
    }

    @Override
    public void onRefresh() {// 刷新
        // A pull-to-refresh reloads page 0 without the spinner. The adapter is rebuilt, so the
        // cart in tempList and its totals are cleared.
        pageNum = 0;
        isShowDialog = false;
        isLoadOver = false;
        isRefresh = true;
        totalProductPrice = "0.00";
        totalCydeRiaPrice = "0.00";
        totalProductPriceTv.setText("￥" + totalProductPrice);
        totalCydeRiaPriceTv.setText("￥" + totalCydeRiaPrice);
        tempList.clear();
        getNetData();
    }

    @Override
    public void onLoadMore() {// 加载更多
        if (isLoadOver) {
            MsToast.makeText(baseContext, "没有更多数据了!").show();
            isLoadMore = true;
            isShowDialog = false;
            getNetData();
        } else {
            // Raising pageNum makes getNetData send pageType 1 with the saved startCount and
            // pageToken.
            pageNum++;
            isLoadMore = true;
            isShowDialog = false;
            getNetData();
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            // Opens the notice screen. The first row's business description is passed as "notice"
            // when the latest list response has rows.
            case R.id.base_activity_title_right_righttv:
                Intent mIntent = new Intent(baseContext, NoticeActivity.class);
                if (mProductListBean != null && mProductListBean.getInfo() != null && mProductListBean.getInfo().getPageList() != null
                        && mProductListBean.getInfo().getPageList().size() > 0) {
                    mIntent.putExtra("notice", mProductListBean.getInfo().getPageList().get(0).getBusinessDesc());
                }
                MsStartActivity.startActivity(this, mIntent);
                break;

            case R.id.get_robbed_button:// "抢光了"或"马上抢"
                // Remaining stock is offerStock minus offerSellNumber. For example, 50 and 50 give
                // 0, which takes the sold-out toast, while 50 and 12 leave 38 and allow the
                // purchase.
                if (mOfferProductBean.getInfo().getSpecialPros().getOfferStock() - mOfferProductBean
                        .getInfo().getSpecialPros().getOfferSellNumber() <= 0) {

                    MsToast.makeText(baseContext, "抢光了，明天早一点哦").show();

                } else {
                    // The offer is bought alone, one unit of its product id, with offerId and
                    // groupId passed so the order screen knows it is the offer.
                    final ProductParam params = new ProductParam();
                    List<ProductParam.ProductBean> list = new ArrayList<>();
                    ProductParam.ProductBean mProductBean = new ProductParam.ProductBean();
                    mProductBean.setProductId(mOfferProductBean.getInfo().getSpecialPros().getProductId());
                    mProductBean.setSellNum(1);
                    list.add(mProductBean);
                    params.setProductArray(list);

                    prodIds = String.valueOf(mOfferProductBean.getInfo().getSpecialPros().getProductId());

                    // A logged-out user goes to login first, and the same intent is built in
                    // loginSuccess. loginFail does nothing, so the user stays on this screen.
                    if (MsApplication.isLogin()) {
                        Intent mIntent1 = new Intent(baseContext, BuyWaterOrder.class);
                        mIntent1.putExtra("prodIds", prodIds);
                        mIntent1.putExtra("jsons", params);
                        mIntent1.putExtra("offerId", mOfferProductBean.getInfo().getSpecialPros().getOfferId());
                        mIntent1.putExtra("groupId", mOfferProductBean.getInfo().getSpecialPros().getGroupId());

                        MsStartActivity.startActivity(this, mIntent1);
                    } else {
                        MsApplication.startLoginForResult(new MsApplication.LoginCallBack() {

                            @Override
                            public void loginSuccess() {
                                Intent mIntent1 = new Intent(baseContext, BuyWaterOrder.class);
                                mIntent1.putExtra("prodIds", prodIds);
                                mIntent1.putExtra("jsons", params);
                                mIntent1.putExtra("offerId", mOfferProductBean.getInfo().getSpecialPros().getOfferId());
                                mIntent1.putExtra("groupId", mOfferProductBean.getInfo().getSpecialPros().getGroupId());

                                MsStartActivity.startActivity(BuyWaterList.this, mIntent1);

                            }

                            @Override
                            public void loginFail() {

                            }
                        }, baseActivity);
                    }
                }


                break;
            case R.id.go_check_out_btn:
                // prodIds is rebuilt from the cart on each checkout. Ids are joined with no
                // separator, so ids 12 and 7 give "127".
                prodIds = "";
                final ProductParam params = new ProductParam();
                List<ProductParam.ProductBean> list = new ArrayList<>();
                // An empty cart only shows a toast asking the user to choose products.
                if (tempList != null && tempList.size() > 0) {
                    MobclickAgent.onEvent(this, "00062");
                    for (int i = 0; i < tempList.size(); i++) {
                        ProductParam.ProductBean mProductBean = new ProductParam.ProductBean();
                        // Each cart entry becomes a ProductBean with its id and count, in the
                        // order the entries were first added.
                        mProductBean.setProductId((Integer) tempList.get(i).get("productId"));
                        mProductBean.setSellNum((Integer) tempList.get(i).get("sellNum"));
                        list.add(mProductBean);

                        prodIds += tempList.get(i).get("productId");
                    }
                    params.setProductArray(list);


                    // Logged-in users go straight to BuyWaterOrder. Otherwise the login callback
                    // opens it with the same params and ids.
                    if (MsApplication.isLogin()) {
                        Intent mIntent1 = new Intent(baseContext, BuyWaterOrder.class);
                        mIntent1.putExtra("jsons", params);
                        mIntent1.putExtra("prodIds", prodIds);
                        MsStartActivity.startActivity(this, mIntent1);
                    } else {

                        MsApplication.startLoginForResult(new MsApplication.LoginCallBack() {

                            @Override
                            public void loginSuccess() {
                                Intent mIntent1 = new Intent(baseContext, BuyWaterOrder.class);
                                mIntent1.putExtra("jsons", params);
                                mIntent1.putExtra("prodIds", prodIds);
                                MsStartActivity.startActivity(BuyWaterList.this, mIntent1);
                            }

                            @Override
                            public void loginFail() {

                            }
                        }, baseActivity);
                    }
                } else {
                    MsToast.makeText(baseContext, "请选择相关商品").show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Timer callback run when the countdown reaches zero. After the countdown to the start, it
     * begins the countdown to the end; otherwise it switches the header to the sold-out/ended
     * state, matching the layout used in the handler.
     */
    @Override
    public void complete() {
        // The second countdown runs for the whole session, offerEndTime minus offerStartTime,
        // scaled by 1000. For example, a start of 36000 and an end of 39600 give 3600000 for a
        // 1000 tick interval.
        if (countingToStart) {
            countingToStart = false;
            timeTipTv.setText("距离本场结束还有");
            activityHeadTime.setVisibility(View.VISIBLE);
            mCustomTimerTask = new CustomTimerTask(hourTv, minuteTv, secondTv,
                    (mOfferProductBean.getInfo().getSpecialPros().getOfferEndTime() - mOfferProductBean.getInfo().getSpecialPros().getOfferStartTime()) * 1000,
                    1000);
            mCustomTimerTask.setEvent(BuyWaterList.this);
            mCustomTimerTask.startTimer();
            activityStateIv.setVisibility(View.GONE);
            activityStartLable.setVisibility(View.VISIBLE);
            return;
        }
        // The ended state mirrors the sold-out layout: no timer or session label, the over image,
        // and the small header background at the sf_375 height.
        timeTipTv.setText("明天十点开抢");
        activityHeadTime.setVisibility(View.GONE);
        activityStartLable.setVisibility(View.GONE);
        activityStateIv.setImageResource(R.drawable.offer_product_over);
        activityStateIv.setVisibility(View.VISIBLE);
        activityHeadIv.setImageResource(R.drawable.water_bg_small);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) activityHeadIv.getLayoutParams();
        params.height = (int) getResources().getDimension(R.dimen.sf_375);
        activityHeadIv.setLayoutParams(params);

    }

    /**
     * Reacts only to the "com.cyderia.ORDER_CREATE" action registered in onStart and reloads the
     * offer stock after an order is placed.
     */
    class MyBroadcastReceive extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.cyderia.ORDER_CREATE".equals(action)) {
                updateOfferProduct();
            }
        }

    }

    /**
     * Fetches the offer again only when the header exists. A response with info and specialPros
     * replaces mOfferProductBean, and REFREASH_OFFER_PRODUCT_NUM then updates only the stock or
     * sold-out state, without rebuilding the header.
     */
    private void updateOfferProduct() {
        if (headView != null) {
            Map<Object, Object> map = new HashMap<>();
            map.put("cyId", cyId);
            map.put("serviceId", serviceId);
            RequestParams params = new RequestParams();
            params = MsApplication.getRequestParams(map, params, "ProductionInfoParam");
            BasicHttpClient.getInstance().post(baseContext, params, "productionport/getofferproduct.jhtml?",
                    new BaseJsonHttpResponseHandler<OfferProductBean>() {

                        @Override
                        public void onFailure(int arg0, Header[] arg1, Throwable arg2, String arg3,
                                OfferProductBean arg4) {
                            LogUtil.d(TAG, "onFailure==" + arg2.toString());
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
                                OfferProductBean bean = gson.fromJson(MsApplication.getBeanResult(arg0),
                                        OfferProductBean.class);
                                System.out.println("mOfferProductBean==" + String.valueOf(bean));
                                // Unlike loadOfferProduct, the response code is not checked here.
                                // The handler case checks it before touching any view.
                                if (bean != null && bean.getInfo() != null
                                        && bean.getInfo().getSpecialPros() != null) {
                                    mOfferProductBean = bean;
                                    Message message = Message.obtain();
                                    message.what = REFREASH_OFFER_PRODUCT_NUM;
                                    handler.sendMessage(message);
                                }
                            }
                            return mOfferProductBean;
                        }
                    });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Receiver registered once in onStart and released here. The null check covers a screen
        // destroyed before onStart ran.
        if (myBroadcastReceive != null) {
            unregisterReceiver(myBroadcastReceive);
        }

    }

    /**
     * Created as a field while the activity is built, so its messages run on the thread that
     * constructs the activity, where views may be changed. 1000 applies list data, 1001 shows
     * no-data, 1002 and 1003 end the list indicators, and the two offer codes build or refresh the
     * header.
     */
    Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1000://获取数据成功你，加载页面
                    setViewData();
                    break;
                case 1001:
                    // Both the failure path and the empty-data path can post 1001, so the no-data
                    // view is shown only if it is not already visible.
                    if (noDataView.getVisibility() != View.VISIBLE) {
                        showNoDataView("此小区下没有送水服务信息");
                    }

                    break;
                case 1002://加载更多
                    lv.onLoadComplete();
                    break;
                case 1003:
                    lv.onRefreshComplete();
                    break;
                case REFREASH_OFFER_PRODUCT:
                    // Inflates the offer header, adds it to the list and then binds its views
                    // through the activity. This must happen before any countdown or stock
                    // refresh, since those use the views found here.
                    LayoutInflater inflater = LayoutInflater.from(BuyWaterList.this);
                    headView = (RelativeLayout) inflater.inflate(R.layout.buywater_list_header, null);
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
                    productRestNumTv = (TextView) findViewById(R.id.product_rest_num_tv);
                    activityStartLable = findViewById(R.id.activity_start_lable);
                    activityStateIv = (ImageView) findViewById(R.id.activity_state_iv);
                    hourTv = (TextView) findViewById(R.id.counttime_hh_tv);
                    minuteTv = (TextView) findViewById(R.id.counttime_mm_tv);
                    secondTv = (TextView) findViewById(R.id.counttime_ss_tv);

                    offerProductTitleTv.setText(mOfferProductBean.getInfo().getSpecialPros().getProductName());
                    offerProductDescTv.setText(mOfferProductBean.getInfo().getSpecialPros().getProductDesc());
                    // Shows the offer price, and the product price and market price as labelled
                    // texts. The market price is drawn struck through with anti-aliasing.
                    offerProductCyderiaPriceTv.setText(String.valueOf(
                            mOfferProductBean.getInfo().getSpecialPros().getOfferPrice()));
                    offerProductPreferentialPriceTv.setText(
                            "优惠价:" + mOfferProductBean.getInfo().getSpecialPros().getProductPrice() + "元");
                    offerProductMarketPriceTv
                            .setText("市场价:" + mOfferProductBean.getInfo().getSpecialPros().getMarketPrice() + "元");
                    offerProductMarketPriceTv.getPaint().setAntiAlias(true);  //抗锯齿
                    offerProductMarketPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //中划线
                    // Only the first picture is used, and it is loaded only when its URL is
                    // non-empty. An empty picture list is skipped.
                    if(mOfferProductBean.getInfo().getSpecialPros().getProductPtures()!=null
                            &&!mOfferProductBean.getInfo().getSpecialPros().getProductPtures().isEmpty()
                            &&!TextUtils.isEmpty(mOfferProductBean.getInfo().getSpecialPros().getProductPtures().get(0).getPicUrl())) {
                        loadImage(mOfferProductBean.getInfo().getSpecialPros().getProductPtures().get(0).getPicUrl(),offerProductIconIv);
                    }

                    // The header state depends on remaining stock first, and then on currentTime
                    // against the session window from offerStartTime to offerEndTime.
                    if (mOfferProductBean != null && mOfferProductBean.getInfo() != null
                            && mOfferProductBean.getInfo().getSpecialPros() != null) {
                        if (mOfferProductBean.getInfo().getSpecialPros().getOfferStock() - mOfferProductBean
                                .getInfo().getSpecialPros().getOfferSellNumber() <= 0) {
                            timeTipTv.setText("明天十点开抢");
                            activityHeadTime.setVisibility(View.GONE);
                            activityStartLable.setVisibility(View.GONE);
                            activityStateIv.setImageResource(R.drawable.offer_product_over);
                            activityHeadIv.setImageResource(R.drawable.water_bg_small);
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) activityHeadIv.getLayoutParams();
                            params.height = (int) getResources().getDimension(R.dimen.sf_375);
                            activityHeadIv.setLayoutParams(params);
                            activityStateIv.setVisibility(View.VISIBLE);

                        } else {
                            productRestNumTv.setText(String.valueOf(mOfferProductBean.getInfo().getSpecialPros()
                                    .getOfferStock() - mOfferProductBean.getInfo().getSpecialPros()
                                    .getOfferSellNumber()));
                            // Before the start, the timer counts offerStartTime minus currentTime,
                            // scaled by 1000. For example, 36000 minus 35940 gives 60000.
                            // countingToStart makes complete chain the end countdown afterwards.
                            if (mOfferProductBean.getInfo().getSpecialPros().getCurrentTime() < mOfferProductBean
                                    .getInfo().getSpecialPros().getOfferStartTime()) {
                                timeTipTv.setText("距离本场开始还有");
                                mCustomTimerTask = new CustomTimerTask(hourTv, minuteTv, secondTv,
                                        (mOfferProductBean.getInfo().getSpecialPros().getOfferStartTime() - mOfferProductBean.getInfo().getSpecialPros().getCurrentTime()) * 1000,
                                        1000);
                                countingToStart = true;
                                mCustomTimerTask.setEvent(BuyWaterList.this);
                                mCustomTimerTask.startTimer();
                                activityHeadTime.setVisibility(View.VISIBLE);
                                activityStartLable.setVisibility(View.GONE);
                                activityStateIv.setImageResource(R.drawable.offer_product_comingsoon);
                                activityHeadIv.setImageResource(R.drawable.water_bg_small);
                                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) activityHeadIv.getLayoutParams();
                                params.height = (int) getResources().getDimension(R.dimen.sf_375);
                                activityHeadIv.setLayoutParams(params);
                                activityStateIv.setVisibility(View.VISIBLE);
                            } else if (mOfferProductBean.getInfo().getSpecialPros().getCurrentTime() > mOfferProductBean
                                    .getInfo().getSpecialPros().getOfferEndTime()) {
                                timeTipTv.setText("明天十点开抢");
                                activityHeadTime.setVisibility(View.GONE);
                                activityStartLable.setVisibility(View.GONE);
                                activityStateIv.setImageResource(R.drawable.offer_product_over);
                                activityHeadIv.setImageResource(R.drawable.water_bg_small);
                                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) activityHeadIv.getLayoutParams();
                                params.height = (int) getResources().getDimension(R.dimen.sf_375);
                                activityHeadIv.setLayoutParams(params);
                                activityStateIv.setVisibility(View.VISIBLE);
                            } else {
                                // Inside the window, the timer counts to offerEndTime, and
                                // complete switches to the ended state when it fires.
                                timeTipTv.setText("距离本场结束还有");
                                activityHeadTime.setVisibility(View.VISIBLE);
                                mCustomTimerTask = new CustomTimerTask(hourTv, minuteTv, secondTv,
                                        (mOfferProductBean.getInfo().getSpecialPros().getOfferEndTime() - mOfferProductBean.getInfo().getSpecialPros().getCurrentTime()) * 1000,
                                        1000);
                                mCustomTimerTask.setEvent(BuyWaterList.this);
                                mCustomTimerTask.startTimer();
                                activityStateIv.setVisibility(View.GONE);
                                activityStartLable.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    // The grab button is wired only here, after the header exists, and its handler
                    // reads the offer bean set by this request.
                    getRobbedButton = (Button) findViewById(R.id.get_robbed_button);
                    getRobbedButton.setOnClickListener(BuyWaterList.this);
                    break;
                case REFREASH_OFFER_PRODUCT_NUM:
                    // Refreshes after an order. If the stock is now gone, the running timer is
                    // stopped and dropped, so complete cannot switch the header back to a
                    // countdown. Otherwise only the remaining count changes.
                    if (mOfferProductBean != null && mOfferProductBean.getCode() == 0
                            && mOfferProductBean.getInfo() != null
                            && mOfferProductBean.getInfo().getSpecialPros() != null) {

                        if (mOfferProductBean.getInfo().getSpecialPros().getOfferStock() - mOfferProductBean
                                .getInfo().getSpecialPros().getOfferSellNumber() <= 0) {
                            if (mCustomTimerTask != null) {
                                mCustomTimerTask.stopTimer();
                                mCustomTimerTask = null;
                            }

                            System.out.println("获取数值。。。。。");
                            timeTipTv.setText("明天十点开抢");
                            activityHeadTime.setVisibility(View.GONE);
                            activityStartLable.setVisibility(View.GONE);
                            activityStateIv.setImageResource(R.drawable.offer_product_over);
                            activityHeadIv.setImageResource(R.drawable.water_bg_small);
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) activityHeadIv.getLayoutParams();
                            params.height = (int) getResources().getDimension(R.dimen.sf_375);
                            activityHeadIv.setLayoutParams(params);
                            activityStateIv.setVisibility(View.VISIBLE);
                        } else {
                            productRestNumTv.setText(String.valueOf(mOfferProductBean.getInfo().getSpecialPros()
                                    .getOfferStock() - mOfferProductBean.getInfo().getSpecialPros()
                                    .getOfferSellNumber()));
                        }
                    }
                    break;
            }

        }
    };

    /**
     * Implemented inline in setViewData and given to the adapter, which reports a product's new
     * count, its two prices as decimal strings and flag, the multiplier used for both totals.
     */
    public interface CallbackEvent {
        void numberChange(int productId, int productNum, String productPrice, String careerPrice, int flag);
    }

    /**
     * Loads a URL through the shared MsApplication image loader and options. The listener also
     * sets the finished bitmap on the view directly, and starts, failures and cancels are ignored.
     */
    private void loadImage(final String imageUrl, final ImageView imageView) {
        MsApplication.imageLoader.displayImage(imageUrl, imageView, MsApplication.options, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String arg0, View arg1) {
            }

            @Override
            public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
            }

            @Override
            public void onLoadingComplete(String arg0, View arg1, Bitmap bitmap) {
                imageView.setImageBitmap(bitmap);
            }

            @Override
            public void onLoadingCancelled(String arg0, View arg1) {
            }
        });
    }

}
