/*
 * Shows a paged list of after-sale wash orders in a pull-to-refresh list, and shows an empty-state
 * panel when the first page holds no orders. getNetData posts a request whose parameters depend on
 * pageNum. The response is parsed into the shared returnBean field, and the response callbacks
 * post message codes to handler. The handler stops the list's refresh or load indicator and, on
 * success, calls setViewData. setViewData either rebuilds the list from the first page or appends
 * a later page, and it stores the page token and next start offset that the following load-more
 * request sends back.
 */
package com.cyderia.app.module.usercenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.cyderia.app.R;
import com.cyderia.app.application.MsApplication;
import com.cyderia.app.base.BaseFragment;
import com.cyderia.app.entity.AfterSaleOrder;
import com.cyderia.app.http.BasicHttpClient;
import com.cyderia.app.util.LogUtil;
import com.cyderia.app.view.MsRefreshListView;
import com.cyderia.app.view.MsToast;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * @category 售后服务-- 洗衣单
 */
public class SaleServiceWashClothesFragement extends BaseFragment implements MsRefreshListView.OnRefreshListener,
		MsRefreshListView.OnMoreListener {
	private static String TAG = "SaleServiceWashClothesFragement";
	private MsRefreshListView lv;

	private SaleServiceWashClothesAdapter adapter;
	/**
	 * Backing list given to the adapter; a first-page load clears and refills it, and each later
	 * page is appended to it.
	 */
	private List<AfterSaleOrder.Info.Order> listData = new ArrayList<AfterSaleOrder.Info.Order>();
	/**
	 * Last parsed response, written in parseResponse and read in setViewData after message 1000;
	 * when the key check fails, it keeps the earlier value.
	 */
	private AfterSaleOrder returnBean;
	/**
	 * Offset for the next page, one past the endCount of the last page received; for example,
	 * endCount 19 gives 20.
	 */
	private int startCount;
	private String pageToken;
	/**
	 * 0 means the first page; onRefresh resets it to 0 and onLoadMore increments it.
	 */
	private int pageNum = 0;
	/**
	 * isLoadMore and isRefresh record which list gesture started the request, so the matching
	 * indicator is stopped; isLoadOver is set once a later page comes back empty.
	 */
	private boolean isLoadMore;
	private boolean isRefresh;
	private boolean isLoadOver;

	private LinearLayout noDataLayout;// 没有数据显示该布局
	private TextView noDateTv;

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.saleservice_progress_list, container, false);
		loadChildView(layout);
		return layout;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SaleServiceWashClothesFragement"); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SaleServiceWashClothesFragement");
	}

	private void setViewData() {
		if (pageNum == 0) {
			// The token and offset are stored and the list rebuilt only when page info is present;
			// if returnBean or its page is null, the views stay as they were.
			if (returnBean != null && returnBean.getInfo() != null && returnBean.getInfo().getPage() != null) {
				pageToken = returnBean.getInfo().getPage().getPageToken();
				startCount = returnBean.getInfo().getPage().getEndCount() + 1;
				listData.clear();
				if (returnBean.getInfo().getPageList() != null && returnBean.getInfo().getPageList().size() > 0) {
					// Switches from the empty panel to the list only if the list is not already
					// visible, so repeated loads do not toggle views again.
					if (lv.getVisibility() != View.VISIBLE) {
						noDataLayout.setVisibility(View.GONE);
						lv.setVisibility(View.VISIBLE);
					}
					// From the first page, only non-null orders with at least one orderproduction
					// entry are kept.
					for (int i = 0; i < returnBean.getInfo().getPageList().size(); i++) {
						if (returnBean.getInfo().getPageList().get(i) != null) {
							if (returnBean.getInfo().getPageList().get(i).getOrderproduction() != null
									&& returnBean.getInfo().getPageList().get(i).getOrderproduction().size() > 0) {
								listData.add(returnBean.getInfo().getPageList().get(i));
								LogUtil.d(TAG, "listData size:" + listData.size());
							}
						}
					}
					// A new adapter is built on each first-page load, and later pages reuse it
					// through setNewData.
					adapter = new SaleServiceWashClothesAdapter(listData, baseActivity.getApplicationContext());
					lv.setAdapter(adapter);
					return;
				} else {
					// Empty first page: hides the list and shows the no-data panel with its
					// message, unless that panel is already visible.
					if (noDataLayout.getVisibility() != View.VISIBLE) {
						lv.setVisibility(View.GONE);
						noDataLayout.setVisibility(View.VISIBLE);
						noDateTv.setText("目前没有洗衣售后进度信息！");
					}
				}
			}
		} else {// 加载更多数据
			// A missing or empty page list on a later page marks loading as over, and nothing is
			// appended.
			if (returnBean.getInfo() != null && returnBean.getInfo().getPageList() != null && returnBean.getInfo().getPageList().size() > 0) {
				isLoadOver = false;
				startCount = returnBean.getInfo().getPage().getEndCount() + 1;
				List<AfterSaleOrder.Info.Order> orders = returnBean.getInfo().getPageList();
				for (int i = 0; i < orders.size(); i++) {
					// After a removal, i is decremented so the element that shifted into the
					// removed slot is still checked.
					if (orders.get(i) == null || "".equals(orders.get(i))) {
						orders.remove(i);
						i--;
					}
				}
				if (orders.size() > 0) {
					if (listData != null) {
						listData.addAll(orders);
					}
					if (adapter != null) {
						adapter.setNewData(listData);
					}
				} else {
					isLoadOver = true;
				}
			} else {// 加载更多数据为空
				isLoadOver = true;
			}
		}
	}

	@Override
	protected void getNetData() {
		// The first page sends pageType 0 and startCount 0. Later pages send pageType 1 with the
		// startCount and pageToken saved from the previous response; for example, after endCount 9
		// they send startCount 10.
		Map<Object, Object> map = new HashMap<Object, Object>();
		map.put("loginToken", MsApplication.getLoginToken());
		if (pageNum == 0) {
			map.put("pageType", 0);
			map.put("startCount", 0);
		} else {
			map.put("pageType", 1);
			map.put("startCount", startCount);
			map.put("pageToken", pageToken);
		}
		final RequestParams params = new RequestParams();
		MsApplication.getRequestParams(map, params, "OrderWashParam");
		BasicHttpClient.getInstance().post(baseActivity, params, "orderwashport/getAfterSaleOrderWashList.jhtml?", new BaseJsonHttpResponseHandler<AfterSaleOrder>() {
			// Here and in onSuccess and onFailure, each flag is cleared right after its completion
			// message is sent, so whichever runs first stops the indicator and the later check
			// finds the flag false.
			@Override
			protected AfterSaleOrder parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				if (isRefresh) {
					Message msg = Message.obtain();
					msg.what = 1003;
					handler.sendMessage(msg);
					isRefresh = false;
				}
				if (isLoadMore) {
					Message msg = Message.obtain();
					msg.what = 1002;
					handler.sendMessage(msg);
					isLoadMore = false;
				}
				Gson gson = new Gson();
				// The body is parsed into AfterSaleOrder only when MsApplication.isEqualKey
				// accepts it; otherwise the previous returnBean is returned.
				if (MsApplication.isEqualKey(rawJsonData)) {
					returnBean = gson.fromJson(MsApplication.getBeanResult(rawJsonData), AfterSaleOrder.class);
				}
				if (returnBean != null && returnBean.getInfo() != null && returnBean.getInfo().getPageList() != null) {
					LogUtil.d(TAG, "数量：" + returnBean.getInfo().getPageList().size());
				}
				return returnBean;
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, AfterSaleOrder errorResponse) {
				if (isRefresh) {
					Message msg = Message.obtain();
					msg.what = 1003;
					handler.sendMessage(msg);
					isRefresh = false;
				}
				if (isLoadMore) {
					Message msg = Message.obtain();
					msg.what = 1002;
					handler.sendMessage(msg);
					isLoadMore = false;
				}
				// Code 1001 is posted on failure; in handler that case only breaks, so the failure
				// path does only the indicator messages above.
				Message msg = Message.obtain();
				msg.what = 1001;
				handler.sendMessage(msg);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, AfterSaleOrder response) {
				if (isRefresh) {
					Message msg = Message.obtain();
					msg.what = 1003;
					handler.sendMessage(msg);
					isRefresh = false;
				}
				if (isLoadMore) {
					Message msg = Message.obtain();
					msg.what = 1002;
					handler.sendMessage(msg);
					isLoadMore = false;
				}
				// Code 1000 makes handler call setViewData with the returnBean set during parsing.
				Message msg = Message.obtain();
				msg.what = 1000;
				handler.sendMessage(msg);
			}
		});
	}

	/**
	 * A Handler built with no arguments is bound to the looper of the thread that creates the
	 * fragment. Code 1000 means data ready, 1002 stops load-more and 1003 stops refresh.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1000:
				setViewData();// 数据获取完成
				break;
			case 1001:

				break;
			case 1002:
				lv.onLoadComplete();
				break;
			case 1003:
				lv.onRefreshComplete();
				break;
			}
		}
	};

	private void loadChildView(View layout) {
		lv = (MsRefreshListView) layout.findViewById(R.id.listview);
		noDataLayout = (LinearLayout) layout.findViewById(R.id.no_washing_sale_service);
		noDateTv = (TextView) layout.findViewById(R.id.base_activity_no_order_content);
	}

	@Override
	protected void setViewListener() {
		lv.setonRefreshListener(this);
		lv.setonLoadListener(this);
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onLoadMore() {// 加载更多数据
		// When loading is over, pageNum is not advanced, so after the toast the request repeats
		// the previous page parameters, with isLoadMore set so the indicator is stopped.
		if (isLoadOver) {
			MsToast.makeText(getActivity(), "没有更多数据了!").show();
			isLoadMore = true;
			getNetData();
		} else {
			pageNum++;
			isLoadMore = true;
			getNetData();
		}
	}

	@Override
	public void onRefresh() {
		// Refresh returns to page 0 and clears isLoadOver, so load-more can advance pages again.
		pageNum = 0;
		isLoadOver = false;
		isRefresh = true;
		getNetData();
	}

}
