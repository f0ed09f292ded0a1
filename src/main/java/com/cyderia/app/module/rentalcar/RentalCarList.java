/*
 * Shows the community's carpool posts in a pull-to-refresh list and loads them page by page from
 * the forumpostport/getcarpoolist endpoint. onCreate picks two service ids out of the passed
 * ChildServiceInfor. getNetData builds each request from shared fields: dataType, searchContent,
 * serviceId, pageNum, startCount and pageToken. The loopj callbacks post what-codes to handler,
 * which either renders through setViewData or ends the list's refresh or load animation. Search,
 * filter, refresh, load-more and a returned publish result each adjust those fields, often through
 * initTag, and call getNetData again.
 */
package com.cyderia.app.module.rentalcar;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.cyderia.app.R;
import com.cyderia.app.application.MsApplication;
import com.cyderia.app.base.BaseActivity;
import com.cyderia.app.entity.ChildServiceInfor;
import com.cyderia.app.entity.RentalCarListBean;
import com.cyderia.app.http.BasicHttpClient;
import com.cyderia.app.util.LogUtil;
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

//拼车列表

public class RentalCarList extends BaseActivity implements
		MsRefreshListView.OnMoreListener, MsRefreshListView.OnRefreshListener,
		SearchDialog.SearchCallBack {
	private static final String TAG = "RentalCarList";

	private MsRefreshListView lv;

	/**
	 * Last parsed response. It is written in parseResponse and read in setViewData when handler
	 * receives message 1000.
	 */
	private RentalCarListBean rentalCarList;
	private RentalCarListAdapter adapter;
	/**
	 * Rows shown by adapter. On the first page this is the page list from the response object
	 * itself, and later pages are appended into that same list.
	 */
	private List<RentalCarListBean.Infor.Child> listData;

	private ImageView ivSearchInvitation;// 搜索
	private ImageView ivReleaseInvitation;// 发布邀请
	private ImageView ivFilterInvitation;// 筛选数据

	private String searchContent;// 搜索的内容

	public enum DataType {
		SearchList, NormalList, FilterList
	}

	/**
	 * Chooses which optional field getNetData adds: searchField for SearchList, serviceId for
	 * FilterList, and nothing extra for NormalList.
	 */
	private DataType dataType = DataType.NormalList;

	/**
	 * When false, getNetData and the callbacks skip the round progress dialog. Refresh and
	 * load-more clear it; initTag and reloadCallback set it again.
	 */
	private boolean isShowDialog = true;

	/**
	 * pageToken and startCount come from the page info of the last non-empty response and are sent
	 * back so the server continues after it. For example, a first page reporting endCount 10 makes
	 * the next load-more send startCount 10.
	 */
	private String pageToken;// 有下一页返回
	private int startCount;// 开始条数

	/**
	 * 0 means the first page. onLoadMore increments it, onRefresh and initTag reset it, and any
	 * value above 0 sends pageType 1.
	 */
	private int pageNum = 0;// 加载更多页数
	/**
	 * Set when a later page comes back empty. onLoadMore then requests again without advancing
	 * pageNum.
	 */
	private boolean isLoadOver;// 滚动到底部，加载完成的标志位
	/**
	 * isRefresh and isLoadMore tell the callbacks which list animation to end (1003 or 1002). Each
	 * is cleared as soon as its message is sent.
	 */
	private boolean isRefresh;
	private boolean isLoadMore;// 加载更多

	/**
	 * -1 means no filter; filter confirm sets it to one of the two service ids.
	 */
	private int serviceId = -1;// 用于请求网络的服务id

	private ChildServiceInfor mChildServiceInfor;// 小区二级标签实体

	// 用于发送拼车请求参数（找车主/找乘客）
	private int findPassengerServiceId = -1;
	/**
	 * Both ids stay -1 when the intent carries no ChildServiceInfor or the matching code is
	 * absent.
	 */
	private int findDriverServiceId = -1;
	/**
	 * Maps a service id, as a string, to its service name for the release screen extras.
	 */
	private Map<String, String> map = new HashMap<String, String>();

	@Override
	protected void onCreate() {
		mChildServiceInfor = (ChildServiceInfor) getIntent()
				.getSerializableExtra("childServiceId");

		if (null != mChildServiceInfor) {
			// Only entries with code C062 or C061 are used. If a code repeats, the later entry
			// overwrites the earlier id and name.
			for (int i = 0; i < mChildServiceInfor.getList().size(); i++) {
				if ("C062".equals(mChildServiceInfor.getList().get(i)
						.getCsCode())) {// Driver
					findPassengerServiceId = mChildServiceInfor.getList()
							.get(i).getServiceId();

					map.put(findPassengerServiceId + "", mChildServiceInfor
							.getList().get(i).getServiceName());

				} else if ("C061".equals(mChildServiceInfor.getList().get(i)
						.getCsCode())) {// People

					findDriverServiceId = mChildServiceInfor.getList().get(i)
							.getServiceId();

					map.put(findDriverServiceId + "", mChildServiceInfor
							.getList().get(i).getServiceName());

				}
			}
		}
		// With isFirst true, the first getNetData call shows the no-network view when offline
		// instead of sending a request.
		isFirst = true;// 初始化第一次标准
		setBaseContentView(R.layout.rentalcarlist);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("rentalCarList");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("rentalCarList");
		MobclickAgent.onPause(this);
	}

	@Override
	protected boolean hasTitle() {
		return true;
	}

	@Override
	protected void loadChildView() {
		lv = (MsRefreshListView) findViewById(R.id.rentalcarlist_lv);
		ivSearchInvitation = (ImageView) findViewById(R.id.base_activity_title_right_lefticon);
		ivReleaseInvitation = (ImageView) findViewById(R.id.base_activity_title_right_middleicon);
		ivFilterInvitation = (ImageView) findViewById(R.id.base_activity_title_right_righticon);
	}

	@Override
	protected void getNetData() {
		if (isShowDialog) {
			showRoundProcessDialog();
		}

		// Only the first call is stopped by missing connectivity. Once isFirst is false, later
		// calls send the request regardless.
		if (!NetWorkState.isNetWorkConnection(baseContext) && isFirst) {// 如果是第一次加载代表是监听网络后走网络数据的
			dismissRoundProcessDialog();
			showNoNetWork();
		} else {
			isFirst = false;
			// This local map shadows the service-name field map.
			Map<Object, Object> map = new HashMap<Object, Object>();
			map.put("cyId", MsApplication.getCommunityId());

			switch (dataType) {
			case SearchList:
				if (!TextUtils.isEmpty(searchContent)) {
					map.put("searchField", searchContent);
				}
				break;
			case FilterList:
				if (serviceId != -1) {
					map.put("serviceId", serviceId);
				}
				break;

			default:
				break;
			}

			// pageNum 0 forces pageType 0 and startCount 0, so a refresh or new search starts from
			// the top. Later pages send pageType 1 with the startCount saved by setViewData.
			if (pageNum == 0) {
				map.put("pageType", 0);
				startCount = 0;
			} else {
				map.put("pageType", 1);
			}

			map.put("startCount", startCount);

			// pageToken is sent whenever present. onRefresh does not clear it; only initTag does.
			if (!TextUtils.isEmpty(pageToken)) {
				map.put("pageToken", pageToken);
			}

			RequestParams params = new RequestParams();
			params = MsApplication.getRequestParams(map, params,
					"ForumPostParam");
			BasicHttpClient.getInstance().post(baseContext, params,
					"forumpostport/getcarpoolist.jhtml?",
					new BaseJsonHttpResponseHandler<RentalCarListBean>() {

						@Override
						public void onFailure(int arg0, Header[] arg1,
								Throwable arg2, String arg3,
								RentalCarListBean arg4) {
							// Flagged animations are ended through the handler. A failure that is
							// not a load-more, including a refresh, also posts 1001 to show the
							// load-fail view.
							LogUtil.d(TAG, "onFailure=="+arg2.toString());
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
							} else {
								Message message = Message.obtain();
								message.what = 1001;
								handler.sendMessage(message);
							}
						}

						/* (non-Javadoc)
						 *  @see com.loopj.android.http.BaseJsonHttpResponseHandler#onSuccess(int, org.apache.http.Header[], java.lang.String, java.lang.Object) 
						 */
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String rawJsonData, RentalCarListBean response) {
							// Only animations still flagged are ended here. When parseResponse has
							// already run it has cleared the flags, and the list itself is
							// rendered from the 1000 message that parseResponse posts.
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
						}

						@Override
						protected RentalCarListBean parseResponse(
								String rawJsonData, boolean isFailure)
								throws Throwable {
							// Does the same dialog and animation cleanup, then parses only when
							// MsApplication.isEqualKey accepts the raw text. Otherwise it posts
							// 1001 and returns the previous rentalCarList.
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

							if (MsApplication.isEqualKey(rawJsonData)) {
								Gson gson = new Gson();
								rentalCarList = gson.fromJson(
										MsApplication.getBeanResult(rawJsonData),
										RentalCarListBean.class);
								System.out.println("rentalCarList = "
										+ rentalCarList);
								// View work is posted to handler rather than done here, so
								// setViewData runs on the handler's thread.
								Message message = Message.obtain();
								message.what = 1000;
								handler.sendMessage(message);
							} else {
								Message message = Message.obtain();
								message.what = 1001;
								handler.sendMessage(message);
							}
							return rentalCarList;
						}
					});
		}
	}

	private void setViewData() {
		// A first page counts as having data only with code 0, info, page info and a non-empty
		// page list. In that case it replaces the adapter with a new one.
		if (pageNum == 0) {
			if (rentalCarList != null && rentalCarList.getCode() == 0
					&& rentalCarList.getInfo() != null
					&& rentalCarList.getInfo().getPage() != null
					&& rentalCarList.getInfo().getPageList() != null
					&& rentalCarList.getInfo().getPageList().size() > 0) {
				pageToken = rentalCarList.getInfo().getPage().getPageToken();
				startCount = rentalCarList.getInfo().getPage().getEndCount();

				// If the no-data or load-fail view is showing, the list layout is restored before
				// the adapter is set.
				if (noDataView.getVisibility() == View.VISIBLE) {
					setReloadContent(R.layout.rentalcarlist);
				}
				if (loadFialView.getVisibility() == View.VISIBLE) {
					setReloadContent(R.layout.rentalcarlist);
				}
				if (noDataView.getVisibility() == View.VISIBLE) {
					setReloadContent(R.layout.rentalcarlist);
				}

				listData = rentalCarList.getInfo().getPageList();
				adapter = new RentalCarListAdapter(listData, baseContext);
				lv.setAdapter(adapter);
				LogUtil.d(TAG, "页数" + pageNum + "数据长度" + listData.size());
			} else {
				LogUtil.d(TAG, "初始化数据为空");
				System.out.println("初始化数据为空");
				// On an empty first page the message depends on whether a search or a filter made
				// the request, and that token is cleared once its message is shown. Nothing is
				// shown while the no-data view is already visible.
				if (searchToken && noDataView.getVisibility() != View.VISIBLE) {
					showNoDataView("没有要搜索的内容");
					searchToken = false;
				} else if (filterToken
						&& noDataView.getVisibility() != View.VISIBLE) {
					showNoDataView("没有要搜索的内容");
					filterToken = false;
				} else if (noDataView.getVisibility() != View.VISIBLE) {
					showNoDataView("此小区下没有拼车信息");
				}
			}
		} else {
			// Here page info is optional. When it is missing, the previous pageToken and
			// startCount stay and the next request repeats them.
			if (rentalCarList != null && rentalCarList.getCode() == 0
					&& rentalCarList.getInfo() != null
					&& rentalCarList.getInfo().getPageList() != null
					&& rentalCarList.getInfo().getPageList().size() > 0) {// 有更多数据
				isLoadOver = false;
				if (rentalCarList.getInfo().getPage() != null) {
					pageToken = rentalCarList.getInfo().getPage().getPageToken();
					startCount = rentalCarList.getInfo().getPage().getEndCount();
				}
				List<RentalCarListBean.Infor.Child> pageList = rentalCarList.getInfo().getPageList();
				// New rows are appended to the existing listData, and the adapter is given the
				// grown list.
				if (listData != null) {
					listData.addAll(pageList);
				}
				if (adapter != null) {
					adapter.setNewData(listData);
				}
				LogUtil.d(TAG, "页数" + pageNum + "数据长度" + listData.size());
			} else {// 没有更多数据
				// An empty later page marks the end. pageToken and startCount keep their last
				// values.
				isLoadOver = true;
				LogUtil.d(TAG, "分页数据加载完成");
			}
		}
	}

	@Override
	protected void setChildViewListener() {
		ivSearchInvitation.setOnClickListener(this);
		ivReleaseInvitation.setOnClickListener(this);
		ivFilterInvitation.setOnClickListener(this);

		lv.setonLoadListener(this);
		lv.setonRefreshListener(this);
	}

	@Override
	protected String setTitleName() {
		return "拼车";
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
		case R.id.base_activity_title_right_lefticon:// 搜索
			// Search text comes back through searchCallBack.
			SearchDialog dialog = new SearchDialog(baseContext, R.style.dialog);
			dialog.showDialog();
			dialog.setSearchListener(this);
			break;
		case R.id.base_activity_title_right_middleicon:// 发布邀请
			final PopupWindow popupRelease = MsPopupWindow.showPopupWindow(
					this, rlTitlePrent, R.layout.rentalcar_release);

			View viewPopupRelease = popupRelease.getContentView();

			ImageView ivFindPassenger = (ImageView) viewPopupRelease
					.findViewById(R.id.rentalcar_release_find_passenger_iv);

			LinearLayout panelLayout = (LinearLayout) viewPopupRelease
					.findViewById(R.id.window_panel);
			// Tapping the panel background dismisses the popup.
			panelLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (popupRelease != null) {
						popupRelease.dismiss();
					}
				}
			});

			ivFindPassenger.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					if(popupRelease!=null&&popupRelease.isShowing()){
						popupRelease.dismiss();
					}
					// Both release options open RentalCarReleaseDetail with request code 101,
					// passing the chosen service id and its name from map.
					MobclickAgent.onEvent(baseContext, "00085");// 统计发布新邀请次数
					Intent intent = new Intent(baseContext,
							RentalCarReleaseDetail.class);
					intent.putExtra("childServiceId", findPassengerServiceId);
					intent.putExtra("childServiceName",
							map.get(findPassengerServiceId + ""));
					MsStartActivity.startActivityForResult(RentalCarList.this,
							intent, 101);
				}
			});

			ImageView ivFindDriver = (ImageView) viewPopupRelease
					.findViewById(R.id.rentalcar_release_find_driver_iv);
			ivFindDriver.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(popupRelease!=null&&popupRelease.isShowing()){
						popupRelease.dismiss();
					}
					MobclickAgent.onEvent(baseContext, "00086");// 统计发布新邀请次数
					Intent intent = new Intent(baseContext,
							RentalCarReleaseDetail.class);
					// Only this option also passes serviceId, which is -1 unless a filter has been
					// applied.
					intent.putExtra("serviceId", serviceId);
					intent.putExtra("childServiceId", findDriverServiceId);
					intent.putExtra("childServiceName",
							map.get(findDriverServiceId + ""));
					MsStartActivity.startActivityForResult(RentalCarList.this,
							intent, 101);
				}
			});

			// Alpha 178 out of 255 leaves the popup background about 70% opaque.
			viewPopupRelease.getBackground().setAlpha(178);
			break;
		case R.id.base_activity_title_right_righticon:// 筛选
			// The popup and its checkboxes are kept in fields because the confirm button reports
			// back to this onClick, and the filter_confirm_btn case reads them.
			viewPopupFilter = MsPopupWindow.showPopupWindow(this, rlTitlePrent,
					R.layout.rentalcar_filter);

			View viewFilter = viewPopupFilter.getContentView();

			FrameLayout filterPanelLayout = (FrameLayout) viewFilter
					.findViewById(R.id.window_panel);
			filterPanelLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (viewPopupFilter != null) {
						viewPopupFilter.dismiss();
					}
				}
			});

			filterPassengerCb = (CheckBox) viewFilter
					.findViewById(R.id.filter_find_passenger_cb);
			filterDriverCb = (CheckBox) viewFilter
					.findViewById(R.id.filter_find_driver_cb);
			filterComfirmBtn = (Button) viewFilter
					.findViewById(R.id.filter_confirm_btn);
			filterComfirmBtn.setOnClickListener(this);
			break;

		case R.id.filter_confirm_btn:// 筛选发送请求
			viewPopupFilter.dismiss();

			// Both boxes checked removes the filter, and one box selects that service. With
			// neither box checked, the popup closes and the state stays unchanged.
			if (filterPassengerCb.isChecked() && filterDriverCb.isChecked()) {
				dataType = DataType.NormalList;
			} else if (filterDriverCb.isChecked()) {
				dataType = DataType.FilterList;
				serviceId = findDriverServiceId;
			} else if (filterPassengerCb.isChecked()) {
				dataType = DataType.FilterList;
				serviceId = findPassengerServiceId;
			} else {// 都未选择
				return;
			}
			// filterToken lets setViewData show the empty-result message for a filter.
			filterToken = true;
			initTag();
			getNetData();
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		// Restarts from page 0 without the dialog but keeps dataType, searchContent and serviceId,
		// so the current search or filter is reloaded.
		pageNum = 0;
		isShowDialog = false;
		isLoadOver = false;
		isRefresh = true;
		getNetData();
	}

	@Override
	public void onLoadMore() {
		System.out.println("isLoadOver = " + isLoadOver);
		// When the end was reached, pageNum is not advanced, so the request repeats the same
		// startCount and pageToken. Otherwise the next page is requested.
		if (isLoadOver) {// 加载完成
			MsToast.makeText(baseContext, "没有更多数据了!").show();
			isLoadMore = true;
			isShowDialog = false;
			getNetData();
		} else {
			pageNum++;
			isLoadMore = true;
			isShowDialog = false;
			getNetData();
		}
	}

	@Override
	protected void reloadCallback() {
		// Restores the list layout and reloads with the dialog shown.
		isShowDialog = true;
		setReloadContent(R.layout.rentalcarlist);
		getNetData();
	}

	@Override
	public void searchCallBack(String content) {
		// searchToken lets setViewData show the empty-result message for a search.
		searchToken = true;
		dataType = DataType.SearchList;
		searchContent = content;
		initTag();

		getNetData();
	}

	// 初始化标志位
	private void initTag() {
		// Resets paging and animation flags for a fresh first-page load. dataType, searchContent
		// and serviceId are left to the caller.
		pageNum = 0;
		isShowDialog = true;
		isRefresh = false;
		isLoadMore = false;
		pageToken = null;
		isLoadOver = false;
	}

	// 下面用于筛选
	private CheckBox filterPassengerCb, filterDriverCb;
	private Button filterComfirmBtn;
	PopupWindow viewPopupFilter;

	// 1000: 加载成功, 1001: 加载失败, 1002: 加载更多完成, 1003: 刷新完成
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1001:
				showLoadFailView();
				break;
			case 1000:
				setViewData();
				break;
			case 1002:
				lv.onLoadComplete();
				break;
			case 1003:
				lv.onRefreshComplete();
				break;
			}
		};
	};

	private boolean isFirst;// 解决一进来的时候监听网络是否执行方法

	/**
	 * searchToken and filterToken are set by searchCallBack and filter confirm and consumed by
	 * setViewData.
	 */
	private boolean searchToken = false;

	private boolean filterToken = false;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Checks resultCode, not requestCode: any result of 101 reloads the current list from the
		// first page.
		if (resultCode == 101) {
			initTag();
			getNetData();
		}
	}
}
