/*
 * Shows the user's car-wash orders either as a pull-to-refresh list or as a strip of cards, and
 * updateView picks one from MsApplication.showType. Both views draw from the same listData through
 * two adapters. getNetData posts a paged request, and the response callbacks only send numbered
 * messages to handler. handleMessage then does the view work: code 1000 runs setViewData, which
 * replaces the list for the first page or appends to it for later pages. Pull-to-refresh, the
 * list's load-more and forward swipes on the cards all lead to onRefresh or onLoadMore, which set
 * pageNum and the isRefresh/isLoadMore flags before fetching.
 */
package com.cyderia.app.module.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.cyderia.app.R;
import com.cyderia.app.application.MsApplication;
import com.cyderia.app.base.BaseFragment;
import com.cyderia.app.entity.HomeService;
import com.cyderia.app.entity.OrderWashCarBean;
import com.cyderia.app.http.BasicHttpClient;
import com.cyderia.app.module.washcar.WashCarList;
import com.cyderia.app.view.CustomCoverFlow;
import com.cyderia.app.util.LogUtil;
import com.cyderia.app.util.MsStartActivity;
import com.cyderia.app.module.order.OrderWashCarCardAdapter;
import com.cyderia.app.util.ViewUtil;
import com.cyderia.app.view.MsControlViewPager;
import com.cyderia.app.view.MsRefreshListView;
import com.cyderia.app.view.MsToast;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * Acts as listLv's refresh and load-more listener (registered in setViewListener) and as the click
 * listener for the reserve button.
 */
