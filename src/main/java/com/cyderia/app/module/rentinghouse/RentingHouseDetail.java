/*
 * Shows one renting-house forum post and lets the user reply to it. getNetData posts a detail
 * request whose parsed result lands in detailData, then signals handler. On the main thread,
 * handler fills the reply list and, on the first success only, builds the list header with the
 * poster, subject, content, date, avatar and a horizontal picture strip. Replies typed into
 * etSearch go out through the keyboard's send action or the send button. isChildParent and
 * currentParentId decide whether a reply targets the post or a tapped reply row; tapping a row
 * sets them and closing the keyboard resets them. A successful reply refetches with isRefresh set,
 * so the list reloads in place.
 */
package com.cyderia.app.module.rentinghouse;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.cyderia.app.R;
import com.cyderia.app.application.MsApplication;
import com.cyderia.app.base.BaseActivity;
import com.cyderia.app.entity.ForumInvitationDetailBean;
import com.cyderia.app.entity.PraiseBean;
import com.cyderia.app.entity.ReplyInvitation;
import com.cyderia.app.http.BasicHttpClient;
import com.cyderia.app.module.forum.ForumInvitationDetailAdapter;
import com.cyderia.app.util.LogUtil;
import com.cyderia.app.util.NetWorkState;
import com.cyderia.app.util.StringUtil;
import com.cyderia.app.util.TimeUtil;
import com.cyderia.app.util.ViewUtil;
import com.cyderia.app.view.MsRefreshListView;
import com.cyderia.app.view.MsRootLayout;
import com.cyderia.app.view.MsToast;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 普通帖子详情页
 */

