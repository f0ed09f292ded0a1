/*
 * Shows a paged list of forum posts for the current community, with pull-to-refresh, load-more, a
 * search dialog, a post-type filter and a popup for starting a new post. getNetData builds its
 * request from dataType and pageNum and posts it. The parsed body is stored in forumList, and
 * forumListHandler is then sent message 1000 or 1001, so setViewData or setFailView does the view
 * work. The flags isRefresh, isLoadMore and isLoadOver, together with pageNum, startCount and
 * pageToken, carry the paging state between user actions and responses. Search and filter reset
 * that state through initTag and rebuild the content view before fetching again.
 */
package com.cyderia.app.module.forum;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.cyderia.app.R;
import com.cyderia.app.application.MsApplication;
import com.cyderia.app.base.BaseActivity;
import com.cyderia.app.entity.ForumListBean;
import com.cyderia.app.http.BasicHttpClient;
import com.cyderia.app.util.LogUtil;
import com.cyderia.app.util.MsStartActivity;
import com.cyderia.app.util.NetWorkState;
import com.cyderia.app.util.ViewUtil;
import com.cyderia.app.view.MsRefreshListView;
import com.cyderia.app.view.MsToast;
import com.cyderia.app.view.SearchDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * An activity that, as well as its own clicks, receives item clicks, refresh and load-more events
 * and back-to-top show/hide events from MsRefreshListView, plus the text entered in SearchDialog.
 */
public class ForumList extends BaseActivity implements AdapterView.OnItemClickListener, MsRefreshListView.OnMoreListener, MsRefreshListView.OnRefreshListener, SearchDialog.SearchCallBack, MsRefreshListView.ToTopCallBack
{

    private MsRefreshListView lv;
    private ImageView ivSearchInvitation;
    private ImageView ivReleaseInvitation;
    private ImageView ivFilterInvitation;
    private String TAG = "论坛列表页";
    private ForumListBean forumList;
    private ForumListAdapter adapter;
    /**
     * The paging cursor: it holds the endCount of the last page received and is sent as startCount
     * when a later page is requested.
     */
    private int startCount;
    private List<ForumListBean.Infor.Child> listData;
    /**
     * Zero means the first page, which replaces the list. Any higher value means an appended page.
     * onLoadMore increments it, and onRefresh and initTag reset it to zero.
     */
    private int pageNum = 0;
    /**
     * True for a first load or a reload, which show the round progress dialog. Pull-to-refresh and
     * load-more set it to false, so their own list indicators are shown instead.
     */
    private boolean isShowDialog = true;
    private boolean isRefresh;
    private boolean isLoadMore;
    /**
     * Set once a later page comes back empty. After that, onLoadMore only shows a toast and ends
     * the loading indicator, without sending a request.
     */
    private boolean isLoadOver;
    private RelativeLayout rlTopAdver;
    private RelativeLayout rlBottomAdver;
    private ImageView ivHideTop;
    private ImageView ivHideBottom;
    private ImageView ivBackToTop;
    // 行为类型:1搜索；2普通列表;3过滤
    private DataType dataType = DataType.NormalList;
    /**
     * Taken from the first page's response and sent back with every request. initTag clears it to
     * null so a new search or filter starts without it.
     */
    private String pageToken;
    private String searchContent;
    private MyPopWindow popupFilter;
    private CheckBox checkInvitation;
    private CheckBox checkVote;
    private CheckBox checkActivity;
    /**
     * A comma-separated list of the checked post type codes, rebuilt each time the filter button
     * is pressed and sent as postType while dataType is FilterList.
     */
    private StringBuilder invitationType;
    private Button btCheck;

    /**
     * Chooses which extra request parameter getNetData adds (postSubject, postType or none) and
     * which empty view setNullView shows.
     */
    public static enum DataType
    {
        SearchList, NormalList, FilterList
    }

    @Override
    protected void onCreate()
    {
        setBaseContentView(R.layout.forumlist);
    }

    @Override
    protected void onResume()
    {
        // The page-start and page-end calls in onResume and onPause use the same page name, so
        // each visit is counted as one timed page.
        super.onResume();
        // 友盟统计
        MobclickAgent.onPageStart("forumList");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // 友盟统计
        MobclickAgent.onPageEnd("forumList");
        MobclickAgent.onPause(this);
    }

    @Override
    protected boolean hasTitle()
    {
        return true;
    }