public class OrderWashCarListFragment extends BaseFragment implements MsRefreshListView.OnRefreshListener,
        MsRefreshListView.OnMoreListener {

    private static final String TAG = "OrderWashCarListFragment";

    private LinearLayout noOrderPanel;
    private RelativeLayout orderMainPanel;
    private Button goReserveBtn;
    private MsControlViewPager pager;
    private MsRefreshListView listLv;
    private OrderWashCarListAdapter listAdapter;
    private OrderWashCarCardAdapter cardAdapter;
    private LinearLayout cardCounterPanel;
    private CustomCoverFlow cardLv;
    private TextView currentPositionTv;
    private TextView totalCountTv;

    /**
     * Shared by both adapters and by the card click listener; the first page replaces this
     * reference, and later pages append to it.
     */
    private List<OrderWashCarBean.Infor.Child> listData = new ArrayList<OrderWashCarBean.Infor.Child>();
    /**
     * Written by parseResponse for each response and read by setViewData when message 1000
     * arrives, so it always holds the latest decoded page.
     */
    private OrderWashCarBean orderWashCarBean;
    private int custId;
    /**
     * 首次加载 流程
     */
    private boolean isShowDialog = true;
    /**
     * 分页数据
     */
    private int pageNum = 0;
    /**
     * 分页起始加载数;
     */
    private int startCount = 0;
    /**
     * 数据类型
     */
    private DataType dataType = DataType.FirstList;
    /**
     * 分页标示
     */
    private String pageToken;
    /**
     * Set when a later page comes back empty, and cleared by a refresh or by a later non-empty
     * page.
     */
    private boolean isLoadOver;
    /**
     * Set by onRefresh; the first callback that sees it sends 1003 and clears it, so each request
     * sends that message once.
     */
    private boolean isRefresh;
    /**
     * Set by onLoadMore and cleared the same way as isRefresh, but with message 1002; clearing it
     * also clears isCardListRefreshing.
     */
    private boolean isLoadMore;
    /**
     * Position of the last selected card; it is compared with the new position to detect a forward
     * swipe.
     */
    private int selectIndex = 0;//当前选中的卡片
    /**
     * Prevents a second card-triggered load-more before the current one gets a response.
     */
    private boolean isCardListRefreshing = false;//卡片是否正在重新加载读取数据


    /**
     * Starts as FirstList and becomes NormalList after a non-empty first page or any refresh or
     * load-more; message 1001 uses it to skip onLoadComplete before that.
     */
    public enum DataType {
        FirstList, SearchList, NormalList;
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.order_wash_list, container, false);
        initChildView(rootView);
        listAdapter = new OrderWashCarListAdapter(listData, getActivity());
        cardAdapter = new OrderWashCarCardAdapter(listData, getActivity());
        // listData is a field, so this count reflects whatever is already loaded; on the very
        // first creation it is 0.
        totalCountTv.setText(listData.size()+"");
        currentPositionTv.setText("0");
        listLv.setAdapter(listAdapter);
        cardLv.setAdapter(cardAdapter);
        cardLv.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The counter is 1-based, so position 0 shows "1".
                currentPositionTv.setText(position + 1 + "");
                // Reads the total back from the counter text, which holds either listData.size()
                // or the server's orderNum; on the last card nothing is loaded.
                if (position + 1 == Integer.parseInt(totalCountTv.getText() + "")) {
                } else if (position > selectIndex) {
                    // Loads the next page only on a forward swipe onto the card at index 6 of the
                    // last loaded block of ten. For example, with 20 cards, position 16 gives 16 %
                    // 10 = 6 and ceil(20/10) = ceil(16/10) = 2, so it loads. Position 6 gives
                    // ceil(0.6) = 1, which is not 2, so it does not.
                    if (position % 10 == 6) {
                        if (Math.ceil(listData.size() / 10.0f) == Math.ceil(position / 10.0f)) {
                            if (!isCardListRefreshing) {
                                onLoadMore();
                                // Set after onLoadMore returns; it is cleared only by the response
                                // callbacks.
                                isCardListRefreshing = true;
                            }
                        }
                    }
                }
                selectIndex = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        cardLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent mIntent = new Intent(getActivity(), OrderDetailActivity.class);
                // position indexes listData directly, the same list the card adapter was given.
                mIntent.putExtra("orderId", listData.get(position).getOrderId());
                mIntent.putExtra("washType", 1);
                MsStartActivity.startActivity(getActivity(), mIntent);
            }
        });
        cardLv.setUnselectedAlpha(1.0f);
        cardLv.setUnselectedSaturation(0.0f);
        cardLv.setUnselectedScale(0.98f);
        cardLv.setMaxRotation(10);
        cardLv.setScaleDownGravity(0.4f);
        cardLv.setActionDistance(Integer.MAX_VALUE);

        // Shows the card strip or the list according to the current display mode.
        updateView();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause, using the same TAG as the page name.
        MobclickAgent.onPageStart(TAG); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    /**
     * Only stores the pager; nothing else in the class reads it.
     */
    public void setPager(MsControlViewPager pager) {
        this.pager = pager;
    }

    private void initChildView(View rootView) {
        noOrderPanel = (LinearLayout) rootView.findViewById(R.id.no_order_panel);
        orderMainPanel = (RelativeLayout) rootView.findViewById(R.id.order_main_panel);
        goReserveBtn = (Button) rootView.findViewById(R.id.go_reserve_btn);
        listLv = (MsRefreshListView) rootView.findViewById(R.id.order_wash_list);
        cardLv = (CustomCoverFlow) rootView.findViewById(R.id.order_wash_card);
        cardCounterPanel = (LinearLayout) rootView.findViewById(R.id.card_counter_panel);
        currentPositionTv = (TextView) rootView.findViewById(R.id.current_position_tv);
        totalCountTv = (TextView) rootView.findViewById(R.id.total_count_tv);
    }

    @Override
    protected void getNetData() {
        // Only the first fetch shows the progress dialog; onRefresh and onLoadMore turn it off.
        if (isShowDialog) {
            ViewUtil.showRoundProcessDialog(baseActivity);
        }
        RequestParams paramsIn = new RequestParams();
        Map<Object, Object> params = new HashMap<Object, Object>();
        if (MsApplication.isLogin()) {
            params.put("loginToken", MsApplication.getLoginToken());
        } else {
            params.put("loginToken", "");
        }
        // A pageNum of 0 means the first page, so the offset is reset. pageType 0 asks for the
        // first page and 1 asks for a continuation from startCount.
        if (pageNum == 0) {
            startCount = 0;
            params.put("pageType", 0);
        } else {
            params.put("pageType", 1);
        }
        params.put("startCount", startCount);
        // The token comes from the first page's response and is sent with every later request once
        // it is known.
        if (!TextUtils.isEmpty(pageToken)) {
            params.put("pageToken", pageToken);
        }
        paramsIn = MsApplication.getRequestParams(params, paramsIn, "OrderWashParam");
        // Each callback below sends messages rather than touching views; the UI work happens in
        // handler.handleMessage.
        BasicHttpClient.getInstance().post(baseActivity, paramsIn, "carwashorderport/getCarWashOrderList.jhtml?",new BaseJsonHttpResponseHandler<OrderWashCarBean>() {
                    @Override
                    public void onFailure(int arg0,
                                          Header[] arg1, Throwable arg2, String arg3, OrderWashCarBean arg4) {
                        ViewUtil.dismissRoundProcessDialog();
                        // If parseResponse already ran, it has cleared these flags, so the same
                        // completion message is not sent twice.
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
                            isCardListRefreshing = false;
                        }
                        // Sent on every failure; the handler ends the list's loading state unless
                        // dataType is still FirstList.
                        Message message = Message.obtain();
                        message.what = 1001;
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onSuccess(
                            int arg0, Header[] arg1,
                            String arg2, OrderWashCarBean arg3) {
                        // Sends no data message itself; message 1000 or 1001 has already been sent
                        // from parseResponse.
                        ViewUtil.dismissRoundProcessDialog();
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
                            isCardListRefreshing = false;
                        }

                    }

                    @Override
                    protected OrderWashCarBean parseResponse(
                            String arg0, boolean arg1)
                            throws Throwable {
                        LogUtil.d(TAG, "parseResponse" + arg0);
                        ViewUtil.dismissRoundProcessDialog();
                        // Clears the pull or load-more state first, so the list spinners stop even
                        // if decoding fails.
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
                            isCardListRefreshing = false;
                        }
                        // Only a response that passes MsApplication.isEqualKey is decoded; any
                        // other response is reported as 1001.
                        if (MsApplication.isEqualKey(arg0)) {
                            /**
                             * 返回记录?
                             */
                            Gson gson = new Gson();
                            // Replaces the shared bean, which handleMessage reads when message
                            // 1000 is processed.
                            orderWashCarBean = gson.fromJson(MsApplication.getBeanResult(arg0), OrderWashCarBean.class);
                            System.out.println("orderWashCarBean = "+orderWashCarBean);
                            Message message = Message.obtain();
                            message.what = 1000;
                            handler.sendMessage(message);
                        } else {
                            Message message = Message.obtain();
                            message.what = 1001;
                            handler.sendMessage(message);
                        }
                        return orderWashCarBean;
                    }
                }

        );
    }

    private void setViewData() {
        // pageNum decides the mode: 0 rebuilds from scratch, and anything else appends a page.
        if (pageNum == 0) {
            /**
             * 第一次加载数据
             */
            if (orderWashCarBean != null && orderWashCarBean.getInfo() != null
                    && orderWashCarBean.getInfo().getPage() != null
                    && orderWashCarBean.getInfo().getPageList() != null && orderWashCarBean.getInfo().getPageList().size() > 0) {
                /**
                 * 服务器有记录返回?
                 */
                dataType = DataType.NormalList;
                if (noOrderPanel.getVisibility() == View.VISIBLE) {
                    noOrderPanel.setVisibility(View.GONE);
                }
                if (View.GONE == noOrderPanel.getVisibility()) {
                    orderMainPanel.setVisibility(View.VISIBLE);
                }
                // Keeps the token and next offset for later pages; for example, an endCount of 9
                // makes the next request start at 10.
                pageToken = orderWashCarBean.getInfo().getPage().getPageToken();
                // Takes the server's list as the new shared list, which is why both adapters are
                // recreated below.
                listData = orderWashCarBean.getInfo().getPageList();
                startCount = orderWashCarBean.getInfo().getPage().getEndCount() + 1;
                // The total is the server's order count, not listData.size(), so the card counter
                // and the last-card check see all orders.
                totalCountTv.setText("" + orderWashCarBean.getInfo().getOrderNum());
                cardLv.setTotalCount(orderWashCarBean.getInfo().getOrderNum());
                listAdapter = new OrderWashCarListAdapter(listData, getActivity());
                cardAdapter = new OrderWashCarCardAdapter(listData, getActivity());
                listLv.setAdapter(listAdapter);
                cardLv.setAdapter(cardAdapter);
                LogUtil.d(TAG, "页数" + pageNum + "数据长度" + (listData != null ? listData.size() : 0));

            } else {
                /**
                 * 服务器无记录返回?
                 */
                LogUtil.d(TAG, "初始化数据为空");
                // An empty or incomplete first page shows the "no orders" panel instead of the
                // list and cards.
                orderMainPanel.setVisibility(View.GONE);
                noOrderPanel.setVisibility(View.VISIBLE);
                switch (dataType) {
                    case FirstList:
                        break;
                    case SearchList:
                        break;
                    case NormalList:
                        break;
                    default:
                        break;
                }
            }
        } else {
            /**
             * 分页加载数据
             */
            dataType = DataType.NormalList;
            if (orderWashCarBean != null && orderWashCarBean.getInfo() != null
                    && orderWashCarBean.getInfo().getPageList() != null && orderWashCarBean.getInfo().getPageList().size() > 0) {
                /**
                 * 分页加载数据
                 */
                isLoadOver = false;
                List<OrderWashCarBean.Infor.Child> pageList = orderWashCarBean.getInfo().getPageList();
                if (noOrderPanel.getVisibility() == View.VISIBLE) {
                    noOrderPanel.setVisibility(View.GONE);
                }
                if (View.GONE == noOrderPanel.getVisibility()) {
                    orderMainPanel.setVisibility(View.VISIBLE);
                }

                // Moves the offset past this page, so the next onLoadMore continues from here.
                startCount = orderWashCarBean.getInfo().getPage().getEndCount() + 1;
                if (listData != null) {
                    // Appends into the list the adapters already hold; setNewData then hands them
                    // the same list.
                    listData.addAll(pageList);
                }
                if (listAdapter != null) {
                    listAdapter.setNewData(listData);
                }
                if (cardAdapter != null) {
                    cardAdapter.setNewData(listData);
                }
                LogUtil.d(TAG, "页数" + pageNum + "数据长度" + (listData != null ? listData.size() : 0));
            } else {
                /**
                 * 到达加载最后一页?
                 */
                isLoadOver = true;
                LogUtil.d(TAG, "分页数据加载完成");
            }
        }

    }

    @Override
    public void onRefresh() {
        /**
         * 下拉加载数据
         */
        pageNum = 0;
        isShowDialog = false;
        isLoadOver = false;
        isRefresh = true;
        dataType = DataType.NormalList;
        getNetData();
    }

    @Override
    public void onLoadMore() {
        /**
         * 加载更多数据
         */
        dataType = DataType.NormalList;
        // When all pages are loaded, pageNum is left unchanged but a request is still sent with
        // isLoadMore set, so message 1002 still ends the list's load-more state.
        if (isLoadOver) {
            MsToast.makeText(getActivity(), "没有更多数据了!").show();
            isLoadMore = true;
            isShowDialog = false;
            getNetData();
        } else {
            // Any non-zero pageNum makes getNetData send pageType 1 and makes setViewData append.
            pageNum = pageNum + 1;
            isLoadMore = true;
            isShowDialog = false;
            getNetData();
        }
    }

    @Override
    protected void setViewListener() {
        // The fragment itself handles both pull-to-refresh and load-more from the list.
        listLv.setonLoadListener(this);
        listLv.setonRefreshListener(this);
        goReserveBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.go_reserve_btn:
                Intent mIntent = new Intent(baseActivity, WashCarList.class);
                // Passes the service id only when the lookup finds a service; otherwise the list
                // screen opens without it.
                HomeService.Infor.ServiceData.ServiceList mService = MsApplication.getServiceByCode("C02");
                /**洗车服务ID*/
                if (mService != null) {
                    mIntent.putExtra("serviceId", mService.getCsId());
                }
                // Brings an existing WashCarList instance to the top instead of stacking another
                // on it.
                mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                MsStartActivity.startActivity(baseActivity, mIntent);
                break;
            default:
                break;
        }
    }

    /**
     * Message codes: 1000 means decoded data is ready, 1001 means failure or unmatched response,
     * 1002 means load-more finished, and 1003 means refresh finished.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1000:
                    if (orderWashCarBean != null) {
                        orderWashCarBean.getInfo();
                    }
                    setViewData();
                    break;
                case 1001:
                    /**
                     * ERROR
                     */
                    if (dataType != DataType.FirstList) {
                        listLv.onLoadComplete();
                    }
                    break;
                case 1002:
                    listLv.onLoadComplete();
                    break;
                case 1003:
                    listLv.onRefreshComplete();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Public and null-checked, so it can be called before initView has found the views; in that
     * case it does nothing.
     */
    public void updateView() {

        // A showType of 0 shows the cards with their position counter; any other value shows the
        // plain list.
        if (MsApplication.showType == 0) {
            if (listLv != null)
                listLv.setVisibility(View.GONE);
            if (cardLv != null)
                cardLv.setVisibility(View.VISIBLE);
            if (cardCounterPanel != null)
                cardCounterPanel.setVisibility(View.VISIBLE);
        } else {
            if (cardLv != null)
                cardLv.setVisibility(View.GONE);
            if (cardCounterPanel != null)
                cardCounterPanel.setVisibility(View.GONE);
            if (listLv != null)
                listLv.setVisibility(View.VISIBLE);
        }

    }

}
