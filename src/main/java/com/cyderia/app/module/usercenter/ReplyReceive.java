/*
 * Shows the replies the signed-in user has received in a list that supports pull-to-refresh and
 * load-more. getNetData posts the login token and paging fields to the server. Its parseResponse
 * stores the result in replyBean and posts codes to handler, which on the main thread calls
 * setViewData or ends the list's refresh or load-more indicator. setViewData either replaces the
 * list for the first page or appends a later page, and keeps pageToken and startCount for the next
 * request. onRefresh and onLoadMore set the isRefresh, isLoadMore and isShowDialog flags before
 * calling getNetData, and the callbacks read these flags and clear them.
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
import com.cyderia.app.entity.CouponActivate;
import com.cyderia.app.entity.UserCenterReplyBean;
import com.cyderia.app.http.BasicHttpClient;
import com.cyderia.app.util.LogUtil;
import com.cyderia.app.util.ViewUtil;
import com.cyderia.app.view.MsRefreshListView;
import com.cyderia.app.view.MsToast;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

// 收到的回复
public class ReplyReceive extends BaseFragment implements MsRefreshListView.OnMoreListener, MsRefreshListView.OnRefreshListener{
    private String TAG = "个人中心收到的回复";

    private MsRefreshListView lv;
    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the view is returned to the caller rather than added to
        // container here.
        View v = inflater.inflate(R.layout.usercenter_replyreceive,container, false);
        // setViewListener and setViewData dereference lv and the empty-state views, so these
        // lookups must have run before either of them.
        loadChildView(v);
        return v;
    }

    private void loadChildView(View v) {
        lv = (MsRefreshListView)v.findViewById(R.id.usercenter_replyreceive_lv);
        noReplyDataView = v.findViewById(R.id.base_activity_no_reply);//暂无数据的
        noReplyTv = (TextView)v.findViewById(R.id.no_reply_tv);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause, so the analytics page time covers only the span while
        // the fragment is resumed.
        MobclickAgent.onPageStart("ReplyReceive"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ReplyReceive");
    }
    @Override
    public void onClick(View v) {

    }
    private ReplyMineAdapter adapter;
    private UserCenterReplyBean replyBean;
    private List<UserCenterReplyBean.Infor.ReplyInfor> listData;
    /**
     * Taken from the first page's response and sent back with every later request.
     */
    private String pageToken;
    /**
     * onLoadMore increments it and onRefresh resets it to 0; 0 selects the first-page request and
     * the branch of setViewData that replaces the list.
     */
    private int pageNum = 0;//分页数据需要用到的，默认为0
    private CouponActivate refreshNum;
    /**
     * True only for the very first load; onRefresh and onLoadMore set it false and nothing sets it
     * back, so pull gestures rely on the list's own indicators instead of the round dialog.
     */
    private boolean isShowDialog = true;
    /**
     * The endCount of the last page received, sent as the offset of the next page request.
     */
    private int startCount;

    private boolean isRefresh;//是否刷新

    private boolean isLoadMore;//是否加载更多
    /**
     * Set when a later page comes back empty, and cleared by onRefresh or by a non-empty page.
     */
    private boolean isLoadOver;//是否加载完成
    private View noReplyDataView;//无数据视图
    private TextView noReplyTv;//无回复提示文字
    @Override
    protected void getNetData() {
        if (isShowDialog)
            ViewUtil.showRoundProcessDialog(baseActivity);
        RequestParams paramsIn = new RequestParams();
        final Map<Object,Object> params = new HashMap<>();
        params.put("loginToken",MsApplication.getLoginToken());
        // A first-page request always asks from offset 0 with pageType 0; later pages send
        // pageType 1 and the saved startCount.
        if (pageNum==0){
            params.put("pageType",0);
            params.put("startCount",0);
            params.put("pageToken",pageToken);
            LogUtil.d(TAG, "页数=="+pageNum);
        }else{
            params.put("pageType",1);
            params.put("startCount",startCount);
            params.put("ppageToken", pageToken);
            LogUtil.d(TAG, "页数==" + pageNum + "startCount==" + startCount);
        }
        paramsIn = MsApplication.getRequestParams(params,paramsIn,"CustomerUserParam");
        // With loopj's BaseJsonHttpResponseHandler, parseResponse may run off the main thread,
        // which is why its results reach the views only through handler messages.
        BasicHttpClient.getInstance().post(baseActivity, paramsIn, "usercentreport/getrecivereply.jhtml?",
                new BaseJsonHttpResponseHandler<UserCenterReplyBean>() {
                    @Override
                    public void onFailure(int arg0, Header[] arg1, Throwable arg2,
                                          String arg3, UserCenterReplyBean arg4) {
                        LogUtil.d(TAG, "onFailure==" + arg2.toString());
                        if (isShowDialog)
                            ViewUtil.dismissRoundProcessDialog();
                        // Even on failure the list's indicator must be ended or it keeps spinning;
                        // each flag is cleared after its message so that a later response does not
                        // post a second completion.
                        if (isRefresh) {
                            //刷新
                            Message message = Message.obtain();
                            message.what = 1003;
                            handler.sendMessage(message);
                            isRefresh = false;
                        }
                        if (isLoadMore) {
                            //加载更多
                            Message message = Message.obtain();
                            message.what = 1002;
                            handler.sendMessage(message);
                            isLoadMore = false;
                        }
                    }
                    @Override
                    public void onSuccess(int i, org.apache.http.Header[] headers, String s,
                                          UserCenterReplyBean replyBean) {
                        // Only the dialog is handled here; all result handling happens in
                        // parseResponse.
                        if (isShowDialog)
                            ViewUtil.dismissRoundProcessDialog();
                    }

                    @Override
                    protected UserCenterReplyBean parseResponse(String arg0,
                                                                boolean arg1) throws Throwable {
                        LogUtil.d(TAG, "parseResponse==" + arg0);
                        if (isShowDialog)
                            ViewUtil.dismissRoundProcessDialog();

                        // The refresh or load-more indicator is ended before the body is checked,
                        // so it stops whether or not the data is accepted.
                        if (isRefresh) {
                            //刷新完成
                            Message message = Message.obtain();
                            message.what = 1003;
                            handler.sendMessage(message);
                            isRefresh = false;
                        }
                        if (isLoadMore) {
                            //加载更多结束
                            Message message = Message.obtain();
                            message.what = 1002;
                            handler.sendMessage(message);
                            isLoadMore = false;
                        }
                        // The bean is parsed only if MsApplication.isEqualKey accepts the raw
                        // body; otherwise 1001 is posted, and handler has no case for it, so the
                        // list is left unchanged.
                        if (MsApplication.isEqualKey(arg0)) {
                            LogUtil.d(TAG, "认证通过");
                            Gson gson = new Gson();
                            // Overwrites the shared field that handler reads when it receives
                            // 1000.
                            replyBean = gson.fromJson(MsApplication.getBeanResult(arg0), UserCenterReplyBean.class);
                            Message message = Message.obtain();
                            message.what = 1000;
                            handler.sendMessage(message);
                        } else {
                            Message message = Message.obtain();
                            message.what = 1001;
                            handler.sendMessage(message);
                            LogUtil.d(TAG, "认证不通过");
                        }
                            return replyBean;
                    }
                });

    }

    /**
     * 布局数据
     */
    private void setViewData() {
        // First page: the token and offset are reset from this response, and a new adapter
        // replaces any old list.
        if (pageNum==0){//初次加载
            if (replyBean!=null&&replyBean.getInfo()!=null&&replyBean.getInfo().getPage()!=null){
                pageToken = replyBean.getInfo().getPage().getPageToken();
                startCount = replyBean.getInfo().getPage().getEndCount();
                if (replyBean.getInfo().getPageList()!=null&&replyBean.getInfo().getPageList().size()>0){
                    // Switches from the empty-state view back to the list when the data arrives
                    // after an empty result.
                    if (lv.getVisibility()!=View.VISIBLE) {
                        noReplyDataView.setVisibility(View.GONE);
                        lv.setVisibility(View.VISIBLE);
                    }
                    listData = replyBean.getInfo().getPageList();
                    adapter = new ReplyMineAdapter(listData,baseActivity, ReplyMineAdapter.ReplyType.MyReceive);
                    lv.setAdapter(adapter);
                    LogUtil.d(TAG, "页数" + pageNum + "startCount==" + startCount + "数据长度" + listData.size());
                    // Returning here means refreshReplyNum is not called for a non-empty first
                    // page.
                    return;
                }
            }
            LogUtil.d(TAG, "初始化数据为空");
            // Empty first page: the list is hidden and the placeholder text shown, unless the
            // placeholder is already visible.
            if (noReplyDataView.getVisibility()!=View.VISIBLE){
                lv.setVisibility(View.GONE);
                noReplyDataView.setVisibility(View.VISIBLE);
                noReplyTv.setText("目前您还没有收到回复，请耐心等待呦！");
                return;
            }
        }else{//分页数据
            if (replyBean!=null&&replyBean.getInfo()!=null&&replyBean.getInfo().getPageList()!=null&&replyBean.getInfo().getPageList().size()>0){
                // Example: if the first page ended at endCount 10, the next request sends
                // startCount 10, and this page's endCount (say 20) becomes the offset for the one
                // after.
                isLoadOver = false;
                startCount = replyBean.getInfo().getPage().getEndCount();
                List<UserCenterReplyBean.Infor.ReplyInfor> pageList = replyBean.getInfo().getPageList();
                if (lv.getVisibility()!=View.VISIBLE){
                    noReplyDataView.setVisibility(View.GONE);
                    lv.setVisibility(View.VISIBLE);
                }
                // listData is null if the first page was empty, in which case this page starts
                // the list and its adapter.
                if (listData!=null) {
                    listData.addAll(pageList);
                } else {
                    // The page list becomes the backing list for a new adapter, so later pages
                    // append into it.
                    listData = pageList;
                    adapter = new ReplyMineAdapter(listData,baseActivity, ReplyMineAdapter.ReplyType.MyReceive);
                    lv.setAdapter(adapter);
                }
                if (adapter!=null){
                    // Even when the list was appended to in place, setNewData is called so the
                    // adapter shows the new rows.
                    adapter.setNewData(listData);
                }
                LogUtil.d(TAG, "页数" + pageNum + "startCount==" + startCount + "数据长度" + listData.size());
            }else{
                // After an empty later page, the next onLoadMore shows a toast instead of moving
                // to the next page.
                isLoadOver = true;
                LogUtil.d(TAG, "分页数据加载完成");
            }
        }
        // Reached from the paging branch, or from the first-page branch only when the empty view
        // was already showing; the two earlier returns skip it.
        refreshReplyNum();//调用更新回复数的接口
    }

    /**
     * Runs on the thread that created the fragment. 1000 means data is parsed, 1002 ends load-more
     * and 1003 ends refresh.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1000:
                    // Only a response with code 0 reaches the views; any other code leaves the
                    // list as it was.
                    if(replyBean!=null&&replyBean.getCode()==0){
                        setViewData();
                    }
                    break;
                case 1002://加载更多
                    lv.onLoadComplete();
                    break;
                case 1003://刷新
                    lv.onRefreshComplete();
                    break;
            }
        }
    };
    /**
     * Receives the result of refreshReplyNum and only logs it; nothing on screen depends on it.
     */
    Handler handlerRefersh = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1000:
                    if(refreshNum!=null&&refreshNum.getCode()==0){
                        LogUtil.d(TAG, "刷新回复数成功");
                    }else{
                        LogUtil.d(TAG, "刷新回复数失败");
                    }
                    break;
                case 1001:
                    LogUtil.d(TAG,"刷新回复数失败");
                    break;
            }
        }
    };

    /**
     * 刷新更改回复数
     */
    private void refreshReplyNum() {
        RequestParams paramsIn = new RequestParams();
        final  Map<Object,Object> params = new HashMap<>();
        params.put("loginToken",MsApplication.getLoginToken());
        paramsIn = MsApplication.getRequestParams(params,paramsIn,"CustomerUserParam");
        // Sends only the login token; the response is kept in refreshNum and reported to
        // handlerRefersh.
        BasicHttpClient.getInstance().post(baseActivity, paramsIn, "usercentreport/lookedpostreply.jhtml?",
                new BaseJsonHttpResponseHandler<CouponActivate>() {
                    @Override
                    public void onFailure(int arg0, Header[] arg1, Throwable arg2,
                                          String arg3, CouponActivate arg4) {
                        LogUtil.d(TAG, "onFailure==" + arg2.toString());
                    }
                    @Override
                    public void onSuccess(int i, org.apache.http.Header[] headers, String s,
                                          CouponActivate couponActivate) {

                    }

                    @Override
                    protected CouponActivate parseResponse(String arg0,
                                                                      boolean arg1) throws Throwable {
                        LogUtil.d(TAG, "parseResponse==" + arg0);
                        if (MsApplication.isEqualKey(arg0)) {
                            LogUtil.d(TAG, "认证通过");
                            Gson gson = new Gson();
                            refreshNum = gson.fromJson(MsApplication.getBeanResult(arg0), CouponActivate.class);
                            Message message = Message.obtain();
                            message.what = 1000;
                            handlerRefersh.sendMessage(message);
                        } else{
                            Message message = Message.obtain();
                            message.what = 1001;
                            handlerRefersh.sendMessage(message);
                            LogUtil.d(TAG, "认证不通过");
                        }
                        return refreshNum;
                    }
                });
    }

    @Override
    protected void setViewListener() {
        // The fragment is itself both listeners, so gestures on the list call onLoadMore and
        // onRefresh below.
        lv.setonLoadListener(this);
        lv.setonRefreshListener(this);
    }

    @Override
    public void onRefresh() {
        // Refresh always restarts from the first page and clears the end-of-data mark, so
        // load-more can page again afterwards.
        pageNum = 0;
        isShowDialog=false;
        isLoadOver=false;
        isRefresh=true;
        getNetData();
    }

    @Override
    public void onLoadMore() {
        // At the end of the data the same page is requested again with pageNum unchanged; the
        // request still sets isLoadMore so its response posts 1002 and ends the list's loading
        // footer.
        if (isLoadOver){
            MsToast.makeText( baseActivity, "没有更多数据了!").show();
            isLoadMore=true;
            isShowDialog=false;
            getNetData();
        }else{
            pageNum++;
            isLoadMore=true;
            isShowDialog=false;
            getNetData();
        }
    }
}