    @Override
    protected void loadChildView()
    {
        lv = (MsRefreshListView) findViewById(R.id.forumlist_lv);
        ivSearchInvitation = (ImageView) findViewById(R.id.base_activity_title_right_lefticon);
        ivReleaseInvitation = (ImageView) findViewById(R.id.base_activity_title_right_middleicon);
        ivFilterInvitation = (ImageView) findViewById(R.id.base_activity_title_right_righticon);
        rlTopAdver = (RelativeLayout) findViewById(R.id.forumlist_top_adver_parent);
        rlBottomAdver = (RelativeLayout) findViewById(R.id.forumlist_bottom_adver_parent);
        ivHideTop = (ImageView) findViewById(R.id.forumlist_top_adver_hide_icon);
        ivHideBottom = (ImageView) findViewById(R.id.forumlist_bottom_adver_hide_icon);
        ivBackToTop = (ImageView) findViewById(R.id.forumlist_back_totop);

    }

    /**
     * Requests one page of posts. The first page sends pageType 0 and startCount 0. A later page
     * sends pageType 1 with the stored startCount. Both send the stored pageToken.
     */
    @Override
    protected void getNetData()
    {
        if (isShowDialog)
        {
            showRoundProcessDialog();
        }
        RequestParams params = new RequestParams();
        Map<Object, Object> map = new HashMap<Object, Object>();
        map.put("isForumPost", 0);
        map.put("cyId", MsApplication.getCommunityId());
        // The login token is added only for a logged-in user, so anonymous users still get the
        // list.
        if (MsApplication.isLogin())
        {
            map.put("loginToken", MsApplication.getLoginToken());
        }
        // 添加搜索内容or类型过滤
        switch (dataType)
        {
        case SearchList:
            map.put("postSubject", searchContent);
            break;
        case FilterList:
            map.put("postType", invitationType);
            break;
        }
        // Example: after the first page returns endCount 20, load-more sets pageNum to 1. The next
        // request then carries pageType 1 and startCount 20.
        if (pageNum == 0)
        {
            map.put("pageType", 0);
            map.put("startCount", 0);
            map.put("pageToken", pageToken);
            LogUtil.d(TAG, "页数==" + pageNum);
        }
        else
        {
            map.put("pageType", 1);
            map.put("startCount", startCount);
            map.put("pageToken", pageToken);
            LogUtil.d(TAG, "页数==" + pageNum + "startCount==" + startCount);
        }

        // The map is packed into params under the name "ForumPostParam" before the post, so the
        // key names above are the ones the server sees.
        params = MsApplication.getRequestParams(map, params, "ForumPostParam");
        BasicHttpClient.getInstance().post(baseContext, params, "forumpostport/getForumPostList.jhtml?", new BaseJsonHttpResponseHandler<ForumListBean>()
        {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawData, ForumListBean errorResponse)
            {
                // A transport failure goes through the same 1001 path as a rejected response, so
                // setFailView decides which indicator to end or whether to show the load-failed
                // view.
                LogUtil.d(TAG, "onFailure==" + throwable.toString());
                if (isShowDialog)
                {
                    dismissRoundProcessDialog();
                }
                Message message = Message.obtain();
                message.what = 1001;
                forumListHandler.sendMessage(message);

            }

            // Left empty because parseResponse already stores the result and notifies the handler
            // for every response body.
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawData, ForumListBean response)
            {

            }

            @Override
            protected ForumListBean parseResponse(String rawResponse, boolean isFailure) throws Throwable
            {
                LogUtil.d(TAG, "parseResponse==" + rawResponse);
                if (isShowDialog)
                {
                    dismissRoundProcessDialog();
                }

                // Only when isEqualKey accepts the raw body is the result unwrapped with
                // getBeanResult and parsed into forumList. Otherwise the handler gets 1001 and
                // forumList keeps its previous value.
                if (MsApplication.isEqualKey(rawResponse))
                {
                    LogUtil.d(TAG, "认证通过");

                    Gson gson = new Gson();
                    forumList = gson.fromJson(MsApplication.getBeanResult(rawResponse), ForumListBean.class);

                    Message message = Message.obtain();
                    message.what = 1000;
                    forumListHandler.sendMessage(message);
                }
                else
                {
                    Message message = Message.obtain();
                    message.what = 1001;
                    forumListHandler.sendMessage(message);
                    LogUtil.d(TAG, "认证不通过");
                }

                return forumList;
            }
        });

    }

    /**
     * Routes results to the thread that created the activity. 1000 fills the list, 1001 handles
     * failure, and 1010 only ends the list's load and refresh indicators, which the offline and
     * no-more-data paths use.
     */
    Handler forumListHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
            case 1000:
                setViewData();
                break;
            case 1001:
                setFailView();
                break;
            case 1010:
                lv.onLoadComplete();
                lv.onRefreshComplete();
            }

        }
    };

    /**
     * Ends whichever operation was running: a failed refresh or a failed load-more keeps the
     * current list and shows a toast. A failed first load replaces the content with the
     * load-failed view.
     */
    public void setFailView()
    {

        if (isRefresh)
        {
            MsToast.makeText(baseContext, "刷新失败").show();
            isRefresh = false;
            lv.onRefreshComplete();
        }
        else if (isLoadMore)
        {
            MsToast.makeText(baseContext, "分页加载失败").show();
            isLoadMore = false;
            lv.onLoadComplete();
        }

        else
        {
            showLoadFailView();
        }
    }

    /**
     * Applies forumList according to pageNum. On the first page it stores pageToken and startCount
     * and installs a new adapter. On a later page it appends to listData and passes the list to
     * the existing adapter. A nonzero code shows the server's message, or a generic toast if
     * nothing was parsed.
     */
    private void setViewData()
    {
        if (pageNum == 0)
        {
            if (forumList != null && forumList.getCode() == 0)
            {
                // An empty or missing page list on the first page counts as no data, and
                // setNullView shows the empty state for the current dataType.
                if (forumList.getInfo() != null && forumList.getInfo().getPageList() != null && forumList.getInfo().getPageList().size() > 0)
                {
                    pageToken = forumList.getInfo().getPage().getPageToken();
                    startCount = forumList.getInfo().getPage().getEndCount();
                    listData = forumList.getInfo().getPageList();
                    adapter = new ForumListAdapter(listData, baseContext, 0);
                    lv.setAdapter(adapter);
                    // The item listener is attached only once data exists, so onItemClick can
                    // index listData.
                    lv.setOnItemClickListener(this);
                    LogUtil.d(TAG, "页数" + pageNum + "startCount==" + startCount + "数据长度" + listData.size());
                }
                else
                {
                    setNullView();
                }

            }
            else
            {
                if (forumList != null)
                {
                    MsToast.makeText(baseContext, forumList.getMsg()).show();
                }
                else
                {
                    MsToast.makeText(baseContext, "返回失败").show();
                }

            }
            if (isRefresh)
            {
                lv.onRefreshComplete();
                isRefresh = false;
            }
        }
        else
        {
            if (forumList != null && forumList.getCode() == 0)
            {
                if (forumList.getInfo() != null && forumList.getInfo().getPageList() != null && forumList.getInfo().getPageList().size() > 0)
                {
                    // A non-empty page clears isLoadOver, so further load-more requests stay
                    // allowed.
                    isLoadOver = false;
                    startCount = forumList.getInfo().getPage().getEndCount();
                    List<ForumListBean.Infor.Child> pageList = forumList.getInfo().getPageList();
                    if (listData != null)
                    {
                        listData.addAll(pageList);
                    }
                    if (adapter != null)
                    {
                        adapter.setNewData(listData);
                    }
                    LogUtil.d(TAG, "页数" + pageNum + "startCount==" + startCount + "总数据长度" + (listData == null ? 0 : listData.size()));
                }
                else
                {
                    // An empty later page means the end of the list. From now on onLoadMore stops
                    // without sending a request, until a refresh or initTag clears the flag.
                    isLoadOver = true;
                    lv.onLoadComplete();
                    LogUtil.d(TAG, "分页数据加载完成");
                }

            }
            else
            {
                if (forumList != null)
                {
                    MsToast.makeText(baseContext, forumList.getMsg()).show();
                }
                else
                {
                    MsToast.makeText(baseContext, "返回失败").show();
                }

            }
            if (isLoadMore)
            {
                lv.onLoadComplete();
                isLoadMore = false;
            }
        }

    }

    /**
     * Handles an empty first page. A pending refresh ends with a "no update" toast, a pending
     * load-more ends its indicator, and otherwise the empty view is shown: the search-specific one
     * for SearchList, a text message for the other two types.
     */
    public void setNullView()
    {
        switch (dataType)
        {
        case SearchList:
            if (isRefresh)
            {
                isRefresh = false;
                lv.onRefreshComplete();
                MsToast.makeText(baseContext, "暂无更新").show();
            }
            if (isLoadMore)
            {
                isLoadMore = false;
                lv.onLoadComplete();
            }
            else
            {
                showSearchNoData();
            }
            break;
        case NormalList:
            if (isRefresh)
            {
                isRefresh = false;
                lv.onRefreshComplete();
                MsToast.makeText(baseContext, "暂无更新").show();
            }
            if (isLoadMore)
            {
                isLoadMore = false;
                lv.onLoadComplete();
            }
            else
            {
                showNoDataView("目前还没有内容信息");
            }

            break;
        case FilterList:

            if (isRefresh)
            {
                isRefresh = false;
                lv.onRefreshComplete();
                MsToast.makeText(baseContext, "暂无更新").show();
            }
            if (isLoadMore)
            {
                isLoadMore = false;
                lv.onLoadComplete();
            }
            else
            {
                showNoDataView("目前还没有内容信息");
            }

            break;
        }
    }

    /**
     * Inflates the list layout again into the content area and repeats the request with the
     * current paging and type state.
     */
    @Override
    protected void reloadCallback()
    {
        setReloadContent(R.layout.forumlist);
        getNetData();
    }

    @Override
    protected void setChildViewListener()
    {
        // Every title icon, the ad hide icons and the back-to-top icon use this activity's
        // onClick. The list reports refresh, load-more and scroll-position events back to this
        // activity.
        ivSearchInvitation.setOnClickListener(this);
        ivReleaseInvitation.setOnClickListener(this);
        ivFilterInvitation.setOnClickListener(this);
        lv.setonLoadListener(this);
        lv.setonRefreshListener(this);
        ivHideTop.setOnClickListener(this);
        ivHideBottom.setOnClickListener(this);
        ivReleaseInvitation.setOnClickListener(this);
        ivBackToTop.setOnClickListener(this);
        lv.setTopCallBack(this);

        // 手动设置“发帖”图片大小
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ivTitleMiddle.getLayoutParams();
        int width = (int) baseContext.getResources().getDimension(R.dimen.sf_24);
        params.width = width;
        ivTitleMiddle.setLayoutParams(params);
        ivTitleMiddle.setImageResource(R.drawable.nav_post);
    }

    @Override
    protected String setTitleName()
    {
        return "论坛";
    }

    @Override
    protected String setRightText()
    {
        return null;
    }

    @Override
    protected int setLeftImageResource()
    {
        return 0;
    }

    @Override
    protected int setMiddleImageResource()
    {
        return R.drawable.nav_post;
    }

    @Override
    protected int setRightImageResource()
    {
        return R.drawable.nav_filter;
    }

    /**
     * Handles all clicks registered above and the filter popup's confirm button. The base class
     * gets the click first through super.onClick.
     */
    @SuppressLint("NewApi")
    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        switch (v.getId())
        {
        case R.id.base_activity_title_right_lefticon:
            // 搜索
            SearchDialog dialog = new SearchDialog(baseContext, R.style.dialog);
            dialog.showDialog();
            dialog.setSearchListener(this);
            break;
        case R.id.base_activity_title_right_middleicon:

            MobclickAgent.onEvent(baseContext, "02026");
            // 发帖弹出
            final MyPopWindow popupRelease = showPopupWindow(this, rlTitlePrent, R.layout.forum_release, new OnShowListener()
            {
                @Override
                public void onShow()
                {
                    ivTitleMiddle.setImageResource(R.drawable.nav_post_press);
                }
            });
            popupRelease.setOnDismissListener(new PopupWindow.OnDismissListener()
            {
                @Override
                public void onDismiss()
                {
                    ivTitleMiddle.setImageResource(R.drawable.nav_post);
                }
            });
            View viewPopupRelease = popupRelease.getContentView();
            // 监听弹出框
            LinearLayout panelLayout = (LinearLayout) viewPopupRelease.findViewById(R.id.forum_release_window_panel);
            // Tapping the popup's panel closes the popup.
            panelLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    if (popupRelease != null)
                    {
                        popupRelease.dismiss();
                    }
                }
            });

            // 监听帖子popupwindow
            ImageView ivInvitation = (ImageView) viewPopupRelease.findViewById(R.id.forum_release_invitation_iv);
            ivInvitation.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Each of the three release icons opens ForumReleaseInvitation. Only the TYPE
                    // extra differs: "invitation", "vote" or "activity".
                    Intent intent = new Intent(baseContext, ForumReleaseInvitation.class);
                    intent.putExtra("TYPE", "invitation");
                    MsStartActivity.startActivity(ForumList.this, intent);

                }
            });
            // 投票popupwindow
            ImageView ivVote = (ImageView) viewPopupRelease.findViewById(R.id.forum_release_vote_iv);
            ivVote.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent intent = new Intent(baseContext, ForumReleaseInvitation.class);
                    intent.putExtra("TYPE", "vote");
                    MsStartActivity.startActivity(ForumList.this, intent);

                }
            });
            // 活动popupwindow
            ImageView ivActivity = (ImageView) viewPopupRelease.findViewById(R.id.forum_release_activity_iv);
            ivActivity.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent intent = new Intent(baseContext, ForumReleaseInvitation.class);
                    intent.putExtra("TYPE", "activity");
                    MsStartActivity.startActivity(ForumList.this, intent);

                }
            });

            break;
        case R.id.base_activity_title_right_righticon:
            MobclickAgent.onEvent(baseContext, "02027");
            // 过滤弹出
            popupFilter = showPopupWindow(this, rlTitlePrent, R.layout.forum_filter, new OnShowListener()
            {

                @Override
                public void onShow()
                {
                    ivTitleRight.setImageResource(R.drawable.nav_filter_press);
                }
            });
            popupFilter.setOnDismissListener(new PopupWindow.OnDismissListener()
            {
                @Override
                public void onDismiss()
                {
                    ivTitleRight.setImageResource(R.drawable.nav_filter);
                }
            });
            View viewFilter = popupFilter.getContentView();
            // 监听弹出框
            FrameLayout filterPanelLayout = (FrameLayout) viewFilter.findViewById(R.id.window_panel);
            filterPanelLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    if (popupFilter != null)
                    {
                        popupFilter.dismiss();
                    }
                }
            });
            // 获取view中的控件
            checkInvitation = (CheckBox) viewFilter.findViewById(R.id.forum_filter_invitation_check);
            checkVote = (CheckBox) viewFilter.findViewById(R.id.forum_filter_vote_check);
            checkActivity = (CheckBox) viewFilter.findViewById(R.id.forum_filter_activity_check);
            btCheck = (Button) viewFilter.findViewById(R.id.forum_filter_bt);
            btCheck.setOnClickListener(this);
            break;
        case R.id.forum_filter_bt:
            // Type codes are collected in the order activity 2, vote 1, post 0. Example: vote and
            // post checked gives [1, 0], which the loop below joins as "1,0". All three give
            // "2,1,0", and only activity gives "2".
            List<Integer> data = new ArrayList<Integer>();
            invitationType = new StringBuilder();
            if (checkActivity.isChecked())
            {
                data.add(2);
            }

            if (checkVote.isChecked())
            {
                data.add(1);
            }
            if (checkInvitation.isChecked())
            {
                data.add(0);
            }
            if (data != null && data.size() == 1)
            {
                invitationType.append(data.get(0));
            }
            if (data != null && data.size() > 1)
            {
                for (int i = 0; i < data.size(); i++)
                {

                    if (i == data.size() - 1)
                    {
                        invitationType.append(data.get(i));
                    }
                    else
                    {
                        invitationType.append((data.get(i) + ","));
                    }

                }
            }
            
            LogUtil.d(TAG, "过滤帖子类型"+invitationType.toString());
            // With at least one type chosen, the popup closes and paging state is reset. The view
            // at index 1 of llParent is removed before setReloadContent inflates the list again,
            // and the filtered first page is requested. With nothing chosen, only a prompt is
            // shown.
            if (invitationType != null && invitationType.length() > 0)
            {
                popupFilter.dismiss();
                dataType = DataType.FilterList;
                initTag();
                llParent.removeViewAt(1);
                setReloadContent(R.layout.forumlist);
                getNetData();
            }
            else
            {
                MsToast.makeText(baseContext, "请先进行选择").show();
            }

            break;
        case R.id.forumlist_top_adver_hide_icon:
            // The banner is hidden first, then the list plays a scroll-up animation while the
            // banner plays its exit animation. The bottom banner case mirrors this downward.
            rlTopAdver.setVisibility(View.GONE);
            // 执行view动画
            // listview
            Animation lvTopAni = AnimationUtils.loadAnimation(baseContext, R.anim.scroll_up_anim);
            if (lv != null)
            {
                lv.startAnimation(lvTopAni);
            }
            // 广告条
            Animation adverTopAni = AnimationUtils.loadAnimation(baseContext, R.anim.top_out_anim);
            rlTopAdver.startAnimation(adverTopAni);
            break;

        case R.id.forumlist_bottom_adver_hide_icon:
            rlBottomAdver.setVisibility(View.GONE);
            // 执行view动画
            // listview
            Animation lvBottomAni = AnimationUtils.loadAnimation(baseContext, R.anim.scroll_down_anim);
            if (lv != null)
            {
                lv.startAnimation(lvBottomAni);
            }
            // 广告条
            Animation adverBottomAni = AnimationUtils.loadAnimation(baseContext, R.anim.bottom_out_anim);
            rlBottomAdver.startAnimation(adverBottomAni);
            break;
        case R.id.forumlist_back_totop:
            // Focus is taken from touch mode before setSelection(0), so the jump to the first row
            // is applied.
            lv.requestFocusFromTouch();
            lv.setSelection(0);
            break;

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View item, int position, long id)
    {
        // 列表带有下拉刷新头部，位置需减1
        int postType = listData.get(position - 1).getPostType();
        int postId = listData.get(position - 1).getPostId();
        LogUtil.d(TAG, "position==" + position + "postType==" + postType + "postId==" + postId + "id==" + id);
        // The post type chooses the detail screen: 0 a normal post, 1 a vote, 2 an activity. Each
        // screen gets the same three extras, with fromWhere 0. Any other type opens nothing.
        switch (postType)
        {
        // 帖子
        case 0:
            Intent intentNormal = new Intent(this, ForumInvitationDetail.class);
            intentNormal.putExtra("postid", postId);
            intentNormal.putExtra("posttype", postType);
            intentNormal.putExtra("fromWhere", 0);
            MsStartActivity.startActivity(this, intentNormal);
            break;
        // 投票
        case 1:
            Intent intentVote = new Intent(this, ForumInvitationVoteDetail.class);
            intentVote.putExtra("postid", postId);
            intentVote.putExtra("posttype", postType);
            intentVote.putExtra("fromWhere", 0);
            MsStartActivity.startActivity(this, intentVote);
            break;
        // 活动
        case 2:
            Intent intentActivity = new Intent(this, ForumInvitationActivityDetail.class);
            intentActivity.putExtra("postid", postId);
            intentActivity.putExtra("posttype", postType);
            intentActivity.putExtra("fromWhere", 0);
            MsStartActivity.startActivity(this, intentActivity);
            break;
        }
    }

    /**
     * When offline, only a toast is shown and message 1010 stops the pull indicator. When online,
     * paging is reset to the first page without the dialog, and the response replaces the list.
     */
    @Override
    public void onRefresh()
    {
        if (!NetWorkState.isNetWorkConnection(baseContext))
        {
            MsToast.makeText(baseContext, "请检查网络").show();
            Message message = Message.obtain();
            message.what = 1010;
            forumListHandler.sendMessage(message);
        }
        else
        {
            pageNum = 0;
            isShowDialog = false;
            isLoadOver = false;
            isRefresh = true;
            getNetData();
        }
    }

    /**
     * Every path that does not start a request sends message 1010, so the list's loading footer
     * never stays visible. When offline, the network toast is shown whether or not the list is
     * complete.
     */
    @Override
    public void onLoadMore()
    {
        if (isLoadOver)
        {
            if (!NetWorkState.isNetWorkConnection(baseContext))
            {
                MsToast.makeText(baseContext, "请检查网络").show();
                Message message = Message.obtain();
                message.what = 1010;
                forumListHandler.sendMessage(message);
            }
            else
            {
                MsToast.makeText(baseContext, "没有更多数据了!").show();
                Message message = Message.obtain();
                message.what = 1010;
                forumListHandler.sendMessage(message);
            }
        }

        else
        {
            if (!NetWorkState.isNetWorkConnection(baseContext))
            {
                MsToast.makeText(baseContext, "请检查网络").show();
                Message message = Message.obtain();
                message.what = 1010;
                forumListHandler.sendMessage(message);
            }
            else
            {
                // pageNum only moves forward here. setViewData then appends the page and ends the
                // footer through isLoadMore.
                pageNum++;
                isLoadMore = true;
                isShowDialog = false;
                getNetData();
            }
        }

    }

    /**
     * The search text is kept in searchContent and sent as postSubject on every page, until
     * another search or a filter changes dataType.
     */
    @Override
    public void searchCallBack(String content)
    {
        dataType = DataType.SearchList;
        searchContent = content;
        initTag();
        llParent.removeViewAt(1);
        setReloadContent(R.layout.forumlist);
        getNetData();

    }

    /**
     * Resets paging to a fresh first load with the dialog shown. It clears pageToken and all
     * operation flags, but leaves dataType, searchContent and invitationType untouched.
     */
    private void initTag()
    {
        pageNum = 0;
        isShowDialog = true;
        isRefresh = false;
        isLoadMore = false;
        pageToken = null;
        isLoadOver = false;
    }

    /**
     * Called by the list to show or hide the back-to-top button as it scrolls.
     */
    @Override
    public void show()
    {
        ivBackToTop.setVisibility(View.VISIBLE);
    }

    @Override
    public void hide()
    {
        ivBackToTop.setVisibility(View.GONE);
    }
    

    /**
     * 显示popupwindow
     * 
     * @param activity
     * @param position
     * @param layoutId
     * @param listener
     */
    public MyPopWindow showPopupWindow(Activity activity, View position, int layoutId, OnShowListener listener)
    {
        // Creates the popup at screen width and full height. It is made focusable with outside
        // touches turned off, so the panel's click handler is what closes it. It is shown below
        // the anchor, shifted right by half the screen width. The show listener is set before
        // showing, because MyPopWindow calls it from showAsDropDown.
        View mPopMenuView;
        // 获取布局填充器
        mPopMenuView = LayoutInflater.from(activity).inflate(layoutId, null);
        // 新建一个PopupWindow对象

        MyPopWindow mPopupWindow = new MyPopWindow(mPopMenuView, ViewUtil.getScreenWith(activity), ViewGroup.LayoutParams.MATCH_PARENT, false);
        // 设置popwindow的背景
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x0000000));
        // 设置焦点
        mPopupWindow.setFocusable(true);
        // 设置touchable
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(false);
        // 监听显示事件
        mPopupWindow.setOnShowListener(listener);
        // 显示位置
        mPopupWindow.showAsDropDown(position, ViewUtil.getScreenWith(activity) / 2, 0);

        return mPopupWindow;
    }

    /**
     * A PopupWindow that calls an OnShowListener right after showAsDropDown(View, int, int). Only
     * that overload triggers the callback, and a listener must be set before that call.
     */
    private class MyPopWindow extends PopupWindow
    {

        private OnShowListener showListener;

        public MyPopWindow()
        {
            super();
        }

        @SuppressLint("NewApi")
        public MyPopWindow(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
        {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        public MyPopWindow(Context context, AttributeSet attrs, int defStyle)
        {
            super(context, attrs, defStyle);
        }

        public MyPopWindow(Context context, AttributeSet attrs)
        {
            super(context, attrs);
        }

        public MyPopWindow(Context context)
        {
            super(context);
        }

        public MyPopWindow(int width, int height)
        {
            super(width, height);
        }

        public MyPopWindow(View contentView, int width, int height, boolean focusable)
        {
            super(contentView, width, height, focusable);
        }

        public MyPopWindow(View contentView, int width, int height)
        {
            super(contentView, width, height);
        }

        public MyPopWindow(View contentView)
        {
            super(contentView);
        }

        @Override
        public void showAsDropDown(View anchor, int xoff, int yoff)
        {
            super.showAsDropDown(anchor, xoff, yoff);
            // Runs after the window is shown, which is when the callers swap their title icon to
            // its pressed image.
            showListener.onShow();
        }

        public void setOnShowListener(OnShowListener showListener)
        {
            this.showListener = showListener;
        }
    }

    /**
     * Callback used by MyPopWindow to report that the popup has just been shown.
     */
    interface OnShowListener
    {
        void onShow();
    }


}
