/*
 * Shows the detail of one activity post and lets the user call the organiser or praise the post.
 * loadChildView reads the postid and posttype extras and binds the views, and getNetData posts the
 * detail request. Each network callback stores its parsed bean in a field and sends a message to a
 * Handler. Message 1000 means the response passed MsApplication.isEqualKey and was parsed; 1001
 * means that check failed or the request failed. The handlers then update the screen: setViewData,
 * a failure page or a toast. A successful praise rebuilds the content and fetches the detail
 * again, so the praise state comes back from the server.
 */
package com.cyderia.app.module.communityactivity;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.cyderia.app.R;
import com.cyderia.app.application.MsApplication;
import com.cyderia.app.base.BaseActivity;
import com.cyderia.app.entity.CouponGet;
import com.cyderia.app.entity.ForumInvitationDetailBean;
import com.cyderia.app.entity.PraiseBean;
import com.cyderia.app.entity.PraiseContent;
import com.cyderia.app.http.BasicHttpClient;
import com.cyderia.app.util.LogUtil;
import com.cyderia.app.util.TimeUtil;
import com.cyderia.app.util.ViewUtil;
import com.cyderia.app.view.MsToast;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 
 *@描述: 小区活动详情
 */

public class ActivityListDetail extends BaseActivity {
	/**
	 * Used only as the log tag.
	 */
	private String TAG = "小区活动详情";
	private TextView tvSubject,tvContent,tvAddress,tvTime,tvInterestedNum;
	private TextView rlCall;
	private LinearLayout llLabelParent;
	private LinearLayout llPicParent;
	/**
	 * These three beans hold the latest parsed response of each request; the parse callbacks write
	 * them and the matching handlers read them.
	 */
	private PraiseBean praiseBean;
	private ForumInvitationDetailBean detailData;
	private CouponGet joinActivity;
	/**
	 * getIntExtra leaves either value at 0 when the intent has no such extra.
	 */
	private int postId,postType;
	/**
	 * praiseList is the array sent in praiseContent; onClick appends to it and praise sends the
	 * whole content.
	 */
	private List<PraiseContent.PraiseInfor> praiseList;
    private PraiseContent praiseContent;
	@Override
	protected void onCreate() {
		setBaseContentView(R.layout.activity_list_detail);
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The page name is the same one ended in onPause, so Umeng pairs the start and end of the
		// page.
		MobclickAgent.onPageStart("activityListDetail");
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("activityListDetail");
		MobclickAgent.onPause(this);
	}

	@Override
	protected boolean hasTitle() {
		return true;
	}

	@Override
	protected void loadChildView() {
		// Created here so that onClick can append to them before any praise request exists.
		praiseList = new ArrayList<PraiseContent.PraiseInfor>();
		praiseContent = new PraiseContent();
		postId = getIntent().getIntExtra("postid", 0);
		postType = getIntent().getIntExtra("posttype", 0);
		tvInterestedNum = (TextView)findViewById(R.id.activity_list_detail_interested_num);
		tvAddress = (TextView)findViewById(R.id.activity_list_detail_address);
		tvTime = (TextView)findViewById(R.id.activity_list_detail_interested_time);
		tvSubject = (TextView)findViewById(R.id.activity_list_detail_subject);
		tvContent = (TextView)findViewById(R.id.activity_list_detail_content);
		rlCall = (TextView)findViewById(R.id.activity_list_detail_call);
		llLabelParent = (LinearLayout)findViewById(R.id.activity_list_detail_label_parent);
		llPicParent = (LinearLayout)findViewById(R.id.activity_list_detail_picparent);
		LogUtil.d(TAG, "postid=="+postId+"postType=="+postType);
	}

