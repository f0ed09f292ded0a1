/*
 * Shows a paged list of service products for the current community, with an optional limited-time
 * offer header above it, and passes the chosen items to the BuyWaterOrder screen. Two POST
 * requests feed the screen. getNetData fetches product pages using pageToken and startCount, and
 * loadOfferProduct fetches the offer. Each response handler stores its parsed bean in a field and
 * sends a message code to the handler, whose handleMessage updates the views. Fields carry state
 * between steps: isRefresh and isLoadMore record which list gesture started a request, beans holds
 * the shown items whose quantities feed the footer totals and checkout, and mOfferProductBean
 * feeds the header and the offer purchase button.
 */
package com.cyderia.app.module.washclothes;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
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
import com.cyderia.app.entity.ServiceBean;
import com.cyderia.app.entity.ServiceListBean;
import com.cyderia.app.http.BasicHttpClient;
import com.cyderia.app.module.buywater.BuyWaterOrder;
import com.cyderia.app.module.order.ProductParam;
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
 * The list calls onRefresh on pull-down and onLoadMore at its end, but only after
 * setChildViewListener has registered this activity as the listener.
 */
public class WashClothesActivity extends BaseActivity implements
        MsRefreshListView.OnRefreshListener, MsRefreshListView.OnMoreListener {
    /**
     * Used as the log tag when either request fails.
     */
    private String TAG = "洗衣";
    private MsRefreshListView lv;
    private Button pay_btn;
    private WashClothesAdapter adapter;
    /**
     * Holds the rows now shown. After a first-page load it is the very list object from that
     * response, so later pages are appended to it. Each item's getNum is the chosen quantity,
     * which is read by changeNotice and the checkout button.
     */
    private List<ServiceBean> beans = new ArrayList<ServiceBean>();
    /**
     * Text of the first item with a non-empty business description; the title-bar button passes it
     * to NoticeActivity.
     */
    private String notice;
    /**
     * pageToken and startCount come from the last first-page or later-page response and are sent
     * back on the next request.
     */
    private String pageToken;
    private int startCount;
    /**
     * Only zero versus non-zero matters. Zero asks for pageType 0 from offset 0 and replaces the
     * list. Any other value asks for pageType 1 from startCount and appends.
     */
    private int pageNum = 0;
    /**
     * Set by onLoadMore and onRefresh before a request. The response callbacks read them to stop
     * the matching list indicator and then clear them.
     */
    private boolean isLoadMore;
    private boolean isRefresh;
    /**
     * When false (pull-down and load-more), no round progress dialog is shown, because the list
     * shows its own indicator.
     */
    private boolean isShowDialog = true;
    /**
     * Last parsed product-list response. It is kept when a later response fails the key check, so
     * setViewData may then redraw from the older data.
     */
    private ServiceListBean list;
    /**
     * Stays -1 until onCreate reads the community id from MsApplication.
     */
    private int cyId = -1;
    /**
     * Set when a later-page response comes back empty, which means the server has no more rows.
     */
    private boolean isLoadOver;

    private TextView market_total_price;
    private TextView cyderia_total_price;

    private boolean loadMoreToken = false;
    /**
     * Message codes for the handler. 100 draws or hides the offer header, and 101 redraws only the
     * remaining-stock count.
     */
    private final int GET_OFFER_PRODUCT = 100;
    private final int REFREASH_OFFER_PRODUCT = 101;

    private RelativeLayout headView;
    private ImageView offerProductBg;
    private ImageView offerProductTip;
    private ImageView offerProductIconIv;
    private TextView offerProductTitleTv;
    private TextView offerProductDescTv;
    private TextView offerProductCyderiaPriceTv;
    private TextView offerProductPreferentialPriceTv;
    private TextView offerProductMarketPriceTv;
    private TextView productRestNumTv;
    private Button getRobbedButton;
    private OfferProductBean mOfferProductBean;
    /**
     * True while the offer header is attached and visible. It decides whether a hide or show
     * actually changes the views.
     */
    private boolean isHasHead = false;

    /**
     * All view changes that follow a network response go through these message codes. 1000 draws
     * list data, 1001 shows the load-fail view, 1002 and 1003 stop the list's load-more and
     * refresh indicators, and 2 recomputes the footer totals.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // The handler is passed to WashClothesAdapter, and this code is the one that sums
                // the quantities in beans into the footer prices.
                case 2:
                    changeNotice();
                    break;
                case 1003:
                    lv.onRefreshComplete();
                    break;
                case 1002:
                    lv.onLoadComplete();
                    break;
                // This is sent by either request's onFailure, so an offer request failure also
                // replaces the page with the load-fail view.
                case 1001:
                    showLoadFailView();
                    break;
                case 1000:
                    setViewData();
                    break;
                case GET_OFFER_PRODUCT:
                    // The offer request's onFailure sends 1001, not this code, so
                    // mOfferProductBean is set here unless parsing failed its key check and left a
                    // null bean, in which case the message is ignored.
                    if (mOfferProductBean == null) {
                        break;
                    }
                    final OfferProductBean.Infor.SpecialPros specialPros = mOfferProductBean
                            .getInfo().getSpecialPros();
                    // The offer is shown only while the current time is strictly between the start
                    // and end times and stock is above zero. For example, start 1000, current
                    // 1500, end 2000 and stock 5 shows it, while current 2000 or stock 0 hides it.
                    if (specialPros != null) {
                        // if true,show head
                        if (specialPros.getOfferStartTime() < specialPros
                                .getCurrentTime()
                                && specialPros.getCurrentTime() < specialPros
                                .getOfferEndTime()
                                && specialPros.getOfferStock() > 0) {
                            // The header view is inflated and added only once; a header hidden by
                            // the branch below is shown again instead, and the lookups below go
                            // to the header already in the list.
                            if (!isHasHead) {
                                if (headView == null) {
                                    headView = (RelativeLayout) baseLayoutInflater.inflate(
                                            R.layout.clothes_offer_header, null);
                                    lv.addHeaderView(headView);
                                } else {
                                    RelativeLayout headLayout = (RelativeLayout) findViewById(R.id.clothes_offer_header_layout);
                                    headLayout.setVisibility(View.VISIBLE);
                                    headLayout.setPadding(0, 0, 0, 0);
                                }
                                isHasHead = true;
                            }
                            // findViewById on the activity also searches header views added to the
                            // list, so these lookups find the header's children.
                            offerProductBg = (ImageView) findViewById(R.id.clothes_offer_product_bg_big);
                            offerProductTip = (ImageView) findViewById(R.id.clothes_offer_product_tip);
                            offerProductBg
                                    .setImageResource(R.drawable.washer_bg);
                            ViewGroup.LayoutParams params = offerProductBg
                                    .getLayoutParams();
                            // The background height comes from a dimension resource, so the header
                            // is the same height whatever the size of the washer_bg image.
                            params.height = (int) getResources().getDimension(
                                    R.dimen.sf_375);
                            offerProductBg.setLayoutParams(params);
                            offerProductIconIv = (ImageView) findViewById(R.id.clothes_offer_product_icon_iv);
                            offerProductTitleTv = (TextView) findViewById(R.id.clothes_offer_product_title_tv);
                            offerProductDescTv = (TextView) findViewById(R.id.clothes_offer_product_desc_tv);
                            offerProductCyderiaPriceTv = (TextView) findViewById(R.id.clothes_offer_product_cyderia_price_tv);
                            offerProductPreferentialPriceTv = (TextView) findViewById(R.id.clothes_offer_product_preferential_price_tv);
                            offerProductMarketPriceTv = (TextView) findViewById(R.id.clothes_offer_product_market_price_tv);
                            productRestNumTv = (TextView) findViewById(R.id.clothes_offer_product_rest_num_tv);
                            offerProductTitleTv.setText(mOfferProductBean
                                    .getInfo().getSpecialPros().getProductName());
                            offerProductDescTv.setText(mOfferProductBean
                                    .getInfo().getSpecialPros()
                                    .getProductDesc());
                            offerProductCyderiaPriceTv.setText(mOfferProductBean
                                    .getInfo().getSpecialPros()
                                    .getOfferPrice()
                                    + "");

                            offerProductPreferentialPriceTv
                                    .setText("特惠价:"
                                            + mOfferProductBean.getInfo()
                                            .getSpecialPros()
                                            .getProductPrice() + "元");
                            offerProductMarketPriceTv
                                    .setText("市场价:"
                                            + mOfferProductBean.getInfo()
                                            .getSpecialPros()
                                            .getMarketPrice() + "元");
                            offerProductMarketPriceTv.getPaint()
                                    .setAntiAlias(true);
                            // setFlags replaces the whole flag set of the paint with anti-aliasing
                            // plus strike-through, which crosses out the market price.
                            offerProductMarketPriceTv.getPaint()
                                    .setFlags(
                                            Paint.ANTI_ALIAS_FLAG
                                                    | Paint.STRIKE_THRU_TEXT_FLAG);
                            // Shows remaining stock as offer stock minus sold count; for example,
                            // stock 20 with 8 sold shows 12.
                            productRestNumTv
                                    .setText((specialPros.getOfferStock() - specialPros
                                            .getOfferSellNumber())
                                            + "");
                            // Only the first picture is loaded, and only when the picture list
                            // is not empty.
                            if (mOfferProductBean.getInfo().getSpecialPros()
                                    .getProductPtures() != null
                                    && !mOfferProductBean.getInfo().getSpecialPros()
                                    .getProductPtures().isEmpty()
                                    && !TextUtils
                                    .isEmpty(mOfferProductBean.getInfo()
                                            .getSpecialPros()
                                            .getProductPtures().get(0)
                                            .getPicUrl())) {
                                loadImage(
                                        mOfferProductBean.getInfo()
                                                .getSpecialPros()
                                                .getProductPtures().get(0)
                                                .getPicUrl(), offerProductIconIv);
                            }

                            // The offer button is routed to onClick's
                            // clothes_offer_get_robbed_button case, which buys one unit of the
                            // offer product.
                            getRobbedButton = (Button) findViewById(R.id.clothes_offer_get_robbed_button);
                            getRobbedButton.setOnClickListener(WashClothesActivity.this);
                        } else {
                            // ListView has no simple way to take a header back out, so the header
                            // is hidden and collapsed with a negative top padding. isHasHead then
                            // goes back to false, so a later valid offer shows this header again.
                            if (isHasHead) {
                                RelativeLayout headLayout = (RelativeLayout) findViewById(R.id.clothes_offer_header_layout);
                                headLayout.setVisibility(View.GONE);
                                headLayout.setPadding(0, -headLayout.getHeight(), 0, 0);
                                isHasHead = false;
                            }
                        }
                    }else {
                        // A response without any offer object hides an existing header in the same
                        // way as an expired or sold-out offer.
                        if (isHasHead) {
                            RelativeLayout headLayout = (RelativeLayout) findViewById(R.id.clothes_offer_header_layout);
                            headLayout.setVisibility(View.GONE);
                            headLayout.setPadding(0, -headLayout.getHeight(), 0, 0);
                            isHasHead = false;
                        }
                    }

                    break;
                case REFREASH_OFFER_PRODUCT://刷新秒惠商品剩余库存
                    // productRestNumTv is set only after the header has been drawn once. The guard
                    // therefore stops a stock update from arriving before any header exists.
                    if (productRestNumTv != null
                            && mOfferProductBean.getInfo().getSpecialPros() != null) {
                        productRestNumTv
                                .setText((mOfferProductBean.getInfo().getSpecialPros().getOfferStock() - mOfferProductBean
                                        .getInfo().getSpecialPros().getOfferSellNumber())
                                        + "");
                    }
                    break;

                default:
                    break;
            }
        }
    };
    /**
     * Product ids sent to the order screen. It is a field, so a login callback that runs later
     * reads the value built in its onClick.
     */
    String prodIds;

    @Override
    protected void onCreate() {
        // Read before the layout is set so that every request made after view setup carries the
        // community id.
        cyId = MsApplication.getCommunityId();
        setBaseContentView(R.layout.buywater_main);
    }

    @Override
    protected boolean hasTitle() {
        return true;
    }

    @Override
    protected void loadChildView() {
        lv = (MsRefreshListView) findViewById(R.id.buywaterlist_lv);
        pay_btn = (Button) findViewById(R.id.go_check_out_btn);
        market_total_price = (TextView) findViewById(R.id.total_product_price_tv);
        cyderia_total_price = (TextView) findViewById(R.id.total_cyderia_price_tv);
        // Only the offer is requested here. The product list is fetched through getNetData, and
        // reloadCallback, onRefresh and onNewIntent call it.
        this.loadOfferProduct();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent resets paging the way a pull-down does, but with the dialog shown. It also
        // zeroes the footer totals, because the list is about to be replaced. The offer header is
        // not reloaded.
        pageNum = 0;
        isShowDialog = true;
        isLoadOver = false;
        isRefresh = true;
        market_total_price.setText("￥0.00");
        cyderia_total_price.setText("￥0.00");
        getNetData();
    }

    @Override
    protected void getNetData() {

        // The dialog is shown before the network check, so the no-network path has to dismiss it
        // again.
        if (isShowDialog) {
            showRoundProcessDialog();
        }
        if (!NetWorkState.isNetWorkConnection(baseContext)) {
            showNoNetWork();
            this.dismissRoundProcessDialog();
            return;
        }
        Map<Object, Object> map;
        map = new HashMap<Object, Object>();
        // The map is turned into request params under the name ProductionInfoParam. pageToken may
        // still be null on the first request.
        map.put("cyId", cyId);
        map.put("serviceId", serviceId);
        map.put("pageToken", pageToken);

        // For example, a first load sends pageType 0 and startCount 0. If that page reported
        // endCount 10, the next load-more sends pageType 1 and startCount 10.
        if (pageNum == 0) {
            map.put("pageType", 0);
            map.put("startCount", 0);
        } else {
            map.put("pageType", 1);
            map.put("startCount", this.startCount);
        }
        RequestParams params = new RequestParams();
        MsApplication.getRequestParams(map, params, "ProductionInfoParam");
        BasicHttpClient.getInstance().post(baseContext, params,
                "productionport/getproductionlist.jhtml?",
                new BaseJsonHttpResponseHandler<ServiceListBean>() {
                    public void onFailure(int statusCode, Header[] headers,
                            Throwable throwable, String rawJsonData,
                            ServiceListBean response) {
                        LogUtil.d(TAG, "onFailure" + throwable.toString());

                        if (isShowDialog) {
                            dismissRoundProcessDialog();
                        }
                        // Whichever callback first sees isRefresh set stops the pull-down
                        // indicator and clears the flag, so the flag is not left set for the next
                        // request.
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
                        // Sent after the indicator messages, so the list indicators are reset
                        // before the fail view replaces the page.
                        Message message = Message.obtain();
                        message.what = 1001;
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                            String rawJsonResponse, ServiceListBean response) {
                        if (isShowDialog) {
                            dismissRoundProcessDialog();
                        }
                        // The indicator messages come before 1000, so the indicators stop before
                        // setViewData draws the new rows.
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
                        Message message = Message.obtain();
                        message.what = 1000;
                        handler.sendMessage(message);
                    }

                    @Override
                    protected ServiceListBean parseResponse(String rawJsonData,
                            boolean isFailure) throws Throwable {
                        // Runs for success and failure bodies alike, which is why it also
                        // dismisses the dialog and stops the indicators.
                        if (isShowDialog) {
                            dismissRoundProcessDialog();
                        }
                        if (isRefresh) {
                            Message message = Message.obtain();
                            message.what = 1003;
                            handler.sendMessage(message);
                            isRefresh = false;
                        }
                        // Here the load-more indicator is stopped but isLoadMore stays set;
                        // onSuccess or onFailure clears it afterwards.
                        if (isLoadMore) {
                            loadMoreToken = true;
                            Message message = Message.obtain();
                            message.what = 1002;
                            handler.sendMessage(message);
                        }
                        Gson gson = new Gson();

                        // Only a body that passes MsApplication's key check is parsed. Otherwise
                        // the previous list is returned unchanged.
                        if (MsApplication.isEqualKey(rawJsonData)) {

                            list = gson.fromJson(
                                    MsApplication.getBeanResult(rawJsonData),
                                    ServiceListBean.class);
                        }
                        return list;
                    }
                });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void reloadCallback() {
        // After the load-fail or no-network view, the original layout is put back before the list
        // is fetched again.
        setReloadContent(R.layout.buywater_main);
        getNetData();
    }

    @Override
    protected void setChildViewListener() {
        // The right title text starts empty and only gets a label once setViewData finds a notice.
        this.tvRight.setOnClickListener(this);
        this.pay_btn.setOnClickListener(this);
        lv.setonRefreshListener(this);
        lv.setonLoadListener(this);
    }

    @Override
    protected String setTitleName() {
        return "洗衣选择";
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

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The title-bar button opens NoticeActivity with the notice text. If no notice was
            // found, the extra is null.
            case R.id.base_activity_title_right_righttv:
                Intent intent = new Intent();
                intent.putExtra("notice", notice);
                intent.setClass(baseContext, NoticeActivity.class);
                startActivity(intent);
                break;
            case R.id.go_check_out_btn:
                // prodIds is cleared on each checkout so that ids from an earlier tap are not
                // carried over.
                prodIds = "";
                int total_sell_num_int = 0;

                // The total of all chosen quantities decides whether anything was picked; for
                // example, quantities 0, 2 and 1 total 3 and checkout goes ahead.
                for (int i = 0, len = beans.size(); i < len; i++) {
                    total_sell_num_int += beans.get(i).getNum();
                }
                if (total_sell_num_int == 0) {
                    MsToast.makeText(baseContext, "请选择相关商品").show();
                    return;
                }
                final ProductParam productParam = new ProductParam();
                List<ProductParam.ProductBean> productList = new ArrayList<ProductParam.ProductBean>();
                // Only items with a non-zero quantity become order lines. Each order line carries
                // the product id and the chosen quantity.
                if (beans != null && beans.size() > 0) {
                    // 友盟统计用
                    MobclickAgent.onEvent(this, "00068");
                    for (int i = 0, len = beans.size(); i < len; i++) {
                        if (beans.get(i).getNum() != 0) {
                            ProductParam.ProductBean productBean = new ProductParam.ProductBean();
                            productBean.setProductId(beans.get(i).getProductId());
                            productBean.setSellNum(beans.get(i).getNum());
                            productList.add(productBean);

                            // Ids are joined with no separator; for example, products 12 and 34
                            // give "1234".
                            prodIds += beans.get(i).getProductId();
                        }
                    }
                }
                productParam.setProductArray(productList);
                // When the user is not logged in, the order screen opens only from loginSuccess. A
                // failed login leaves the user on this list.
                if (!MsApplication.isLogin()) {
                    MsApplication.startLoginForResult(
                            new MsApplication.LoginCallBack() {
                                @Override
                                public void loginSuccess() {
                                    Intent mIntent = new Intent(baseContext,
                                            BuyWaterOrder.class);
                                    mIntent.putExtra("jsons", productParam);
                                    mIntent.putExtra("prodIds", prodIds);
                                    MsStartActivity.startActivity(
                                            WashClothesActivity.this, mIntent);
                                }

                                @Override
                                public void loginFail() {

                                }
                            }, baseActivity);
                    return;
                }
                Intent mIntent = new Intent(baseContext, BuyWaterOrder.class);
                // The order screen gets the ProductParam of order lines under "jsons" and the
                // joined ids under "prodIds".
                mIntent.putExtra("jsons", productParam);
                mIntent.putExtra("prodIds", prodIds);
                MsStartActivity.startActivity(this, mIntent);
                break;
            case R.id.clothes_offer_get_robbed_button:
                // The offer purchase always orders exactly one unit of the offer product. It also
                // passes offerId and groupId, which the normal checkout leaves out.
                prodIds = mOfferProductBean.getInfo().getSpecialPros()
                        .getProductId()
                        + "";
                final ProductParam params = new ProductParam();
                List<ProductParam.ProductBean> list = new ArrayList<ProductParam.ProductBean>();
                ProductParam.ProductBean mProductBean = new ProductParam.ProductBean();
                mProductBean.setProductId(mOfferProductBean.getInfo().getSpecialPros()
                        .getProductId());
                mProductBean.setSellNum(1);
                list.add(mProductBean);
                params.setProductArray(list);
                if (!MsApplication.isLogin()) {
                    MsApplication.startLoginForResult(
                            new MsApplication.LoginCallBack() {
                                @Override
                                public void loginSuccess() {
                                    Intent mIntent = new Intent(baseContext,
                                            BuyWaterOrder.class);
                                    mIntent.putExtra("jsons", params);
                                    mIntent.putExtra("prodIds", prodIds);
                                    mIntent.putExtra("offerId", mOfferProductBean.getInfo().getSpecialPros().getOfferId()+"");
                                    mIntent.putExtra("groupId",mOfferProductBean.getInfo().getSpecialPros().getGroupId()+"");
                                    MsStartActivity.startActivity(
                                            WashClothesActivity.this, mIntent);
                                }

                                @Override
                                public void loginFail() {

                                }
                            }, baseActivity);
                    return;
                }
                Intent mmIntent = new Intent(baseContext, BuyWaterOrder.class);
                mmIntent.putExtra("jsons", params);
                mmIntent.putExtra("prodIds", prodIds);
                mmIntent.putExtra("offerId", mOfferProductBean.getInfo().getSpecialPros().getOfferId()+"");
                mmIntent.putExtra("groupId",mOfferProductBean.getInfo().getSpecialPros().getGroupId()+"");
                MsStartActivity.startActivity(this, mmIntent);
                break;
            default:
                break;
        }
    }

    /**
     * 设置view
     */
    private void setViewData() {

        // The first item whose business description is not empty becomes the notice text for the
        // title-bar button. Nothing is shown while no list has been parsed yet.
        if (list == null) {
            return;
        }
        // The notice is only searched when the response has rows, and the title label is set at
        // the same time.
        if (list.getInfo() != null && list.getInfo().getPageList() != null
                && list.getInfo().getPageList().size() > 0) {
            for (ServiceBean bean : list.getInfo().getPageList()) {
                if ("".equals(bean.getBusinessDesc()) || bean.getBusinessDesc() == null) {
                    continue;
                }
                notice = bean.getBusinessDesc();
                break;
            }
            this.tvRight.setText("服务须知");
        }
        // A first page replaces the list and resets paging. A later page appends to it.
        if (pageNum == 0) {

            if (list.getInfo() != null) {
                if (list.getInfo().getPage() != null) {
                    // The token and endCount of this page become the continuation values for the
                    // next load-more request.
                    this.pageToken = list.getInfo().getPage().getPageToken();
                    startCount = list.getInfo().getPage().getEndCount();

                    if (list.getInfo().getPageList() != null
                            && list.getInfo().getPageList().size() > 0) {

                        // A new adapter is built on each first-page load, and it is given the
                        // handler so that quantity changes can reach the footer totals.
                        beans = list.getInfo().getPageList();
                        adapter = new WashClothesAdapter(beans, baseContext,
                                handler);
                        lv.setAdapter(adapter);
                        if (isRefresh) {
                            lv.onRefreshComplete();
                        }
                    } else {
                        // An empty first page after a pull-down only stops the indicator. An empty
                        // first load shows the no-data view.
                        if (isRefresh) {
                            isRefresh = false;
                            lv.onRefreshComplete();
                        } else {
                            showNoDataView("目前还没有内容信息");
                        }
                    }
                }
            }

        } else if (list.getInfo() != null
                && list.getInfo().getPageList() != null
                && list.getInfo().getPageList().size() > 0) {
            // A later page with rows moves startCount to its endCount and appends its rows. The
            // existing adapter is refreshed instead of being recreated.
            isLoadOver = false;
            startCount = list.getInfo().getPage().getEndCount();
            List<ServiceBean> pageList = list.getInfo().getPageList();
            if (beans != null) {
                beans.addAll(pageList);
            }
            if (adapter != null) {
                adapter.setNewData(beans);
            }
        } else {
            // An empty later page marks the end of the data, so the next onLoadMore shows the
            // no-more-data toast.
            isLoadOver = true;
        }

    }

    @Override
    public void onRefresh() {
        // A pull-down restarts from the first page without the dialog. It reloads the offer header
        // as well, so a header for an expired or sold-out offer gets hidden.
        pageNum = 0;
        isShowDialog = false;
        isLoadOver = false;
        isRefresh = true;
        loadOfferProduct();
        getNetData();
    }

    @Override
    public void onLoadMore() {
        // When the end was already reached, pageNum is not advanced, so the request repeats the
        // same startCount after the toast.
        if (isLoadOver) {
            MsToast.makeText(baseContext, "没有更多数据了!").show();
            isLoadMore = true;
            isShowDialog = false;
            getNetData();
        } else {
            // Any non-zero pageNum makes getNetData ask for the page after startCount.
            pageNum++;
            isLoadMore = true;
            isShowDialog = false;
            getNetData();
        }
    }

    /**
     * Sums the market and member prices of the chosen quantities into the footer totals.
     */
    private void changeNotice() {
        // Each running total is wrapped in BigDecimal, multiplied and rounded to cents with mode 4
        // (ROUND_HALF_UP) on each pass, then turned back into a float. For example,
        // 12.5 × 3 gives 37.5. Because the values start as floats, the error from float conversion
        // is still there.
        float market_total_price_float = 0;
        float cyderia_total_price_float = 0;
        // Items with quantity 0 add 0, so the totals cover only chosen items; for example, prices
        // 10 and 5 with quantities 2 and 0 give 20.
        for (ServiceBean bean : beans) {

            float pro_sell_num_float = bean.getNum();
            BigDecimal mtmarket_total_price_float = new BigDecimal(market_total_price_float);
            BigDecimal mtmarket_total_price_float_02 = new BigDecimal(bean.getProductPrice());
            BigDecimal mtmarket_total_price_float_03 = new BigDecimal(pro_sell_num_float);

            BigDecimal mtminsheng_total_price_float = new BigDecimal(cyderia_total_price_float);
            BigDecimal mtminsheng_total_price_float_02 = new BigDecimal(bean.getCareerPrice());
            BigDecimal mtminsheng_total_price_float_03 = new BigDecimal(pro_sell_num_float);

            market_total_price_float = mtmarket_total_price_float.add(mtmarket_total_price_float_02.multiply(mtmarket_total_price_float_03))
                    .setScale(2, 4)
                    .floatValue();
            cyderia_total_price_float = mtminsheng_total_price_float.add(mtminsheng_total_price_float_02.multiply(mtminsheng_total_price_float_03))
                    .setScale(2, 4)
                    .floatValue();

        }

        // The float's own text form is shown, so 37.5 appears as "￥37.5" rather than "￥37.50".
        market_total_price.setText("￥" + market_total_price_float);
        cyderia_total_price.setText("￥" + cyderia_total_price_float);
    }

    /**
     * 拉取秒惠商品信息
     */
    private void loadOfferProduct() {
        // The offer request uses the same community and service ids as the list request, but no
        // paging values.
        Map<Object, Object> map;
        map = new HashMap<Object, Object>();
        map.put("cyId", cyId);
        map.put("serviceId", serviceId);
        RequestParams params = new RequestParams();
        MsApplication.getRequestParams(map, params, "ProductionInfoParam");
        BasicHttpClient.getInstance().post(baseContext, params,
                "productionport/getofferproduct.jhtml?",
                new BaseJsonHttpResponseHandler<OfferProductBean>() {
                    public void onFailure(int statusCode, Header[] headers,
                            Throwable throwable, String rawJsonData,
                            OfferProductBean response) {
                        LogUtil.d(TAG, "onFailure" + throwable.toString());
                        // This dismisses the shared round dialog, which getNetData may have shown,
                        // so whichever request ends first hides it.
                        dismissRoundProcessDialog();
                        Message message = Message.obtain();
                        message.what = 1001;
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                            String rawJsonResponse, OfferProductBean response) {
                        // The parsed bean is not read from the response argument. The handler
                        // reads the mOfferProductBean field that parseResponse set.
                        Message message = Message.obtain();
                        message.what = GET_OFFER_PRODUCT;
                        handler.sendMessage(message);
                    }

                    @Override
                    protected OfferProductBean parseResponse(String rawJsonData,
                            boolean isFailure) throws Throwable {
                        dismissRoundProcessDialog();
                        Gson gson = new Gson();

                        if (MsApplication.isEqualKey(rawJsonData)) {

                            // Only a body that passes the key check replaces mOfferProductBean.
                            // Otherwise the earlier offer, or null, is returned and then drawn.
                            mOfferProductBean = gson.fromJson(
                                    MsApplication.getBeanResult(rawJsonData),
                                    OfferProductBean.class);
                        }
                        return mOfferProductBean;
                    }
                });

    }

    private void loadImage(String picUrl, final ImageView imageView) {
        // Uses the shared imageLoader and options from MsApplication. The listener sets the result
        // into the given view itself.
        MsApplication.imageLoader.displayImage(picUrl, imageView, MsApplication.options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view,
                                        FailReason failReason) {
                // A failed download shows the default product icon, so the header never keeps an
                // earlier product's picture.
                imageView.setImageResource(R.drawable.default_product_icon);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view,
                                          Bitmap loadedImage) {
                imageView.setImageBitmap(loadedImage);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The same page name is used in onPause, so the analytics start and end calls pair up for
        // this screen.
        MobclickAgent.onPageStart("washClothesList"); //统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("washClothesList");
        MobclickAgent.onPause(this);
    }
}
