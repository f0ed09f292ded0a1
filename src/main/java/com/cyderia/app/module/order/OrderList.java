/*
 * Shows the signed-in customer's orders as a paged, pull-to-refresh list that can be filtered by
 * status, and starts the next step for an order: paying, confirming the service, or leaving
 * feedback. getNetData posts the query, and its callbacks send Message codes to handler; handler
 * runs setViewData on the UI thread, which either rebuilds the adapter for page 0 or appends to
 * listData. The paging state is held in fields shared by these methods: pageNum, startCount,
 * pageToken, isRefresh, isLoadMore and isLoadOver. Before each request, the refresh, load-more,
 * filter and activity-result paths set these fields in their own ways. Paying first queries the
 * customer's saved bank cards, and the result decides which payment screen to open.
 */
package com.cyderia.app.module.order;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cyderia.app.R;
import com.cyderia.app.application.MsApplication;
import com.cyderia.app.base.BaseActivity;
import com.cyderia.app.entity.OrderListBean;
import com.cyderia.app.entity.VerificationCode;
import com.cyderia.app.http.BasicHttpClient;
import com.cyderia.app.pay.CustomCardInfoRequestMessage;
import com.cyderia.app.pay.CustomCardInfoResponseMessage;
import com.cyderia.app.pay.MsPayHttpClient;
import com.cyderia.app.pay.MsPayMessageFactory;
import com.cyderia.app.pay.MsPayUtil;
import com.cyderia.app.pay.PayBankCardAdd;
import com.cyderia.app.pay.PayBankCardAddDetail;
import com.cyderia.app.pay.PayBankCardSelect;
import com.cyderia.app.pay.PayConfirm;
import com.cyderia.app.util.LogUtil;
import com.cyderia.app.util.MsStartActivity;
import com.cyderia.app.util.NetWorkState;
import com.cyderia.app.util.TimeUtil;
import com.cyderia.app.util.ViewUtil;
import com.cyderia.app.view.MsRefreshListView;
import com.cyderia.app.view.MsToast;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * Acts as the list's refresh and load-more listener, so the list widget calls onRefresh and
 * onLoadMore, and both feed back into getNetData.
 */