	@Override
	protected void getNetData() {
		LogUtil.d(TAG, "postid=="+postId+"postType=="+postType);
		RequestParams paramsIn = new RequestParams();
		// Keys are the request field names; getRequestParams then wraps them under
		// "ForumPostParam".
		Map<Object,Object> params = new HashMap<Object,Object>();
		params.put("postId", postId);
		params.put("postType", postType);
		params.put("loginToken", MsApplication.getLoginToken());
		params.put("cyId", MsApplication.getCommunityId());
		paramsIn = MsApplication.getRequestParams(params, paramsIn,"ForumPostParam");
		
		BasicHttpClient.getInstance().post(baseContext, paramsIn,"forumpostport/showPostDetail.jhtml?", new BaseJsonHttpResponseHandler<ForumInvitationDetailBean>() {
			
			@Override
			protected ForumInvitationDetailBean parseResponse(String responseString, boolean isFailure) throws Throwable {
				LogUtil.d(TAG, "parseResponse"+responseString.toString());
				// Only a response that passes the key check is unwrapped by getBeanResult and
				// parsed into detailData.
				if(MsApplication.isEqualKey(responseString)){
					LogUtil.d(TAG, "认证通过");
					Gson gson = new Gson();
					detailData = gson.fromJson(MsApplication.getBeanResult(responseString), ForumInvitationDetailBean.class);
					Message message = Message.obtain();
					message.what = 1000;
					// The view update is not done here; the message carries it to the handler,
					// which runs on the thread that created it.
					handler.sendMessage(message);
				}else{
					Message message = Message.obtain();
					message.what = 1001;
					handler.sendMessage(message);
					LogUtil.d(TAG, "认证不通过");
				}
				// On the failing branch this returns whatever detailData already held, possibly
				// null.
				return detailData;
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawData, ForumInvitationDetailBean response) {
				LogUtil.d(TAG, "onSuccess"+rawData.toString());
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawData, ForumInvitationDetailBean errorResponse) {
				 // A transport failure also sends 1001, so the failure page shows as it does for a
				 // failed key check.
				 LogUtil.d(TAG, "onFailure"+throwable.toString());
				 Message message = Message.obtain();
				 message.what = 1001;
				 handler.sendMessage(message);
			}
		});
	}
	/**
	 * Created during field initialisation, so it is bound to the looper of the thread that builds
	 * the activity.
	 */
	Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
            case 1000:
                // Even a parsed response counts as a failure unless its code is 0.
                if (detailData != null && detailData.getCode()==0)
                {
                	setViewData();
                }
                else{
                	showLoadFailView();
                }
            break;
            case 1001:
            	showLoadFailView();
            }
        }
    };
	private void setViewData() {
		int praiseFlag;
	// Nothing below is set when detailData is null.
	if(detailData!=null){
		
		praiseFlag = detailData.getInfo().getPost().getPraiseFlag();//根据返回有无点赞显示状态
	    // A praiseFlag of 1 shows the pressed praise icon; any other value leaves the icon as the
	    // layout set it.
	    switch (praiseFlag) {
		case 1:
			ivTitleRight.setImageResource(R.drawable.nav_zan_pressed);
			break;

		default:
			break;
		}
		tvSubject.setText(detailData.getInfo().getPost().getPostSubject());
		tvContent.setText(detailData.getInfo().getPost().getPostContent());
		tvInterestedNum.setText(new StringBuilder().append(detailData.getInfo().getPost().getPraiseNum()).toString());
		int isHot = detailData.getInfo().getPost().getIsElite();
		// Address, time, labels and pictures are filled only when the post has at least one
		// activity child; otherwise these views keep their layout defaults.
		if(detailData.getInfo().getPost().getActivityChildrens()!=null&&detailData.getInfo().getPost().getActivityChildrens().size()>0){
			tvAddress.setText(detailData.getInfo().getPost().getActivityChildrens().get(0).getActivitySite());
			
			View isHotView = baseLayoutInflater.inflate(R.layout.forum_child_hot, llLabelParent,false);//精华帖
			View isPastdueView = baseLayoutInflater.inflate(R.layout.isover, llLabelParent,false);//活动已结束

			int endTime = detailData.getInfo().getPost().getActivityChildrens().get(0).getActivityEndTime();
			int startTime = detailData.getInfo().getPost().getActivityChildrens().get(0).getActivityStartTime();
			tvTime.setText(new StringBuilder().append(TimeUtil.changeTimeStempToString(startTime,"yyyy-MM-dd HH:mm")).append(" - ").append(TimeUtil.changeTimeStempToString(endTime,"yyyy-MM-dd HH:mm")).toString());
			LogUtil.d(TAG, "当前时间"+System.currentTimeMillis()/1000+"");
			// This uses the same rule as the list row: an ended activity gets only the ended tag,
			// and the hot tag is considered only while it is still running.
			if(System.currentTimeMillis()/1000>endTime){
				llLabelParent.addView(isPastdueView);
				LogUtil.d(TAG, "活动结束");
			}else{
				
				LogUtil.d(TAG, "活动未结束");
				switch (isHot) {
				case 0://非精华
					LogUtil.d(TAG, "非精华贴");
					break;
				case 1://精华贴
					llLabelParent.addView(isHotView);
					LogUtil.d(TAG, "精华贴");
					break;

				default:
					break;
				}
			}
			
			if(detailData.getInfo().getPost().getPicUrlChildrens()!=null&&detailData.getInfo().getPost().getPicUrlChildrens().size()>0){
				int imageSize = detailData.getInfo().getPost().getPicUrlChildrens().size();
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
				// Every picture shares these params, so each one sits 10dp below the view before
				// it.
				params.topMargin = ViewUtil.dip2px(baseContext, 10);
				// One ImageView is added per picture URL, in list order, and each image loads
				// through the shared imageLoader with options_gray.
				for (int i = 0; i < imageSize; i++) {
					String url = detailData.getInfo().getPost().getPicUrlChildrens().get(i).getPicUrl();
					ImageView iv = new ImageView(baseContext);
					iv.setScaleType(ImageView.ScaleType.FIT_XY);
					MsApplication.imageLoader.displayImage(url, iv, MsApplication.options_gray);
					llPicParent.addView(iv,params);
				}
			}
		}
	} 

	
		
	}
	@Override
	protected void reloadCallback() {
		// The content layout is reset before the refetch, so the reload starts from fresh views.
		setReloadContent(R.layout.activity_list_detail);
		getNetData();
	}

	@Override
	protected void setChildViewListener() {
		rlCall.setOnClickListener(this);
		// The right title icon is the praise button that onClick handles.
		ivTitleRight.setOnClickListener(this);
		
	}

	@Override
	protected String setTitleName() {
		return "详情";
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
		return R.drawable.title_praise_selector;
	}
	@Override
	public void onClick(View v) {
		// The base class handles its own clicks first; the cases below cover only this screen's
		// views.
		super.onClick(v);
		int praiseFlag;
		switch (v.getId()) {
		case R.id.activity_list_detail_call:
			// A tap before the detail response arrives, or after it failed, does nothing.
			if(detailData==null){
				break;
			}
			List<ForumInvitationDetailBean.Infor.Post.ChildActivity> list = detailData.getInfo().getPost().getActivityChildrens();
			if(list!=null&&list.size()>0){
				// The number comes from the first activity child. ACTION_CALL dials straight away
				// and needs the CALL_PHONE permission.
				Uri uri = Uri.parse("tel:"+list.get(0).getTelephone());
				MobclickAgent.onEvent(this, "00092");
				Intent call = new Intent(Intent.ACTION_CALL,uri);
				startActivity(call);
			}
			break;
		case R.id.base_activity_title_right_righticon://点赞
			if(detailData==null){
				break;
			}
			praiseFlag = detailData.getInfo().getPost().getPraiseFlag();//根据返回有无点赞显示状态
			// A flag of 0 sends a praise, a flag of 1 shows that the post is already praised, and
			// any other value does nothing.
			switch (praiseFlag) {
			case 0:
				PraiseContent.PraiseInfor infor = new PraiseContent.PraiseInfor();
				infor.setPostId(postId);
				// praiseList is never cleared, so each tap while the flag is still 0 adds one more
				// entry with this postId to the array that is sent.
				praiseList.add(infor);
				praiseContent.setPraiseArray(praiseList);
				if(MsApplication.isLogin()){
					praise(praiseContent);
				}else{
					// After a successful login the same praiseContent is sent; a failed login
					// sends nothing.
					MsApplication.startLoginForResult(new MsApplication.LoginCallBack() {
						
						@Override
						public void loginSuccess() {
							praise(praiseContent);
						}
						@Override
						public void loginFail() {
						}
					}, baseActivity);
				}
				break;
				
			case 1:
				MsToast.makeText(baseContext, "您已经点赞").show();
				break;

			default:
				break;  
			} 
			break;
		default:
			break;
		}
		
	}
	@SuppressWarnings("unused")
	private void joinActivity() {
		// The dialog is dismissed in parseResponse and in both final callbacks, so it closes
		// whether the response parses or the request fails.
		showRoundProcessDialog();
		RequestParams paramsIn = new RequestParams();
		Map<Object,Object> params = new HashMap<Object,Object>();
		params.put("postId", postId);
		params.put("loginToken", MsApplication.getLoginToken());
		LogUtil.d(TAG, "id=="+postId);
		paramsIn = MsApplication.getRequestParams(params, paramsIn,"EntryFormParam");
		
		// It follows the detail request: key check, parse into joinActivity, then message 1000 or
		// 1001 to handlerJoinActivity.
		BasicHttpClient.getInstance().post(baseContext, paramsIn,"forumpostport/insertentryform.jhtml?", new BaseJsonHttpResponseHandler<CouponGet>() {
			
			@Override
			protected CouponGet parseResponse(String responseString, boolean isFailure) throws Throwable {
				dismissRoundProcessDialog();
				LogUtil.d(TAG, "parseResponse=="+responseString);
				if(MsApplication.isEqualKey(responseString)){
					LogUtil.d(TAG, "认证通过");
					Gson gson = new Gson();
					joinActivity = gson.fromJson(MsApplication.getBeanResult(responseString), CouponGet.class);
					Message message = Message.obtain();
					message.what = 1000;
					handlerJoinActivity.sendMessage(message);
				}else{
					Message message = Message.obtain();
					message.what = 1001;
					handlerJoinActivity.sendMessage(message);
					LogUtil.d(TAG, "认证不通过");
				}
				return joinActivity;
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawData, CouponGet response) {
				dismissRoundProcessDialog();
				
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawData, CouponGet errorResponse) {
				dismissRoundProcessDialog();
				LogUtil.d(TAG, "onFailure=="+throwable.toString());
				Message message = Message.obtain();
				message.what = 1001;
				handlerJoinActivity.sendMessage(message);
			}
		});
	}
	 Handler handlerJoinActivity = new Handler()
	    {
	        @Override
	        public void handleMessage(Message msg)
	        {
	            super.handleMessage(msg);
	            switch (msg.what)
	            {
	            case 1000:
	                // Code 0 shows the success toast. Any other code shows the server's msg, or a
	                // generic failure text when nothing was parsed.
	                if (joinActivity != null && joinActivity.getCode()==0)
	                {
	                MsToast.makeText(baseContext, "参加成功").show();
	              
	                }
	                else{
	                	if(joinActivity!=null){
	                		MsToast.makeText(baseContext, joinActivity.getMsg()).show();
	                	}else{
	                		MsToast.makeText(baseContext, "参加失败").show();
	                	}
	                	
	                	
	                }
	            break;
	            case 1001:
	            	MsToast.makeText(baseContext, "参加失败").show();
	            }
	        }
	    };
	    private void praise(PraiseContent praiseContent){
			RequestParams paramsIn = new RequestParams();
			Map<Object,Object> params = new HashMap<Object,Object>();
			// The PraiseContent object itself is put under "praiseJson"; getRequestParams turns it
			// into request content together with the token.
			params.put("praiseJson", praiseContent);
			params.put("loginToken", MsApplication.getLoginToken());
			LogUtil.d(TAG, "id=="+praiseContent);
			paramsIn = MsApplication.getRequestParams(params, paramsIn,"PraiseParam");
			
			BasicHttpClient.getInstance().post(baseContext, paramsIn,"forumpostport/insertSomePraise.jhtml?", new BaseJsonHttpResponseHandler<PraiseBean>() {
				
				@Override
				protected PraiseBean parseResponse(String responseString, boolean isFailure) throws Throwable {
					LogUtil.d(TAG, "parseResponse=="+responseString);
					if(MsApplication.isEqualKey(responseString)){
						LogUtil.d(TAG, "认证通过");
						Gson gson = new Gson();
						praiseBean = gson.fromJson(MsApplication.getBeanResult(responseString), PraiseBean.class);
						Message message = Message.obtain();
						message.what = 1000;
						handlerPraise.sendMessage(message);
					}else{
						Message message = Message.obtain();
						message.what = 1001;
						handlerPraise.sendMessage(message);
						LogUtil.d(TAG, "认证不通过");
					}
					return praiseBean;
				}
				
				@Override
				public void onSuccess(int statusCode, Header[] headers, String rawData, PraiseBean response) {
					
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawData, PraiseBean errorResponse) {
					 LogUtil.d(TAG, "onFailure=="+throwable.toString());
					 Message message = Message.obtain();
					 message.what = 1001;
					 handlerPraise.sendMessage(message);
				}
			});
		}
		Handler handlerPraise = new Handler()
	    {
	        @Override
	        public void handleMessage(Message msg)
	        {
	            super.handleMessage(msg);
	            switch (msg.what)
	            {
	            case 1000:
	                // Praise succeeds only when a bean was parsed and its code is 0.
	                if (praiseBean != null && praiseBean.getCode()==0)
	                {
	                MsToast.makeText(baseContext, "点赞成功").show();
	                // The view at index 1 of llParent is removed, then the content layout is set
	                // again and the detail refetched, so the praise flag and count shown come from
	                // the server.
	                llParent.removeViewAt(1);//重置贴子详情界面
					setReloadContent(R.layout.activity_list_detail);
					getNetData();
	                }
	                else{
	                	if(praiseBean!=null){
	                		MsToast.makeText(baseContext, praiseBean.getMsg()).show();
	                	}else{
	                		MsToast.makeText(baseContext, "点赞失败").show();
	                	}
	                	
	                	
	                }
	            break;
	            case 1001:
	            	MsToast.makeText(baseContext, "点赞失败").show();
	            }
	        }
	    };
}
