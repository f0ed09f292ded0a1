/*
 * Shows the signed-in user's posts requested with postStatus 2 in a pull-to-refresh list that
 * loads further pages on demand. getNetData posts the request, and the response handler parses the
 * reply and sends what-codes to handler. handler then calls setViewData, or ends the list's
 * refresh or load-more animation. pageNum, pageToken and startCount carry paging state from one
 * request to the next. isRefresh, isLoadMore and isShowDialog tell the callbacks which progress
 * indicator to close. Tapping a row opens a detail screen chosen by that post's type.
 */
package com.cyderia.app.module.usercenter;

import android.content.Intent;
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
import com.cyderia.app.entity.ForumListBean;
import com.cyderia.app.http.BasicHttpClient;
import com.cyderia.app.module.forum.ForumInvitationActivityDetail;
import com.cyderia.app.module.forum.ForumInvitationDetail;
import com.cyderia.app.module.forum.ForumInvitationVoteDetail;
import com.cyderia.app.module.forum.ForumListAdapter;
import com.cyderia.app.util.LogUtil;
import com.cyderia.app.util.MsStartActivity;
import com.cyderia.app.util.ViewUtil;
import com.cyderia.app.view.MsRefreshListView;
import com.cyderia.app.view.MsToast;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class MyPostNotPass extends BaseFragment implements AdapterView.OnItemClickListener,MsRefreshListView.OnMoreListener, MsRefreshListView.OnRefreshListener{
	private MsRefreshListView lv;
	private ForumListAdapter adapter;
	private String TAG="审核没有通过帖子页面";
	private ForumListBean forumList;
	private List<ForumListBean.Infor.Child> listData;
	/**
	 * Token from the first page's response, sent back on later pages; it is null until a first
	 * page arrives, so the very first request sends null.
	 */
	private String pageToken;
	/**
	 * Offset for the next page, copied from the last response's endCount; for example, a first
	 * page reporting endCount 20 makes the next load-more send startCount 20.
	 */
	private int startCount;
	private int pageNum = 0;// 分页加载页数,刚开始加载为第0页，下一页为1
	/**
	 * isLoadOver is set when a later page comes back empty. isRefresh and isLoadMore mark which
	 * list animation the next response must end, and each is cleared once its message is sent.
	 * isShowDialog starts true and is set false by refresh or load-more, never back to true, so
	 * only loads before then show the blocking dialog.
	 */
	private boolean isLoadOver,isRefresh,isLoadMore,isShowDialog=true; // 判断是否加载完成
	private View noPostDataView;
	private TextView noPostTv;
	@Override
	public void onClick(View v) {
		
	}

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.usercenter_mypost_notpass, container,false);
		loadChildView(rootView);
		return rootView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause, so the analytics page session spans the time this
		// fragment is resumed.
		MobclickAgent.onPageStart("MyPostNotPass"); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MyPostNotPass"); // 统计页面
	}

	private void loadChildView(View rootView){
		lv=(MsRefreshListView) rootView.findViewById(R.id.usercenter_mypost_notpass_lv);
		noPostDataView=rootView.findViewById(R.id.base_activity_no_post);//无帖子数据
		noPostTv=(TextView) rootView.findViewById(R.id.no_post_tv);//无数据提示信息
	}
	
	@Override
	protected void getNetData() {
		if (isShowDialog) {
			ViewUtil.showRoundProcessDialog(baseActivity);
		}
		RequestParams paramsIn=new RequestParams();
		Map<Object, Object> params=new HashMap<Object, Object>();
		params.put("loginToken", MsApplication.getLoginToken());
		params.put("postStatus", 2);
		// Page 0 asks for an initial load from offset 0; any later page sends the saved offset and
		// passes the token under the key ppageToken rather than pageToken.
		if (pageNum == 0) {
			params.put("pageType", 0);//请求类型，0为第一次初始化，1为分页
			params.put("startCount", 0);
			params.put("pageToken", pageToken);
			LogUtil.d(TAG, "页数=="+pageNum);
		}else {
			params.put("pageType", 1);
			params.put("startCount", startCount);
			params.put("ppageToken", pageToken);
			LogUtil.d(TAG, "页数=="+pageNum+"startCount=="+startCount);
		}
		// MsApplication.getRequestParams turns the map into request parameters under the name
		// MyPostParam, and its return value replaces paramsIn.
		paramsIn=MsApplication.getRequestParams(params, paramsIn, "MyPostParam");
		BasicHttpClient.getInstance().post(baseActivity, paramsIn, "usercentreport/getmypostlist.jhtml?", new BaseJsonHttpResponseHandler<ForumListBean>() {

			// On failure only the dialog and list animations are closed; setViewData is not
			// called, so the shown rows stay as they were.
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable,
					String rawJsonData, ForumListBean errorResponse) {
				LogUtil.d(TAG, "onFailure=="+throwable.toString());
				if (isShowDialog) {
					ViewUtil.dismissRoundProcessDialog();
				}
				if (isRefresh) {
					Message msg=Message.obtain();
					msg.what=1003;
					handler.sendMessage(msg);
					isRefresh=false;
				}
				if (isLoadMore) {
					Message msg=Message.obtain();
					msg.what=1002;
					handler.sendMessage(msg);
					isLoadMore=false;
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
					ForumListBean response) {
				// Unlike the other callbacks, this dismissal does not check isShowDialog.
				ViewUtil.dismissRoundProcessDialog();
			}

			// Does the main work for a reply: closes the dialog and any pending refresh or
			// load-more animation, then parses the payload into forumList only if
			// MsApplication.isEqualKey accepts the raw text, and sends 1000 so setViewData runs
			// through handler. Otherwise it sends 1001, which handler ignores, and returns
			// whatever forumList already held.
			@Override
			protected ForumListBean parseResponse(String rawJsonData, boolean isFailure)
					throws Throwable {
				LogUtil.d(TAG, "parseResponse=="+rawJsonData);
				if (isShowDialog) {
					ViewUtil.dismissRoundProcessDialog();
				}
				if (isRefresh) {
					Message msg=Message.obtain();
					msg.what=1003;
					handler.sendMessage(msg);
					isRefresh=false;
				}
				if (isLoadMore) {
					Message msg=Message.obtain();
					msg.what=1002;
					handler.sendMessage(msg);
					isLoadMore=false;
				}
				if (MsApplication.isEqualKey(rawJsonData)) {
					LogUtil.d(TAG, "认证通过");
					Gson gson=new Gson();
					forumList=gson.fromJson(MsApplication.getBeanResult(rawJsonData), ForumListBean.class);
					Message msg=Message.obtain();
					msg.what=1000;
					handler.sendMessage(msg);
				}else {
					Message msg=Message.obtain();
					msg.what=1001;
					handler.sendMessage(msg);
					LogUtil.d(TAG, "认证不通过");
				}
				return forumList;
			}
		});
	}
	
	/**
	 * Built with no looper argument, so it handles messages on the thread that constructed the
	 * fragment; parseResponse hands view updates over by message. 1000 applies data, 1002 ends
	 * load-more, 1003 ends refresh, and any other code changes nothing.
	 */
	Handler handler=new Handler(){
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
			default:
				break;
			}
		}
	};
	/**
	 * Page 0 replaces the list and records pageToken and startCount, or shows the no-data view
	 * when the page block or the list is missing or empty. Later pages append to listData and
	 * advance startCount, or set isLoadOver when nothing came back.
	 */
	private void setViewData(){
		if (pageNum==0) {
			if (forumList!=null&&forumList.getInfo()!=null&&forumList.getInfo().getPage()!=null) {
				pageToken=forumList.getInfo().getPage().getPageToken();
				startCount=forumList.getInfo().getPage().getEndCount();
				if (forumList.getInfo().getPageList()!=null&&forumList.getInfo().getPageList().size()>0) {
					if (lv.getVisibility()!=View.VISIBLE) {
						noPostDataView.setVisibility(View.GONE);
						lv.setVisibility(View.VISIBLE);
					}
					listData=forumList.getInfo().getPageList();
					// A fresh adapter on every page-0 result means a refresh drops rows appended
					// by earlier load-mores.
					adapter=new ForumListAdapter(listData, baseActivity,1);
					lv.setAdapter(adapter);
					lv.setOnItemClickListener(this);
					LogUtil.d(TAG, "页数"+pageNum+"startCount=="+startCount+"数据长度"+listData.size());
				}else {
					// 设置显示无数据页面
					LogUtil.d(TAG, "初始化数据为空");
					// The text is set only when switching to the no-data view, not on every empty
					// response.
					if (noPostDataView.getVisibility()!=View.VISIBLE) {
						lv.setVisibility(View.GONE);
						noPostDataView.setVisibility(View.VISIBLE);
						noPostTv.setText("目前没有未审核通过的帖子！");
					}
				}
			}else {
				LogUtil.d(TAG, "初始化数据为空");
				// 设置显示无数据页面
				if (noPostDataView.getVisibility()!=View.VISIBLE) {
					lv.setVisibility(View.GONE);
					noPostDataView.setVisibility(View.VISIBLE);
					noPostTv.setText("目前没有未审核通过的帖子！");
				}
			}
		} else {
			// Later pages leave pageToken untouched, so the first page's token is reused for all
			// of them.
			if (forumList!=null&&forumList.getInfo()!=null&&forumList.getInfo().getPageList()!=null
					&&forumList.getInfo().getPageList().size()>0) {
				isLoadOver=false;
				startCount=forumList.getInfo().getPage().getEndCount();
				List<ForumListBean.Infor.Child> moreData=forumList.getInfo().getPageList();
				if (lv.getVisibility()!=View.VISIBLE) {
					noPostDataView.setVisibility(View.GONE);
					lv.setVisibility(View.VISIBLE);
				}
				if (listData!=null) {
					listData.addAll(moreData);// 将新加载的数据添加进原列表
				} else {
					listData=moreData;
				}
				if (adapter != null) {
					adapter.setNewData(listData);
				} else {
					adapter=new ForumListAdapter(listData, baseActivity,1);
					lv.setAdapter(adapter);
					lv.setOnItemClickListener(this);
				}
				LogUtil.d(TAG, "页数"+pageNum+"startCount=="+startCount+"数据长度"+listData.size());
			}else {
				// 关闭分页加载
				isLoadOver = true;
				LogUtil.d(TAG, "分页数据加载完成"); 
			}
		}
	}
	
	
	@Override
	protected void setViewListener() {
		lv.setonLoadListener(this);
		lv.setonRefreshListener(this);
	}

	@Override
	public void onRefresh() {
		pageNum = 0;
		isShowDialog=false;
		isLoadOver = false;// 重新打开分页加载
		isRefresh=true;
		getNetData();
	}

	@Override
	public void onLoadMore() {
		// Even when loading is over the request is still sent for the same pageNum; its reply then
		// sends 1002, which ends the load-more animation.
		if (isLoadOver) {
			MsToast.makeText(baseActivity, "没有更多数据了!").show();
			isLoadMore=true;
			isShowDialog=false;
			getNetData();
		} else {
			// Incremented before the request, so setViewData sees pageNum above 0 and appends.
			pageNum++;// 页数加1
			isLoadMore=true;
			isShowDialog=false;
			getNetData();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position is shifted by one, so list row 1 maps to listData index 0.
		int postType= listData.get(position-1).getPostType();
		int postid= listData.get(position-1).getPostId();
		LogUtil.d(TAG, "position=="+position+"postType=="+postType+"postId=="+postid+"id=="+id);
		// Types 0, 1 and 2 open the normal, vote and activity detail screens with the post id and
		// type; any other type does nothing.
		switch (postType) {
		case 0:
			// 跳转到普通类型
			Intent intentNormal=new Intent(baseActivity, ForumInvitationDetail.class);
			intentNormal.putExtra("postid", postid);//帖子ID
			intentNormal.putExtra("posttype", postType);//帖子类型
			intentNormal.putExtra("fromWhere", 1);//标识来自个人中心点进入
			MsStartActivity.startActivity(baseActivity, intentNormal);
			break;
		case 1:
			// 跳转到投票类型
			Intent intentVote=new Intent(baseActivity, ForumInvitationVoteDetail.class);
			intentVote.putExtra("postid", postid);
			intentVote.putExtra("posttype", postType);
			intentVote.putExtra("fromWhere", 1);//标识来自个人中心点进入
			MsStartActivity.startActivity(baseActivity, intentVote);
			break;
		case 2:
			// 跳转到活动类型
			Intent intentActivity=new Intent(baseActivity, ForumInvitationActivityDetail.class);
			intentActivity.putExtra("postid", postid);
			intentActivity.putExtra("posttype", postType);
			intentActivity.putExtra("fromWhere", 1);//标识来自个人中心点进入
			MsStartActivity.startActivity(baseActivity, intentActivity);
			break;
		default:
			break;
		}
	}
	
}
