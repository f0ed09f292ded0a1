/*
 * Shows the price list for one wash service. It reads the service id from the launching intent and
 * posts a request for the price list. From the reply it builds an "all" tab plus one tab per
 * clothes category, and each tab is a ShowClothesItemFragment given a typeId and the serviceId.
 * The network callbacks only store the parsed bean and post message 1000 or 1001 to the handler,
 * which then fills the tab titles, the scrolling notice and the pager, or shows the load-failure
 * view. The parser, the handler and the pager adapter all share returnBean, TITLE and serviceId,
 * so the adapter must not be built before returnBean holds a successful reply.
 */
package com.cyderia.app.module.washclothes;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.cyderia.app.R;
import com.cyderia.app.application.MsApplication;
import com.cyderia.app.base.BaseActivity;
import com.cyderia.app.entity.WashingPriceReturnBean;
import com.cyderia.app.http.BasicHttpClient;
import com.cyderia.app.main.SimpleWebViewActivity;
import com.cyderia.app.util.LogUtil;
import com.cyderia.app.util.MsStartActivity;
import com.cyderia.app.util.NetWorkState;
import com.cyderia.app.util.ViewUtil;
import com.cyderia.app.view.LazyViewPager;
import com.cyderia.app.view.MarqueeView;
import com.cyderia.app.view.PagerTabStrip;
import com.cyderia.app.view.ViewPagerScroller;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class WashClothesPrice extends BaseActivity {
    private static final String TAG = "washingPrice";

    private MarqueeView tips;

    private ImageView closeNotices;

    private RelativeLayout closeNoticeLayout;

    private Button goWashing;

    /**
     * Categories from the last successful reply, stored by initializeTitle; the pager adapter
     * reads the same data through returnBean.
     */
    private List<WashingPriceReturnBean.Info.Category> categorys;

    /**
     * Service id from the intent extra, -1 when the extra is absent; it is sent as csId, handed to
     * every tab fragment and passed on to the appointment screen.
     */
    private int serviceId;

    /**
     * Parsed reply, written in parseResponse and read by the handler and the pager adapter; it
     * stays null until a reply passes the key check.
     */
    private WashingPriceReturnBean returnBean;

    private ViewPagerScroller pagerScroller;

    private PagerTabStrip indicator;

    private LazyViewPager pager;

    /**
     * Tab titles in page order: index 0 is the all tab, followed by one title per category with a
     * non-empty name; its size is the page count.
     */
    private ArrayList<String> TITLE = new ArrayList<String>();

    private class TabPageIndicatorAdapter extends FragmentPagerAdapter {
        public TabPageIndicatorAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            LogUtil.d(TAG, "position :" + position);
            Fragment fragment = new ShowClothesItemFragment();

            Bundle args = new Bundle();

            // Page 0 shows every type with typeId 0, and page n shows category n-1; for example,
            // page 3 gets the categoryId of the third category.
            if (position == 0) {
                args.putInt("typeId", 0);
            } else {

                args.putInt("typeId", returnBean.getInfo().getCategorys()
                        .get(position - 1).getCategoryId());
                LogUtil.d(TAG, "选中的index :" + (position - 1));
            }

            args.putInt("serviceId", serviceId);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps the index in range; for any position below getCount it is just the
            // position itself.
            return TITLE.get(position % TITLE.size());
        }

        @Override
        public int getCount() {
            return TITLE.size();
        }

    }

    @Override
    protected void onCreate() {
        serviceId = this.getIntent().getIntExtra("serviceId", -1);
        setBaseContentView(R.layout.wash_clothes_price);
    }

    /**
     * Does the UI work for the request callbacks: 1000 means the HTTP call succeeded and 1001 that
     * it failed. A success whose bean is missing or carries a non-zero code is also shown as a
     * load failure.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 1000:
                if (returnBean != null && returnBean.getCode() == 0) {
                    LogUtil.d(TAG,
                            "衣服类型的 size"
                                    + returnBean.getInfo().getCategorys().size());
                    // Titles must be filled before init, because the adapter takes its page count
                    // from TITLE.size().
                    initializeTitle();
                    setViewData();
                    init();
                } else {
                    showLoadFailView();
                }
                setViewData();
                break;
            case 1001:
                showLoadFailView();
                break;
            }
        }
    };

    /**
     * Builds the pager adapter over TITLE and returnBean and styles the tab strip; dp sizes are
     * turned into pixels for the current screen by ViewUtil.dip2px.
     */
    private void init() {
        FragmentPagerAdapter adapter = new TabPageIndicatorAdapter(
                getSupportFragmentManager());
        pager = (LazyViewPager) findViewById(R.id.washing_viewPager);
        pager.setOffscreenPageLimit(0);
        pager.setAdapter(adapter);
        indicator = (PagerTabStrip) findViewById(R.id.washing_tab_indicator);
        indicator.setTextSize(ViewUtil.dip2px(baseContext, 17));
        indicator.setUnderlineColor(Color.parseColor("#b3b3b3"));
        indicator.setFirstTabPadding(ViewUtil.dip2px(baseContext, 7));
        indicator.setTabPaddingLeftRight(ViewUtil.dip2px(baseContext, 22));// tab内间距
        indicator.setTextDefaultColor(Color.parseColor("#787878"));// 普通状态字体颜色
        indicator.setTextSelectColor(getResources().getColor(
                R.color.ms_green_color));// 选中状态字体颜色
        indicator.setUnderlineHeight(1);
        indicator.setIndicatorColor(Color.parseColor("#3dd8c1"));
        indicator.setIndicatorHeight(ViewUtil.dip2px(baseContext, 2));// 指示线高度
        indicator.setViewPager(pager);

    }

    protected void onResume() {
        super.onResume();
        // Umeng session tracking, paired with the call in onPause.
        MobclickAgent.onResume(this);

    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * The all tab always comes first, and categories whose name is empty get no title.
     */
    private void initializeTitle() {
        TITLE.add("全部");
        categorys = returnBean.getInfo().getCategorys();
        for (int i = 0; i < categorys.size(); i++) {
            if (!TextUtils.isEmpty(categorys.get(i).getCategoryName())) {
                TITLE.add(categorys.get(i).getCategoryName());

            }
        }
    }

    /**
     * Shows the customer-service note in the marquee when the reply carries one, otherwise hides
     * the notice bar; it relies on the views found in loadChildView.
     */
    private void setViewData() {
        // 数据加载失败时没有可显示的公告
        if (returnBean == null || returnBean.getCode() != 0) {
            return;
        }

        if (TextUtils.isEmpty(returnBean.getInfo().getCsnotes())) {
            closeNoticeLayout.setVisibility(View.GONE);
        } else {

            closeNoticeLayout.setVisibility(View.VISIBLE);
            tips.setText(returnBean.getInfo().getCsnotes());
            tips.startScroll();
        }

    }

    @Override
    protected boolean hasTitle() {
        return true;
    }

    @SuppressLint("NewApi")
    @Override
    protected void loadChildView() {
        // The button rests at 0.95 alpha, and the touch listener raises it to 1 while it is
        // pressed.
        goWashing = (Button) findViewById(R.id.washing_bottom_btn);
        goWashing.setAlpha(0.95f);
        closeNotices = (ImageView) findViewById(R.id.washing_cloes_notice);
        closeNoticeLayout = (RelativeLayout) findViewById(R.id.washing_notices_layout);
        tips = (MarqueeView) findViewById(R.id.washing_notice_content);
        // The marquee takes no clicks or long clicks, and its text moves through
        // ScrollingMovementMethod.
        tips.setClickable(false);
        tips.setLongClickable(false);
        tips.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    @Override
    protected void getNetData() {
        // The progress dialog is dismissed on each exit path: no network, request failure and
        // request success.
        showRoundProcessDialog();
        if (!NetWorkState.isNetWorkConnection(baseContext)) {
            showNoNetWork();
            dismissRoundProcessDialog();
        } else {
            // The request asks for the first page (startCount 0, pageType 0) for this service;
            // MsApplication.getRequestParams is given the map and the params under the name
            // WashPriceParam.
            Map<Object, Object> map = new HashMap<Object, Object>();
            map.put("startCount", 0);
            map.put("pageType", 0);
            map.put("csId", serviceId);
            RequestParams params = new RequestParams();
            MsApplication.getRequestParams(map, params, "WashPriceParam");
            BasicHttpClient.getInstance().post(baseContext, params,
                    "washpriceport/getWashPriceList.jhtml?",
                    new BaseJsonHttpResponseHandler<WashingPriceReturnBean>() {

                        @Override
                        public void onFailure(int arg0, Header[] arg1,
                                Throwable arg2, String arg3,
                                WashingPriceReturnBean arg4) {
                            dismissRoundProcessDialog();
                            // Only a message is posted here; the handler decides what to show.
                            Message message = Message.obtain();
                            message.what = 1001;
                            handler.sendMessage(message);
                        }

                        @Override
                        public void onSuccess(int arg0, Header[] arg1,
                                String arg2, WashingPriceReturnBean arg3) {
                            dismissRoundProcessDialog();
                            Message message = Message.obtain();
                            message.what = 1000;
                            handler.sendMessage(message);
                        }

                        @Override
                        protected WashingPriceReturnBean parseResponse(
                                String arg0, boolean arg1) throws Throwable {
                            System.out.println("洗衣列表返回的" + arg0.toString());
                            Gson g = new Gson();
                            if (MsApplication.isEqualKey(arg0)) {
                                returnBean = g.fromJson(
                                        MsApplication.getBeanResult(arg0),
                                        WashingPriceReturnBean.class);
                            }
                            return returnBean;
                        }
                    });
        }

    }

    @Override
    protected void reloadCallback() {

        // Puts the content layout back and fetches again after a failure view.
        setReloadContent(R.layout.wash_clothes_price);
        getNetData();
    }

    @Override
    protected void setChildViewListener() {
        closeNotices.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        goWashing.setOnTouchListener(new View.OnTouchListener() {

            @SuppressLint("NewApi")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the event unconsumed, so the click listener set below
                // still fires.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    goWashing.setAlpha(1f);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    goWashing.setAlpha(0.95f);

                }
                return false;
            }
        });
        goWashing.setOnClickListener(this);
    }

    @Override
    protected String setTitleName() {
        return "价目表";
    }

    @Override
    protected String setRightText() {
        return "服务介绍";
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
        case R.id.base_activity_title_right_righttv:
            MobclickAgent.onEvent(baseContext, "02171");
            // Opens SimpleWebViewActivity with fromWhere set to washclothes.
            Intent mIntent = new Intent(baseContext, SimpleWebViewActivity.class);
            mIntent.putExtra("fromWhere", "washclothes");
            MsStartActivity.startActivity(this, mIntent);
            break;
        case R.id.washing_cloes_notice:
            MobclickAgent.onEvent(baseContext, "02172");
            // Hides the notice bar for this screen only; a later successful setViewData can show
            // it again.
            closeNoticeLayout.setVisibility(View.GONE);
            break;
        case R.id.washing_bottom_btn:
            MobclickAgent.onEvent(baseContext, "02174");
            // Booking receives the same serviceId this screen was opened with.
            Intent intent = new Intent(baseContext, WashingAppointment.class);
            intent.putExtra("serviceId", serviceId);
            MsStartActivity.startActivity(this, intent);
            break;
        }
    }

}
