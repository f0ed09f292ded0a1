/*
 * Lets the user pick a city. Once the layout is set up, it requests the hot-city list and parses
 * the reply in the HTTP handler's parseResponse. The result goes to a main-thread Handler as
 * message 1000 when parsing ran and 1001 when the key check or the request failed. The Handler
 * then fills the list or shows a no-data or fail view. Tapping a row, or the located-city label
 * when its name matches a row, records that region in MsApplication and opens CheckCommunity with
 * the region id. The fields hotCity and listData are written by the load path and read by the
 * click handlers.
 */
package com.cyderia.app.main;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.cyderia.app.R;
import com.cyderia.app.application.MsApplication;
import com.cyderia.app.base.BaseActivity;
import com.cyderia.app.entity.HotCity;
import com.cyderia.app.http.BasicHttpClient;
import com.cyderia.app.util.LogUtil;
import com.cyderia.app.util.MsStartActivity;
import com.cyderia.app.util.StringUtil;
import com.cyderia.app.util.ViewUtil;
import com.cyderia.app.view.MsRefreshListView;
import com.cyderia.app.view.MsRootLayout;
import com.cyderia.app.view.MsToast;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class CheckCity extends BaseActivity implements
        MsRootLayout.OnResizeListener, TextView.OnEditorActionListener,
        AdapterView.OnItemClickListener {

    private EditText etSearch;
    private MsRefreshListView lv;
    /**
     * Used only as the log tag for this screen's LogUtil calls.
     */
    private String TAG = "城市选择";
    /**
     * Rows behind the adapter. They are set only in setViewData when the server list is non-empty,
     * and stay null before that.
     */
    private List<HotCity.Infor.CityInfor> listData;
    private HotCity hotCity;
    private CheckCityAdapter adapter;
    private MsRootLayout rootView;
    /**
     * The intent's "from_where" extra. Only the value "community" turns on the back arrow and the
     * right title icon.
     */
    private String fromWhere;
    private TextView tvLocationName;

    @Override
    protected void onCreate() {
        setBaseContentView(R.layout.check_city);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("checkCity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("checkCity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected boolean hasTitle() {
        return true;
    }

    @Override
    protected void loadChildView() {
        etSearch = (EditText) findViewById(R.id.check_city_et);
        lv = (MsRefreshListView) findViewById(R.id.check_city_lv);
        rootView = (MsRootLayout) findViewById(R.id.check_city_rootview);
        fromWhere = getIntent().getStringExtra("from_where");
        // The label is also stored on the application object as mLocationResult, which keeps that
        // view reference after this call.
        tvLocationName = (TextView) findViewById(R.id.check_city_location_name);
        ((MsApplication) getApplication()).mLocationResult = tvLocationName;
    }

    @Override
    protected void getNetData() {
        showRoundProcessDialog();
        RequestParams params = new RequestParams();
        Map<String, String> map = new HashMap<String, String>();
        // The map is empty, so the request content is whatever getRequestParams builds around the
        // "RegionParam" name.
        params = MsApplication.getRequestParams(map, params, "RegionParam");
        BasicHttpClient.getInstance().post(baseContext, params,
                "regionport/hotCitys.jhtml?", new BaseJsonHttpResponseHandler<HotCity>() {

                    // Left empty because parseResponse has already parsed the body and posted the
                    // outcome to the handler.
                    @Override
                    public void onSuccess(int arg0, Header[] arg1, String arg2,
                                          HotCity arg3) {

                    }

                    @Override
                    protected HotCity parseResponse(String arg0, boolean arg1)
                            throws Throwable {
                        LogUtil.d(TAG, "parseResponse" + arg0);
                        // The dialog is dismissed here and again in onFailure, so it closes
                        // whichever path the request takes.
                        dismissRoundProcessDialog();
                        Gson gson = new Gson();
                        // When the key check fails, the body is not parsed and message 1001 is
                        // sent, so the user sees the same fail view as for a network error.
                        if (MsApplication.isEqualKey(arg0)) {
                            LogUtil.d(TAG, "认证通过");
                            hotCity = gson.fromJson(
                                    MsApplication.getBeanResult(arg0),
                                    HotCity.class);
                            Message msg = Message.obtain();
                            msg.what = 1000;
                            handler.sendMessage(msg);
                        } else {
                            LogUtil.d(TAG, "认证不通过");
                            Message msg = Message.obtain();
                            msg.what = 1001;
                            handler.sendMessage(msg);
                        }
                        // On the failed-key branch this returns whatever hotCity already held from
                        // an earlier load, which is null on the first load.
                        return hotCity;
                    }

                    @Override
                    public void onFailure(int arg0, Header[] arg1,
                                          Throwable arg2, String arg3, HotCity arg4) {
                        LogUtil.d(TAG, "onFailure" + arg2.toString());
                        dismissRoundProcessDialog();
                        Message msg = Message.obtain();
                        msg.what = 1001;
                        handler.sendMessage(msg);
                    }
                });
    }

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and can update views for the network callbacks.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1000:
                    // Only a parsed result with getCode() equal to 0 fills the screen. A null
                    // result or any other code shows the no-data view.
                    if (hotCity != null && hotCity.getCode() == 0)
                        setViewData();
                    else
                        showNoDataView("暂无数据");
                    break;
                case 1001:
                    showLoadFailView();
                    break;
            }

        }
    };

    private void setViewData() {
        // When no located city is known, the label falls back to a fixed city name.
        if (!StringUtil.isEmpty(MsApplication.locationCity))
            tvLocationName.setText(MsApplication.locationCity);
        else
            tvLocationName.setText("北京市");
        if (fromWhere != null) {
            if ("community".equals(fromWhere)) {
                ivTitleRight.setVisibility(View.VISIBLE);
                // The right icon is sized 13 by 15 dip, converted to pixels for this device, and
                // centred vertically in the title row.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewUtil.dip2px(baseContext, 13),
                        ViewUtil.dip2px(baseContext, 15));
                lp.gravity = Gravity.CENTER_VERTICAL;
                ivTitleRight.setImageResource(R.drawable.locate_community);
                ivTitleRight.setLayoutParams(lp);
                ivBack.setVisibility(View.VISIBLE);
                tvRight.setText(((MsApplication) getApplication()).locationCity);
            } else {
                ivBack.setVisibility(View.GONE);
            }
        } else {
            ivBack.setVisibility(View.GONE);
        }

        // The adapter and the click listener are attached only for a non-empty list. With an empty
        // list, rows stay unclickable.
        if (hotCity != null && hotCity.getInfo() != null
                && hotCity.getInfo().getHotRegionList() != null
                && hotCity.getInfo().getHotRegionList().size() > 0) {
            listData = hotCity.getInfo().getHotRegionList();
            adapter = new CheckCityAdapter(listData, baseContext);
            lv.setAdapter(adapter);
            lv.setOnItemClickListener(this);
        }
    }

    @Override
    protected void reloadCallback() {
        // Re-applies the layout before fetching again, so the load runs through getNetData and the
        // handler the same way as the first time.
        setReloadContent(R.layout.check_city);
        getNetData();
    }

    @Override
    protected void setChildViewListener() {
        etSearch.setOnEditorActionListener(this);
        if (rootView != null)
            rootView.setOnResizeListener(this);
        // Clicks on the label go to onClick below, which matches the label's id.
        tvLocationName.setOnClickListener(this);
    }

    @Override
    protected String setTitleName() {
        return "选择城市";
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
    public void OnResize(int w, int h, int oldw, int oldh) {
        // 1006: keyboard shown, 1007: keyboard hidden
        if (h < oldh) {
            Message msg = mSoftInputHandler
                    .obtainMessage(1006);
            mSoftInputHandler.sendMessage(msg);
        } else {
            Message msg = mSoftInputHandler
                    .obtainMessage(1007);
            mSoftInputHandler.sendMessage(msg);
        }

    }

    private Handler mSoftInputHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // Both cases do nothing yet, so resize messages have no visible effect.
            switch (msg.what) {
                case 1006:
                    break;
                case 1007:
                    break;
            }
        }
    };

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the send action is handled. Empty text shows a toast, and non-empty text just hides
        // the keyboard without running a search.
        switch (actionId) {
            case EditorInfo.IME_ACTION_SEND:
                if (StringUtil.isEmpty(etSearch.getText().toString()))
                    MsToast.makeText(baseContext, "请输入搜索内容").show();
                else
                    ViewUtil.hideKeyBoard(etSearch, baseContext);
                break;
        }
        // Returning true marks every editor action as handled, including ones that are not matched
        // above.
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        MobclickAgent.onEvent(baseActivity, "02005");
        Intent intent = new Intent(this, CheckCommunity.class);
        intent.putExtra("cityId",
                listData.get(position - 1).getRegionId());
        intent.putExtra("from_where", "from_check_city");
        // The id is kept in a static field and saved with the whole city entry before the next
        // screen starts, so later screens can read it.
        MsApplication.cityId = listData.get(position - 1).getRegionId();
        MsApplication.saveCheckCity(listData.get(position - 1));
        LogUtil.d(TAG, "保存选择城市信息" + listData.get(position - 1));
        MsApplication
                .saveCityId(listData.get(position - 1).getRegionId());
        MsStartActivity.startActivity(baseActivity, intent);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.check_city_location_name:
                MobclickAgent.onEvent(baseActivity, "02004");
                // Compares each row's showName with the located city by exact string match. If no
                // row matches, the click does nothing beyond the analytics event.
                if (listData != null && listData.size() > 0) {
                    int size = listData.size();
                    for (int i = 0; i < size; i++) {
                        String cityName = listData.get(i).getShowName();
                        if (cityName.equals(MsApplication.locationCity)) {
                            int cityId = listData.get(i).getRegionId();
                            Intent intent = new Intent(this, CheckCommunity.class);
                            intent.putExtra("cityId", cityId);
                            intent.putExtra("from_where", "from_check_city");
                            MsApplication.cityId = cityId;
                            // Saves the same data as onItemClick, with the id taken from the
                            // matching row.
                            MsApplication.saveCheckCity(listData.get(i));
                            LogUtil.d(TAG, "保存选择城市信息" + listData.get(i));
                            MsApplication
                                    .saveCityId(cityId);
                            MsStartActivity.startActivity(baseActivity, intent);
                        }
                    }
                }
                break;
        }
    }
}
