/*
 * Shows the current community's rent-house posts as a paged list, with search, filter and publish
 * actions in the title bar. getNetData builds a request from dataType, pageNum, startCount and
 * pageToken. The response handler stores the parsed result in forumList and posts codes to the
 * handler, which calls setViewData to either replace the adapter (first page) or append rows.
 * Refresh, load-more, search, filter and onNewIntent each adjust the shared paging flags (search,
 * filter and onNewIntent through initTag) before calling getNetData. The rent and want service ids
 * come from the launch intent and serve both for filtering and for the publish screens.
 */
package com.cyderia.app.module.rentinghouse;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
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
import com.cyderia.app.entity.ChildServiceInfor;
import com.cyderia.app.entity.RentHouseDetailBean;
import com.cyderia.app.entity.RentHouseListBean;
import com.cyderia.app.http.BasicHttpClient;
import com.cyderia.app.util.MsStartActivity;
import com.cyderia.app.util.NetWorkState;
import com.cyderia.app.view.MsPopupWindow;
import com.cyderia.app.view.MsRefreshListView;
import com.cyderia.app.view.MsToast;
import com.cyderia.app.view.SearchDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 租房页面
 * 
 */
public class RentingHouse extends BaseActivity implements MsRefreshListView.OnRefreshListener,
		MsRefreshListView.OnMoreListener, SearchDialog.SearchCallBack {
	
	private String TAG = "租房列表";
	
	private MsRefreshListView lv;
	
	// 论坛列表返回数据
	private RentHouseListBean forumList;
	
	// 列表数据
	private List<RentHouseDetailBean> listData;
	
	// 适配器
	private RentingHouseAdapter adapter;
	
	// 分页
	private String pageToken;
	
	/**
	 * End count of the last page received, taken from page.getEndCount() in setViewData and sent
	 * as startCount once pageNum is above zero.
	 */
	private int startCount;
	
	/**
	 * Zero means a first-page request (pageType 0, startCount 0); onLoadMore increments it, and
	 * the code only ever compares it against zero.
	 */
	private int pageNum = 0;
	
	// 筛选弹出窗口
	private PopupWindow popupFilter;
	
	// 筛选界面参数
	private RequestParams params;
	
	// 发布弹出窗口
	private PopupWindow popupRelease;
	
	// 筛选按钮
	private Button filterBtn;
	
	/**
	 * Set by onLoadMore and cleared by the response callbacks after they post 1002 to end the
	 * list's load-more state.
	 */
	private boolean isLoadMore;
	// 是否刷新
	private boolean isRefresh;
	
	/**
	 * Set when a later page comes back empty; the next onLoadMore then shows a toast and requests
	 * again without advancing pageNum.
	 */
	private boolean isLoadOver;
	
	// 是否展示对话框
	private boolean isShowDialog = true;
	
	// 是否是搜索
	private boolean isSearch = false;
	
	/**
	 * Chooses the extra request field: searchField for SearchList, serviceId for FilterList, none
	 * for NormalList.
	 */
	private DataType dataType = DataType.NormalList;
	
	/**
	 * Set by searchCallBack so that an empty first page shows the search no-data view; cleared
	 * once that view is shown.
	 */
	private boolean searchToken = false;
	
	/**
	 * Set by the filter confirm button so that an empty first page shows the no-data message;
	 * cleared once shown.
	 */
	private boolean filterToken = false;
	
	// 租房的选项和索要的选项
	private CheckBox rent, want;
	
	private ImageView ivRent, ivWant;
	
	private String searchContent;
	
	/**
	 * serviceId sent with FilterList requests, copied from rentId or wantId when the filter is
	 * confirmed.
	 */
	private int invitationType;
	
	/**
	 * Community id, sent as cyId on every list request.
	 */
	private int xiaoquID;
	
	/**
	 * Service id of the intent entry with code C052, used for rent posts; stays 0 if the intent
	 * has no such entry.
	 */
	private int rentId;
	
	/**
	 * Service id of the entry with code C051, used for want posts; stays 0 if absent.
	 */
	private int wantId;
	
	private static final int REQUEST_CODE = 100;
	
	/**
	 * Codes: 1000 fills the list, 1001 shows the load-failure view, 1002 ends load-more, 1003 ends
	 * refresh. The network callbacks only post these codes, so view changes run on the thread that
	 * created this handler with the activity.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1000:
				setViewData();
				break;
			case 1002:
				lv.onLoadComplete();
				break;
			case 1003:
				lv.onRefreshComplete();
				break;
			case 1001:
				showLoadFailView();
				break;
			}
		}
	};
	
	@Override
	protected void onCreate() {
		xiaoquID = MsApplication.getCommunityId();
		ChildServiceInfor mChildServiceInfor = (ChildServiceInfor) getIntent().getSerializableExtra("childServiceId");
		if (mChildServiceInfor != null) {
			// Every entry is scanned, so if a code appears more than once the last match wins.
			for (ChildServiceInfor.ChildListInfor infor : mChildServiceInfor.getList()) {
				if (infor.getCsCode().equals("C052")) {
					rentId = infor.getServiceId();
				}
				if (infor.getCsCode().equals("C051")) {
					wantId = infor.getServiceId();
				}
			}
		}
		setBaseContentView(R.layout.renting_house);
	}
	
	@Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("rentingHouseList");
        MobclickAgent.onResume(this);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("rentingHouseList");
        MobclickAgent.onPause(this);
    }
	
	@Override
	protected boolean hasTitle() {
		return true;
	}
	
	@Override
	protected void loadChildView() {
		lv = (MsRefreshListView) findViewById(R.id.renting_house_lv);
	}
	
	/**
	 * 联网获取租房列表信息
	 */
	@Override
	protected void getNetData() {
		// Pull-to-refresh and load-more set this false, so the list's own indicator replaces the
		// round dialog.
		if (isShowDialog) {
			showRoundProcessDialog();
		}
		// With no connection, only the no-network view is shown and no request is sent.
		if (!NetWorkState.isNetWorkConnection(baseContext)) {
			showNoNetWork();
			dismissRoundProcessDialog();
		} else {
			Map<Object, Object> map = new HashMap<Object, Object>();
			
			map.put("cyId", xiaoquID);
			switch (dataType) {
				case SearchList:
					map.put("searchField", searchContent);
					break;
				case FilterList:
					map.put("serviceId", invitationType);
					break;
				default:
					break;
			}
			// The first page always asks from count 0. Later pages continue from startCount. Both
			// send the current pageToken, which initTag clears to null.
			if (pageNum == 0) {
				map.put("pageType", 0);
				map.put("startCount", 0);
				map.put("pageToken", pageToken);
			} else {
				map.put("pageType", 1);
				map.put("startCount", startCount);
				map.put("pageToken", pageToken);
			}
			RequestParams params = new RequestParams();
			// The map is packed into params under the name ForumPostParam before posting.
			MsApplication.getRequestParams(map, params, "ForumPostParam");
			// 访问网络联网
			BasicHttpClient.getInstance().post(baseContext, params, "forumpostport/getrenthouselist.jhtml?",
					new BaseJsonHttpResponseHandler<RentHouseListBean>() {
						
						@Override
						public void onFailure(int arg0, Header[] header, Throwable arg2, String arg3,
								RentHouseListBean arg4) {
							// Ends any refresh or load-more indicator, then posts 1001 so the
							// failure view is shown.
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
							Message message = Message.obtain();
							message.what = 1001;
							handler.sendMessage(message);
						}
						
						@Override
						public void onSuccess(int arg0, Header[] header, String arg2, RentHouseListBean arg3) {
							// By this point parseResponse has already filled forumList, so 1000
							// makes setViewData read the fresh result.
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
							Message message = Message.obtain();
							message.what = 1000;
							handler.sendMessage(message);
						}
						
						@Override
						protected RentHouseListBean parseResponse(String responseBody, boolean isFailure)
								throws Throwable {
							// In this library parseResponse runs before onSuccess or onFailure, so
							// the refresh and load-more flags are normally cleared here first. The
							// same checks in the typed callbacks then find them false and post
							// nothing more.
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
							Gson gson = new Gson();
							// forumList is replaced only when isEqualKey accepts the body;
							// otherwise the previous forumList is returned and shown again by
							// setViewData.
							if (MsApplication.isEqualKey(responseBody)) {
								forumList = gson
										.fromJson(MsApplication.getBeanResult(responseBody), RentHouseListBean.class);
							}
							return forumList;
						}
					});
		}
	}
	
	/**
	 * 给界面填充数据
	 */
	private void setViewData() {
		if (pageNum == 0) {
			if (forumList != null) {
				if (forumList.getInfo() != null && forumList.getInfo().getPage() != null) {
					// The token and end count from this response become the position for the next
					// load-more request.
					pageToken = forumList.getInfo().getPage().getPageToken();
					startCount = forumList.getInfo().getPage().getEndCount();
					if (forumList.getInfo().getPageList() != null && forumList.getInfo().getPageList().size() > 0) {
						// When a no-data, search-no-data or failure view is still showing, the
						// list layout is restored and getNetData is called again, which sends
						// another request.
						if (searchNodataView.getVisibility() == View.VISIBLE) {
							setReloadContent(R.layout.renting_house);
							getNetData();
						}
						if (noDataView.getVisibility() == View.VISIBLE) {
							setReloadContent(R.layout.renting_house);
							getNetData();
						}
						if (loadFialView.getVisibility() == View.VISIBLE) {
							setReloadContent(R.layout.renting_house);
							getNetData();
						}
						// listData is the response's own list; later pages are appended to this
						// same list.
						listData = forumList.getInfo().getPageList();
						adapter = new RentingHouseAdapter(listData, baseContext, this);
						lv.setAdapter(adapter);
					} else {
						// An empty first page shows the search no-data view after a search,
						// otherwise the generic message, and only when the no-data view is not
						// already visible.
						if (searchToken) {
							if (noDataView.getVisibility() != View.VISIBLE) {
								showSearchNoData();
								searchToken = false;
							}
						} else if (filterToken) {
							if (noDataView.getVisibility() != View.VISIBLE) {
								showNoDataView("目前还没有内容信息");
								filterToken = false;
							}
						} else {
							if (noDataView.getVisibility() != View.VISIBLE) {
								showNoDataView("目前还没有内容信息");
							}
						}
					}
				}
			}
		} else {
			if (forumList.getInfo() != null && forumList.getInfo().getPageList() != null
					&& forumList.getInfo().getPageList().size() > 0) {
				isLoadOver = false;
				// startCount advances to this page's end count; for example, if this page ends at
				// 40, the next load-more sends startCount 40.
				startCount = forumList.getInfo().getPage().getEndCount();
				List<RentHouseDetailBean> list = forumList.getInfo().getPageList();
				// Rows are appended only if a first page built listData and the adapter earlier.
				if (listData != null) {
					listData.addAll(list);
				}
				if (adapter != null) {
					adapter.setNewData(listData);
				}
			} else {
				// An empty later page marks the list as finished for onLoadMore.
				isLoadOver = true;
			}
		}
		
	}
	
	@Override
	protected void reloadCallback() {
		// Restores the list layout over any error view, then repeats the last request with the
		// current flags.
		setReloadContent(R.layout.renting_house);
		getNetData();
	}
	
	@Override
	protected void setChildViewListener() {
		// The three title icons are handled in onClick below; the list reports pulls and
		// scroll-to-end through onRefresh and onLoadMore.
		ivTitleLeft.setOnClickListener(this);
		ivTitleMiddle.setOnClickListener(this);
		ivTitleRight.setOnClickListener(this);
		lv.setonRefreshListener(this);
		lv.setonLoadListener(this);
	}
	
	@Override
	protected String setTitleName() {
		return "租房";
	}
	
	@Override
	protected String setRightText() {
		return null;
	}
	
	@Override
	protected int setLeftImageResource() {
		return R.drawable.forum_search;
	}
	
	@Override
	protected int setMiddleImageResource() {
		return R.drawable.forum_release;
	}
	
	@Override
	protected int setRightImageResource() {
		return R.drawable.forum_filter;
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// 搜索按钮
		case R.id.base_activity_title_right_lefticon:
			// The dialog returns the entered text through searchCallBack.
			SearchDialog dialog = new SearchDialog(baseContext, R.style.dialog);
			dialog.showDialog();
			dialog.setSearchListener(this);
			break;
		// 发布按钮
		case R.id.base_activity_title_right_middleicon:
			// Popup shown against the title bar; its rent and want icons route back into this
			// onClick.
			popupRelease = MsPopupWindow.showPopupWindow(this, rlTitlePrent, R.layout.renting_house_release);
			View viewPopupRelease = popupRelease.getContentView();
			LinearLayout panelLayout = (LinearLayout) viewPopupRelease.findViewById(R.id.window_panel);
			// 点击弹窗背景关闭弹窗
			panelLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (popupRelease != null) {
						popupRelease.dismiss();
					}
				}
			});
			ivRent = (ImageView) viewPopupRelease.findViewById(R.id.renting_house_release_rent);
			ivWant = (ImageView) viewPopupRelease.findViewById(R.id.renting_house_release_want);
			ivRent.setOnClickListener(this);
			ivWant.setOnClickListener(this);
			break;
		
		// 筛选按钮
		case R.id.base_activity_title_right_righticon:
			// The filter checkboxes are read only when the confirm button below is pressed.
			popupFilter = MsPopupWindow.showPopupWindow(this, rlTitlePrent, R.layout.renting_house_filter);
			FrameLayout filterPanelLayout = (FrameLayout) popupFilter.getContentView().findViewById(R.id.window_panel);
			// 点击弹窗背景关闭弹窗
			filterPanelLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (popupFilter != null) {
						popupFilter.dismiss();
					}
				}
			});
			rent = (CheckBox) popupFilter.getContentView().findViewById(R.id.filter_renting_house_check_rent);
			want = (CheckBox) popupFilter.getContentView().findViewById(R.id.filter_renting_house_check_want);
			filterBtn = (Button) popupFilter.getContentView().findViewById(R.id.filter_renting_house_btn);
			filterBtn.setOnClickListener(this);
			break;
		// 筛选的确定按钮
		case R.id.filter_renting_house_btn:
			// 两个都选，相当于重新刷新一下列表
			if (rent.isChecked() && want.isChecked()) {
				dataType = DataType.NormalList;
			}
			// 只选了索要
			else if (want.isChecked()) {
				dataType = DataType.FilterList;
				invitationType = wantId;
			}
			// 只选了租房
			else if (rent.isChecked()) {
				dataType = DataType.FilterList;
				invitationType = rentId;
			}
			// 都没有选
			else {
				return;
			}
			// Paging is reset through initTag so the filtered list starts again from its first
			// page.
			filterToken = true;
			popupFilter.dismiss();
			initTag();
			getNetData();
			break;
		// 发布寻求信息
		case R.id.renting_house_release_want:
			releaseEdit(ivWant);
			break;
		
		// 发布租房信息
		case R.id.renting_house_release_rent:
			releaseEdit(ivRent);
			break;
		default:
			break;
		}
	}
	
	public RelativeLayout getRlTitlePrent() {
		return rlTitlePrent;
	}
	
	/**
	 * 数据加载更多监听回调
	 */
	@Override
	public void onLoadMore() {
		// When the end was already reached, the toast is shown and a request is still sent at the
		// current pageNum and startCount.
		if (isLoadOver) {
			MsToast.makeText(baseContext, "没有更多数据了!").show();
			isLoadMore = true;
			isShowDialog = false;
			getNetData();
			return;
		}
		// Any value above zero selects continuation paging in getNetData.
		pageNum++;
		isLoadMore = true;
		isShowDialog = false;
		getNetData();
	}
	
	/**
	 * 数据刷新监听回调
	 */
	@Override
	public void onRefresh() {
		// dataType and pageToken are kept, so a refresh repeats the current search or filter.
		pageNum = 0;
		isShowDialog = false;
		isLoadOver = false;
		isRefresh = true;
		getNetData();
	}
	
	/**
	 * 发布登录判断
	 */
	private void releaseEdit(ImageView view) {
		
		// Goes to the matching publish screen straight away if logged in. Otherwise it goes only
		// after a successful login; a failed login does nothing.
		switch (view.getId()) {
		// 发布寻求信息
		case R.id.renting_house_release_want:
			if (MsApplication.isLogin()) {
				goToWantPost();
			} else {
				MsApplication.startLoginForResult(new MsApplication.LoginCallBack() {
					@Override
					public void loginSuccess() {
						goToWantPost();
					}
					
					@Override
					public void loginFail() {
					}
				}, this);
			}
			break;
		// 发布租房信息
		case R.id.renting_house_release_rent:
			if (MsApplication.isLogin()) {
				goToRentPost();
			} else {
				MsApplication.startLoginForResult(new MsApplication.LoginCallBack() {
					@Override
					public void loginSuccess() {
						goToRentPost();
					}
					
					@Override
					public void loginFail() {
					}
				}, this);
			}
			break;
		}
		
	}
	
	/**
	 * 进行发布租房信息的界面跳转
	 */
	private void goToRentPost() {
		// The popup is closed before navigating; rentId is passed as serviceId to the rent publish
		// screen.
		popupRelease.dismiss();
		Intent intentRent = new Intent(this, RentingHouseRent.class);
		intentRent.putExtra("serviceId", rentId);
		MsStartActivity.startActivity(baseActivity, intentRent);
	}
	
	/**
	 * 进行发布寻求信息的界面跳转
	 */
	private void goToWantPost() {
		popupRelease.dismiss();
		// wantId is passed as serviceId to the want publish screen.
		Intent intentRent = new Intent(this, RentingHouseWant.class);
		intentRent.putExtra("serviceId", wantId);
		MsStartActivity.startActivity(baseActivity, intentRent);
		popupRelease.dismiss();
	}
	
	/**
	 * 数据搜索回调
	 */
	@Override
	public void searchCallBack(String searchContent) {
		// Switches to search mode and reloads from the first page with the round dialog.
		searchToken = true;
		isSearch = true;
		dataType = DataType.SearchList;
		this.searchContent = searchContent;
		initTag();
		getNetData();
	}
	
	/**
	 * 重新加载列表前把分页和状态标志重新初始化
	 */
	private void initTag() {
		// dataType is left as is; each caller sets it before or after this reset.
		pageNum = 0;
		isShowDialog = true;
		isRefresh = false;
		isLoadMore = false;
		pageToken = null;
		isLoadOver = false;
	}
	
	// 列表数据的类型
	public enum DataType {
		// 搜索的list
		SearchList,
		// 常规的list
		NormalList,
		// 过滤之后的list
		FilterList,
	}
	
	/**
	 * Exposes the service ids resolved in onCreate.
	 */
	public int getWantId() {
		return wantId;
	}
	
	public int getRentId() {
		return rentId;
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The intent is replaced so that later getIntent calls see the new one. rentId and wantId
		// are not read again, and the list reloads as an unfiltered first page.
		setIntent(intent);
		initTag();
		dataType = DataType.NormalList;
		getNetData();
	}
	
}