public class RentingHouseDetail extends BaseActivity implements
		TextView.OnEditorActionListener, AdapterView.OnItemClickListener, MsRootLayout.OnResizeListener {

	/**
	 * Reply list; it also carries the header added in setListHeadData, and onItemClick treats its
	 * first two positions as non-reply rows.
	 */
	private MsRefreshListView lv;
	/**
	 * Reports layout size changes, which OnResize reads as the soft keyboard opening or closing.
	 */
	private MsRootLayout rootView;
	private EditText etSearch;
	private TextView send;
	/**
	 * Alpha animation played on the send button when text first appears in an empty input.
	 */
	private Animation animation;
	private View headView;
	private ImageView userIcon;
	private TextView userName;
	private TextView postSubject;
	private TextView postContent;
	private TextView releaseTime;
	private HListView hListView; //帖子图片
	/**
	 * Last parsed detail response, written in parseResponse and read by every view-filling method
	 * and the call button; it keeps its previous value when a response fails the isEqualKey check.
	 */
	private ForumInvitationDetailBean detailData;
	private ReplyInvitation replyInfor;
	private String TAG = "普通帖子详情页";
	/**
	 * False for the first load; a successful reply sets it true so setListData reuses the existing
	 * adapter instead of replacing it.
	 */
	private boolean isRefresh;
	private ForumInvitationDetailAdapter adapter;
	/**
	 * List the reply adapter shows; setListData clears and refills this same object, and
	 * onItemClick indexes it with position - 2.
	 */
	private List<ForumInvitationDetailBean.Infor.Post.ChildReply> replyListData = new ArrayList<ForumInvitationDetailBean.Infor.Post.ChildReply>();
	/**
	 * replyId of the reply row last tapped; 0 while replies go to the post itself.
	 */
	private int currentParentId;// 记录回复某人的对象的id
	private int checkPositon;// 进入回复页面查看的孩子所在的位置的索引
	/**
	 * True sends replies to the post with parent id 0; false sends them to currentParentId.
	 */
	private boolean isChildParent = true;//默认是回复帖子主人的
	/**
	 * Read from the intent on each fetch and reused when posting a reply.
	 */
	private int postId;//帖子id
	/**
	 * Read from the "posttype" extra and only logged; the detail request sends postType 4.
	 */
	private int postType;
	/**
	 * Height the root layout lost when the keyboard opened, oldh - h.
	 */
	private int keyBoardHeight;
	private PraiseBean praiseBean;
	private RelativeLayout callPhone;//拨打电话
	
	public static final String[] imageUrls = { // 图片地址
			"http://upload2.hlgnet.com/sales_upload/2008/2008-12-07/20081207092039_90.jpg",
			"http://img10.house365.com/njhouse/2010/01/28/12646385264b60da3e42c40.jpg",
			"http://img5.imgtn.bdimg.com/it/u=1299021278,3260989933&fm=23&gp=0.jpg",
			"http://refang.online.sh.cn/resources/upload/01/72/37/7711275014594.jpg",
			"http://img1.soufun.com/rent/2008_02/20/wuhan/1203488399292_000.jpg" };
	
	/**
	 * Main-thread receiver for the detail request: 1000 means a response arrived, 1001 means the
	 * request failed.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1000:
				dismissRoundProcessDialog();

				// Runs on every success, whether first load or refresh.
				setListData();
				// The header is built once; calling addHeaderView again on each refresh would
				// stack another header row above the replies.
				if(isFristGetNetData){
					setListHeadData();
					
					isFristGetNetData = false;
				}
				break;
			case 1001:
				dismissRoundProcessDialog();
				showLoadFailView();
				break;
			}

		}

	};

	/**
	 * True until the first successful response has built the list header.
	 */
	private boolean isFristGetNetData = true;

	@Override
	protected void onCreate() {
		setBaseContentView(R.layout.renting_house_detail);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page start is paired with onPageEnd in onPause so analytics records time spent on this
		// screen.
		MobclickAgent.onPageStart("rentingHouseDetail");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("rentingHouseDetail");
		MobclickAgent.onPause(this);
	}

	/**
	 * 是否显示标题栏
	 */
	@Override
	protected boolean hasTitle() {
		return true;
	}

	/**
	 * 加载子view
	 */
	@Override
	protected void loadChildView() {
		lv = (MsRefreshListView) findViewById(R.id.renting_house_detail_lv);
		rootView = (MsRootLayout) findViewById(R.id.renting_house_detail_rootview);
		etSearch = (EditText) findViewById(R.id.renting_house_detail_et);
		send = (TextView) findViewById(R.id.renting_house_detail_send);
		animation = AnimationUtils.loadAnimation(baseContext,
				R.anim.show_alpha);// 设置动画
	}

	/**
	 * 加载网络上的数据
	 */
	@Override
	protected void getNetData() {
		// The progress dialog shown here is dismissed by handler on either outcome, or just below
		// when there is no network.
		showRoundProcessDialog();
		if (!NetWorkState.isNetWorkConnection(baseContext)) {
			showNoNetWork();
			dismissRoundProcessDialog();
			return;
		} else {

			// Missing extras fall back to 0.
			postId = getIntent().getIntExtra("postId", 0);
			postType = getIntent().getIntExtra("posttype", 0);
			LogUtil.d(TAG, "postid==" + postId+"postType=="+postType);
			Map<Object, Object> map = new HashMap<Object, Object>();
			map.put("postId", postId);
			map.put("postType", 4);
			RequestParams params = new RequestParams();
			//post转参
			MsApplication.getRequestParams(map, params, "ForumPostParam");
			BasicHttpClient.getInstance().post(baseContext, params,
					"forumpostport/showPostDetail.jhtml?",
					new BaseJsonHttpResponseHandler<ForumInvitationDetailBean>() {

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, String responseString,
								ForumInvitationDetailBean errorResponse) {

							// Failure is forwarded as 1001 so the fail view is shown from the main
							// thread.
							LogUtil.d(TAG, "onFailure" + throwable.toString());
							Message message = Message.obtain();
							message.what = 1001;
							handler.sendMessage(message);

						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseString,
								ForumInvitationDetailBean response) {
							LogUtil.d(TAG,
									"onSuccess" + responseString.toString());
							// The handler reads detailData rather than this response argument;
							// both hold what parseResponse returned.
							Message message = Message.obtain();
							message.what = 1000;
							handler.sendMessage(message);

						}

						@Override
						protected ForumInvitationDetailBean parseResponse(
								String response, boolean isCache)
								throws Throwable {
							LogUtil.d(TAG, "parseResponse" + response.toString());
							Gson gson = new Gson();
							// Only a response passing isEqualKey replaces detailData; otherwise
							// the earlier value is returned, which is null on a first load.
							if(MsApplication.isEqualKey(response)){
								detailData = gson.fromJson(MsApplication.getBeanResult(response),
										ForumInvitationDetailBean.class);
							
							}
							System.out
									.println("detailData = " + detailData);
							return detailData;

						}

					});
		}

	}

	/**
	 * 初始化列表数据
	 */
	private void setListData() {
		//刷新数据
		if (isRefresh) {
			// A refresh is applied only when the response has code 0 and a non-null info and post;
			// otherwise the list is left as it was.
			if (detailData != null && detailData.getCode() == 0
					&& detailData.getInfo() != null
					&& detailData.getInfo().getPost() != null) {
				LogUtil.d(TAG, "刷新数据不为空");
				// Clearing before refilling means a post that now has no replies empties the list
				// instead of keeping old rows.
				replyListData.clear();
				if(detailData.getInfo().getPost().getReplyChildrens()!=null&&detailData.getInfo().getPost().getReplyChildrens().size()>0){
					replyListData.addAll(detailData.getInfo().getPost()
							.getReplyChildrens());
					
				}
				
				// Covers a refresh arriving before any adapter was created, such as after a failed
				// first load.
				if (adapter == null) {
					LogUtil.d(TAG, "刷新前无数据");
					adapter = new ForumInvitationDetailAdapter(replyListData,
							baseContext);
					lv.setAdapter(adapter);
					lv.setOnItemClickListener(this);
				} else {
					LogUtil.d(TAG, "刷新前有数据");

					adapter.setNewData(replyListData);
				}

			} else {
				LogUtil.d(TAG, "刷新数据为空");

			}

			//初始化数据
		} else {
			if (detailData != null && detailData.getCode() == 0
					&& detailData.getInfo() != null
					&& detailData.getInfo().getPost() != null) {
				LogUtil.d(TAG, "初始化数据不为空");
				
				// The input hint names the poster, since replies default to the post owner.
				etSearch.setHint("回复给" + detailData.getInfo().getPost()
						.getPosterName() + "：");
				
				replyListData.clear();
				if(detailData.getInfo().getPost().getReplyChildrens()!=null&&detailData.getInfo().getPost().getReplyChildrens().size()>0){
					replyListData.addAll(detailData.getInfo().getPost()
							.getReplyChildrens());
					
				}
				
				// Each initial load builds a fresh adapter over replyListData and re-registers the
				// row click listener.
				adapter = new ForumInvitationDetailAdapter(replyListData, baseContext);
				lv.setAdapter(adapter);
				lv.setOnItemClickListener(this);
				
			}else{
				LogUtil.d(TAG, "初始化数据为空");
				// An unusable first response shows the load-fail view instead of an empty list.
				showLoadFailView();
			}
		}

	}

	/**
	 * 加载列表头部
	 */
	private void setListHeadData() {
		// The header is inflated and added before the data check, so it sits above the replies
		// even when the post data is missing.
		headView = baseLayoutInflater.inflate(
				R.layout.renting_house_detail_head, null);
		lv.addHeaderView(headView);
		
		if (detailData != null && detailData.getCode() == 0
				&& detailData.getInfo() != null
				&& detailData.getInfo().getPost() != null) {
			
			userIcon = (ImageView) findViewById(R.id.renting_house_detail_usericon);
			userName = (TextView) findViewById(R.id.renting_house_detail_username);
			postSubject = (TextView) findViewById(R.id.renting_house_detail_title);
			postContent = (TextView) findViewById(R.id.renting_house_detail_content);
			//让帖子详细内容可滚动  防止内容过多显示不完全
			postContent.setMovementMethod(ScrollingMovementMethod.getInstance());
			releaseTime = (TextView) findViewById(R.id.renting_hoouse_detail_release_time);
			hListView = (HListView) findViewById(R.id.renting_house_detail_hListView);
			callPhone = (RelativeLayout) findViewById(R.id.renting_house_detail_call);
			callPhone.setOnClickListener(this);

			userName.setText(detailData.getInfo().getPost().getPosterName());
			postSubject
					.setText(detailData.getInfo().getPost().getPostSubject());
			postContent.setText(detailData.getInfo().getPost()
					.getPostContent());
			postContent
					.setMovementMethod(ScrollingMovementMethod.getInstance());
			// addTime is formatted as a date only, "yyyy-MM-dd".
			releaseTime.setText(TimeUtil.changeTimeStempToString(detailData
					.getInfo().getPost().getAddTime(), "yyyy-MM-dd"));
			
			// The avatar loads only for a non-null, non-empty URL; the else branch below belongs
			// to this check and shows the default user drawable.
			if(detailData.getInfo().getPost().getHeadPicUrl()!=null&&!"".equals(detailData.getInfo().getPost().getHeadPicUrl())){
				MsApplication.imageLoader.displayImage(
						detailData.getInfo().getPost().getHeadPicUrl(), userIcon,
						MsApplication.options_headcircle,
						new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri, View view) {

							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {
							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {

								// The loaded bitmap is rounded by ViewUtil and replaces what the
								// loader placed in the view.
								Bitmap roundBitmap = ViewUtil
										.toRoundBitmap(loadedImage);
								userIcon.setImageBitmap(roundBitmap);
							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {

							}
						});
			
		}else{
			userIcon.setImageResource(R.drawable.list_user_default);
		}
			
			//获取图片动态加载数据
			if(detailData.getInfo().getPost().getPicUrlChildrens()!=null&&detailData.getInfo().getPost().getPicUrlChildrens().size()>0){
				hListView.setVisibility(View.VISIBLE);
				List<ForumInvitationDetailBean.Infor.Post.ChildPic> picData = detailData.getInfo().getPost().getPicUrlChildrens();
				String[] urls = new String[picData.size()];
				for(int i=0;i<picData.size();i++){
					urls[i] = picData.get(i).getPicUrl();
				}
				RentingHouseShowPicAdapter adapter = new RentingHouseShowPicAdapter(baseContext, urls);
				hListView.setAdapter(adapter);
				//重新设置宽高
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewUtil.getScreenWith(baseActivity), (ViewUtil.getScreenWith(baseActivity)-ViewUtil.dip2px(baseActivity, 26))/3);
				hListView.setLayoutParams(params);
			}else{
				// Posts without pictures hide the strip so it takes no space.
				hListView.setVisibility(View.GONE);
			}

		}

	}

	/**
	 * 设置详情数据
	 */
	private void setViewData() {
		// Fills the views straight from detailData. On refresh it swaps in the response's reply
		// list; otherwise it fills the header views, which must already have been looked up.
		if (isRefresh) {
			if (detailData == null || detailData.getInfo() == null
					|| detailData.getInfo().getPost() == null) {
				LogUtil.d(TAG, "刷新数据为空");
			} else {
				LogUtil.d(TAG, "刷新数据不为空");

				// replyListData then refers to the response's own list object rather than a copy.
				replyListData = detailData.getInfo().getPost()
						.getReplyChildrens();
				if (adapter == null) {
					LogUtil.d(TAG, "刷新前无数据");

					adapter = new ForumInvitationDetailAdapter(replyListData,
							baseContext);
					lv.setAdapter(adapter);
					lv.setOnItemClickListener(this);
				} else {
					LogUtil.d(TAG, "刷新前有数据");

					adapter.setNewData(replyListData);
				}

			}

		} else {
			
			// Builds the picture strip and sizes it the same way as setListHeadData.
			if (detailData != null) {
				LogUtil.d(TAG, "初始化数据不为空");
				//显示图片
				if(detailData.getInfo().getPost().getPicUrlChildrens()!=null&&detailData.getInfo().getPost().getPicUrlChildrens().size()>0){
					hListView.setVisibility(View.VISIBLE);
					List<ForumInvitationDetailBean.Infor.Post.ChildPic> picData = detailData.getInfo().getPost().getPicUrlChildrens();
					String[] urls = new String[picData.size()];
					for(int i=0;i<picData.size();i++){
						urls[i] = picData.get(i).getPicUrl();
					}
					RentingHouseShowPicAdapter adapter = new RentingHouseShowPicAdapter(baseContext, urls);
					hListView.setAdapter(adapter);
					//重新设置宽高
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewUtil.getScreenWith(baseActivity), (ViewUtil.getScreenWith(baseActivity)-ViewUtil.dip2px(baseActivity, 26))/3);
					hListView.setLayoutParams(params);
				}else{
					hListView.setVisibility(View.GONE);
				}
				
				
				// Sets the hint and post fields from the response.
				etSearch.setHint("回复给"
						+ detailData.getInfo().getPost().getPosterName()
						+ "：");

				userName.setText(detailData.getInfo().getPost()
						.getPosterName());
				postSubject.setText(detailData.getInfo().getPost()
						.getPostSubject());
				postContent.setText(detailData.getInfo().getPost()
						.getPostContent());
				releaseTime.setText(TimeUtil.changeTimeStempToString(detailData
						.getInfo().getPost().getAddTime(), "yyyy-MM-dd"));
				
				//获取用户头像
				if(detailData.getInfo().getPost().getHeadPicUrl()!=null&&!"".equals(detailData.getInfo().getPost().getHeadPicUrl())){
					MsApplication.imageLoader.displayImage(
							detailData.getInfo().getPost().getHeadPicUrl(), userIcon,
							MsApplication.options_headcircle,
							new ImageLoadingListener() {

								@Override
								public void onLoadingStarted(String imageUri, View view) {

								}

								@Override
								public void onLoadingFailed(String imageUri,
										View view, FailReason failReason) {
								}

								@Override
								public void onLoadingComplete(String imageUri,
										View view, Bitmap loadedImage) {

									Bitmap roundBitmap = ViewUtil
											.toRoundBitmap(loadedImage);
									userIcon.setImageBitmap(roundBitmap);
								}

								@Override
								public void onLoadingCancelled(String imageUri,
										View view) {

								}
							});
				
			}else{
				userIcon.setImageResource(R.drawable.list_user_default);
			}

				replyListData = detailData.getInfo().getPost()
						.getReplyChildrens();
				// An adapter is created here only when the post has at least one reply.
				if (replyListData != null && replyListData.size() > 0) {
					adapter = new ForumInvitationDetailAdapter(replyListData,
							baseContext);
					lv.setAdapter(adapter);
					lv.setOnItemClickListener(this);
				}

			}else{
			LogUtil.d(TAG, "初始化数据为空");
			}
		}

	}

	@Override
	protected void reloadCallback() {
		// Restores the page layout before fetching again after a load failure.
		setReloadContent(R.layout.renting_house_detail);
		getNetData();
	}

	/**
	 * 设置监听
	 */
	@Override
	protected void setChildViewListener() {
		etSearch.setOnEditorActionListener(this);
		if (rootView != null) {
			rootView // 监听键盘事件
					.setOnResizeListener(this);
		}
		// With maxLen 0, any non-empty text counts as over the limit and turns the send button
		// blue.
		etSearch.addTextChangedListener(new MyTextWatcher(0, etSearch));
		send.setOnClickListener(this);
		// The title bar's right icon routes to onClick, where super.onClick handles it.
		ivTitleRight.setOnClickListener(this);
	}

	/**
	 * 设置标题
	 */
	@Override
	protected String setTitleName() {
		
		return "详情";
	}

	/**
	 * 设置右边文字
	 */
	@Override
	protected String setRightText() {
		
		return null;
	}

	/**
	 * 设置左边图片资源
	 */
	@Override
	protected int setLeftImageResource() {
		
		return 0;
	}

	/**
	 * 设置中间图片资源
	 */
	@Override
	protected int setMiddleImageResource() {
		
		return 0;
	}
	
	/**
	 * 设置右边管理图片资源
	 */
	@Override
	protected int setRightImageResource() {
		
		return 0;
	}
	
	
	
	/**
	 * 软键盘发送按钮回调
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

		// Only the keyboard's send action posts a reply; returning true marks every action as
		// consumed.
		switch (actionId) {
		case EditorInfo.IME_ACTION_SEND:
			// Empty input only shows a prompt toast and sends nothing.
			if (StringUtil.isEmpty(etSearch.getText().toString())) {
				MsToast.makeText(baseContext, "请输入回复内容").show();
			} else {
				if (MsApplication.isLogin()) {
					if (isChildParent) {
						// 回复贴子
						replyInvitation(0, true);

					} else {
						// 给贴子下评论
						replyInvitation(currentParentId, false);
					}
				} else {
					// 没有登录 需要登录，激活回复操作
					MsApplication.startLoginForResult(
							new MsApplication.LoginCallBack() {

								@Override
								public void loginSuccess() {
									if (isChildParent) {
										// 回复贴子
										replyInvitation(0, true);

									} else {
										// 给贴子下评论
										replyInvitation(currentParentId, false);
									}
								}

								@Override
								public void loginFail() {

								}
							}, baseActivity);
				}
			}

			break;
		}
		return true;
	}

    //输入框文字监听，根据是否有内容改变发送按钮颜色
  	private class MyTextWatcher implements TextWatcher {

  		/**
  		 * Length threshold above which the send button is highlighted.
  		 */
  		private int maxLen = 0;// 最大输入长度
  		private EditText editText = null;

  		public MyTextWatcher(int maxLen, EditText editText) {
  			this.maxLen = maxLen;
  			this.editText = editText;
  		}

  		public void afterTextChanged(Editable s) {

  		}

  		public void beforeTextChanged(CharSequence s, int start, int count,
  				int after) {

  		}

  		public void onTextChanged(CharSequence s, int start, int before,
  				int count) {
  			
  			LogUtil.d(TAG, "start=="+start+"before=="+before+"count=="+count);

  			Editable editable = editText.getText();
  			int len = editable.length();

  			// Example: typing the first character gives len 1 > 0, so the button turns blue.
  			if (len > maxLen) {
  				send.setTextColor(baseContext.getResources().getColor(R.color.ms_blue_33));
  				// Fires only when text goes in at position 0 with nothing replaced, for example
  				// the first keystroke into an empty box, so the animation does not replay on every
  				// character.
  				if(before==0&&start==0){
  					send.startAnimation(animation);
  				}
  				
  			}else{
  				// Back to the neutral colour once the input is emptied.
  				send.setTextColor(baseContext.getResources().getColor(R.color.ms_be));
  			}
  		}
  	}

  	/**
  	 * 软键盘输入回复贴子的评论 获取评论信息
  	 * 
  	 */ 
  	private void replyInvitation(int parentId, boolean isParent) {
  		
  		// Posts the input text as a reply under parentId, where 0 targets the post itself; the
  		// outcome is signalled to replyHandler.
  		showRoundProcessDialog();
  		RequestParams params = new RequestParams();
  		Map<Object, Object> map = new HashMap<Object, Object>();
  		
		map.put("parentId", parentId);
		map.put("postId", postId);
		map.put("replyContent", etSearch.getText().toString());
		// The login token is sent with every reply, so callers check or obtain a login first.
		map.put("loginToken", MsApplication.getLoginToken());
		//post转参
		MsApplication.getRequestParams(map, params, "PostReplyParam");
  		BasicHttpClient.getInstance().post(baseContext, params, "forumpostport/insertrepypost.jhtml?",
  				new BaseJsonHttpResponseHandler<ReplyInvitation>() {

  					@Override
  					public void onFailure(int statusCode, Header[] headers,
  							Throwable throwable, String responseString,
  							ReplyInvitation errorResponse) {
  						LogUtil.d(TAG, "onFailure==" + throwable.toString());

  						Message message = Message.obtain();
						message.what = 1001;
						replyHandler.sendMessage(message);
  					}

  					@Override
  					public void onSuccess(int statusCode, Header[] headers,
  							String responseString, ReplyInvitation response) {
  						LogUtil.d(TAG, "onSuccess==" + String.valueOf(response));

  						Message message = Message.obtain();
						message.what = 1000;
						replyHandler.sendMessage(message);

  					}

					@Override
					protected ReplyInvitation parseResponse(String response,
							boolean isCache) throws Throwable {
						LogUtil.d(TAG, "parseResponse==" + response);
						// The dialog is closed as soon as a body arrives; replyHandler closes it
						// again on either outcome.
						dismissRoundProcessDialog();

						Gson gson = new Gson();
						// As with the detail request, only a response passing isEqualKey replaces
						// replyInfor; otherwise the previous value is returned.
						if(MsApplication.isEqualKey(response)){
							replyInfor = gson.fromJson(
									MsApplication.getBeanResult(response), ReplyInvitation.class);
							
						}

						return replyInfor;
					}
  				});
  	}

  	/**
  	 * On 1000 it clears the input, hides the keyboard and refetches the post with isRefresh set;
  	 * on 1001 it only reports failure.
  	 */
  	Handler replyHandler = new Handler() {       
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1000:
				dismissRoundProcessDialog();
				MobclickAgent.onEvent(baseContext, "00084");
				MsToast.makeText(baseContext, "回复成功").show();
				etSearch.setText("");
				ViewUtil.hideKeyBoard(etSearch, baseContext);
				if(msg.getData()!=null){
					// Both branches set isRefresh and call getNetData, so the result is the same
					// whatever isParent holds.
					boolean isParent =   msg.getData().getBoolean("isParent");
					if(isParent){
						isRefresh = true;
						getNetData();
					}else {
						//刷新数据并初始化
						isRefresh = true;
						getNetData();
					}
				}
				break;
			case 1001:
				dismissRoundProcessDialog();
				MsToast.makeText(baseContext, "回复失败").show();
				break;

			default:
				break;
			}

		}

	};
  	
  	/**
  	 * 点击列表回复的人，可以回复指定的人
  	 */
  	@Override
  	public void onItemClick(AdapterView<?> parent, View view, int position,
  			long id) {
  		// Positions 0 and 1 are not reply rows; position 2 maps to replyListData index 0.
  		if (position < 2) {
  			return;
  		}
  		// Moves the cursor to the end of the input before opening the keyboard.
  		ViewUtil.setEditTextToEnd(etSearch);
  		showKeyBoard();
  		// Switches to reply-to-reply mode until the keyboard closes, which resets it.
  		isChildParent = false;
  		//除去头部
  		ForumInvitationDetailBean.Infor.Post.ChildReply reply = replyListData.get(position - 2);
  		etSearch.setHint("回复给" + reply.getCustomerName() + "：");
  		// This reply's id becomes the parentId of the next reply sent.
  		currentParentId = reply.getReplyId();
  		LogUtil.d(TAG, "PARENT_ID==" + currentParentId);
  		checkPositon = position - 1;
  	}

  	/**
  	 * Handles only 1007 (keyboard closed); the 1006 sent on opening falls to the default case.
  	 */
  	private Handler mSoftInputHandler = new Handler() {

  		@Override
  		public void handleMessage(Message msg) {
  			LogUtil.d("SearchFragment mSearchHandler " + msg.what);

  			switch (msg.what) {
  			case 1007: // 键盘收回
  				
  				// Closing the keyboard forgets any tapped reply, so the next send goes to the post
  				// again, and the hint returns to the poster's name.
  				isChildParent = true;
  				currentParentId = 0;
  				if(etSearch!=null&&detailData!=null){
  					etSearch.setHint("回复给" + detailData.getInfo().getPost()
  						.getPosterName() + "：");
  				}
  				
  				break;

  			default:
  				break;

  			}
  		}

  	};
  	/**
  	 * 软键盘弹出或收回时的回调
  	 */
  	@Override
  	public void OnResize(int w, int h, int oldw, int oldh) {
  		Message msg;
  		// A smaller new height means the keyboard took space, for example 1920 to 1100 gives
  		// keyBoardHeight 820; equal or larger heights count as the keyboard closing.
  		if (h < oldh) { // 键盘弹出
  			keyBoardHeight = oldh - h;
  			msg = mSoftInputHandler.obtainMessage(1006);
  			mSoftInputHandler.sendMessage(msg);
  		} else { // 键盘收回
  			msg = mSoftInputHandler.obtainMessage(1007);
  			mSoftInputHandler.sendMessage(msg);
  		}
  	}

  	/**
  	 * 显示软键盘 显示软键盘之前，需要给软键盘提供输入焦点
  	 */
  	private void showKeyBoard() {
  		InputMethodManager inputManager = (InputMethodManager) baseContext
  				.getSystemService(Context.INPUT_METHOD_SERVICE);
  		// SHOW_FORCED opens the keyboard even though the user did not touch the input.
  		inputManager.showSoftInput(etSearch, InputMethodManager.SHOW_FORCED);
  	}

	@Override
	public void onClick(View v) {
		// The base class handles its own clicks first.
		super.onClick(v);
		String phoneNumber;
		Intent intent;
		switch (v.getId()) {
		case R.id.renting_house_detail_send:
			// Same empty check, login gate and target choice as onEditorAction.
			if (StringUtil.isEmpty(etSearch.getText().toString())) {
				MsToast.makeText(baseContext, "请输入回复内容").show();
			} else {
				if (MsApplication.isLogin()) {
					if (isChildParent) {
						// 回复贴子
						replyInvitation(0, true);

					} else {
						// 给贴子下评论
						replyInvitation(currentParentId, false);
					}
				} else {
					// 没有登录 需要登录，激活回复操作
					MsApplication.startLoginForResult(
							new MsApplication.LoginCallBack() {

								@Override
								public void loginSuccess() {
									if (isChildParent) {
										// 回复贴子
										replyInvitation(0, true);

									} else {
										// 给贴子下评论
										replyInvitation(currentParentId, false);
									}
								}

								@Override
								public void loginFail() {

								}
							}, baseActivity);
				}
			}
			
			break;
			
		case R.id.renting_house_detail_call:
			//拨打电话
			MobclickAgent.onEvent(this, "00056");
			// The phone number comes from the loaded post. ACTION_CALL dials directly rather than
			// opening the dialer, and needs the CALL_PHONE permission.
			phoneNumber = detailData.getInfo().getPost().getUserPhone();
			intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+phoneNumber));
			//启动
			startActivity(intent);
			
			
			break;

		default:
			break;
		}

	}

	/**
	 * Sends a praise for the given id under "praiseJson". Failure goes to handlerPraise as 1001. A
	 * response passing isEqualKey is parsed and posts 1000 to handler, which re-runs setListData.
	 */
	private void praise(int praseId) {
		Map<Object, Object> map = new HashMap<Object, Object>();
		RequestParams params = new RequestParams();
		map.put("praiseJson", praseId);
		LogUtil.d(TAG, "id=="+praseId);
		//post转参
		MsApplication.getRequestParams(map, params, "PraiseParam");
		BasicHttpClient.getInstance().post(baseContext, params, "forumpostport/insertSomePraise.jhtml?", new BaseJsonHttpResponseHandler<PraiseBean>() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, String responseString,
					PraiseBean errorResponse) {
				LogUtil.d(TAG, "onFailure=="+throwable.toString());
				
				Message message = Message.obtain();
				message.what = 1001;
				handlerPraise.sendMessage(message);
				
			}

			// Success is signalled from parseResponse instead, so nothing is done here.
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString, PraiseBean response) {
				
				
			}

			@Override
			protected PraiseBean parseResponse(String response, boolean isCache)
					throws Throwable {
				LogUtil.d(TAG, "parseResponse=="+response);
				Gson gson = new Gson();
				if (MsApplication.isEqualKey(response)) {
					praiseBean = gson.fromJson(
							MsApplication.getBeanResult(response), PraiseBean.class);
					
					Message message = Message.obtain();
					message.what = 1000;
					handler.sendMessage(message);
				}
				return praiseBean;
			}});
	}

	/**
	 * Shows a toast for praise outcomes: 1000 for success, 1001 for failure.
	 */
	Handler handlerPraise = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1000:
				MsToast.makeText(baseContext, "点赞成功").show();
				break;
				
			case 1001:
				MsToast.makeText(baseContext, "点赞失败").show();
				break;
			}

		}
		
	} ;
	
}
