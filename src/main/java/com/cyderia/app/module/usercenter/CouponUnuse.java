/*
 * Loads the user's unused coupons from the server one page at a time and shows them in a
 * pull-to-refresh list, or an empty-state view when the first page is empty. getNetData posts the
 * page request, and parseResponse ends any running refresh or load-more indicator and parses a
 * valid reply into couponData. It then sends message 1000 to the handler, which runs setViewData.
 * setViewData builds the adapter on the first page or appends later pages, and saves pageToken and
 * startCount for the next request. onRefresh and onLoadMore set pageNum and the in-progress flags
 * before calling getNetData.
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

/**
 * ClassName: CouponUnuse
 * Description:  未使用的优惠券界面
 */
public class CouponUnuse extends BaseFragment implements MsRefreshListView.OnMoreListener,MsRefreshListView.OnRefreshListener{

	private static final String TAG = "未使用优惠券";
	private MsRefreshListView lv;
	/**加载更多是 第一页的pageType=0，其他页面是pageType=1*/
	private int pageNum = 0;
	private List<CouponBean.Infor.CouponInfor> couponList;// 数据
	private CouponCangetAdapter adapter;
	private String pageToken;//分页标识，首次访问时为空

	private View noCouponDataView;
	private TextView noCouponTv;
	/**
	 * True only for the first load; onRefresh and onLoadMore set it to false, and nothing here
	 * sets it back, so pull gestures never show the round progress dialog.
	 */
	private boolean isShowDialog = true;

	private boolean isLoadOver;//是否加载完毕
	private boolean isRefresh;//是否下拉刷新中
	private boolean isLoadMore;//是否加载更多中
	/**
	 * Copied from the endCount of the last page the server returned, and sent as startCount on
	 * every request after the first page.
	 */
	private int startCount;//开始索引

	public String fromWhere;//进入优惠券的来源页面

