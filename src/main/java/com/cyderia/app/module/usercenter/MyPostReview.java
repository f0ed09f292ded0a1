/*
 * Shows the signed-in user's posts that are still awaiting review (postStatus 0) in a
 * pull-to-refresh, load-more list, and opens a post's detail screen when a row is tapped.
 * getNetData sends the login token and paging values to the server. The response handler parses
 * the reply and posts numbered messages to handler, which stops the refresh or load-more spinner
 * and, for parsed data, calls setViewData. setViewData either rebuilds the list for page 0 or
 * appends a later page, keeping pageToken and startCount from each reply for the next request.
 * onRefresh and onLoadMore set the flags that the callbacks later read and clear.
 */
package com.cyderia.app.module.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.cyderia.app.R;
import com.cyderia.app.application.MsApplication;
import com.cyderia.app.base.BaseFragment;
import com.cyderia.app.entity.ForumListBean;
import com.cyderia.app.http.BasicHttpClient;
import com.cyderia.app.module.forum.ForumInvitationActivityDetail;
import com.cyderia.app.module.forum.ForumInvitationDetail;
import com.cyderia.app.module.forum.ForumInvitationVoteDetail;
import com.cyderia.app.module.forum.ForumListAdapter;
import com.cyderia.app.util.LogUtil;
import com.cyderia.app.util.MsStartActivity;
import com.cyderia.app.util.ViewUtil;
import com.cyderia.app.view.MsRefreshListView;
import com.cyderia.app.view.MsToast;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class MyPostReview extends BaseFragment implements AdapterView.OnItemClickListener,
        MsRefreshListView.OnMoreListener, MsRefreshListView.OnRefreshListener {
    
    private String TAG = "待审核帖子页面";
    private MsRefreshListView lv;
    private ForumListBean forumList;
    private ForumListAdapter adapter;
    /**
     * Page 0 is the first page. onRefresh resets it to 0 and onLoadMore increments it, and both
     * getNetData and setViewData branch on zero versus non-zero.
     */
    private int pageNum = 0;
    /**
     * Holds the endCount of the last page received, and is sent as the offset of the next
     * non-first page.
     */
    private int startCount;
    /**
     * Set only from a first-page reply that carries page info.
     */
    private String pageToken;
    private boolean isLoadMore;
    private boolean isRefresh;
    /**
     * Set when a later page comes back empty. It is cleared by a refresh or by a later page that
     * has rows.
     */
    private boolean isLoadOver;
    /**
     * Starts true, so only the first load shows the blocking progress dialog. Refresh and
     * load-more set it false, and nothing here sets it back.
     */
    private boolean isShowDialog = true;
    /**
     * Backs the adapter. Later pages are appended to this same list.
     */
    private List<ForumListBean.Infor.Child> listData;
    private View noPostDataView;
    private TextView noPostTv;
    
    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.usercenter_mypost_pass, container, false);
        loadChildView(rootView);
        return rootView;
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        MobclickAgent.onPageStart("MyPostReview");
    }
    
    @Override
    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPageEnd("MyPostReview");
    }
    
    private void loadChildView(View rootView) {
        lv = (MsRefreshListView) rootView.findViewById(R.id.usercenter_mypost_pass_lv);
        noPostDataView = rootView.findViewById(R.id.base_activity_no_post);
        noPostTv = (TextView) rootView.findViewById(R.id.no_post_tv);
    }
    
    @Override
    protected void getNetData() {
        if (isShowDialog)
			ViewUtil.showRoundProcessDialog(baseActivity);
        RequestParams paramsIn = new RequestParams();
        Map<Object, Object> params = new HashMap<Object, Object>();
        params.put("loginToken", MsApplication.getLoginToken());
        params.put("postStatus", 0);
        // The first page always starts at offset 0 with pageType 0. Later pages send pageType 1
        // with the offset from the previous reply; for example, a first page ending at endCount 10
        // makes the next request start at 10.
        if (pageNum == 0) {
            params.put("pageType", 0);
            params.put("startCount", 0);
            params.put("pageToken", pageToken);
            LogUtil.d(TAG, "页数==" + pageNum);
        }
        else {
            params.put("pageType", 1);
            params.put("startCount", startCount);
            params.put("ppageToken", pageToken);
            LogUtil.d(TAG, "页数==" + pageNum + "startCount==" + startCount);
        }
        paramsIn = MsApplication.getRequestParams(params, paramsIn, "MyPostParam");
        BasicHttpClient.getInstance().post(baseActivity, paramsIn, "usercentreport/getmypostlist.jhtml?",
                new BaseJsonHttpResponseHandler<ForumListBean>() {

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString,
                            ForumListBean errorResponse) {
                        // A failure only finishes the spinner state. No 1000 message is sent, so
                        // the list keeps what it already shows.
                        LogUtil.d(TAG, "onFailure==" + throwable.toString());
                        if (isShowDialog)
							ViewUtil.dismissRoundProcessDialog();
                        if (isRefresh) {// 如果是刷新的操作：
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
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonData, ForumListBean response) {
                        LogUtil.d(TAG, "onSuccess==" + response);
                        if (isShowDialog)
							ViewUtil.dismissRoundProcessDialog();
                        // The library runs parseResponse before this callback, and parseResponse
                        // has already cleared isRefresh and isLoadMore, so these blocks usually
                        // send nothing more.
                        if (isRefresh) {// 如果是刷新的操作：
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
                    protected ForumListBean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                        LogUtil.d(TAG, "parseResponse==" + rawJsonData);
                        if (isShowDialog)
							ViewUtil.dismissRoundProcessDialog();
                        // Whichever callback sees a flag first sends the completion message and
                        // clears that flag, so each spinner is told to stop once.
                        if (isRefresh) {// 如果是刷新的操作：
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
                        // The payload from getBeanResult is parsed into forumList only when
                        // isEqualKey accepts the raw reply, and only then is 1000 sent. Otherwise
                        // 1001 is sent, which the handler ignores, and forumList keeps its earlier
                        // value.
                        if (MsApplication.isEqualKey(rawJsonData)) {// 认证通过了
                            LogUtil.d(TAG, "认证通过");
                            Gson gson = new Gson();
                            forumList = gson.fromJson(MsApplication.getBeanResult(rawJsonData), ForumListBean.class);
                            Message message = Message.obtain();
                            message.what = 1000;
                            handler.sendMessage(message);
                        }
                        else {
                            Message message = Message.obtain();
                            message.what = 1001;
                            handler.sendMessage(message);
                            LogUtil.d(TAG, "认证不通过");
                        }
                        // The parsed bean is also passed on to onSuccess as response, but the
                        // views use the forumList field through the handler.
                        return forumList;
                    }
                });
    }
    
    /**
     * Runs the view work of a reply on the looper of the thread that created the fragment, because
     * the parse step posts here instead of touching views. The codes are: 1000 for parsed data,
     * 1001 for a rejected reply, 1002 for end of load-more, and 1003 for end of refresh.
     */
    Handler handler = new Handler() {
        
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1000:
                    // If the bean is present with a non-zero code, its msg is shown as a toast. If
                    // the bean is missing, a no-data toast is shown. Only code 0 reaches
                    // setViewData.
                    if (forumList == null || forumList.getCode() != 0) {
                        if (forumList != null)
						{
                            MsToast.makeText(baseActivity, forumList.getMsg());
                        }
                        else {
                            MsToast.makeText(baseActivity, "暂无数据");
                        }

                    }
                    else {
                        setViewData();
                    }
                    break;
                case 1001:
                    break;
                case 1002:
                    lv.onLoadComplete();
                    break;
                case 1003:
                    lv.onRefreshComplete();
                    break;

                default:
                    break;
            }
        };
    };
    
    /**
     * For page 0, missing page info or an empty row list swaps the list view for the empty-state
     * view; otherwise a new adapter is built on the reply's rows. For any later page, its rows are
     * appended to listData.
     */
    private void setViewData() {
        if (pageNum == 0) {
            if (forumList == null || forumList.getInfo() == null || forumList.getInfo().getPage() == null) {
                LogUtil.d(TAG, "初始化数据为空");
                // The visibility check makes repeated empty replies leave the views as they are.
                if (noPostDataView.getVisibility() != View.VISIBLE)
				{
                    lv.setVisibility(View.GONE);
                    noPostDataView.setVisibility(View.VISIBLE);
                    noPostTv.setText("目前没有待审核的帖子！");
                }
                
            }
            else {
                // These are stored before the empty check, so a first page with no rows still
                // fixes the token and offset for the next request.
                pageToken = forumList.getInfo().getPage().getPageToken();
                startCount = forumList.getInfo().getPage().getEndCount();
                if (forumList.getInfo().getPageList() == null || forumList.getInfo().getPageList().size() <= 0)
				{
                    LogUtil.d(TAG, "初始化数据为空");
                    if (noPostDataView.getVisibility() != View.VISIBLE)
					{
                        lv.setVisibility(View.GONE);
                        noPostDataView.setVisibility(View.VISIBLE);
                        noPostTv.setText("目前没有待审核的帖子！");
                    }
                    return;
                }
                else {
                   listData = forumList.getInfo().getPageList();
                   if (lv.getVisibility() != View.VISIBLE)
				    {
                    	noPostDataView.setVisibility(View.GONE);
                    	lv.setVisibility(View.VISIBLE);
                   }
                    // A new adapter and click listener are set each time page 0 loads, so a
                    // refresh drops the rows that earlier load-more calls appended.
                    adapter = new ForumListAdapter(listData, baseActivity, 1);
                    lv.setAdapter(adapter);
                    lv.setOnItemClickListener(this);
                    LogUtil.d(TAG, "页数" + pageNum + "startCount==" + startCount + "数据长度" + listData.size());
                }
                
            }
            
        }
        else {
            // An empty later page marks the end. listData and the adapter stay unchanged, and the
            // next onLoadMore toasts and requests the same page number again.
            if (forumList.getInfo() == null || forumList.getInfo().getPageList() == null
                    || forumList.getInfo().getPageList().size() <= 0) {
                isLoadOver = true;
                LogUtil.d(TAG, "分页数据加载完成");
            }
            else {
                isLoadOver = false;
                // Advances the offset; for example, a page with endCount 20 makes the next request
                // start at 20.
                startCount = forumList.getInfo().getPage().getEndCount();
                List<ForumListBean.Infor.Child> pageList = forumList.getInfo().getPageList();
                if (lv.getVisibility() != View.VISIBLE)
				{
                	noPostDataView.setVisibility(View.GONE);
                	lv.setVisibility(View.VISIBLE);
               }
                // listData is null if the first page never loaded; this page then starts the list
                // and its adapter.
                if (listData != null)
				{
                    listData.addAll(pageList);
                }
                else
				{
                    listData = pageList;
                }
                if (adapter != null)
				{
                    // The existing adapter is handed the grown list rather than being replaced, so
                    // the list view keeps its adapter.
                    adapter.setNewData(listData);
                }
                else
				{
                    adapter = new ForumListAdapter(listData, baseActivity, 1);
                    lv.setAdapter(adapter);
                    lv.setOnItemClickListener(this);
                }
                LogUtil.d(TAG, "页数" + pageNum + "startCount==" + startCount + "数据长度"
                        + (listData == null ? 0 : listData.size()));
            }

        }
        
    }
    
    @Override
    protected void setViewListener() {
        // Registers this fragment for both list gestures, which lead to onLoadMore and onRefresh.
        lv.setonLoadListener(this);
        lv.setonRefreshListener(this);
    }
    
    @Override
    public void onClick(View v) {
    }
    
    @Override
    public void onRefresh() {
        // Resetting pageNum to 0 makes getNetData send offset 0 and makes setViewData rebuild the
        // list. Clearing isLoadOver lets load-more advance pages again.
        pageNum = 0;
        isShowDialog = false;
        isLoadOver = false;
        isRefresh = true;
        getNetData();
    }
    
    @Override
    public void onLoadMore() {
        // Once the end is reached, the page number is not advanced. The request still goes out
        // with isLoadMore set, so its callback sends 1002 and the list's loading state finishes.
        if (isLoadOver) {
            MsToast.makeText(baseActivity, "没有更多数据了!").show();
            isLoadMore = true;
            isShowDialog = false;
            getNetData();
        }
        else {
            pageNum++;
            isLoadMore = true;
            isShowDialog = false;
            getNetData();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int postType;
		int postId;
		// Reads the row one below the given position, because the code treats list view position 0
		// as a non-data row. For example, tapping position 1 opens listData item 0.
		postType = listData.get(position - 1).getPostType();
		postId = listData.get(position - 1).getPostId();
		LogUtil.d(TAG, "position==" + position + "postType==" + postType + "postId==" + postId + "id==" + id);
		// postType 0, 1 and 2 open the normal, vote and activity detail screens. Any other type
		// does nothing.
		switch (postType) {
			case 0:
			/*
			 * 跳转到 ForumInvitationDetail，传入 postid 与 posttype
			 */
				Intent intentNormal = new Intent(baseActivity,
						ForumInvitationDetail.class);
				intentNormal.putExtra("postid", postId);
				intentNormal.putExtra("posttype", postType);
				intentNormal.putExtra("fromWhere", 1);// 区分是从哪个页面点击进去的
				MsStartActivity.startActivity(baseActivity, intentNormal);
				break;

			case 1:
			/*
			 * 跳转 ForumInvitationVoteDetail，传入 postid 与 posttype
			 */
				Intent intentVote = new Intent(baseActivity,
						ForumInvitationVoteDetail.class);
				intentVote.putExtra("postid", postId);
				intentVote.putExtra("posttype", postType);
				intentVote.putExtra("fromWhere", 1);
				MsStartActivity.startActivity(baseActivity, intentVote);
				break;

			case 2:
			/*
			 * 跳转 ForumInvitationActivityDetail，传入 postid 与 posttype
			 */
				Intent intentActivity = new Intent(baseActivity,
						ForumInvitationActivityDetail.class);
				intentActivity.putExtra("postid", postId);
				intentActivity.putExtra("posttype", postType);
				intentActivity.putExtra("fromWhere", 1);
				MsStartActivity.startActivity(baseActivity, intentActivity);
				break;

			default:
				break;

		}
	}
}
