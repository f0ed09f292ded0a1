/*
 * Shows the user's laundry orders either as a pull-to-refresh list or as a cover-flow card strip
 * with a position counter, chosen by MsApplication.showType, with both adapters reading the shared
 * listData. getNetData posts a paged request; the response callbacks parse the JSON into
 * orderWashClothesBean and post message codes to handler, which runs setViewData and ends loading
 * indicators on the fragment's thread. Page 0 replaces the list and rebuilds both adapters, while
 * later pages append rows and advance startCount. onRefresh returns to page 0, and onLoadMore is
 * driven by the list footer or by the card strip scrolling near the end of the loaded rows.
 */
package com.cyderia.app.module.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.cyderia.app.R;
import com.cyderia.app.application.MsApplication;
import com.cyderia.app.base.BaseFragment;
import com.cyderia.app.entity.HomeService;
import com.cyderia.app.entity.OrderWashClothesBean;
import com.cyderia.app.entity.OrderWashClothesBean.Infor.Child;
import com.cyderia.app.http.BasicHttpClient;
import com.cyderia.app.module.washclothes.WashClothesPrice;
import com.cyderia.app.view.CustomCoverFlow;
import com.cyderia.app.util.LogUtil;
import com.cyderia.app.util.MsStartActivity;
import com.cyderia.app.module.order.OrderWashClothesCardAdapter;
import com.cyderia.app.util.ViewUtil;
import com.cyderia.app.view.MsControlViewPager;
import com.cyderia.app.view.MsRefreshListView;
import com.cyderia.app.view.MsToast;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class OrderWashClothesListFragment extends BaseFragment implements MsRefreshListView.OnRefreshListener, MsRefreshListView.OnMoreListener {
	private static final String TAG = "OrderWashClothesListFragment";
	private MsRefreshListView listLv;
	private CustomCoverFlow cardLv;
	private Button goReserveBtn;
	private LinearLayout noOrderPanel;
	private RelativeLayout orderMainPanel;
	private LinearLayout cardCounterPanel;
	private TextView currentPositionTv;
	private TextView totalCountTv;
	private OrderWashClothesListAdapter listAdapter;
	private OrderWashClothesCardAdapter cardAdapter;
	private OrderWashClothesBean orderWashClothesBean;
	private int custId;
	/**
	 * Shared by both adapters and the card click handler; page 0 replaces it with the response
	 * list, and later pages append to it.
	 */
	private List<Child> listData = new ArrayList<Child>();
	/**
	 * Paging cursor taken from the first page's response and sent on every later request while it
	 * is non-empty.
	 */
	private String pageToken;
	/**
	 * Set when a load-more response has no rows; onLoadMore then requests again without moving
	 * pageNum forward.
	 */
	private boolean isLoadOver;
	/**
	 * isLoadMore and isRefresh record which gesture started the request so the response can end
	 * the matching indicator; each is cleared once its message is sent.
	 */
	private boolean isLoadMore;
	private boolean isRefresh;
	public enum DataType {
		FirstList, SearchList, NormalList
	}
	/**
	 * Stays FirstList until data or a gesture arrives; while it holds, error code 1001 leaves the
	 * list's loading state alone.
	 */
	private DataType dataType = DataType.FirstList;
	/**
	 * Only the first load shows the progress dialog; refresh and load-more turn it off for the
	 * rest of the fragment's life.
	 */
	private boolean isShowDialog = true;
	/**
	 * 0 asks for the first page (pageType 0, startCount 0); any other value asks for the next page
	 * from startCount.
	 */
	private int pageNum = 0;
	private int startCount = 0;

	/**
	 * Previous card position, so load-more fires only while the user scrolls forward.
	 */
	private int selectIndex = 0;
	/**
	 * Blocks repeated load-more triggers from the card strip until a response clears it.
	 */
	private boolean isCardListRefreshing = false;
	/**
	 * Created with the thread that builds the fragment, so HTTP callbacks post codes here and view
	 * changes run on that thread: 1000 binds parsed data, 1001 ends load-more after an error, 1002
	 * ends load-more, 1003 ends refresh.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg){
			super.handleMessage(msg);
			switch (msg.what) {
				case 1000:
					/*页面初始化：主要是翻页*/
					if (orderWashClothesBean != null)
						orderWashClothesBean.getInfo();
					setViewData();
					break;
				case 1001:
					/*页面取数异常：非首次加载时结束加载状态*/
					if (dataType != DataType.FirstList) {
						listLv.onLoadComplete();
					}
					break;
				case 1002:
					listLv.onLoadComplete();
					break;
				case 1003:
					listLv.onRefreshComplete();
					break;
				default:
					break;
			}
		}
	};
	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.order_wash_list, container, false);
		initChildView(rootView);
    	// Both adapters start on the still-empty list and the counters show 0 until setViewData
    	// installs real data.
    	listAdapter = new OrderWashClothesListAdapter(listData, getActivity());
    	cardAdapter = new OrderWashClothesCardAdapter(listData, getActivity());
    	totalCountTv.setText(listData.size()+"");
    	currentPositionTv.setText("0");
    	listLv.setAdapter(listAdapter);
		cardLv.setAdapter(cardAdapter);
		cardLv.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				currentPositionTv.setText((position + 1) + "");
				// Loads more when the seventh card of a block of ten is reached moving forward,
				// inside the last loaded block, with more orders in the total. Example: 10 rows
				// loaded, total 25, moving from 5 to 6: 7 < 25, 6 > 5, 6 % 10 == 6, ceil(10/10)=1
				// equals ceil(6/10)=1, so page two is requested; with 20 rows loaded, position 16
				// passes the same way.
				if (position + 1 < Integer.parseInt(totalCountTv.getText() +"") && 
						position > selectIndex && position % 10 == 6 && Math.ceil(listData.size() / 10f) == Math.ceil(position / 10f) && !isCardListRefreshing) {
					onLoadMore();
					isCardListRefreshing = true;
				}
				selectIndex = position;
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		cardLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				Intent mIntent = new Intent(getActivity(), OrderDetailActivity.class);
				mIntent.putExtra("fromWhere", "other");
				// Reads the fragment's current listData, the list the card adapter was last given.
				mIntent.putExtra("orderId",  listData.get(position).getOrderId());
				mIntent.putExtra("washType", 0);
				MsStartActivity.startActivity(getActivity(), mIntent);
			}
		});
		cardLv.setUnselectedAlpha(1f);
		cardLv.setUnselectedSaturation(0);
		cardLv.setUnselectedScale(0.99f);
		cardLv.setMaxRotation(10);
		cardLv.setScaleDownGravity(0.4f);
		cardLv.setActionDistance(Integer.MAX_VALUE);
		// Applies the current display mode before the view is returned.
		updateView();
		return rootView;
	}
	private MsControlViewPager pager;
	public void setPager(MsControlViewPager pager) {
		this.pager = pager;
	}
	@Override
	public void onResume() {
		super.onResume();
		/*友盟统计页面访问量*/
		MobclickAgent.onPageStart(TAG);
	}
	@Override
	public void onPause() {
		super.onPause();
		/*友盟统计页面访问量*/
		MobclickAgent.onPageEnd(TAG);
	}
	/**
	 * initChildView:(初始化子控件). 
	 * @param rootView
	 */
	private void initChildView(View rootView) {
		noOrderPanel = (LinearLayout) rootView.findViewById(R.id.no_order_panel);
		orderMainPanel = (RelativeLayout) rootView.findViewById(R.id.order_main_panel);
		goReserveBtn = (Button) rootView.findViewById(R.id.go_reserve_btn);
		listLv = (MsRefreshListView) rootView.findViewById(R.id.order_wash_list);
		cardLv = (CustomCoverFlow) rootView.findViewById(R.id.order_wash_card);
		cardCounterPanel = (LinearLayout) rootView.findViewById(R.id.card_counter_panel);
		currentPositionTv = (TextView) rootView.findViewById(R.id.current_position_tv);
		totalCountTv = (TextView) rootView.findViewById(R.id.total_count_tv);
	}
	/**
	 * 获取网络数据
	 */
	@Override
	protected void getNetData() {
		if (isShowDialog) {
			ViewUtil.showRoundProcessDialog(baseActivity);
		}
		/*设置请求参数*/
		RequestParams paramsIn = new RequestParams();
		Map<Object, Object> params = new HashMap<Object, Object>();
		// A logged-out user still sends the loginToken key, with an empty value.
		if (MsApplication.isLogin()) {
			params.put("loginToken", MsApplication.getLoginToken());
		} else {
			params.put("loginToken", "");
		}
		// Page 0 always restarts from offset 0, discarding the stored offset; later pages use
		// startCount taken from the last response's endCount.
		if (pageNum == 0) {
			startCount = 0;
			params.put("pageType", 0);
		} else {
			params.put("pageType", 1);
		}
		params.put("startCount", startCount);
		if (!TextUtils.isEmpty(pageToken))
		params.put("pageToken", pageToken);
		// MsApplication packs the map into the request params under the name "OrderWashParam".
		paramsIn = MsApplication.getRequestParams(params, paramsIn, "OrderWashParam");
		BasicHttpClient.getInstance().post(baseActivity, paramsIn, "orderwashport/getOrderWashList.jhtml?", new BaseJsonHttpResponseHandler<OrderWashClothesBean>() {
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawData, OrderWashClothesBean errorResponse) {
				ViewUtil.dismissRoundProcessDialog();
				// Each flag is cleared after its message is sent, so of parseResponse and this
				// callback, whichever runs first ends the indicator and the other skips it.
				if(isRefresh){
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
					isCardListRefreshing = false;
				}
				// 1001 is sent on every failure; the handler ends loading only once dataType has
				// left FirstList.
				Message message = Message.obtain();
				message.what = 1001;
				handler.sendMessage(message);
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawData, OrderWashClothesBean response) {
				ViewUtil.dismissRoundProcessDialog();
				if(isRefresh){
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
					isCardListRefreshing = false;
				}
			}
			@Override
			protected OrderWashClothesBean parseResponse(String rawData, boolean isFailure) throws Throwable {
				LogUtil.d(TAG, "parseResponse" + rawData);
				ViewUtil.dismissRoundProcessDialog();
				if(isRefresh){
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
					isCardListRefreshing = false;
				}
				/*校验返回数据*/	
				if (MsApplication.isEqualKey(rawData)) {
					/*解析数据Model*/
					Gson gson = new Gson();
					orderWashClothesBean = gson.fromJson(MsApplication.getBeanResult(rawData), OrderWashClothesBean.class);
					System.out.println("orderWashClothesBean" + String.valueOf(orderWashClothesBean));
					/*交给Handler处理数据*/
					Message message = Message.obtain();
					message.what = 1000;
					handler.sendMessage(message);
				} else {
					/*交给Handler进行错误处理*/
					Message message = Message.obtain();
					message.what = 1001;
					handler.sendMessage(message);
				}
				// When the check fails, this returns whatever the previous response left in the
				// field, or null.
				return orderWashClothesBean;
			}
		});
	}

	/**
	 * 设置页面绑定数据
	 */
	private void setViewData() {
		/*1 分页首页*/
		if (pageNum == 0) {
			// Any missing level or an empty page list counts as no orders, so the empty panel
			// replaces the main panel.
			if (orderWashClothesBean == null || orderWashClothesBean.getInfo() == null || orderWashClothesBean.getInfo().getPage() == null || orderWashClothesBean.getInfo().getPageList() == null
					|| orderWashClothesBean.getInfo().getPageList().size() <= 0) {
				LogUtil.d(TAG, "初始化数据为空");
				orderMainPanel.setVisibility(View.GONE);
				noOrderPanel.setVisibility(View.VISIBLE);
				switch (dataType) {
					case FirstList:break;
					case SearchList:break;
					case NormalList:break;
				}
			} else {
				if (noOrderPanel.getVisibility() == View.VISIBLE)
					noOrderPanel.setVisibility(View.GONE);
				// The main panel is shown only once the empty panel is gone.
				if (View.GONE == noOrderPanel.getVisibility())
					orderMainPanel.setVisibility(View.VISIBLE);
				dataType = DataType.NormalList;
				pageToken = orderWashClothesBean.getInfo().getPage().getPageToken();
				// Takes the response list itself and rebuilds both adapters on it, so a later
				// addAll extends the same list the adapters read.
				listData = orderWashClothesBean.getInfo().getPageList();
				// The next request starts after the last row received; endCount 9 gives startCount
				// 10.
				startCount = orderWashClothesBean.getInfo().getPage().getEndCount() + 1;
				totalCountTv.setText(orderWashClothesBean.getInfo().getOrderNum() + "");
				// The counter and the card strip get the server's total order count, not the
				// number of rows loaded.
				cardLv.setTotalCount(orderWashClothesBean.getInfo().getOrderNum());
				listAdapter = new OrderWashClothesListAdapter(listData, getActivity());
				cardAdapter = new OrderWashClothesCardAdapter(listData, getActivity());
				listLv.setAdapter(listAdapter);
				cardLv.setAdapter(cardAdapter);
				LogUtil.d(TAG, "页数" + pageNum + "数据长度" + (listData != null ? listData.size() : 0));
			}
		} else { /*2 分页加载更多*/
			dataType = DataType.NormalList;
			if (orderWashClothesBean == null || orderWashClothesBean.getInfo() == null || orderWashClothesBean.getInfo().getPageList() == null || orderWashClothesBean.getInfo().getPageList().size() <= 0) {
				// An empty next page means every order is loaded; pageNum is not rolled back.
				isLoadOver = true;
				LogUtil.d(TAG, "分页数据加载完成");
			} else { // 正常显示分页数据
				isLoadOver = false;
				if (noOrderPanel.getVisibility() == View.VISIBLE)
					noOrderPanel.setVisibility(View.GONE);
				if (View.GONE == noOrderPanel.getVisibility())
					orderMainPanel.setVisibility(View.VISIBLE);
				List<Child> pageList = orderWashClothesBean.getInfo().getPageList();
				startCount = orderWashClothesBean.getInfo().getPage().getEndCount() + 1;
				if (listData != null) {
					// Appends into the list both adapters already hold; setNewData then hands them
					// that same list.
					listData.addAll(pageList);
				}
				if (listAdapter != null) {
					listAdapter.setNewData(listData);
				}
				if (cardAdapter != null) {
					cardAdapter.setNewData(listData);
				}
				LogUtil.d(TAG, "页数" + pageNum + "数据长度" + (listData != null ? listData.size() : 0));
			}
		}
	}

	/**
	 *  下拉刷新
	 */
	@Override
	public void onRefresh() {
		// A refresh returns to page 0 but keeps pageToken, which is resent while non-empty.
		pageNum = 0;
		isShowDialog = false;
		isLoadOver = false;
		isRefresh = true;
		dataType = DataType.NormalList;
		getNetData();
	}

	/**
	 *  上拉加载数据
	 */
	@Override
	public void onLoadMore() {
		/*页数加1进行接口调用*/
		dataType = DataType.NormalList;
		// When everything is loaded, shows a toast and still requests with pageNum unchanged, so
		// the response ends the load-more footer.
		if (isLoadOver) {
			MsToast.makeText(getActivity(), "没有更多数据了!").show();
			isLoadMore = true;
			isShowDialog = false;
			getNetData();
		} else {
			// Only this branch advances pageNum, which moves the request to pageType 1 and the
			// load-more path of setViewData.
			pageNum += 1;
			isLoadMore = true;
			isShowDialog = false;
			getNetData();
		}
	}


	/**
	 * 为控件增加监听
	 */
	@Override
	protected void setViewListener() {
		// The fragment itself handles pull-to-refresh, load-more and the reserve button.
		listLv.setonLoadListener(this);
		listLv.setonRefreshListener(this);
		goReserveBtn.setOnClickListener(this); 
	}

	/**
	 * 更新列表
	 */
	public void updateView() {
		/*卡片显示*/
		if (MsApplication.showType == 0) {
			if (listLv != null) listLv.setVisibility(View.GONE);
			if (cardLv != null) cardLv.setVisibility(View.VISIBLE);
			if (cardCounterPanel != null) cardCounterPanel.setVisibility(View.VISIBLE);
		} else {/*列表显示*/
			if (cardLv != null) cardLv.setVisibility(View.GONE);
			if (cardCounterPanel != null) cardCounterPanel.setVisibility(View.GONE);
			if (listLv != null) listLv.setVisibility(View.VISIBLE);
			 
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.go_reserve_btn: // 去预约
				Intent mIntent = new Intent(baseActivity, WashClothesPrice.class);
				// The service id is attached only when MsApplication finds a service for code
				// "C04".
				HomeService.Infor.ServiceData.ServiceList serviceList = MsApplication.getServiceByCode("C04");
				if (serviceList != null) {
					mIntent.putExtra("serviceId", serviceList.getCsId());
				}
				// CLEAR_TOP brings back an existing price screen in the task and drops the screens
				// above it.
				mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				MsStartActivity.startActivity(baseActivity, mIntent);
			break;
			default:break;
		}
	}
}
