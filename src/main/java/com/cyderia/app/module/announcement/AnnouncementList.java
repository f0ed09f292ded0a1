/*
 * Shows a paged, pull-to-refresh list of notices fetched from the server, with an optional search
 * by subject. getNetData builds the request from the paging fields (pageNum, startCount,
 * pageToken) and the request type, then posts it. The response handler parses the body in
 * parseResponse and sends integer codes to handleMessage, so every view update goes through that
 * Handler. setViewData either replaces the list (first page) or appends to it, and keeps endCount
 * and pageToken for the next request. onRefresh, onLoadMore and searchCallBack each reset or
 * advance the paging flags before calling getNetData.
 */
package com.cyderia.app.module.announcement;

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
import com.cyderia.app.entity.AnncouncementBean;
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

/**
 * 公告 列表
 */
public class AnnouncementList extends BaseActivity implements
		AdapterView.OnItemClickListener, MsRefreshListView.OnMoreListener,
		MsRefreshListView.OnRefreshListener, SearchDialog.SearchCallBack {

	private String TAG="公告列表";
	private MsRefreshListView lv;
	/**
	 * Only tested against zero: 0 requests the first page; any larger value requests a follow-on
	 * page from startCount.
	 */
	private int pageNum=0;
	
	/**
	 * isLoadMore and isRefresh are set by onLoadMore and onRefresh and cleared in the response
	 * callbacks right after the matching completion message is sent, so each footer or header
	 * spinner is stopped once per request.
	 */
	private boolean isLoadMore;
	private boolean isRefresh;
	/**
	 * Last parsed response, written in parseResponse and read by setViewData when code 1000
	 * reaches the Handler.
	 */
	private AnncouncementBean adapterData;
	/**
	 * Starts true and is set back to true by initTag; refresh and load-more clear it so only the
	 * list's own indicator shows.
	 */
	private boolean isShowDialog=true;
	/**
	 * Token returned with the first page and sent back with every later request; initTag clears it
	 * so a new search starts without one.
	 */
	private String pageToken;
	private List<AnncouncementBean.Infor.Child> listData;

	/**
	 * endCount of the last page received, sent as startCount when pageNum is above zero.
	 */
	private int startCount;
	private AnnouncementListAdapter adapter;

	/**
	 * Set when a follow-on page comes back with no items; onLoadMore then shows a toast instead of
	 * advancing pageNum.
	 */
	private boolean isLoadOver;
	private String searchContent;
	
	/**
	 * Search adds noticeSubject to the request; Normal adds nothing extra.
	 */
	public enum DataType{Search,Normal}
	/**数据请求类型 */
	private DataType type=DataType.Normal;
	@Override
	protected void onCreate() {
		setBaseContentView(R.layout.announcement_list);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("announcementList");
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("announcementList");
		MobclickAgent.onPause(this);
	}
	@Override
	protected boolean hasTitle() {
		return true;
	}

	@Override
	protected void loadChildView() {
		lv= (MsRefreshListView) findViewById(R.id.announcement_list_lv);
	}

	@Override
	protected void getNetData() {
		if (isShowDialog) {
			showRoundProcessDialog();
		}		
		RequestParams paramsIn=new RequestParams();
		Map<Object, Object> params =new HashMap<Object, Object>();
		switch (type) {
		case Search:
			params.put("noticeSubject", searchContent);
			break;

		default:
			break;
		}
		// First page sends startCount 0 and pageType 0; later pages send the stored startCount and
		// pageType 1, e.g. a first page with endCount 10 makes the next request startCount 10,
		// pageType 1.
		if (pageNum ==0) {
			params.put("startCount", 0);
			params.put("pageType", 0);
			params.put("pageToken", pageToken);
			LogUtil.d(TAG, "页数=="+pageNum);
		}else {
			params.put("startCount", startCount);
			params.put("pageType", 1);
			params.put("pageToken", pageToken);
			LogUtil.d(TAG, "页数=="+pageNum);
		}
		// noticeRange and the community id from MsApplication go with every request, whatever the
		// type or page.
		params.put("noticeRange", 1);
		params.put("cyId",MsApplication.getCommunityId());
		paramsIn=MsApplication.getRequestParams(params, paramsIn,"NoticeParam");
		BasicHttpClient.getInstance().post(baseContext, paramsIn,
				"noticeportcontroller/getNoticeList.jhtml?",
				new BaseJsonHttpResponseHandler<AnncouncementBean>() {

					// All handling happens here; the dialog and spinners are closed before the key
					// check so they stop on both the accepted and the rejected branch.
					@Override
					// 字符串解析方式
					protected AnncouncementBean parseResponse(
							String responseString, boolean isFailure)
							throws Throwable {
						LogUtil.d(TAG, "parseResponse==" + responseString);
						// 关闭通信dialog
						if (isShowDialog) {
							dismissRoundProcessDialog();
						}
						if (isRefresh) {
							Message message = Message.obtain();
							message.what = 1003;
							handleMessage.sendMessage(message);
							isRefresh = false;
						}
						if (isLoadMore) {
							Message message = Message.obtain();
							message.what = 1002;
							handleMessage.sendMessage(message);
							isLoadMore = false;
						}
						// Only when isEqualKey accepts the body is it converted with Gson and code
						// 1000 sent; otherwise code 1001 shows the load-fail view.
						if (MsApplication.isEqualKey(responseString)) {
							// 认证通过
							LogUtil.d(TAG, "认证通过");
							Gson gson = new Gson();
							adapterData = gson.fromJson(MsApplication.getBeanResult(responseString),
									AnncouncementBean.class);
							Message message = Message.obtain();
							message.what = 1000;
							handleMessage.sendMessage(message);
						} else {
							Message message = Message.obtain();
							message.what = 1001;
							handleMessage.sendMessage(message);
							LogUtil.d(TAG, "认证不通过");
						}
						return adapterData;
					}

					// Stops the dialog and spinners; the load-fail view is shown only when this
					// was not a load-more request, so a failed page fetch leaves the list already
					// on screen.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String responseString,
							AnncouncementBean errorResponse) {

						LogUtil.d(TAG, "onFailure==" + throwable.toString());
						// 获取数据失败
						// 关闭通信dialog
						if (isShowDialog) {
							dismissRoundProcessDialog();
						}
						if (isRefresh) {
							Message message = Message.obtain();
							message.what = 1003;
							handleMessage.sendMessage(message);
							isRefresh = false;
						}
						if (isLoadMore) {
							Message message = Message.obtain();
							message.what = 1002;
							handleMessage.sendMessage(message);
							isLoadMore = false;
						} else {
							Message message = Message.obtain();
							message.what = 1001;
							handleMessage.sendMessage(message);
						}
					}

					// Left empty because parseResponse already delivers results through the
					// Handler.
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString,
							AnncouncementBean response) {
					}

				});

	}

	/**
	 * Re-inflates the layout and requests again with the current paging fields and type.
	 */
	@Override
	protected void reloadCallback() {
		setReloadContent(R.layout.announcement_list);
		getNetData();
	}

	@Override
	protected void setChildViewListener() {
		// Registers onLoadMore and onRefresh; the item click listener is attached later, in
		// setViewData, only once a first page has items.
		lv.setonLoadListener(this);
		lv.setonRefreshListener(this);
		ivTitleRight.setOnClickListener(this);
	}

	@Override
	protected String setTitleName() {
		return "公告";
	}

	@Override
	protected String setRightText() {
		return null;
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
		return R.drawable.forum_search;
	}


	/**
	 * 1000 carries a parsed response, 1001 shows the load-fail view, 1002 stops the load-more
	 * footer, 1003 stops the refresh header.
	 */
	Handler handleMessage =new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1000:
				// A response is shown only when it parsed and its code is 0.
				if (adapterData!=null&&adapterData.getCode()==0) {
					setViewData();
				}else {
					showLoadFailView();
				}
				break;
			case 1001:
				showLoadFailView();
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

	/**
	 * Subtracts one from position before indexing listData, so row 1 opens listData item 0; the
	 * notice id goes to the detail screen as the noticeId extra.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent=new Intent(this, AnnouncementListDetail.class);
		intent.putExtra("noticeId", listData.get(position-1).getNoticeId());
		MsStartActivity.startActivity(this, intent);
	}
	
	// adapter
	private void setViewData() {
		// First page: needs info and page to be non-null, otherwise nothing on screen changes;
		// when present, the paging state is stored before the list check.
		if (pageNum==0) {
			if (adapterData.getInfo()!=null&&
					adapterData.getInfo().getPage()!=null
					) {
				startCount=adapterData.getInfo().getPage().getEndCount();
				pageToken=adapterData.getInfo().getPage().getPageToken();
				if (adapterData.getInfo().getPageList()!=null
						&& adapterData.getInfo().getPageList().size()>0) {
					// A non-empty list replaces listData and gets a new adapter; an empty or
					// missing list shows the no-data view.
					listData=adapterData.getInfo().getPageList();
					adapter = new AnnouncementListAdapter(listData, baseContext);
					lv.setAdapter(adapter);
					lv.setOnItemClickListener(this);
					LogUtil.d(TAG, "页数"+pageNum+"数据长度"+listData.size());
				}else {
					LogUtil.d(TAG, "初始化数据为空");
					showNoDataView("暂无公告");
				}
			}
		} else {
			// Follow-on page: items are appended to listData and pushed to the adapter; an empty
			// or missing list marks the paging as finished.
			if (adapterData.getInfo() != null && adapterData.getInfo()
					.getPageList() != null && adapterData.getInfo()
					.getPageList().size() > 0) {
				isLoadOver=false;
				// Advances startCount to the new page's endCount so the next load-more continues
				// after it.
				startCount = adapterData.getInfo().getPage().getEndCount();
				List<AnncouncementBean.Infor.Child> pageList = adapterData.getInfo().getPageList();
				if (listData != null) {
					listData.addAll(pageList);
				}
				if (adapter != null) {
					adapter.setNewData(listData);
				}
				LogUtil.d(TAG, "页数" + pageNum + "数据长度" + listData.size());
			} else {
				isLoadOver=true;
				LogUtil.d(TAG, "分页数据加载完成");
			}
		}
		
	}

	/**
	 * Returns to the first page without the dialog; pageToken and the current type are kept.
	 */
	@Override
	public void onRefresh() {
		pageNum=0;
		isShowDialog=false;
		isLoadOver=false;
		isRefresh=true;
		getNetData();
		
	}

	/**
	 * Even when paging is finished, isLoadMore is still set and a request still goes out, so the
	 * footer's completion message is sent when it returns.
	 */
	@Override
	public void onLoadMore() {
		if (isLoadOver) {
			MsToast.makeText(baseContext, "没有更多数据了!").show();
			isLoadMore=true;
			isShowDialog=false;
			getNetData();
		} else {
			// Only whether pageNum is non-zero matters to getNetData; the position itself comes
			// from startCount.
			pageNum++;
			isLoadMore=true;
			isShowDialog=false;
			getNetData();
		}
	}
	
	/**
	 * The right title icon opens a SearchDialog that reports back through searchCallBack.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.base_activity_title_right_righticon:
			//搜索
			SearchDialog dialog=new SearchDialog(baseContext, R.style.dialog);
			dialog.showDialog();
			dialog.setSearchListener(this);

			break;

		default:
			break;
		}
		
	}

	/**
	 * Once set here, type stays Search for later refreshes and pages, since no code in this class
	 * sets it back to Normal.
	 */
	@Override
	public void searchCallBack(String content) {
		//回调函数
	
		type=DataType.Search;
		searchContent=content;
		initTag();
		getNetData();
	}
	
	/**
	 * Resets all paging flags so the next getNetData is a fresh first-page request with the dialog
	 * shown.
	 */
	private void initTag() {
		pageNum=0;
		isShowDialog=true;
		isRefresh=false;
		isLoadMore=false;
		pageToken=null;
		isLoadOver=false;
		
	}

}
