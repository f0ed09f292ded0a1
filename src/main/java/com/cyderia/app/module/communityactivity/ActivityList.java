/*
 * Lists community activity posts page by page, with pull-to-refresh, load-more and a search dialog
 * that filters by subject. getNetData builds the request from the paging fields and flags, and
 * parseResponse stores the parsed bean in forumList and posts 1000 or 1001 to activityHandler. The
 * handler picks the refresh, load-more or first-load branch and calls setViewData, which either
 * replaces the list (pageNum 0) or appends a page and keeps pageToken and startCount for the next
 * request. The isRefresh, isLoadMore and isShowDialog flags must be set before getNetData is
 * called, since both the request and the result handling read them.
 */
package com.cyderia.app.module.communityactivity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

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
import com.cyderia.app.view.MsRefreshListView;
import com.cyderia.app.view.MsToast;
import com.cyderia.app.view.SearchDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class ActivityList extends BaseActivity implements AdapterView.OnItemClickListener,MsRefreshListView.OnMoreListener,MsRefreshListView.OnRefreshListener,SearchDialog.SearchCallBack
{
	
	
	private String TAG="小区活动列表";
	
	private ActivityListAdapter adapter;		//数据的适配器
	private MsRefreshListView lv;
	private ForumListBean forumList;			//请求网络获取的数据对象
	private List<ForumListBean.Infor.Child> listData;//刷新回来的数据
	/**
	 * Taken from a page-0 response and sent back on every later request; initTag clears it for a
	 * new search.
	 */
	private String pageToken;
	/**
	 * endCount of the last page received, sent as startCount once pageNum is above 0.
	 */
	private int startCount;
	private int pageNum=0;//起始页 默认0（此变量的意义是 实现分页加载数据）
	/**
	 * Set when a later page comes back empty; onLoadMore then stops advancing pageNum.
	 */
	private boolean isLoadOver;
	private boolean isRefresh;
	private boolean isLoadMore;
	/**
	 * True for the first load and for searches; refresh and load-more turn it off so only the
	 * list's own indicators show progress.
	 */
	private boolean isShowDialog=true;
    private String searchContent;
	public static enum DataType{Search,Normal};
	/**
	 * Only searchCallBack changes it, so once set to Search the subject filter stays on every
	 * later request, refreshes included.
	 */
	private DataType type = DataType.Normal;
	
	/**
	 * Created on the activity's thread, so list and view updates posted from the network callbacks
	 * run there; 1000 means parsed data is ready, 1001 a failure, and 1002 and 1003 only stop the
	 * load-more or refresh indicator.
	 */
	Handler activityHandler=new Handler()
	{
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1000://请求成功
				
				// Refresh is checked before load-more, so when both flags are set the refresh
				// branch wins.
				if(isRefresh){
					LogUtil.d(TAG,"刷新成功");
					lv.onRefreshComplete();
					// isRefresh is cleared once the refreshed data is shown, so later results
					// take their own branch.
					setViewData();
					isRefresh=false;
				}
				
				else if(isLoadMore){
					LogUtil.d(TAG,"分页成功");
					lv.onLoadComplete();
					setViewData();
				}
				else{
					LogUtil.d(TAG,"初始化成功");
					setViewData();
				}
				
				
				break;
			// Only a failed first load shows the failure view; a failed refresh or load-more just
			// stops its indicator and clears its flag, keeping the rows already shown.
			case 1001://请求失败
				
				if(isRefresh){
					LogUtil.d(TAG,"刷新失败");
					lv.onRefreshComplete();
					isRefresh=false;
				}
				
				else if(isLoadMore){
					LogUtil.d(TAG,"分页失败");
					lv.onLoadComplete();
					isLoadMore=false;
					
				}
				else{
					LogUtil.d(TAG,"初始化失败");	
					showLoadFailView();						
				}
				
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
		}
	};

	@Override
	protected void onCreate() 
	{
		setBaseContentView(R.layout.activity_list);
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		MobclickAgent.onPageStart("activityList"); 
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() 
	{
		super.onPause();
		MobclickAgent.onPageEnd("activityList");  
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
		lv=(MsRefreshListView) findViewById(R.id.activity_list_lv);
	}

	@Override
	protected void getNetData() 
	{
		
		if(isShowDialog){
			showRoundProcessDialog();
		}
		RequestParams paramsIn=new RequestParams();
		Map<Object, Object> params = new HashMap<Object, Object>();		
		params.put("isForumPost", 1);//是论坛帖子(1:是2:不是)
		params.put("postType", 2);//帖子类型(1:物业类2社区活动)
		params.put("loginToken", MsApplication.getLoginToken());
		params.put("postStatus", 1);//帖子状态,1:待回复2:完美结贴3:无解结贴
		params.put("cyId", MsApplication.getCommunityId());
		// Only the Search type adds the postSubject filter; Normal adds nothing.
		switch (type) {
		case Search://搜索条件下
			params.put("postSubject", searchContent);
			break;
		}
		
		// Page 0 (first load, refresh or new search) sends startCount 0 and pageType 0; any later
		// page sends the stored startCount and pageType 1, and pageToken is sent in both cases.
		if(pageNum==0)
		{
			LogUtil.d(TAG, "页数=="+pageNum);
			params.put("startCount", 0);//起始总数,第一次请求传零
			params.put("pageType", 0);//0:第一次请求1:刷新2:更多	
			params.put("pageToken", pageToken);//分页标示
		}
		else
		{
			params.put("pageToken", pageToken);//分页标示
			params.put("startCount", startCount);//起始总数;
			params.put("pageType", 1);//0:第一次请求1:刷新2:更多
			LogUtil.d(TAG, "页数=="+pageNum);
		}	
		paramsIn=MsApplication.getRequestParams(params,paramsIn,"ForumPostParam");
		BasicHttpClient.getInstance().post(baseContext, paramsIn, "forumpostport/getForumPostList.jhtml?", new BaseJsonHttpResponseHandler<ForumListBean>() 
		{
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable,
					String rawJsonData, ForumListBean errorResponse) 
			{
				LogUtil.d(TAG, "onFailure=="+throwable.toString());
				// Closes the dialog only if this request opened it, then reports failure through
				// the handler.
				if(isShowDialog){
					dismissRoundProcessDialog();
				}
				Message message=Message.obtain();
				message.what=1001;
				activityHandler.sendMessage(message);				
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
					ForumListBean response) 
			{
				LogUtil.d(TAG, "onSuccess=="+response);				
			}

			@Override
			protected ForumListBean parseResponse(String rawJsonData, boolean isFailure)
					throws Throwable 
			{
				LogUtil.d(TAG, "parseResponse=="+rawJsonData);
				if(isShowDialog){
					dismissRoundProcessDialog();
				}
				// When the check fails, 1001 is posted and forumList keeps its previous value,
				// which is what gets returned.
				if (MsApplication.isEqualKey(rawJsonData))//进行访问安全验证
				{		
					LogUtil.d(TAG, "认证通过");
					Gson gson=new Gson();
					forumList=gson.fromJson(MsApplication.getBeanResult(rawJsonData), ForumListBean.class);					
					Message message=Message.obtain();
					message.what=1000;
					activityHandler.sendMessage(message);

				} else {
					Message message=Message.obtain();
					message.what=1001;
					activityHandler.sendMessage(message);
					LogUtil.d(TAG, "认证不通过");
				}
				
				return forumList;
			}
		});		
	}
	
	@Override
	protected void reloadCallback() 
	{
		// Restores the list layout, then requests again with the current paging fields and flags.
		this.setReloadContent(R.layout.activity_list);
		this.getNetData();
		
	}

	@Override
	protected void setChildViewListener() 
	{
		lv.setOnItemClickListener(this);
		lv.setonLoadListener(this);
		lv.setonRefreshListener(this);
		ivTitleRight.setOnClickListener(this);
	}

	@Override
	protected String setTitleName() 
	{
		return "活动";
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
		return 0;
	}

	@Override
	protected int setRightImageResource() 
	{
		return R.drawable.forum_search;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) 
	{
		// Click positions are one ahead of listData, so position 1 opens the first post.
		int postType=listData.get(position-1).getPostType();
		int postId=listData.get(position-1).getPostId();
		LogUtil.d(TAG, "position=="+position+"postType=="+postType+"postId=="+postId+"id=="+id);
		Intent intent=new Intent(baseContext,ActivityListDetail.class);
		intent.putExtra("postid", postId);
		intent.putExtra("posttype", postType);
		MsStartActivity.startActivity(baseActivity, intent);
	}	
	
	/*
	  * 数据的填充
	  * 
	  * 
	  * */
	private void setViewData()
	{
		// Page 0 replaces the whole list with a new adapter; with no page info or an empty list, a
		// refresh or load-more only clears its flag and keeps the old rows, while a first load
		// shows the no-data view.
		if(pageNum==0)
		{
			if(forumList.getInfo()!=null&&forumList.getInfo().getPage()!=null)
			{			
				pageToken = forumList.getInfo().getPage().getPageToken();
				startCount=forumList.getInfo().getPage().getEndCount();
				if(forumList.getInfo().getPageList()!=null&&forumList.getInfo().getPageList().size()>0)
				{
					listData=forumList.getInfo().getPageList();
					adapter=new ActivityListAdapter(listData, baseContext);
					lv.setAdapter(adapter);
					lv.setOnItemClickListener(this);
					LogUtil.d(TAG, "页数"+pageNum+"数据长度"+listData.size());
				}
				else
				{
					LogUtil.d(TAG, "初始化数据为空");
					if(isRefresh)//刷新
					{						
						isRefresh=false;//刷新数据为空
						
					}
					else if(isLoadMore)//分页
					{						
						isLoadMore=false;//分页数据为空(这种情况很少)
					}
					else
					{
						showNoDataView("暂无数据");
					}
				}
			}
			else
			{
				LogUtil.d(TAG, "初始化数据为空");
				if(isRefresh)//刷新
				{
					
					isRefresh=false;//刷新数据为空
					
				}
				else if(isLoadMore)//分页
				{
					
					isLoadMore=false;//分页数据为空(这种情况很少)
				}
				else
				{
					showNoDataView("暂无数据");
				}
			}
					
		}
		else//分页加载（分页加载不管该页有没有数据都执行该操作）
		{		
			// A later page is appended and startCount advances, e.g. from 20 to the new page's
			// endCount of 30, which the next request sends.
			if(forumList.getInfo()!=null&&forumList.getInfo().getPageList()!=null&&forumList.getInfo().getPageList().size()>0)
			{
				isLoadOver=false;		
				startCount=forumList.getInfo().getPage().getEndCount();
				List<ForumListBean.Infor.Child> pageList=forumList.getInfo().getPageList();
				if(listData!=null)
				{
					listData.addAll(pageList);
				}
				if(adapter!=null)
				{
					adapter.setNewData(listData);
				}
				LogUtil.d(TAG, "页数"+pageNum+"数据长度"+listData.size()+"==startCount"+startCount);
			}
			else//无更多数据，不必增加分页的item，恢复上一页数据的显示
			{
				// pageNum stays at the page that came back empty, so the next load-more asks for
				// it again.
				isLoadOver=true;
				LogUtil.d(TAG, "分页数据加载完成");
			}
		}
	}	

	

	@Override
	public void onLoadMore() 
	{
		// When all pages are loaded, it shows a toast and still requests again without advancing
		// pageNum, reusing the current startCount.
		if(isLoadOver)
		{
			MsToast.makeText(baseContext, "没有更多数据了!").show();
			isLoadMore=true;
			isShowDialog=false;
			getNetData();			
		}
		else
		{
			pageNum++;
			isLoadMore=true;
			isShowDialog=false;
			getNetData();
		}
	}

	@Override
	public void onRefresh() 
	{
		// Resets paging to page 0 but keeps pageToken and the search type, so a refresh repeats
		// the current search.
		pageNum=0;
		isShowDialog=false;
		isLoadOver=false;
		isRefresh=true;
		getNetData();
	}

	@Override
	public void searchCallBack(String content) {
		// type and searchContent are set before initTag, so the new search starts from page 0 with
		// the dialog and no pageToken.
		type = DataType.Search;
		searchContent = content;
		initTag();
		getNetData();
	}
	
	/**
	 * 初始化标签值
	 */
	private void initTag(){
		
		pageNum=0;
		isShowDialog=true;
		isRefresh=false;
		isLoadMore=false;
		pageToken = null;
		isLoadOver=false;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// The title's right icon opens the search dialog with this activity as its listener, so a
		// submitted search arrives in searchCallBack.
		case R.id.base_activity_title_right_righticon:
			SearchDialog dialog = new SearchDialog(baseContext, R.style.dialog);
			dialog.showDialog();
			dialog.setSearchListener(this);
			break;

		default:
			break;
		}
	}
}