	public void setFromWhere(String fromWhere) {
		this.fromWhere = fromWhere;
	}

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.usercenter_coupon_unuse, container, false);
		loadChildView(view);
		return view;
	}
	
	private void loadChildView(View view) {

		LogUtil.d(TAG, "从哪进入优惠券"+fromWhere);

		lv = (MsRefreshListView) view.findViewById(R.id.usercenter_coupon_unuse_lv);
		noCouponDataView = view.findViewById(R.id.base_activity_no_coupon);
		noCouponTv = (TextView) view.findViewById(R.id.no_coupon_tv);
	}
	
	@Override
	protected void getNetData() {

		if (isShowDialog) {
			ViewUtil.showRoundProcessDialog(baseActivity);
		}
		
		RequestParams paramsIn = new RequestParams();
		Map<Object,Object> params = new HashMap<Object, Object>();

		// Overwritten just below, so the server only ever sees 0 or 1; for example, pageNum 3
		// still sends pageType 1.
		params.put("pageType", pageNum);
		params.put("loginToken", MsApplication.getLoginToken());

		if(pageNum == 0){//第一页
			params.put("pageType", 0);
			params.put("startCount", 0);
			// onRefresh does not clear pageToken, so a refresh resends the token saved from the
			// earlier first page.
			params.put("pageToken", pageToken);
			LogUtil.d(TAG, "页数==" + pageNum);
		}else{
			params.put("pageType", 1);
			params.put("startCount", startCount);
			params.put("pageToken", pageToken);
			LogUtil.d(TAG, "页数==" + pageNum + "startCount==" + startCount);
		}

		// The returned RequestParams replaces the empty one created above.
		paramsIn = MsApplication.getRequestParams(params,paramsIn,"DiscountCouponParam");

		BasicHttpClient.getInstance().post(baseActivity, paramsIn,"usercentreport/getcustmercoupon.jhtml?", new BaseJsonHttpResponseHandler<CouponBean>() {
			
			// All reply handling happens in parseResponse, so nothing is needed here.
			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, CouponBean couponBeanData) {

			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,	Throwable throwable, String rawJsonData, CouponBean couponData) {

				LogUtil.d(TAG, "onFailure=="+throwable.toString());
				if (isShowDialog) {
					ViewUtil.dismissRoundProcessDialog();
				}

				// Each flag is cleared right after its indicator is stopped, so one request stops
				// an indicator only once.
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
			}
			
			@Override
			protected CouponBean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				LogUtil.d(TAG, "parseResponse=="+rawJsonData);

				if (isShowDialog) {
					ViewUtil.dismissRoundProcessDialog();
				}

				// The indicators are stopped before the key check, so they end whether or not the
				// reply is accepted.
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

				if(MsApplication.isEqualKey(rawJsonData)){

					LogUtil.d(TAG, "认证通过");
					Gson gson = new Gson();
					// This assigns the fragment's couponData field, which setViewData reads once
					// message 1000 is handled.
					couponData = gson.fromJson(MsApplication.getBeanResult(rawJsonData), CouponBean.class);
					Message msg = Message.obtain();
					msg.what = 1000;
					handler.sendMessage(msg);

				}else{
					Message msg = Message.obtain();
					// The handler has no case for 1001, so a rejected reply leaves the list
					// unchanged.
					msg.what = 1001;
					handler.sendMessage(msg);
					LogUtil.d(TAG, "认证不通过");
				}

				return couponData;
			}
		});
	}

	private CouponBean couponData;// 优惠券对象
	/**
	 * Dispatches on message codes: 1000 shows the parsed data, 1003 ends pull-to-refresh, 1002
	 * ends load-more, and any other code is ignored.
	 */
	Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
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

	private void setViewData() {

		if(pageNum == 0){//如果是初始化加载
			// If info or page is missing, the first-page branch changes nothing, and the current
			// views stay as they were.
			if (couponData.getInfo() != null && couponData.getInfo().getPage() != null ) {
				
				//获取第一页时的分页标识、开始索引
				pageToken = couponData.getInfo().getPage().getPageToken();
				// Example: a first page ending at endCount 10 makes the next load-more send
				// startCount 10 with pageType 1.
				startCount = couponData.getInfo().getPage().getEndCount();

				if (couponData.getInfo().getPageList() != null	&& couponData.getInfo().getPageList().size() > 0) {

					if (lv.getVisibility() != View.VISIBLE) {
						noCouponDataView.setVisibility(View.GONE);
						lv.setVisibility(View.VISIBLE);
					}

					couponList = couponData.getInfo().getPageList();

					// A new adapter is built on every first-page load, so a refresh replaces any
					// pages appended before.
					adapter = new CouponCangetAdapter(couponList, baseActivity, lv, CouponCangetAdapter.FragmentType.Notuse);
					adapter.setFromWhere(fromWhere);

					lv.setAdapter(adapter);
					// The host activity must be a Coupon, or this cast throws.
					adapter.setCallBack((Coupon) getActivity());
					
					LogUtil.d(TAG, "页数" + pageNum + "startCount==" + startCount + "数据长度" + couponList.size());

				} else {
					LogUtil.d(TAG, "初始化数据为空");
					if (noCouponDataView.getVisibility() != View.VISIBLE) {
						lv.setVisibility(View.GONE);
						noCouponDataView.setVisibility(View.VISIBLE);
						// The empty-state text is set only when switching from the list to the
						// empty view.
						noCouponTv.setText("您没有未使用的优惠券");
					}
				}
			}
		}else{
			if (couponData.getInfo() != null && couponData.getInfo().getPageList() != null	&& couponData.getInfo().getPageList().size() > 0) {

				isLoadOver = false;//没有加载完毕

				startCount = couponData.getInfo().getPage().getEndCount();//得到重新请求接口得到的开始索引
				List<CouponBean.Infor.CouponInfor> pageList = couponData.getInfo().getPageList();
				if (lv.getVisibility() != View.VISIBLE) {
					noCouponDataView.setVisibility(View.GONE);
					lv.setVisibility(View.VISIBLE);
				}

				// Items are appended if a first page already created the list; without one this
				// page starts the list and the adapter.
				if (couponList != null) {
					// couponList is the list the adapter was built on, so appending to it and then
					// calling setNewData shows old and new items together.
					couponList.addAll(pageList);
				} else {
					couponList = pageList;
				}

				if (adapter != null) {
					adapter.setNewData(couponList);
				} else {
					adapter = new CouponCangetAdapter(couponList, baseActivity, lv, CouponCangetAdapter.FragmentType.Notuse);
					adapter.setFromWhere(fromWhere);
					lv.setAdapter(adapter);
					adapter.setCallBack((Coupon) getActivity());
				}
				LogUtil.d(TAG, "页数" + pageNum + "startCount==" + startCount + "数据长度" + couponList.size());
			}else{
				// Once set, the next onLoadMore shows a toast and leaves pageNum unchanged.
				isLoadOver = true;//加载完毕
				LogUtil.d(TAG,"分页数据加载完成");
			}
		}
	}

	@Override
	protected void setViewListener() {
		lv.setonLoadListener(this);
		lv.setonRefreshListener(this);
	}

	@Override
	public void onClick(View v) {
		
	}

	@Override
	public void onRefresh() {
		// Going back to page 0 makes setViewData take the first-page branch, which rebuilds the
		// adapter.
		pageNum = 0;
		isShowDialog = false;
		isLoadOver = false;//没有加载完毕
		isRefresh = true;
		getNetData();
	}

	@Override
	public void onResume() {

		super.onResume();
		MobclickAgent.onPageStart("CouponUnuse");
	}

	@Override
	public void onPause() {

		super.onPause();
		MobclickAgent.onPageEnd("CouponUnuse");
	}

	@Override
	public void onLoadMore() {
		if(isLoadOver){
			MsToast.makeText(baseActivity, "没有更多数据了!").show();
			// pageNum is not advanced here, so the same startCount is requested again; isLoadMore
			// is still set so that the reply ends the list's loading indicator.
			isLoadMore = true;
			isShowDialog = false;
			getNetData();
		}else{
			pageNum++;
			isLoadMore = true;
			isShowDialog = false;
			getNetData();
		}
	}
}
