/*
 * Shows one category of washing prices in a pull-to-refresh grid and pages through the list the
 * server returns for the typeId and serviceId in the fragment arguments. A pull down or pull up
 * sets pageNum and a flag, then getNetData posts a request whose fields depend on pageNum. The
 * response parser stores the parsed bean in returnBean. The callbacks then post messages to
 * handler, which ends the pull indicator and either shows the failure view or calls setViewData.
 * setViewData builds a new adapter for a first page and appends to the same list for later pages,
 * keeping startCount and pageToken for the next request.
 */
package com.cyderia.app.module.washclothes;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.cyderia.app.R;
import com.cyderia.app.application.MsApplication;
import com.cyderia.app.base.BaseActivity;
import com.cyderia.app.entity.WashingPriceReturnBean;
import com.cyderia.app.http.BasicHttpClient;
import com.cyderia.app.util.LogUtil;
import com.cyderia.app.util.NetWorkState;
import com.cyderia.app.view.MsToast;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class ShowClothesItemFragment extends BaseShowClothesFragment implements
		PullToRefreshBase.OnRefreshListener2 {
	private static final String TAG = "fragmentxxxxx";
	private View headView;
	private View contextView;
	private PullToRefreshGridView gridView;
	private MyClothesAdapter adapter;
	private List<WashingPriceReturnBean.Info.Clothes> data;
	private WashingPriceReturnBean returnBean;
	private boolean isHasHead=false;

	private int typeId;
	
	private int serviceId;
	private String type;// 衣服类型
	/**
	 * Only zero versus non-zero is ever tested: zero asks for a first page and replaces the grid,
	 * and any other value asks for the next page and appends to it.
	 */
	private int pageNum = 0;// 控制刷新加载的类型 0是刷新 其余加载更多
	/**
	 * Next index to request, one past the endCount of the last page; for example, endCount 19
	 * gives 20.
	 */
	private int startCount;// 起始条数
	private String pageToken;// 服务器返回的分页标记
	private boolean isRefresh;// 刷新标志
	private boolean isLoadMore;// 加载更多标志
	private boolean loadMoreToken = false;// 是否有更多数据标记
	private RelativeLayout refreshHeadView;

	/**
	 * Set when a load-more returns no items; it makes onPullUpToRefresh stop without a request
	 * until a pull down clears it.
	 */
	private boolean isLoadOver;// 加载完毕 无数据了
	/**
	 * Bound to the looper of the thread that built the fragment, so network callbacks reach the
	 * grid through these messages: 1000 shows data, 1001 shows the failure view, and 1002 and 1003
	 * end the pull-up and pull-down indicators.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1000:
				if (returnBean != null && returnBean.getInfo() != null
						&& returnBean.getInfo().getPageList() != null) {
					LogUtil.d(TAG, "returnBean size :"+returnBean.getInfo().getPageList().size());
				}
				setViewData();
				break;

			case 1001:
				// The response may arrive after the fragment has left its activity, so the failure
				// view is only shown while it is attached.
				if (getActivity() != null) {
					((BaseActivity) getActivity()).showLoadFailView();
				}
				break;

			/**
			 * 上拉加载更多刷新完成
			 */
			case 1002:

				gridView.onRefreshComplete();

				break;
			/**
			 * 下拉刷新刷新完成
			 */
			case 1003:
				gridView.onRefreshComplete();

				break;

			default:
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		pageNum = 0;
		// 获取传过来的分类ID和服务ID
		Bundle mBundle = getArguments();
		// Arguments must be set. A missing key reads as 0, and typeId 0 later means no categoryId
		// is sent.
		typeId = mBundle.getInt("typeId");
		serviceId = mBundle.getInt("serviceId");
		LogUtil.d(TAG, "生命周期 oncreate");
	

	}

	@Override
	public void onResume() {
		super.onResume();

		MobclickAgent.onPageStart("ShowClothesItemFragment");
	}

	@Override
	public void onPause() {
		super.onPause();

		MobclickAgent.onPageEnd("ShowClothesItemFragment");
	}

	/**
	 * 按照刷新加载的状态 有不同的逻辑处理
	 */
	private void setViewData() {

		/**
		 * 首次进入加载管理
		 */
		if (pageNum == 0) {
			if (returnBean != null && returnBean.getInfo() != null
					&& returnBean.getInfo().getPage() != null) {
				// Paging state for the next load-more is taken from the first page even when that
				// page has no items.
				pageToken = returnBean.getInfo().getPage().getPageToken();
				startCount = returnBean.getInfo().getPage().getEndCount() + 1;
				// 获得数据
				if (returnBean.getInfo().getPageList() != null
						&& returnBean.getInfo().getPageList().size() > 0) {
					data = returnBean.getInfo().getPageList();
					// A new adapter is created for each non-empty first page; if a refreshed page
					// is empty, the old list and adapter stay on screen.
					adapter = new MyClothesAdapter(data, baseActivity);
					gridView.setAdapter(adapter);
				}
			}
		} else if (returnBean.getInfo() != null
				&& returnBean.getInfo().getPageList() != null
				&& returnBean.getInfo().getPageList().size() > 0) {
			// 上拉加载更多有数据
			isLoadOver = false;
			// Load-more branch: advances startCount and appends the new items to the list the
			// adapter already holds.
			startCount = returnBean.getInfo().getPage().getEndCount() + 1;
			List<WashingPriceReturnBean.Info.Clothes> pageList = returnBean
					.getInfo().getPageList();
			if (data != null) {
				data.addAll(pageList);
			}
			if (adapter != null) {
				adapter.setNewData(data);
			}

		} else {
			// 上拉加载更多 没有数据了 标志位置位 禁止下次加载
			isLoadOver = true;

			// Reached when a load-more page has no items or no info. isLoadOver is set just above,
			// so later pull-ups end at once.
			MsToast.makeText(getActivity(), "没有更多数据了!").show();

		}

	}

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		headView = View.inflate(baseActivity, R.layout.washing_gridview_header, null);
		View rootView = inflater.inflate(
				R.layout.washing_indicator_fragment_item, container, false);

		loadChildView(rootView);
		return rootView;
	}

	/***
	 * 初始化子视图
	 * 
	 * @param rootView
	 */
	private void loadChildView(View rootView) {

		gridView = (PullToRefreshGridView) rootView
				.findViewById(R.id.washing_grid_view);

		// BOTH enables pulling down and pulling up, which this listener receives as
		// onPullDownToRefresh and onPullUpToRefresh.
		gridView.setMode(PullToRefreshBase.Mode.BOTH);
		gridView.setOnRefreshListener(this);
	}

	@Override
	protected void getNetData() {
		// 判读网络
		if (!NetWorkState.isNetWorkConnection(baseActivity)) {
			((BaseActivity) getActivity()).showNoNetWork();
		} else {
			Map<Object, Object> map = new HashMap<Object, Object>();

			if (typeId != 0) {
				map.put("categoryId", typeId);
			}

			if (pageNum == 0) {

				// A first page always starts at 0 and sends no pageToken; later pages send
				// pageType 1 with the saved startCount and pageToken.
				map.put("pageType", 0);
				map.put("startCount", 0);

			} else {

				map.put("pageType", 1);
				map.put("startCount", startCount);
				map.put("pageToken", pageToken);
			}
			map.put("csId", serviceId );

			RequestParams params = new RequestParams();

			MsApplication.getRequestParams(map, params, "WashPriceParam");

			BasicHttpClient
					.getInstance()
					.post(baseActivity,
							params,
							"washpriceport/getWashPriceList.jhtml?",
							new BaseJsonHttpResponseHandler<WashingPriceReturnBean>() {

								@Override
								public void onFailure(int statusCode,
										Header[] headers, Throwable throwable,
										String rawJsonData,
										WashingPriceReturnBean errorResponse) {
									// Each callback first ends whichever pull indicator started
									// the request and clears its flag, then posts the result
									// message.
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
								public void onSuccess(int statusCode,
										Header[] headers, String rawJsonResponse,
										WashingPriceReturnBean listBean) {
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
								protected WashingPriceReturnBean parseResponse(String rawJsonData,
										boolean isFailure) throws Throwable {
									System.out.println("洗衣列表返回的"
											+ rawJsonData.toString());
									Gson gson = new Gson();
									// The bean is only parsed when MsApplication.isEqualKey
									// accepts the raw text. Otherwise the returnBean kept from an
									// earlier response is returned, and setViewData shows it again
									// because it reads the field rather than the callback
									// argument.
									if (MsApplication.isEqualKey(rawJsonData)) {
										returnBean = gson
												.fromJson(
														MsApplication
																.getBeanResult(rawJsonData),
														WashingPriceReturnBean.class);
									}

									return returnBean;
								}

							});
		}

	}

	@Override
	protected void setViewListener() {

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// 文字修改
		gridView.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");
		gridView.getLoadingLayoutProxy().setPullLabel("下拉刷新");
		gridView.getLoadingLayoutProxy().setReleaseLabel("松开刷新");

		// 初始化
		pageNum = 0;
		// A refresh resets paging and the end-of-data flag before requesting the first page again.
		isLoadOver = false;
		// 当前在刷新
		isRefresh = true;
		getNetData();

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// 文字修改
		gridView.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
		gridView.getLoadingLayoutProxy().setPullLabel("上拉加载");
		gridView.getLoadingLayoutProxy().setReleaseLabel("松开加载");

		// After the last page, a pull up only shows the toast and releases the indicator, without
		// any request.
		if (isLoadOver) {
			MsToast.makeText(getActivity(), "没有更多数据了!").show();
			gridView.onRefreshComplete();
			return;
		}

		// 非0表示加载更多
		pageNum++;
		// 当前在上拉加载更多
		isLoadMore = true;
		getNetData();

	}
	

	@Override
	public void onAttach(Activity activity) {

		super.onAttach(activity);
		// pageNum is also reset here and in onCreate, so a re-attached fragment starts from the
		// first page.
		pageNum = 0;
		LogUtil.d(TAG, "生命周期 onattach");
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtil.d(TAG, "生命周期 oncreateView");
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
	
		LogUtil.d(TAG, "生命周期 onactivityCreate");
	}

	@Override
	public void onStop() {
		super.onStop();
		
		LogUtil.d(TAG, "生命周期 onStop");
	}

	@Override
	public void onDestroyView() {
	
		super.onDestroyView();
		
		LogUtil.d(TAG, "生命周期 onDestoryView");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtil.d(TAG, "生命周期 onDestroy");
	}

}
