/*
 * Shows claimable coupons as a paged list with pull-to-refresh and load-more. getNetData posts the
 * page request, and parseResponse posts numbered messages to handler. Handler then closes the
 * refresh or load-more indicator and, for an accepted response, runs setViewData to build or
 * extend the list. Paging state is shared across these calls. pageNum chooses a first-page or
 * later-page request, and startCount and pageToken come from earlier responses and feed the next
 * request. onRefresh and onLoadMore set flags before each request so the response knows which
 * indicator to close.
 */
package com.cyderia.app.module.usercenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.cyderia.app.R;
import com.cyderia.app.application.MsApplication;
import com.cyderia.app.base.BaseFragment;
import com.cyderia.app.entity.CouponBean;
import com.cyderia.app.http.BasicHttpClient;
import com.cyderia.app.util.LogUtil;
import com.cyderia.app.util.ViewUtil;
import com.cyderia.app.view.MsRefreshListView;
import com.cyderia.app.view.MsToast;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class CouponCanget extends BaseFragment implements MsRefreshListView.OnMoreListener, MsRefreshListView.OnRefreshListener,CouponCangetAdapter.CallBack{
	private static final String TAG = "可领取优惠券";
	
	private MsRefreshListView lv;
	private int pageNum = 0;  			//页数
	
	/**
	 * Only true for the first request. onRefresh and onLoadMore clear it and nothing here sets it
	 * back, so later requests show no blocking dialog.
	 */
	private boolean isShowDialog = true;  //是第一次网络请求设置圆形进度条
	private boolean isLoadMore;     // 判断是否加载更多
	private boolean isRefresh; 		//判断是否刷新
	/**
	 * Set when a later page comes back empty; cleared by a non-empty page or by a refresh.
	 */
	private boolean isLoadOver; 	//判断分页数据是否全部加载完毕
	
	private CouponBean couponData;
	private CouponCangetAdapter adapter;
	private List<CouponBean.Infor.CouponInfor> couponList;
	
	/**
	 * Offset for the next page, taken from the last response's endCount. For example, a first page
	 * ending at 10 makes the next request send startCount 10.
	 */
	private int startCount;
	/**
	 * Set only from a first-page response and sent with every request, including the first-page
	 * request after a refresh.
	 */
	private String pageToken;
	
	private View noCouponDataView;//检索数据为空提示信息
	private TextView noCouponTv;
	
	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.usercenter_coupon_canget, container, false);
		loadChildView(rootView);
		return rootView;
	}
	private void loadChildView(View rootView) {
		lv = (MsRefreshListView) rootView.findViewById(R.id.usercenter_coupon_canget_lv);
		noCouponDataView = rootView.findViewById(R.id.base_activity_no_coupon);
		noCouponTv = (TextView) rootView.findViewById(R.id.no_coupon_tv);
	}
	
	
	@Override
	protected void getNetData() {
		if (isShowDialog) {
			ViewUtil.showRoundProcessDialog(baseActivity);
		}
		RequestParams paramsIn = new RequestParams();
		Map<Object, Object> params = new HashMap<Object, Object>();
		// This entry is replaced by the later puts on the same key, so the request carries
		// pageType 0 for the first page and 1 for any later page, not pageNum itself.
		params.put("pageType", pageNum);
		params.put("loginToken", MsApplication.getLoginToken());
		params.put("cyId", MsApplication.getCommunityId());
		if (pageNum == 0) {
			params.put("pageType", 0);
			params.put("startCount", 0);
			params.put("pageToken", pageToken);
			LogUtil.d(TAG,"页数=="+pageNum);
		} else {
			params.put("pageType", 1);
			params.put("startCount", startCount);
			params.put("pageToken", pageToken);
			LogUtil.d(TAG,"页数=="+pageNum+"startCount=="+startCount);
		}
		paramsIn = MsApplication.getRequestParams(params, paramsIn,"DiscountCouponParam");
				BasicHttpClient.getInstance().post(baseActivity, paramsIn,"usercentreport/getisalivecoupon.jhtml?", new BaseJsonHttpResponseHandler<CouponBean>() {
					@Override
					protected CouponBean parseResponse(String response,boolean flag) throws Throwable {
						LogUtil.d(TAG, "parseResponse=="+response);
						if (isShowDialog) {
							ViewUtil.dismissRoundProcessDialog();
						}
						if (isRefresh) {
							Message message = Message.obtain();
							message.what = 1003;//刷新完成
							handler.sendMessage(message);
							isRefresh = false;
						}
						if (isLoadMore) {
							Message message = Message.obtain();
							message.what = 1002;//加载更多完成
							handler.sendMessage(message);
							isLoadMore = false;
						}
						// Only a response passing isEqualKey is parsed. Otherwise message 1001 is
						// sent, which has no case in handler's switch.
						if (MsApplication.isEqualKey(response)) {
							LogUtil.d(TAG, "认证通过");
							Gson gson = new Gson();
							couponData = gson.fromJson(MsApplication.getBeanResult(response), CouponBean.class);
							Message message = Message.obtain();
							message.what = 1000;//数据获取成功
							handler.sendMessage(message);
						}else {
							Message message = Message.obtain();
							message.what = 1001;//认证不通过
							handler.sendMessage(message);
							LogUtil.d(TAG, "认证不通过");
						}
						return couponData;
					}

					@Override
					public void onSuccess(int statusCode,Header[] headers, String rawJsonResponse, CouponBean response) {
					}

					@Override
					public void onFailure(int statusCode,Header[] headers, Throwable throwable,String rawJsonData, CouponBean errorResponse) {
						// A failure only ends whichever dialog or indicator was active; couponData
						// and the list stay as they were.
						LogUtil.d(TAG, "onFailure=="+throwable.toString());
						if (isShowDialog) {
							ViewUtil.dismissRoundProcessDialog();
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
				});
	}
	/**
	 * 设置列表数据
	 */
	private void setViewData() {
		// The first page replaces the list and adapter and stores the paging values; later pages
		// append.
		if (pageNum==0) {
			//判断数据是否为空，如果为空直接返回
			if (couponData==null || couponData.getInfo() == null
					|| couponData.getInfo().getPage()==null) {
				return;
			}
			// The paging values are kept even when the first page's list turns out empty.
			pageToken = couponData.getInfo().getPage().getPageToken();
			startCount = couponData.getInfo().getPage().getEndCount();
			if (couponData.getInfo().getPageList() != null&& couponData.getInfo().getPageList().size()>0) {
				couponList = couponData.getInfo().getPageList();
				adapter = new CouponCangetAdapter(couponList,baseActivity,lv,CouponCangetAdapter.FragmentType.CanGet);
				adapter.setCallBack(this);
				if (lv.getVisibility()!=View.VISIBLE) {
					noCouponDataView.setVisibility(View.GONE);
					lv.setVisibility(View.VISIBLE);
				}
				lv.setAdapter(adapter);
				
				LogUtil.d(TAG, "页数" + pageNum + "startCount=="+ startCount+"数据长度"+couponList.size());
			}else{
				LogUtil.d(TAG, "初始化数据为空");
				if (noCouponDataView.getVisibility()!=View.VISIBLE) {
					lv.setVisibility(View.GONE);
					noCouponDataView.setVisibility(View.VISIBLE);
					noCouponTv.setText("您没有可领取的优惠券");
				}
			}
		}else{
			if (couponData==null ||couponData.getInfo()==null 
					|| couponData.getInfo().getPageList()==null 
					|| couponData.getInfo().getPageList().size()<=0) {
				// An empty later page marks the end; startCount stays as it was.
				isLoadOver =true;
				LogUtil.d(TAG, "分页数据加载完成");
			}else {
				isLoadOver =false;
				// For example, startCount 10 becomes 20 after a page ending at 20.
				startCount = couponData.getInfo().getPage().getEndCount();
				List<CouponBean.Infor.CouponInfor> pageList = couponData.getInfo().getPageList();
				if (lv.getVisibility()!=View.VISIBLE) {
					noCouponDataView.setVisibility(View.GONE);
					lv.setVisibility(View.VISIBLE);
				}
				// couponList is null if the first page was empty, so this page then starts the
				// list and its adapter.
				if (couponList!=null) {
					couponList.addAll(pageList);
				} else {
					couponList = pageList;
					adapter = new CouponCangetAdapter(couponList,baseActivity,lv,CouponCangetAdapter.FragmentType.CanGet);
					adapter.setCallBack(this);
					lv.setAdapter(adapter);
				}
				// Hands the grown list to the adapter after an append; on the branch that just
				// built the adapter it passes the same list again.
				if (adapter!=null) {
					adapter.setNewData(couponList);
				}
				LogUtil.d(TAG, "页数"+pageNum+"startCount=="+ startCount + "数据长度"+couponList.size());
			}
		}
	}
	@Override
	protected void setViewListener() {
		lv.setonLoadListener(this);
		lv.setonRefreshListener(this);
	}
	
	@Override
	public void onClick(View view) {
	}

	/**
	 * Bound to the looper of the thread that builds the fragment. 1000 fills the list, while 1003
	 * and 1002 close the refresh and load-more indicators.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1000:
				setViewData();
				break;
			case 1003:
				lv.onRefreshComplete();
				break;
			case 1002:
				lv.onLoadComplete();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onRefresh() {
		// With pageNum 0, getNetData requests the first page with startCount 0, and setViewData
		// rebuilds the adapter.
		pageNum = 0;
		isShowDialog = false;
		isLoadOver = false;
		isRefresh = true;
		getNetData();
	}

	@Override
	public void onLoadMore() {
		// At the end of the data the toast still leads to a request with pageNum unchanged.
		// isLoadMore is set so that the response closes the load-more footer.
		if (isLoadOver) {
			MsToast.makeText(baseActivity, "没有更多数据了!").show();
			isLoadMore = true;
			isShowDialog = false;
			getNetData();
		}else {
			// pageNum only has to be non-zero to select the later-page request; the offset itself
			// comes from startCount.
			pageNum++;
			isLoadMore = true;
			isShowDialog = false;
			getNetData();
		}
	}
	/**
	 * 点击优惠券的回调
	 */
	@Override
	public void callBack(int price,int id) {
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("CouponCanget");
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("CouponCanget");
	}
	@Override
	public void update() {
		// An update reloads the first page as a refresh, with no blocking dialog.
		onRefresh();
	}
}