public class OrderList extends BaseActivity implements MsRefreshListView.OnRefreshListener, MsRefreshListView.OnMoreListener {
	/**
	 * These are the what-codes for the confirm-service result that makesureService posts to
	 * handler; handler also uses the literal codes 1000 to 1003 for the list request.
	 */
	public static final int MAKESURE_SUCCESS = 666;
	public static final int MAKESURE_FAIL = 667;
	private static final String TAG = "OrderList";
	private ImageView orderBackIv;
	private View orderFilterPanel;
	private TextView showMenuBtn;
	private MsRefreshListView lv;
	private View noOrderPanel;
	private ImageView noOrderIv;
	private TextView noOrderContent;
	private OrderListAdapter adapter;
	private OrderListBean mOrderListBean;
	private CustomCardInfoResponseMessage mCustomCardInfoResponseMessage;
	VerificationCode mVerificationCode;
	/**
	 * This is set once a later page comes back empty, and cleared by a refresh, a new filter or
	 * another non-empty page.
	 */
	private boolean isLoadOver;
	/**
	 * This is the list the adapter shows; pages after the first are appended to it in place.
	 */
	private List<OrderListBean.Infor.Child> listData;
	private boolean isRefresh;  // 在下拉刷新时为true
	private boolean isLoadMore;  // 在加载更多时为true
	/**
	 * The server returns this token with page 0 and it is sent back with every later request;
	 * initTag clears it when the filter changes.
	 */
	private String pageToken;
	private int pageNum;
	/**
	 * This is the offset for the next page, taken from the page's end count in each non-empty
	 * response; a pageNum of 0 resets it to 0.
	 */
	private int startCount;
	/**
	 * This is the row of the filter menu last picked, used to mark it as selected when the menu is
	 * opened again.
	 */
	private int position;
	/**
	 * This is the status filter sent with the query; -1 means no filter, and 1 and 2 are sent
	 * together as "1,2".
	 */
	private int orderStatus;
	private int cyId;
	private boolean isShowDialog;
	private final String CYDERIA_BANK_NUM = "03050000";
	private String custId;
	/**
	 * Picks the empty-state message when page 0 has no rows: FirstList shows the no-orders text,
	 * SearchList shows the no-result text after a filter, and NormalList shows nothing.
	 */
	public enum DataType{FirstList,SearchList,NormalList};
	private DataType dataType = DataType.FirstList;
	/**
	 * This is true only until getNetData runs once, so the no-network screen is shown only for the
	 * first load and never for later requests.
	 */
	private boolean isFirst;
	private int serviceId;
	/**
	 * Created on the thread that builds the activity, so the network callbacks post here and the
	 * view work runs on that thread.
	 */
	Handler handler = new Handler() {// 负责刷新列表界面

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// The toast text is taken from msg.obj, which is either the server's message or a
			// fixed fallback string.
			case MAKESURE_FAIL:
				MsToast.makeText(baseContext, ""+msg.obj).show();
				break;
			// A confirmed service reloads page 0 with the progress dialog; isRefresh makes the
			// callbacks also stop the pull-to-refresh header.
			case MAKESURE_SUCCESS:
				pageNum = 0;
				isShowDialog = true;
				isLoadOver = false;
				isRefresh = true;
				getNetData();
				break;
			// custId is saved from the list response here, and getBankCardList later uses it, so a
			// list load must succeed before paying works.
			case 1000:// 数据加载成功
				if (mOrderListBean!=null&&mOrderListBean.getInfo()!=null) {
					custId = mOrderListBean.getInfo().getCustomerId();
				}
				setViewData();
				break;
			// This is posted when the response parses to null or has a non-zero code; only the
			// FirstList state shows the empty panel.
			case 1001:// 数据加载失败
				if (dataType == DataType.FirstList) {
					showNoOrder(true,"\u60a8\u4e0d\u4e0b\u5355\uff0c\u6211\u600e\u4e48\u63d0\u4f9b\u4e0a\u95e8\u670d\u52a1\u554a\uff0c\n\u6211\u4eec\u505a\u4e0d\u5230\u554a",R.drawable.older_empty);
				}
				break;
			// Code 1002 ends the load-more footer and code 1003 ends the pull-to-refresh header.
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
	protected void onCreate() {
		// serviceId defaults to -1 when the intent does not carry it.
		serviceId = getIntent().getIntExtra("serviceId", -1);
		pageNum = 0;
		position = 0;
		// A first load with orderStatus -1 and startCount 0 asks for all orders from the start.
		orderStatus = -1;
		startCount = 0;
		cyId = MsApplication.getCommunityId();
		isShowDialog = true;
		setBaseContentView(R.layout.order_list);
		// 第一次进来加载数据
		isFirst = true;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("orderList");
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// 统计其他的界面
		MobclickAgent.onPageEnd("orderList");
		MobclickAgent.onPause(this);
	}

	@Override
	protected boolean hasTitle() {
		return false;
	}

	@Override
	protected void loadChildView() {
		orderBackIv = (ImageView) findViewById(R.id.order_back_iv);
		orderFilterPanel = (View)findViewById(R.id.order_filter_panel);
		showMenuBtn = (TextView)findViewById(R.id.show_menu_btn);
		lv = (MsRefreshListView) findViewById(R.id.orderlist_lv);
		noOrderPanel = (View)findViewById(R.id.no_order_panel); 
		noOrderIv = (ImageView)findViewById(R.id.no_order_iv); 
		noOrderContent = (TextView)findViewById(R.id.no_order_content);
	}

	@Override
	protected void getNetData() {
		// isShowDialog is false for pull-to-refresh and load-more, because the list shows its own
		// progress then.
		if (isShowDialog ) {
			showRoundProcessDialog();
		}
		// When there is no network, the no-network screen is shown only on the first load; once
		// isFirst is cleared, requests are sent whatever the network state.
		if (!NetWorkState.isNetWorkConnection(baseContext) && isFirst) {
			dismissRoundProcessDialog();
			showNoNetWork();
		} else {
			isFirst = false;
			Map<Object, Object> map = new HashMap<Object, Object>();
			map.put("loginToken", MsApplication.getLoginToken());
			// pageType 0 asks for the first page and resets the offset; any other pageNum sends
			// pageType 1 with the current startCount.
			if (pageNum == 0) {
				startCount = 0;
				map.put("pageType", 0);
			} else {
				map.put("pageType", 1);
			}
			map.put("startCount", startCount);
			if (!TextUtils.isEmpty(pageToken)) {
				map.put("pageToken", pageToken);
			}
			// For example, orderStatus 3 sends "3", 1 or 2 sends "1,2", and -1 leaves the key out.
			if (orderStatus!=-1) {
				if (orderStatus==1||orderStatus==2) {
					map.put("orderStatus", "1,2");
				} else {
					map.put("orderStatus", ""+orderStatus);
				}
			}
			RequestParams params = new RequestParams();
			params = MsApplication.getRequestParams(map, params, "OrderParam");
			BasicHttpClient.getInstance().post(baseContext, params, "usercentreport/getcustmerownorder.jhtml?",new BaseJsonHttpResponseHandler<OrderListBean>() {

				@Override
				public void onFailure(int arg0, Header[] arg1, Throwable arg2,
						String arg3, OrderListBean arg4) {
					LogUtil.d(TAG, "onFailure=="+arg2.toString());
					if (isShowDialog) {
						dismissRoundProcessDialog();
					}
					// 在下拉刷新时的处理
					if (isRefresh) {
						// Each callback clears isRefresh and isLoadMore right after posting, so if
						// two callbacks run for one request, only the first one posts 1003 or
						// 1002.
						Message msg = Message.obtain();
						msg.what = 1003;
						handler.sendMessage(msg);
						isRefresh = false;
					}
					// 在加载更多的处理
					if (isLoadMore) {
						Message msg = Message.obtain();
						msg.what = 1002;
						handler.sendMessage(msg);
						isLoadMore = false;
					}
				}

				@Override
				public void onSuccess(int arg0, Header[] arg1, String arg2,
						OrderListBean arg3) {
					if (isShowDialog) {
						dismissRoundProcessDialog();
					}
				   // 在下拉刷新时的处理
					if (isRefresh) {
						Message msg = Message.obtain();
						msg.what = 1003;
						handler.sendMessage(msg);
						isRefresh = false;
					}
					// 在加载更多的处理
					if (isLoadMore) {
						Message msg = Message.obtain();
						msg.what = 1002;
						handler.sendMessage(msg);
						isLoadMore = false;
					}
				}

				// The callback parses the body itself and posts 1000 or 1001, so handler and
				// setViewData receive the result through mOrderListBean rather than through
				// onSuccess.
				@Override
				protected OrderListBean parseResponse(String arg0, boolean arg1)
						throws Throwable {
					System.out.println("arg0 ===" + arg0);
					LogUtil.d(TAG, "arg0=="+arg0.toString());
					if (isShowDialog) {
						dismissRoundProcessDialog();
					}
					// 在下拉刷新时的处理
					if (isRefresh) {
						Message msg = Message.obtain();
						msg.what = 1003;
						handler.sendMessage(msg);
						isRefresh = false;
					}
					// 在加载更多的处理
					if (isLoadMore) {
						Message msg = Message.obtain();
						msg.what = 1002;
						handler.sendMessage(msg);
						isLoadMore = false;
					}
					// When isEqualKey rejects the body, neither 1000 nor 1001 is posted, and the
					// method returns whatever mOrderListBean already held.
					if (MsApplication.isEqualKey(arg0)) {
						Gson gson = new Gson();
						mOrderListBean = gson.fromJson(
								MsApplication.getBeanResult(arg0),
								OrderListBean.class);
						System.out.println("mOrderListBean = "
								+ mOrderListBean);
						if (mOrderListBean != null
								&& mOrderListBean.getCode() == 0) {
							Message msg = Message.obtain();
							msg.what = 1000;
							handler.sendMessage(msg);
						} else {
							Message msg = Message.obtain();
							msg.what = 1001;
							handler.sendMessage(msg);
						}
					}
					return mOrderListBean;
				}
			});

		}
	}

	@Override
	protected void reloadCallback() {
		isShowDialog = true;
		setReloadContent(R.layout.order_list);
		getNetData();
	}

	@Override
	protected void setChildViewListener() {
		orderBackIv.setOnClickListener(this);
		orderFilterPanel.setOnClickListener(this);
		lv.setonLoadListener(this);
		lv.setonRefreshListener(this);
		// The row click listener is empty; order actions come from the adapter's CallBack instead.
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
			}
		});
	}

	@Override
	protected String setTitleName() {
		return null;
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
		return 0;
	}

	// 设置数据
	private void setViewData() {
		// For page 0, a non-empty list builds a new adapter and replaces what was shown; an empty
		// list shows the empty panel that matches dataType.
		if (pageNum == 0) {// 第一页数据
			if (mOrderListBean != null && mOrderListBean.getInfo() != null
					&& mOrderListBean.getInfo().getPage() != null
					&& mOrderListBean.getInfo().getPageList() != null
					&& mOrderListBean.getInfo().getPageList().size() > 0) {
				dataType = DataType.NormalList;
				showNoOrder(false, null,0);
				System.out.println("mOrderListBean.getInfo().getPageList() = "+mOrderListBean.getInfo().getPageList());
				// The page token and end count from page 0 drive all later load-more requests.
				pageToken = mOrderListBean.getInfo().getPage().getPageToken();
				listData = mOrderListBean.getInfo().getPageList();
				startCount = mOrderListBean.getInfo().getPage().getEndCount();
				adapter = new OrderListAdapter(listData, baseContext);
				// Buttons inside a row call back with that order's status, bank number, amount, id
				// and serial, and btnEvent picks the action from them.
				adapter.setCallBack(new OrderListAdapter.CallBack() {
					
					@Override
					public void callBack(int orderStatus,String bankNo,String amount,int orderId,String orderSn) {
					  btnEvent(orderStatus,bankNo,amount,orderId,orderSn);
					}
				});
				lv.setAdapter(adapter);
				LogUtil.d(TAG, "\u9875\u6570" + pageNum + "\u6570\u636e\u957f\u5ea6"
						+ (listData != null ? listData.size() : 0));
			} else {
				LogUtil.d(TAG, "\u521d\u59cb\u5316\u6570\u636e\u4e3a\u7a7a");
				switch (dataType) {
				case FirstList:
					showNoOrder(true,"\u60a8\u4e0d\u4e0b\u5355\uff0c\u6211\u600e\u4e48\u63d0\u4f9b\u4e0a\u95e8\u670d\u52a1\u554a\uff0c\n\u6211\u4eec\u505a\u4e0d\u5230\u554a",R.drawable.older_empty);
					break;
				case SearchList:
					showNoOrder(true,"Sorry\uff01\u6ca1\u6709\u627e\u5230\u60a8\u9700\u8981\u7684\u5185\u5bb9",R.drawable.search_noresult);
					break;
				default:
					break;
				}
			}
		} else {// 分页数据
			// For later pages, the list stays visible even when the page is empty.
			dataType = DataType.NormalList;
			showNoOrder(false, null,0);
			if (mOrderListBean != null && mOrderListBean.getInfo() != null
					&& mOrderListBean.getInfo().getPageList() != null
					&& mOrderListBean.getInfo().getPageList().size() > 0) {
				// For example, if page 0 ended at count 10 and this page holds 10 rows ending at
				// 20, listData grows to 20 rows and the next request starts at 20.
				isLoadOver = false;
				List<OrderListBean.Infor.Child> pageList = mOrderListBean
						.getInfo().getPageList();
				startCount = mOrderListBean.getInfo().getPage().getEndCount();
				// When the first page was empty, listData and adapter are still null, so a later
				// page is dropped rather than shown.
				if (listData != null) {
					listData.addAll(pageList);
				}
				if (adapter != null) {
					adapter.setNewData(listData);
				}
				LogUtil.d(TAG, "\u9875\u6570" + pageNum + "\u6570\u636e\u957f\u5ea6"
						+ (listData != null ? listData.size() : 0));
			} else {
				// An empty later page marks the end of the list, and from then on onLoadMore stops
				// advancing pageNum.
				isLoadOver = true;
				LogUtil.d(TAG, "\u5206\u9875\u6570\u636e\u52a0\u8f7d\u5b8c\u6210");
			}
		}
	}
	@Override
	public void onRefresh() {
		pageNum = 0;
		isShowDialog = false;
		isLoadOver = false;
		isRefresh = true;
		dataType = DataType.NormalList;
		getNetData();
	}

	@Override
	public void onLoadMore() {
		dataType = DataType.NormalList;
		// At the end of the list, the request still goes out with pageNum unchanged, so its
		// callbacks post 1002 to close the footer.
		if (isLoadOver) {
			MsToast.makeText(baseContext, "\u6ca1\u6709\u66f4\u591a\u6570\u636e\u4e86!").show();
			isLoadMore = true;
			isShowDialog = false;
			getNetData();
		} else {
			pageNum++;// 页数加一
			isLoadMore = true;
			isShowDialog = false;
			getNetData();
		}
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.order_back_iv:
			onBackPressed();
			break;
		case R.id.order_filter_panel:
			// Opens the status filter menu below the header panel.
			showPopupWindow(this,findViewById(R.id.head_panel),R.layout.order_menu);
			break;
		default:
			break;
		}
	}

	/**
	 * 无数据提示，或者显示列表
	 */
	public void showNoOrder(boolean isShow,String content,int resId) {
		// isShow true puts content and resId into the empty panel and hides the list; false shows
		// the list and ignores both arguments.
		if (isShow) {
			noOrderContent.setText(content);
			noOrderIv.setImageResource(resId);
			lv.setVisibility(View.GONE);
		    noOrderPanel.setVisibility(View.VISIBLE);
		} else {
			lv.setVisibility(View.VISIBLE);
			noOrderPanel.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		MsStartActivity.finishActivity(this);
	}

	public void showPopupWindow(Activity activity,View view,int layoutId) {
		View mPopMenuView = LayoutInflater.from(activity).inflate(layoutId,
				null);
		ListView lv = (ListView) mPopMenuView.findViewById(R.id.filter_menu_list_lv);
		// Builds six menu entries, each holding a label, the orderStatus value it filters by, and
		// a flag of 0.
		List<Map<String, Object>> menuList = new ArrayList<Map<String,Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("name", "\u5168\u90e8\u8ba2\u5355");
		map.put("orderStatus", -1);
		map.put("flag", 0);
		menuList.add(map);
		
		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("name", "\u672a\u652f\u4ed8");
		map1.put("orderStatus", 4);
		map1.put("flag", 0);
		menuList.add(map1);
		
		Map<String, Object> map2 = new HashMap<String, Object>();
		map2.put("name", "\u5f85\u5546\u5bb6\u786e\u8ba4");
		map2.put("orderStatus", 0);
		map2.put("flag", 0);
		menuList.add(map2);
		
		Map<String, Object> map3 = new HashMap<String, Object>();
		map3.put("name", "\u670d\u52a1\u8fdb\u884c\u4e2d");
		map3.put("orderStatus", 1);
		map3.put("flag", 0);
		menuList.add(map3);
		
		Map<String, Object> map4 = new HashMap<String, Object>();
		map4.put("name", "\u670d\u52a1\u5b8c\u6210");
		map4.put("orderStatus", 3);
		map4.put("flag", 0);
		menuList.add(map4);
		
		Map<String, Object> map5 = new HashMap<String, Object>();
		map5.put("name", "\u5df2\u53d6\u6d88");
		map5.put("orderStatus", 5);
		map5.put("flag", 0);
		menuList.add(map5);
		
		// The adapter is created again each time the menu opens, with the previous choice marked
		// through position.
		final OrderMenuListAdapter adapter = new OrderMenuListAdapter(this,menuList);
		adapter.setSelectPositon(position);
		lv.setAdapter(adapter);
		
		// The popup is as wide as the screen and fills the height; focusable and outside-touchable
		// let a tap outside dismiss it.
		final PopupWindow mPopupWindow = new PopupWindow(mPopMenuView,ViewUtil.getScreenWith(activity),
				 LayoutParams.MATCH_PARENT,  
				false);
		// 去除building ground 的地方。
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
		mPopupWindow.setFocusable(true);  
		mPopupWindow.setOutsideTouchable(true);

		// The menu is shown below the header, offset to the right by half the screen width.
		mPopupWindow.showAsDropDown(view,  
				ViewUtil.getScreenWith(activity)/2, 0);
		// Sets the menu background's alpha to 148 of 255, so the screen behind shows through.
		mPopMenuView.getBackground().setAlpha(0x94);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// SearchList makes an empty result show the search no-result message instead of
				// the no-orders one.
				dataType = DataType.SearchList;
				position = pos;
				adapter.setSelectPositon(position);
				adapter.notifyDataSetChanged();
				
				Map<String, Object> map =(Map<String, Object>) parent.getItemAtPosition(pos);
				showMenuBtn.setText((String)map.get("name"));
				orderStatus = (Integer) map.get("orderStatus");
				// initTag resets the paging state before the reload, so the filtered list starts
				// at page 0 with no page token.
				initTag();
				getNetData();
				mPopupWindow.dismiss();
				
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int responseCode, Intent data) {
		// The check is on the result code, not the request code; a result of 13 reloads page 0
		// with the dialog.
		if(13 == responseCode){
			pageNum = 0;
			isShowDialog = true;
			isLoadOver = false;
			isRefresh = true;
			getNetData();
		}
		super.onActivityResult(requestCode, responseCode, data);
	}
	/**
	 * Clears all paging flags and the page token; the filter menu calls it before a new query.
	 */
	private void initTag() {
		pageNum = 0;
		isShowDialog = true;
		isRefresh = false;
		isLoadMore = false;
		isLoadOver = false;
		pageToken = null;

	}
	/**
	 * Status 4 starts payment, 1 or 2 confirms the service, and 3 opens feedback with request code
	 * 13; any other status does nothing.
	 */
	private void btnEvent(int orderStatus,String bankNo,String amount,int orderId,String orderSn) {
		if (orderStatus == 4) {// 跳转到网银支付界面
			// 在充值界面要先查询用户的银行卡列表
			getBankCardList(bankNo,amount,orderId,orderSn);
		}else if (orderStatus == 1 || orderStatus == 2){// orderStatus = 2 或者orderStatus = 1 确认完成服务
			makesureService(orderId);
		}else if (orderStatus == 3) {// 评分
			Intent mIntent = new Intent(baseContext, OrderFeedback.class);
			mIntent.putExtra("orderId", orderId);
			MsStartActivity.startActivityForResult(this, mIntent, 13);
		}
	}
	/**
	 * Posts the confirm request; the outcome reaches handler as MAKESURE_SUCCESS, which reloads
	 * the list, or MAKESURE_FAIL, which shows a toast.
	 */
	private void makesureService(int orderId){
		showRoundProcessDialog();
		Map<Object,Object> map = new HashMap<Object, Object>();
		map.put("loginToken", MsApplication.getLoginToken());
		map.put("orderId", orderId);
		RequestParams params = new RequestParams();
		params = MsApplication.getRequestParams(map, params, "OrderParam");
		BasicHttpClient.getInstance().post(baseContext, params, "usercentreport/makesureserveok.jhtml?",new BaseJsonHttpResponseHandler<VerificationCode>(){

			@Override
			public void onFailure(int arg0, Header[] arg1, Throwable arg2,
					String arg3, VerificationCode arg4) {
				dismissRoundProcessDialog();
				Message msg = new Message();
				msg.obj = "\u786e\u8ba4\u670d\u52a1\u5931\u8d25";
				msg.what = MAKESURE_FAIL;
				handler.sendMessage(msg);
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2,
					VerificationCode arg3) {
				dismissRoundProcessDialog();
				
			}

			// Code 0 posts success, a non-zero code posts failure with the server's message, and a
			// null parse posts failure with a fixed text; a body rejected by isEqualKey posts
			// nothing.
			@Override
			protected VerificationCode parseResponse(String arg0, boolean arg1)
					throws Throwable {
				System.out.println("arg0 = "+arg0);
				dismissRoundProcessDialog();
				if(MsApplication.isEqualKey(arg0)){
					Gson gson = new Gson();
					mVerificationCode = gson.fromJson(MsApplication.getBeanResult(arg0), VerificationCode.class);
					if(mVerificationCode != null){
						if(mVerificationCode.getCode() == 0){
							Message msg = new Message();
							msg.what = MAKESURE_SUCCESS;
							handler.sendMessage(msg);
						}else{
							Message msg = new Message();
							msg.obj = mVerificationCode.getMsg();
							msg.what = MAKESURE_FAIL;
							handler.sendMessage(msg);
						}
					}else{
						Message msg = new Message();
						msg.obj = "\u786e\u8ba4\u670d\u52a1\u5931\u8d25";
						msg.what = MAKESURE_FAIL;
						handler.sendMessage(msg);
					}
				}
				return mVerificationCode;
			}
			
		});
	}
	/**
	 * Queries the customer's cards from the payment service, then picks the payment screen from
	 * bankNo and the cards returned; every screen gets custId, orderId, merOrderId, amount and
	 * flag "1".
	 */
	private void getBankCardList(final String bankNo,final String amount, final int orderId, final String merOrderId){
		showRoundProcessDialog();
		MsPayMessageFactory mMsPayMessageFactory = MsPayMessageFactory.getInstance();
		// The same timestamp goes into the client date, the transaction flow ("1123" plus the
		// timestamp) and the encrypted customer id.
		String timeString = TimeUtil.getStringDate("yyyyMMddHHmmss");
		mMsPayMessageFactory.getHead().setClientDate(timeString);
		mMsPayMessageFactory.getHead().setTranCode("QP0004");
		mMsPayMessageFactory.getHead().setTranFlow("1123"+timeString);
		CustomCardInfoRequestMessage.CustomCardInfoRequestBean mCustomCardInfoRequestBean = new CustomCardInfoRequestMessage.CustomCardInfoRequestBean();
		mCustomCardInfoRequestBean.setCustId(MsPayUtil.desEncryptData(timeString+custId));
		RequestParams params1 = new RequestParams();
		String requestXmlStr = mMsPayMessageFactory.createCustomCardInfoRequestMessage(mCustomCardInfoRequestBean);
		// The MD5 digest of the request XML is sent as the mac field next to the XML.
		String requestMacStr = MsPayUtil.md5EncryptDigest(requestXmlStr);
		params1.put("xml", requestXmlStr);
		params1.put("mac", requestMacStr);
		System.out.println("requestXmlStr = "+requestXmlStr+", requestMacStr = "+requestMacStr);
		MsPayHttpClient.getInstance().post(baseContext, "",params1, new TextHttpResponseHandler() {

			// When the card query fails, no card list exists, so the flow goes straight to adding
			// a card: the detail form for CYDERIA_BANK_NUM, or the general add screen for any
			// other bank.
			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
					Throwable arg3) {
				dismissRoundProcessDialog();
				if (CYDERIA_BANK_NUM.equals(bankNo)) {
					Intent mBuyWaterOrderIntent = new Intent(baseContext,PayBankCardAddDetail.class);
					mBuyWaterOrderIntent.putExtra("bankNo", CYDERIA_BANK_NUM);
					mBuyWaterOrderIntent.putExtra("custId", custId);
					mBuyWaterOrderIntent.putExtra("orderId", orderId);
					mBuyWaterOrderIntent.putExtra("merOrderId", merOrderId);
					mBuyWaterOrderIntent.putExtra("amount", amount);
					mBuyWaterOrderIntent.putExtra("flag", "1");
					MsStartActivity.startActivity(OrderList.this, mBuyWaterOrderIntent);
				}else {
					Intent mBuyWaterOrderIntent = new Intent(baseContext,PayBankCardAdd.class);
					mBuyWaterOrderIntent.putExtra("custId", custId);
					mBuyWaterOrderIntent.putExtra("orderId", orderId);
					mBuyWaterOrderIntent.putExtra("merOrderId", merOrderId);
					mBuyWaterOrderIntent.putExtra("amount", amount);
					mBuyWaterOrderIntent.putExtra("flag", "1");
					MsStartActivity.startActivity(OrderList.this, mBuyWaterOrderIntent);
				}
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				System.out.println("getNetData = "+arg2);
				// results[1] must equal the MD5 of results[0] before the body is parsed into
				// mCustomCardInfoResponseMessage.
				String[] results = MsPayUtil.splitMessage(arg2);
				if(!TextUtils.isEmpty(results[1])){
					if(results[1].equals(MsPayUtil.md5EncryptDigest(results[0]))){
						mCustomCardInfoResponseMessage = MsPayMessageFactory.getInstance().convertCustomCardInfoResponseMessage(results[0]);
					}
				}
				// For an order paid through CYDERIA_BANK_NUM, a saved card of that bank opens
				// PayConfirm with its stored card number and type; otherwise the card detail form
				// opens.
				if (CYDERIA_BANK_NUM.equals(bankNo)) {
					if (mCustomCardInfoResponseMessage!=null&&mCustomCardInfoResponseMessage.getBody().getCardInfos()!=null) {// 判断是否已经添加了银行卡
						for (int i = 0; i < mCustomCardInfoResponseMessage.getBody().getCardInfos().size(); i++) {
							if(CYDERIA_BANK_NUM.equals(((CustomCardInfoResponseMessage.CustomCarInfoResponseBean.CardInfo) mCustomCardInfoResponseMessage.getBody().getCardInfos().get(i)).getBankNo())){// 去银行卡确认界面
								Intent mBuyWaterOrderIntent = new Intent(baseContext,PayConfirm.class);
								mBuyWaterOrderIntent.putExtra("custId", custId);
								mBuyWaterOrderIntent.putExtra("orderId", orderId);
								mBuyWaterOrderIntent.putExtra("merOrderId", merOrderId);
								mBuyWaterOrderIntent.putExtra("amount", amount);
								mBuyWaterOrderIntent.putExtra("bankNo", bankNo);
								mBuyWaterOrderIntent.putExtra("storableCardNo", ((CustomCardInfoResponseMessage.CustomCarInfoResponseBean.CardInfo) mCustomCardInfoResponseMessage.getBody().getCardInfos().get(i)).getStorableCardNo());
								mBuyWaterOrderIntent.putExtra("cardType", ((CustomCardInfoResponseMessage.CustomCarInfoResponseBean.CardInfo) mCustomCardInfoResponseMessage.getBody().getCardInfos().get(i)).getCardType());
								mBuyWaterOrderIntent.putExtra("flag", "1");
								MsStartActivity.startActivity(OrderList.this, mBuyWaterOrderIntent);
								dismissRoundProcessDialog();
								// Returns early after opening PayConfirm, so the fallback to the
								// add-card detail screen below does not also run.
								return;
							}
						}
					}
					Intent mBuyWaterOrderIntent = new Intent(baseContext,PayBankCardAddDetail.class);
					mBuyWaterOrderIntent.putExtra("bankNo", CYDERIA_BANK_NUM);
					mBuyWaterOrderIntent.putExtra("custId", custId);
					mBuyWaterOrderIntent.putExtra("orderId", orderId);
					mBuyWaterOrderIntent.putExtra("merOrderId", merOrderId);
					mBuyWaterOrderIntent.putExtra("amount", amount);
					mBuyWaterOrderIntent.putExtra("flag", "1");
					MsStartActivity.startActivity(OrderList.this, mBuyWaterOrderIntent);
				}else {
					// For any other bank, a null card list opens the add screen.
					if (mCustomCardInfoResponseMessage!=null&&mCustomCardInfoResponseMessage.getBody().getCardInfos()!=null) {
						// When the only saved card is a CYDERIA_BANK_NUM card, the add screen
						// opens; a single other card, or any count other than one (zero included),
						// opens the card selection screen.
						if (mCustomCardInfoResponseMessage.getBody().getCardInfos().size()==1) {// 现有列表只有一个银行卡
							if(CYDERIA_BANK_NUM.equals(((CustomCardInfoResponseMessage.CustomCarInfoResponseBean.CardInfo) mCustomCardInfoResponseMessage.getBody().getCardInfos().get(0)).getBankNo())){// 判断是否是民生卡
								// 去添加银行卡界面
								Intent mBuyWaterOrderIntent = new Intent(baseContext,PayBankCardAdd.class);
								mBuyWaterOrderIntent.putExtra("custId", custId);
								mBuyWaterOrderIntent.putExtra("orderId", orderId);
								mBuyWaterOrderIntent.putExtra("merOrderId", merOrderId);
								mBuyWaterOrderIntent.putExtra("amount", amount);
								mBuyWaterOrderIntent.putExtra("flag", "1");
								MsStartActivity.startActivity(OrderList.this, mBuyWaterOrderIntent);
							}else {// 显示银行卡列表
								Intent mBuyWaterOrderIntent = new Intent(baseContext,PayBankCardSelect.class);
								mBuyWaterOrderIntent.putExtra("custId", custId);
								mBuyWaterOrderIntent.putExtra("orderId", orderId);
								mBuyWaterOrderIntent.putExtra("merOrderId", merOrderId);
								mBuyWaterOrderIntent.putExtra("amount", amount);
								mBuyWaterOrderIntent.putExtra("flag", "1");
								MsStartActivity.startActivity(OrderList.this, mBuyWaterOrderIntent);
							}
							
						}else {// 现有列表有多个银行卡
							Intent mBuyWaterOrderIntent = new Intent(baseContext,PayBankCardSelect.class);
							mBuyWaterOrderIntent.putExtra("custId", custId);
							mBuyWaterOrderIntent.putExtra("orderId", orderId);
							mBuyWaterOrderIntent.putExtra("merOrderId", merOrderId);
							mBuyWaterOrderIntent.putExtra("amount", amount);
							mBuyWaterOrderIntent.putExtra("flag", "1");
							MsStartActivity.startActivity(OrderList.this, mBuyWaterOrderIntent);
						}
					}else {// 去添加银行卡界面
						Intent mBuyWaterOrderIntent = new Intent(baseContext,PayBankCardAdd.class);
						mBuyWaterOrderIntent.putExtra("custId", custId);
						mBuyWaterOrderIntent.putExtra("orderId", orderId);
						mBuyWaterOrderIntent.putExtra("merOrderId", merOrderId);
						mBuyWaterOrderIntent.putExtra("amount", amount);
						mBuyWaterOrderIntent.putExtra("flag", "1");
						MsStartActivity.startActivity(OrderList.this, mBuyWaterOrderIntent);
					}
				}
				
				// Every path through onSuccess that does not return early dismisses the dialog
				// here.
				dismissRoundProcessDialog();
			}
		});
	}
}
