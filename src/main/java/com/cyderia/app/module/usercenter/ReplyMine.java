/*
 * Shows the logged-in user's own replies as a list that can be pulled to refresh and extended by
 * loading more at the bottom. getNetData posts one request whose parameters depend on pageNum.
 * parseResponse stores the parsed result in replyBean and posts numbered messages to handler.
 * handler closes the list indicators and calls setViewData, which replaces the list for page 0 and
 * appends rows for later pages. onRefresh and onLoadMore set the isRefresh, isLoadMore and
 * isShowDialog flags before each request, and the response or failure callbacks clear them.
 */
package com.cyderia.app.module.usercenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.cyderia.app.R;
import com.cyderia.app.application.MsApplication;
import com.cyderia.app.base.BaseFragment;
import com.cyderia.app.entity.UserCenterReplyBean;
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
 * 我的回复
 */
public class ReplyMine extends BaseFragment implements AdapterView.OnItemClickListener,
		MsRefreshListView.OnMoreListener, MsRefreshListView.OnRefreshListener {
	private MsRefreshListView lv;
	private ReplyMineAdapter adapter;
	private String TAG = "个人中心我的回复";
	/**
	 * Copied from page info of the page-0 response and sent back on later requests.
	 */
	private String pageToken;
	private int pageNum = 0;
	/**
	 * End count of the last delivered page, sent as the start of the next one.
	 */
	private int startCount;
	/**
	 * Set when a later page comes back without rows; onLoadMore then stops advancing pageNum.
	 */
	private boolean isLoadOver;
	/**
	 * isRefresh and isLoadMore record which list indicator must be closed when the response or
	 * failure arrives.
	 */
	private boolean isRefresh;
	private boolean isLoadMore;
	private View noReplyDataView;
	private TextView noReplyTv;
	/**
	 * Starts true, so only the first load shows the round progress dialog; onRefresh and
	 * onLoadMore set it false for good.
	 */
	private boolean isShowDialog=true;
	// 子线程执行耗时操作完成返回参数
	private UserCenterReplyBean replyBean;
	/**
	 * Rows across all loaded pages; later pages are appended to this same list.
	 */
	private List<UserCenterReplyBean.Infor.ReplyInfor> listData;

	@Override
	public void onClick(View v) {

	}

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(
				R.layout.usercenter_replymine, container, false);
		loadChildView(contentView);
		return contentView;
	}

	private void loadChildView(View contentView) {
		lv = (MsRefreshListView) contentView
				.findViewById(R.id.usercenter_replymine_lv);
		noReplyDataView = contentView.findViewById(R.id.base_activity_no_reply);
		noReplyTv = (TextView) contentView.findViewById(R.id.no_reply_tv);
	}

	@Override
	protected void getNetData() {
		// 第一次加载首次设现加载进度条
		if(isShowDialog)
		{
			
			ViewUtil.showRoundProcessDialog(baseActivity);
		}
		RequestParams params = new RequestParams();

		Map<Object, Object> map = new HashMap<Object, Object>();
		map.put("loginToken", MsApplication.getLoginToken());

		// Page 0 asks from the start (pageType 0, startCount 0). Later pages send pageType 1 and
		// the saved startCount: if page 0 ended with endCount 20, the next request starts at 20.
		if (pageNum == 0) {
			map.put("pageType", 0);
			map.put("startCount", 0);
			map.put("pageToken", pageToken);
			LogUtil.d(TAG, "页数==" + pageNum);
		} else {
			map.put("pageType", 1);
			map.put("startCount", startCount);
			map.put("ppageToken", pageToken);
			LogUtil.d(TAG, "页数==" + pageNum + "startCount==" + startCount);

		}
		params = MsApplication.getRequestParams(map, params,
				"CustomerUserParam");

		BasicHttpClient.getInstance().post(baseActivity, params,
				"usercentreport/replytoothers.jhtml?",
				new BaseJsonHttpResponseHandler<UserCenterReplyBean>() {

					// A failed request only closes the dialog and any pending indicator, so the
					// list does not stay in its loading state; list data is left as it was.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String rawJsonData,
							UserCenterReplyBean response) {
						LogUtil.d(TAG, "onFailure==" + throwable.toString());
						// 加载失败去除加载进度条
						if(isShowDialog)
						{
							ViewUtil.dismissRoundProcessDialog();
						}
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

					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String rawJsonResponse,
							UserCenterReplyBean response) {
						// Only the dialog is handled here; the data work is done in parseResponse.
						if(isShowDialog)
						{
							ViewUtil.dismissRoundProcessDialog();
						}
					}

					// View updates are not done here; handler messages carry each result to the
					// thread that created the handler.
					@Override
					protected UserCenterReplyBean parseResponse(
							String rawJsonData, boolean isFailure)
							throws Throwable {

						LogUtil.d(TAG, "parseResponse==" + rawJsonData);
						
						// 处理联网数据关闭加载进度条
						if(isShowDialog)
						{
							ViewUtil.dismissRoundProcessDialog();
						}
						// The flag is cleared once the message is posted, so a later callback does
						// not close the indicator again.
						if (isRefresh) {
							Message msg = Message.obtain();
							msg.what = 1003;
							handler.sendMessage(msg);
							isRefresh = false;
						}

						// A pending load-more has its indicator closed here; the response is then
						// parsed the same way as any other page.
						if (isLoadMore) {

							Message msg = Message.obtain();
							msg.what = 1002;
							handler.sendMessage(msg);
							isLoadMore = false;
						}
						// 判断是否认证通过
						if (MsApplication.isEqualKey(rawJsonData)) {
							LogUtil.d(TAG, "认证通过");
							Gson gson = new Gson();
							replyBean = gson
									.fromJson(
											MsApplication
													.getBeanResult(rawJsonData),
											UserCenterReplyBean.class);

							Message msg = Message.obtain();
							msg.what = 1000;
							handler.sendMessage(msg);
						} else {
							Message msg = Message.obtain();
							msg.what = 1001;
							handler.sendMessage(msg);
							LogUtil.d(TAG, "认证不通过");
						}
						return replyBean;
					}
				});

	}

	// 异步请求回馈的handler
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message 1000 renders data, but only when replyBean is present and its code is 0.
			// 1003 ends the pull-to-refresh and 1002 ends load-more.
			switch (msg.what) {
			case 1000:
				if (replyBean != null && replyBean.getCode() == 0) {
					setViewData();
				}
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

	/**
	 * Page 0 rebuilds the list and its adapter; any later page appends to listData.
	 */
	private void setViewData() {
		if (pageNum == 0) {
			// With no page info, the empty-state view replaces the list and the saved paging
			// values stay unchanged.
			if (replyBean == null || replyBean.getInfo() == null || replyBean.getInfo()
					.getPage() == null) {
				LogUtil.d(TAG, "初始化数据为空");
				if (noReplyDataView.getVisibility() != View.VISIBLE) {
					lv.setVisibility(View.GONE);
					noReplyDataView.setVisibility(View.VISIBLE);
					noReplyTv.setText("目前您还没有回复过帖子");
				}
				return;
			}

			// The token and end count are saved before the row check, so even a first page with no
			// rows sets the starting point for later pages.
			pageToken = replyBean.getInfo().getPage().getPageToken();
			startCount = replyBean.getInfo().getPage()
					.getEndCount();
			
			if (replyBean.getInfo().getPageList() == null||replyBean.getInfo().getPageList().size()<=0) {
				LogUtil.d(TAG, "初始化数据为空");
				if (noReplyDataView.getVisibility() != View.VISIBLE) {
					lv.setVisibility(View.GONE);
					noReplyDataView.setVisibility(View.VISIBLE);
					noReplyTv.setText("目前您还没有回复过帖子");
				}
				return;
			}

			listData = replyBean.getInfo().getPageList();

			// A fresh adapter over page 0 drops any rows appended before a refresh.
			adapter = new ReplyMineAdapter(listData, baseActivity,
					ReplyMineAdapter.ReplyType.ReceiveOthers);
			// 判断是否有数据，没有就显示没有
			if (lv.getVisibility() != View.VISIBLE) {
				noReplyDataView.setVisibility(View.GONE);
				lv.setVisibility(View.VISIBLE);
			}

			lv.setAdapter(adapter);
			lv.setOnItemClickListener(this);
			LogUtil.d(TAG, "页数" + pageNum + "startCount==" + startCount+"数据长度"+listData.size());
		} else {
			// An empty later page leaves the list as it is and only marks loading as over.
			if (replyBean == null || replyBean.getInfo() == null
					|| replyBean.getInfo().getPageList() == null||replyBean.getInfo().getPageList().size()<=0) {

				isLoadOver = true;
				LogUtil.d(TAG, "分页数据加载完成");
				return;
			}

			isLoadOver = false;
			
			// 上拉下载下来待填充页的startCount
			startCount = replyBean.getInfo().getPage()
					.getEndCount();

			List<UserCenterReplyBean.Infor.ReplyInfor> refrestListData = replyBean
					.getInfo().getPageList();

			// 判断是否有数据，没有就显示没有
			if (lv.getVisibility() != View.VISIBLE) {
				noReplyDataView.setVisibility(View.GONE);
				lv.setVisibility(View.VISIBLE);
			}

			// listData is null if page 0 never delivered rows; in that case these rows start the
			// list and its adapter.
			if (listData != null)
				listData.addAll(refrestListData);
			else
				listData = refrestListData;

			// setNewData is given the grown list; an adapter is created here only if page 0 never
			// built one.
			if (adapter != null)
				adapter.setNewData(listData);
			else {
				adapter = new ReplyMineAdapter(listData, baseActivity,
						ReplyMineAdapter.ReplyType.ReceiveOthers);
				lv.setAdapter(adapter);
				lv.setOnItemClickListener(this);
			}
			
			LogUtil.d(TAG, "页数" + pageNum + "startCount==" + startCount+"数据长度"+listData.size());
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	protected void setViewListener() {

		lv.setonLoadListener(this);
		lv.setonRefreshListener(this);
	}

	@Override
	public void onRefresh() {
		// A refresh returns to page 0 and clears isLoadOver, so load-more can advance pages again.
		pageNum = 0;
		isShowDialog=false;
		isLoadOver = false;
		isRefresh = true;
		getNetData();
	}

	@Override
	public void onLoadMore() {
		// After an empty page, pageNum stays the same and that page is requested again. isLoadMore
		// is still set so the response closes the load indicator. If the page now has rows, they
		// are appended and isLoadOver is cleared.
		if (isLoadOver) {
			MsToast.makeText(baseActivity, "没有更多数据了!").show();
			// 关闭刷新加载视图
			isLoadMore = true;
			isShowDialog=false;
			getNetData();
		} else {
			// 每次翻页调用下一页的的数据
			pageNum++;
			isLoadMore = true;
			isShowDialog=false;
			getNetData();

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The Umeng page start here is paired with the page end in onPause.
		MobclickAgent.onPageStart("ReplyMine");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ReplyMine");
	}
}
