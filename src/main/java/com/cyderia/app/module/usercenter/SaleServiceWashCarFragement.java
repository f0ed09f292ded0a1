/*
 * Shows a paged, pull-to-refresh list of car-wash after-sale orders, with a no-data panel when the
 * first page is empty. A refresh or load-more gesture sets pageNum and a flag, then calls
 * getNetData, which posts the request. The network callbacks send Handler messages that stop the
 * list's indicators and, on success, call setViewData. setViewData reads returnBean, which
 * parseResponse filled. Page 0 replaces listData and builds a new adapter; later pages append to
 * listData and track startCount, pageToken and isLoadOver for the next request.
 */
package com.cyderia.app.module.usercenter;

import android.app.Activity;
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
import com.cyderia.app.base.BaseActivity;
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

public class SaleServiceWashCarFragement extends BaseFragment implements MsRefreshListView.OnRefreshListener, MsRefreshListView.OnMoreListener{
	
	private static String TAG = "SaleServiceWashCarFragement";
	
	private MsRefreshListView lv;
	
	private LinearLayout noDataLayout;
	
	private TextView noDataTv;
	
	/**
	 * Token from the first page's response, sent back with every later page request.
	 */
	private String pageToken;
	
	/**
	 * 0 means a first page or refresh, and any higher value means load-more; only setViewData and
	 * getNetData read it.
	 */
	private int pageNum=0;
	/**
	 * Set by the gesture callbacks and cleared by whichever network callback first sends the
	 * matching completion message.
	 */
	private boolean isRefresh;
	private boolean isLoadMore;
	/**
	 * True once a load-more page comes back with no rows; onLoadMore then stops advancing pageNum.
	 */
	private boolean isLoadOver;
	
	
	private AfterSaleOrder returnBean;
	private SaleServiceWashCarAdapter adapter;
	
	/**
	 * One past the server's end count of the last page, e.g. endCount 19 gives startCount 20 for
	 * the next request.
	 */
	private int startCount;
	/**
	 * The same list instance is handed to the adapter, so appending here and calling setNewData
	 * shows new rows.
	 */
	private List<AfterSaleOrder.Info.Order> listData=new ArrayList<AfterSaleOrder.Info.Order>();
	
	
	@Override
	protected View initView(LayoutInflater baseInflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view =baseInflater.inflate(R.layout.saleservice_progress_list, container, false);
		loadChildView(view);
		return view;
	}

	@Override
	public void onClick(View v) {
		
	}

	/**
	 * Runs on the handler's thread for message 1000 and uses whatever returnBean parseResponse
	 * last stored.
	 */
	private void setViewData() {
		if(pageNum==0){
			if(null!=returnBean && returnBean.getInfo()!=null && returnBean.getInfo().getPage() !=null){
				pageToken = returnBean.getInfo().getPage().getPageToken();
				startCount = returnBean.getInfo().getPage().getEndCount()+1;
				// Cleared before refilling, so a refresh replaces rows rather than duplicating
				// them.
				listData.clear();
				for(int i=0;i<returnBean.getInfo().getPageList().size();i++){
					if((returnBean.getInfo().getPageList().get(i) !=null) && !"".equals(returnBean.getInfo().getPageList().get(i))){
						listData.add(returnBean.getInfo().getPageList().get(i));
					}
				}
				if(listData.size()>0){
					if(returnBean.getInfo().getPageList()!=null && returnBean.getInfo().getPageList().size()>0){
						if(lv.getVisibility()!= lv.VISIBLE){
							noDataLayout.setVisibility(noDataLayout.GONE);
							lv.setVisibility(lv.VISIBLE);
						}
					}else{
						if(noDataLayout.getVisibility()!= noDataLayout.VISIBLE){
							lv.setVisibility(lv.GONE);
							noDataLayout.setVisibility(noDataLayout.VISIBLE);
							noDataTv.setText("目前没有洗车售后进度信息！");
							return;
						}
					}
					// A fresh adapter is built on every first-page load, and load-more pages reuse
					// it.
					adapter = new SaleServiceWashCarAdapter(listData, baseActivity.getApplicationContext(),
							(BaseActivity)SaleServiceWashCarFragement.this.getActivity());
					lv.setAdapter(adapter);
				}else{
					//目前没有 售后进度信息
					if(noDataLayout.getVisibility()!=noDataLayout.VISIBLE){
						lv.setVisibility(lv.GONE);
						noDataLayout.setVisibility(noDataLayout.VISIBLE);
						noDataTv.setText("目前没有洗车售后进度信息！");
					}
				}
			}
		}else{
			// Load-more path: any non-empty page resets isLoadOver and moves startCount forward.
			if(returnBean.getInfo()!=null
					&& returnBean.getInfo().getPageList()!=null
					&& returnBean.getInfo().getPageList().size()>0){
				isLoadOver = false;
				startCount = returnBean.getInfo().getPage().getEndCount()+1;
				List<AfterSaleOrder.Info.Order> arraySendProcess = returnBean.getInfo().getPageList();
				for(int i=0; i <arraySendProcess.size();i++){
					if((arraySendProcess.get(i) ==null) || "".equals(arraySendProcess.get(i))){
						arraySendProcess.remove(i);
					}
				}
				
				if(arraySendProcess.size()>0){
					if(null!=listData){
						listData.addAll(arraySendProcess);
					}
					if(null !=adapter){
						// Passes the same accumulated list, now holding old and new rows.
						adapter.setNewData(listData);
					}
				}else{
					isLoadOver = true;
					return;
				}
			}else{
				isLoadOver = true;
				return;
			}
		}
	}

	@Override
	protected void getNetData() {
		Map<Object, Object> params = new HashMap<Object, Object>();
		params.put("loginToken", MsApplication.getLoginToken());
		// The first page sends pageType 0 and startCount 0 with no token. Later pages send
		// pageType 1 plus the startCount and pageToken saved from earlier responses.
		if(pageNum==0){
			params.put("pageType", 0);
			params.put("startCount", 0);
		}else{
			params.put("pageType", 1);
			params.put("startCount", startCount);
			params.put("pageToken", pageToken);
		}
		RequestParams param = new RequestParams();
		// MsApplication.getRequestParams fills param from the map under the name OrderWashParam.
		MsApplication.getRequestParams(params, param ,"OrderWashParam");
		BasicHttpClient.getInstance().post(baseActivity, param, "carwashorderport/getAfterSaleOrderCarWashList.jhtml?", new BaseJsonHttpResponseHandler<AfterSaleOrder>() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, String rawJsonData, AfterSaleOrder errorResponse) {
				// The handler has no case for 1001, so a failure only stops the indicators.
				if(isRefresh){
					Message msg = Message.obtain();
					msg.what = 1003;
					handler.sendMessage(msg);
					isRefresh = false;
				}
				if(isLoadMore){
					Message msg = Message.obtain();
					msg.what = 1002;
					handler.sendMessage(msg);
					isLoadMore = false;
				}
				Message msg = Message.obtain();
				msg.what = 1001;
				handler.sendMessage(msg);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String rawJsonResponse, AfterSaleOrder response) {
				if(isRefresh){
					Message msg = Message.obtain();
					msg.what = 1003;
					handler.sendMessage(msg);
					isRefresh = false;
				}
				if(isLoadMore){
					Message msg = Message.obtain();
					msg.what = 1002;
					handler.sendMessage(msg);
					isLoadMore = false;
				}
				Message msg = Message.obtain();
				msg.what = 1000;
				handler.sendMessage(msg);
			}

			// The same flag checks appear in all three callbacks. Whichever runs first with a flag
			// set stops that indicator once and clears the flag.
			@Override
			protected AfterSaleOrder parseResponse(String rawJsonData, boolean isFailure)
					throws Throwable {
				if(isRefresh){
					Message msg = Message.obtain();
					msg.what = 1003;
					handler.sendMessage(msg);
					isRefresh = false;
				}
				if(isLoadMore){
					Message msg = Message.obtain();
					msg.what = 1002;
					handler.sendMessage(msg);
					isLoadMore = false;
				}
				Gson gson = new Gson();
				// returnBean is replaced only when isEqualKey accepts the raw data, and otherwise
				// keeps the previous response.
				if(MsApplication.isEqualKey(rawJsonData)){
					returnBean = gson.fromJson(MsApplication.getBeanResult(rawJsonData), AfterSaleOrder.class);
				}
				LogUtil.d(TAG, "数组个数:"+returnBean.getInfo().getPageList().size());
				return returnBean;
			}
		});
	}
	
	// 1000: data loaded, 1002: load-more finished, 1003: refresh finished
	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case 1000:
				setViewData();
				break;
			case 1003:
				lv.onRefreshComplete();
				break;
			case 1002:
				lv.onLoadComplete();
				break;
			}
		};
	};

	/**
	 * Must run before setViewListener and setViewData, which use these views.
	 */
	private void loadChildView(View v) {
		lv = (MsRefreshListView)v.findViewById(R.id.listview);
		noDataLayout = (LinearLayout) v.findViewById(R.id.no_washing_sale_service);
		noDataTv = (TextView) v.findViewById(R.id.base_activity_no_order_content);
	}

	@Override
	protected void setViewListener() {
		lv.setonRefreshListener(this);
		lv.setonLoadListener(this);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		LogUtil.d(TAG, "onAttach");
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d(TAG, "oncreate");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtil.d(TAG, "onCreateView");
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		LogUtil.d(TAG, "onActivityCreated");
	}
	
	@Override
	public void onStart() {
		super.onStart();
		LogUtil.d(TAG, "onStart");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause so the analytics page time covers only the resumed
		// period.
		MobclickAgent.onPageStart("SaleServiceWashCarFragement"); //统计页面
		LogUtil.d(TAG, "onResume");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SaleServiceWashCarFragement"); //统计页面
		LogUtil.d(TAG, "onPause");
	}
	
	@Override
	public void onStop() {
		super.onStop();
		LogUtil.d(TAG, "onStop");
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		LogUtil.d(TAG, "onDestroyView");
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtil.d(TAG, "onDestroy");
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		LogUtil.d(TAG, "onDetach");
	}

	@Override
	public void onLoadMore() {
		// When the data is exhausted it shows a toast and re-requests with pageNum unchanged;
		// otherwise it advances to the next page before fetching.
		if(isLoadOver){
			MsToast.makeText(getActivity(), "没有更多数据了!").show();
			isLoadMore = true;
			getNetData();
		}else{
			pageNum = pageNum + 1;
			isLoadMore = true;
			getNetData();
		}
	}

	@Override
	public void onRefresh() {
		// Resets paging so the next response takes the page-0 path in setViewData.
		pageNum = 0;
		isLoadOver = false;
		isRefresh = true;
		getNetData();
	}

}
