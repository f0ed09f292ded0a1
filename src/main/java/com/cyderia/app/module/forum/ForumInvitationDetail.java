/*
 * Shows one forum post with its pictures, author, elite badge and replies, and lets the user reply
 * to the post itself, reply to one reply, or praise the post. Each of the three network calls
 * (getNetData, replyInvitation, praise) posts parameters through BasicHttpClient. Its
 * parseResponse checks and parses the JSON, stores the bean in a field and sends code 1000 or 1001
 * to a matching Handler, which updates the views. isChildParent and currentParentId are shared
 * between the list click, keyboard resize and send paths, and decide which target the next reply
 * goes to. After a successful reply the post is fetched again with isRefresh set, so only the
 * reply list is rebuilt.
 */
package com.cyderia.app.module.forum;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.cyderia.app.R;
import com.cyderia.app.application.MsApplication;
import com.cyderia.app.application.MsApplication.LoginCallBack;
import com.cyderia.app.base.BaseActivity;
import com.cyderia.app.entity.ForumInvitationDetailBean;
import com.cyderia.app.entity.ForumInvitationDetailBean.Infor.Post.ChildPic;
import com.cyderia.app.entity.ForumInvitationDetailBean.Infor.Post.ChildReply;
import com.cyderia.app.entity.PraiseBean;
import com.cyderia.app.entity.ReplyInvitation;
import com.cyderia.app.http.BasicHttpClient;
import com.cyderia.app.module.rentinghouse.RentingHouseShowPicAdapter;
import com.cyderia.app.util.LogUtil;
import com.cyderia.app.util.SharedPreferencesUtil;
import com.cyderia.app.util.StringUtil;
import com.cyderia.app.util.TimeUtil;
import com.cyderia.app.util.ViewUtil;
import com.cyderia.app.view.MsRootLayout;
import com.cyderia.app.view.MsRootLayout.OnResizeListener;
import com.cyderia.app.view.MsToast;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import it.sephiroth.android.library.widget.HListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class ForumInvitationDetail extends BaseActivity implements OnEditorActionListener,OnItemClickListener,OnResizeListener {

	/**
	 * Log tag used by every LogUtil call here, including those inside the anonymous handlers and
	 * MaxLengthWatcher.
	 */
	private String TAG = "普通帖子详情页";
	private View headView;
	/**
	 * Read from the "postid" extra in getNetData and sent again as postId with each reply. The
	 * title icon click also uses it as the praise id.
	 */
	private int postId;
	private int postType;
	private ListView lv;
	private ForumInvitationDetailBean detailData;
	private List<ChildReply> replyListData;
	private ForumInvitationDetailAdapter adapter;
	/**
	 * Set by replyHandler before refetching, so setViewData only swaps the reply list instead of
	 * adding the header a second time. It is cleared once that refresh finishes or fails.
	 */
	private boolean isRefresh;
	private ImageView userIcon;
	private TextView userName;
	private TextView postSubject;
	private TextView postContent;
	private TextView releaseTime;
	private View isHotView;
	private EditText etSearch;
	private MsRootLayout rootView;
	/**
	 * True while a reply targets the post itself (parentId 0). It is false after a reply row is
	 * tapped, and it returns to true when the root layout resizes without shrinking.
	 */
	private boolean isChildParent = true;
	/**
	 * replyId of the tapped reply. It is sent as parentId when isChildParent is false, and reset
	 * to 0 together with isChildParent.
	 */
	private int currentParentId;
	private HListView hListView;
	private ReplyInvitation replyInfor;
	private PraiseBean praiseBean;
	private TextView tvSend;
	/**
	 * Chooses whose name and avatar fill the header: 0 uses the post's poster, 1 uses the
	 * logged-in user. Any other value leaves the anonymous name and the default icon.
	 */
	private int fromWhere;
	/**
	 * Passed by value to MaxLengthWatcher when it is built, so changing it later does not affect
	 * the watcher. At 0, any non-empty text counts as over the limit.
	 */
	private int maxNum = 0;
	/**
	 * Alpha animation played on the send button when text is typed at the start of the field (see
	 * MaxLengthWatcher).
	 */
	private Animation animation;
	
	@Override
	protected void onCreate() {
		// Read before the layout is set, because setViewData relies on it to choose the header
		// name source.
		fromWhere = getIntent().getIntExtra("fromWhere", 0); 
		setBaseContentView(R.layout.forum_invitation_detail);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("forumInvitationDetail"); //统计页面
		MobclickAgent.onResume(this);          //统计时长

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("forumInvitationDetail");
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected boolean hasTitle() {
		return true;
	}

	@Override
	protected void loadChildView() {
		// The header is inflated without a parent. It is only attached to the list by
		// addHeaderView on the first successful load.
		headView = baseLayoutInflater.inflate(R.layout.forumlist_detail_head, null);
		lv = (ListView) findViewById(R.id.forum_invitation_detail_freshListView);
		userIcon = (ImageView) headView.findViewById(R.id.forum_invitation_detail_usericon);
		userName = (TextView) headView.findViewById(R.id.forum_invitation_detail_username);
		postSubject = (TextView) headView.findViewById(R.id.forum_invitation_detail_suject);
		postContent = (TextView) headView.findViewById(R.id.forum_invitation_detail_content);
		releaseTime = (TextView) headView.findViewById(R.id.forum_invitation_detail_release_time);
		isHotView = headView.findViewById(R.id.forum_invitation_detail_ishot);
		etSearch = (EditText) findViewById(R.id.forum_invitation_detail_et);
		rootView = (MsRootLayout) findViewById(R.id.forum_invitation_detail_rootview);
		hListView = (HListView) headView.findViewById(R.id.forumlist_detail_head_lv);
		tvSend = (TextView) findViewById(R.id.forum_invitation_detail_bottom_send);
		animation = AnimationUtils.loadAnimation(baseContext, R.anim.show_alpha);
	}

	@Override
	protected void getNetData() {
		// Missing extras default to 0 and are still sent to the server.
		postId = getIntent().getIntExtra("postid", 0);
		postType = getIntent().getIntExtra("posttype", 0);
		LogUtil.d(TAG, "postid==" + postId + "postType==" + postType);
		RequestParams paramsIn = new RequestParams();
		Map<Object, Object> params = new HashMap<Object, Object>();
		params.put("postId", postId);
		params.put("postType", postType);
		// Wraps the plain map into RequestParams under the "ForumPostParam" name. The same helper
		// is used for replies with "PostReplyParam".
		paramsIn = MsApplication.getRequestParams(params,paramsIn,"ForumPostParam");
		BasicHttpClient.getInstance().post(baseContext, paramsIn, "forumpostport/showPostDetail.jhtml?", new BaseJsonHttpResponseHandler<ForumInvitationDetailBean>() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, ForumInvitationDetailBean response) {

			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, String rawJsonData,
					ForumInvitationDetailBean errorResponse) {
				LogUtil.d(TAG, "onFailure"+throwable.toString());
				Message message = Message.obtain();
				message.what = 1001;
				handler.sendMessage(message);
			}

			// All handling happens here rather than in onSuccess. The parsed bean goes into
			// detailData and only a message code is sent, so views are touched only in
			// handler.handleMessage.
			@Override
			protected ForumInvitationDetailBean parseResponse(
					String rawJsonData, boolean isFailure) throws Throwable {
				LogUtil.d(TAG, "parseResponse"+rawJsonData.toString());
				if (MsApplication.isEqualKey(rawJsonData)) {
					LogUtil.d(TAG, "认证通过");
					Gson gson = new Gson(); 
					detailData =  gson.fromJson(MsApplication.getBeanResult(rawJsonData), ForumInvitationDetailBean.class);
					Message message = Message.obtain();
					message.what = 1000;
					handler.sendMessage(message);
				}else {
					Message message = Message.obtain();
					message.what = 1001;
					handler.sendMessage(message);
					LogUtil.d(TAG, "认证不通过");
				}

				// Returns detailData whether or not the key check passed, so a failed check hands
				// back whatever an earlier load stored.
				return detailData;
			}
		});
	}

	/**
	 * Receives 1000 or 1001 from getNetData. A 1000 still counts as failure unless detailData
	 * exists and its code is 0.
	 */
	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1000: // 请求成功
				if (detailData!=null && detailData.getCode() == 0) {
					setViewData();
				}else {
					showLoadFailView();
				}
				break;
			case 1001: // 请求失败
				// Clears isRefresh on failure so the next success is treated as a fresh load.
				if (isRefresh) {
					isRefresh = false;
				}
				showLoadFailView();
				break;

			default:
				break;
			}

		}
	};

	/**
	 * Has two modes. On a refresh (isRefresh) it only swaps the reply list, creating the adapter
	 * if none exists. On a first load it fills the header, attaches it and creates the adapter.
	 * The header must be added only once, because onItemClick shifts positions by one for it.
	 */
	private void setViewData() {
		if (isRefresh) {
			if (detailData!=null && detailData.getInfo()!=null && detailData.getInfo().getPost()!=null) {
				LogUtil.d(TAG, "刷新数据不为空");
				replyListData = detailData.getInfo().getPost().getReplyChildrens();
				if (adapter == null) {
					LogUtil.d(TAG, "刷新前无数据");
					adapter = new ForumInvitationDetailAdapter(replyListData, baseContext);
					lv.setAdapter(adapter);
					lv.setOnItemClickListener(this);
				}else {
					LogUtil.d(TAG, "刷新前有数据");
					adapter.setNewData(replyListData);
				}
			}else {
				LogUtil.d(TAG, "刷新数据为空");
			}

			if (isRefresh) {
				isRefresh = false;
			}

		}else if (detailData!=null) {
			LogUtil.d(TAG, "初始化数据不为空");
			// 设置ListHead数据
			if (detailData.getInfo().getPost().getPicUrlChildrens() !=null && detailData.getInfo().getPost().getPicUrlChildrens().size()>0) {
				hListView.setVisibility(View.VISIBLE);
				List<ChildPic> picData = detailData.getInfo().getPost().getPicUrlChildrens();
				String[] urls = new String[picData.size()];
				for (int i = 0; i < picData.size(); i++) {
					urls[i] = picData.get(i).getPicUrl();
				}
				RentingHouseShowPicAdapter adapter = new RentingHouseShowPicAdapter(baseContext, urls);
				hListView.setAdapter(adapter);
				// Full screen width, with a height of one third of the width minus 26dp, so about
				// three square thumbnails fit. Example: a 1080px-wide screen at density 3 gives
				// (1080 - 78) / 3 = 334px, using integer division.
				LayoutParams params = new LayoutParams(ViewUtil.getScreenWith(baseActivity), (ViewUtil.getScreenWith(baseActivity)-ViewUtil.dip2px(baseActivity, 26))/3);
				hListView.setLayoutParams(params);
			}else {
				hListView.setVisibility(View.GONE);
			}
			postSubject.setText(detailData.getInfo().getPost().getPostSubject());
			postContent.setText(detailData.getInfo().getPost().getPostContent());
			releaseTime.setText(TimeUtil.changeTimeStempToString(detailData.getInfo().getPost().getAddTime()));
			// 0不是精华帖；1 是精华帖
			int isHot = detailData.getInfo().getPost().getIsElite();
			// Values other than 0 and 1 leave the badge's visibility as the layout set it.
			switch (isHot) {
			case 0:// 非精华帖
				isHotView.setVisibility(View.GONE);
				break;
			case 1:// 精华帖
				isHotView.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
			String url = null;
			String name = "匿名用户";
			if (fromWhere == 0) {
				if (detailData.getInfo()!=null && detailData.getInfo().getPost()!=null) {
					url = detailData.getInfo().getPost().getHeadPicUrl();
					if (!TextUtils.isEmpty(detailData.getInfo().getPost().getPosterName())) {
						name = detailData.getInfo().getPost().getPosterName();
					}
				}
			}else if (1 == fromWhere) {	
				if (MsApplication.userInforBean!=null && MsApplication.userInforBean.getInfo()!=null && MsApplication.userInforBean.getInfo().getUser()!=null) {
					url = MsApplication.userInforBean.getInfo().getUser().getHeadUrl();
					if (!TextUtils.isEmpty(MsApplication.userInforBean.getInfo().getUser().getNickName())) {
						name = MsApplication.userInforBean.getInfo().getUser().getNickName();
					}
				}
			}
			userName.setText(name);
			// The reply hint starts out addressed to the same name shown in the header.
			etSearch.setHint("回复给"+name+"：");

			if (!TextUtils.isEmpty(url)) {
				MsApplication.imageLoader.displayImage(url, userIcon, MsApplication.options_headcircle,new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						// The bitmap is rounded here instead of using the loader's result
						// directly. Failures and cancellations leave the icon as the loader left
						// it.
						Bitmap bitmap = ViewUtil.toRoundBitmap(loadedImage);
						userIcon.setImageBitmap(bitmap);
					}

					@Override
					public void onLoadingCancelled(String imageUri , View view) {}

				});  
			}else {
				userIcon.setImageResource(R.drawable.list_user_default);
			}

			replyListData = detailData.getInfo().getPost().getReplyChildrens();
			adapter = new ForumInvitationDetailAdapter(replyListData, baseContext);
			// The header goes in before setAdapter, so it sits at list position 0. That is why
			// onItemClick ignores position 0 and reads replyListData at position - 1.
			lv.addHeaderView(headView);
			lv.setAdapter(adapter);
			lv.setOnItemClickListener(this);
		}else {
			LogUtil.d(TAG, "初始化数据为空");
		}
	}

	@Override
	protected void reloadCallback() {
		// Resets the content layout before refetching, so the load starts again from a fresh view.
		setReloadContent(R.layout.forum_invitation_detail);
		getNetData();
	}

	@Override
	protected void setChildViewListener() {
		etSearch.setOnEditorActionListener(this);
		if (rootView!=null) {
			rootView.setOnResizeListener(this);
		}
		ivTitleRight.setOnClickListener(this);
		tvSend.setOnClickListener(this);
		// The watcher only recolors and animates the send button. It does not limit the text.
		etSearch.addTextChangedListener(new MaxLengthWatcher(maxNum, etSearch));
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
		return 0;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Every action id returns true. Only IME_ACTION_SEND does anything, and it follows the
		// same target rule as the send button.
		switch (actionId) {
		case EditorInfo.IME_ACTION_SEND:
			if (MsApplication.isLogin()) {
				if (StringUtil.isEmpty(etSearch.getText().toString())) {
					MsToast.makeText(baseContext, "请输入回复内容").show();
				}else {
					if (isChildParent) { // 对帖子回复
						MobclickAgent.onEvent(baseContext, "02037");
						replyInvitation(0,true);
					}else { // 对评论回复
						MobclickAgent.onEvent(baseContext, "02038");
						replyInvitation(currentParentId,false);
					}
				}
			}else {
				// When not logged in, the reply is sent from the login callback. The emptiness
				// check is repeated there against the field's text at that moment.
				MsApplication.startLoginForResult(new LoginCallBack() {
					@Override
					public void loginSuccess() {
						if (StringUtil.isEmpty(etSearch.getText().toString())) {
							MsToast.makeText(baseContext, "请输入回复内容").show();
						}else {
							if (isChildParent) { // 对帖子回复
								replyInvitation(0,true);
							}else { // 对评论回复
								replyInvitation(currentParentId,false);
							}
						}
					}
					
					@Override
					public void loginFail() {
					}
				}, baseActivity);
			}

			break;

		default:
			break;
		}
		return true;
	}

	/**
	 * isParent is taken as a parameter but is not read inside this method. The target is set only
	 * by parentId, where 0 means the post and any other value means a reply id.
	 */
	private void replyInvitation(int parentId, final boolean isParent) {
		showRoundProcessDialog();

		RequestParams paramsIn = new RequestParams();
		Map<Object, Object> params = new HashMap<Object, Object>();
		// The token comes from shared preferences. An empty string is sent when none is stored.
		params.put("loginToken", SharedPreferencesUtil.getSharedPreferencesString(baseContext, "login_token_sp", "login_token_key", ""));
		// 为0时，对帖子的评论；不为0时，对帖子中某评论的回复
		params.put("parentId", parentId);
		// 帖子id
		params.put("postId", postId);
		// 评论内容
		params.put("replyContent", etSearch.getText().toString());
		paramsIn = MsApplication.getRequestParams(params,paramsIn,"PostReplyParam");
		BasicHttpClient.getInstance().post(baseContext, paramsIn,
				"forumpostport/insertrepypost.jhtml?",
				new BaseJsonHttpResponseHandler<ReplyInvitation>() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String rawJsonResponse, ReplyInvitation response) {
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String rawJsonData,
							ReplyInvitation errorResponse) {
						LogUtil.d(TAG, "onFailure==" + throwable.toString());
						// The progress dialog is dismissed on both the failure path and the parse
						// path, so it closes however the request ends.
						dismissRoundProcessDialog();
						Message message = Message.obtain();
						message.what = 1001;
						replyHandler.sendMessage(message);
					}

					@Override
					protected ReplyInvitation parseResponse(String rawJsonData,
							boolean isFailure) throws Throwable {
						LogUtil.d(TAG, "parseResponse==" + rawJsonData);
						dismissRoundProcessDialog();
						if (MsApplication.isEqualKey(rawJsonData)) {
							LogUtil.d(TAG, "认证通过");
							Gson gson = new Gson();
							replyInfor = gson.fromJson(MsApplication.getBeanResult(rawJsonData),
									ReplyInvitation.class);
							Message message = Message.obtain();
							message.what = 1000;
							replyHandler.sendMessage(message);
						} else {
							Message message = Message.obtain();
							message.what = 1001;
							replyHandler.sendMessage(message);
							LogUtil.d(TAG, "认证不通过");
						}

						return replyInfor;
					}
				});
	}

	/**
	 * Handles the reply result. On a 1000 with code 0 it clears the input and fetches the post
	 * again with isRefresh set, which makes setViewData swap only the reply list.
	 */
	Handler replyHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1000: // 回复请求成功
				if (replyInfor!=null && replyInfor.getCode() == 0) {
					MsToast.makeText(baseContext, "回复成功").show(); // 更新回复内容
					ViewUtil.hideKeyBoard(etSearch,baseContext);
					etSearch.setText("");
					if (msg.getData()!=null) {
						boolean isParent = msg.getData().getBoolean("isParent");
						// Both branches set isRefresh and refetch, so the outcome is the same
						// whatever isParent reads.
						if (isParent) {
							isRefresh = true;
							getNetData();
						}else {
							isRefresh = true;
							getNetData();
						}
					}
				}else {
					// A reply the server rejects shows the load-failure view, not the "回复失败" toast
					// that 1001 shows.
					showLoadFailView();
				}

				break;
			case 1001: // 回复请求失败
				MsToast.makeText(baseContext, "回复失败").show();
				break;

			default:
				break;
			}

		}
	};

	/**
	 * Driven by OnResize. Only 1007 is handled; the 1006 sent when the keyboard opens falls
	 * through to default.
	 */
	private Handler mSoftInputHandler = new Handler() {
		public void handleMessage(Message msg) {
			LogUtil.d("SearchFragment mSearchHandler " + msg.what);

			switch (msg.what) {
			case 1007:{ // 键盘收起，恢复为对帖子回复
				isChildParent = true;
				currentParentId = 0;
				if (etSearch!=null) {
					if (detailData!=null) {
						// The hint uses the post's poster name from detailData even when the
						// header was filled from the logged-in user.
						String hintName = detailData.getInfo().getPost().getPosterName();	
						etSearch.setHint("回复给"+hintName+"：");
					}
				}
			}
			break;
			default:
				break;
			}
		};
	};
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long id) {
		// Position 0 is the header view, so only rows from position 1 set a reply target. Example:
		// tapping position 3 targets replyListData.get(2).
		if (position >=1) {
			ViewUtil.setEditTextToEnd(etSearch);
			showKeyBoard();
			isChildParent = false;
			ChildReply reply = replyListData.get(position-1);
			String parentName = reply.getCustomerName();
			etSearch.setHint("回复给"+parentName+"：");
			// Stored so the next send goes to this reply. It stays until OnResize sends 1007,
			// which happens when the layout does not shrink.
			currentParentId = reply.getReplyId();
			LogUtil.d(TAG, "PARENT_ID=="+currentParentId);
		}

	}

	/**
	 * 唤起系统键盘
	 */
	private void showKeyBoard() {
		InputMethodManager inputManager = (InputMethodManager) baseContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(etSearch, 2);
	}

	@Override
	public void OnResize(int w, int h, int oldw, int oldh) {
		// A shorter layout is taken to mean the keyboard opened. An equal or taller height counts
		// as closed and resets the reply target to the post.
		if (h < oldh) {
			// 键盘弹出
			Message msg = mSoftInputHandler
					.obtainMessage(1006);
			mSoftInputHandler.sendMessage(msg);
		} else {
			// 键盘收起
			Message msg = mSoftInputHandler
					.obtainMessage(1007);
			mSoftInputHandler.sendMessage(msg);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// The right title icon praises the post. When logged out, the post id is only added to
		// MsApplication.praiseList and no request is sent.
		case R.id.base_activity_title_right_righticon:{
			if (MsApplication.isLogin()) {
				praise(postId);
			}else {
				MsApplication.praiseList.add(postId);
			}
		}
		break;
		case R.id.forum_invitation_detail_bottom_send:
			if (MsApplication.isLogin()) {
				if (StringUtil.isEmpty(etSearch.getText().toString())) {
					MsToast.makeText(baseContext, "请输入回复内容").show();
				}else {
					if (isChildParent) { // 对帖子回复
						replyInvitation(0,true);
					}else { // 对评论回复
						replyInvitation(currentParentId,false);
					}
				}
			}else {
				// Same targeting as onEditorAction. Here the login callback sends the reply
				// directly.
				MsApplication.startLoginForResult(new LoginCallBack() {
					@Override
					public void loginSuccess() {
						if (isChildParent) { // 对帖子回复
							replyInvitation(0,true);
						}else { // 对评论回复
							replyInvitation(currentParentId,false);
						}
					}
					
					@Override
					public void loginFail() {
					}
				}, baseActivity);
			}

			break;
		}

	}

	// 点赞相关
	private void praise(int praseId){
		RequestParams params = new RequestParams();
		// Sends the post id under the "praiseJson" key together with the login token from
		// MsApplication.
		params.put("praiseJson", praseId);
		params.put("loginToken", MsApplication.getLoginToken());
		LogUtil.d(TAG, "id==" + praseId);
		BasicHttpClient.getInstance().post(baseContext, params, "forumpostport/insertSomePraise.jhtml?",
				new BaseJsonHttpResponseHandler<PraiseBean>() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String rawJsonResponse, PraiseBean response) {
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String rawJsonData,
							PraiseBean errorResponse) {
						LogUtil.d(TAG, "onFailure==" + throwable.toString());
						Message message = Message.obtain();
						message.what = 1001;
						handlerPraise.sendMessage(message);
					}

					@Override
					protected PraiseBean parseResponse(String rawJsonData,
							boolean isFailure) throws Throwable {
						LogUtil.d(TAG, "parseResponse==" + rawJsonData);
						// A failed response returns early with no message, because onFailure
						// already sends 1001.
						if (isFailure) {
							return null;
						}
						Message message = Message.obtain();
						// Defaults to failure. It becomes 1000 only if the key check passes and
						// the parsed code is 0, so exactly one message is sent per parsed
						// response.
						message.what = 1001;
						if (MsApplication.isEqualKey(rawJsonData)) {
							Gson gson = new Gson();
							praiseBean = gson.fromJson(MsApplication.getBeanResult(rawJsonData), PraiseBean.class);
							if (praiseBean != null && praiseBean.getCode() == 0) {
								message.what = 1000;
							}
						}
						handlerPraise.sendMessage(message);
						return praiseBean;
					}
				});
	}

	/**
	 * Shows a toast only. The praise state is not reflected anywhere else on screen.
	 */
	Handler handlerPraise = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1000: // 点赞请求成功
				MsToast.makeText(baseContext, "点赞成功").show();
				break;
			case 1001: // 点赞请求失败
				MsToast.makeText(baseContext, "点赞失败").show();
				break;

			}
		};
	};

	/**
	 * Recolors the send button when the field's length passes maxLen. The length is read from the
	 * EditText, not from s.
	 */
	public class MaxLengthWatcher implements TextWatcher {

		private int maxLen = 0;
		private EditText editText = null;

		public MaxLengthWatcher(int maxLen, EditText editText) {
			this.maxLen = maxLen;
			this.editText = editText;
		}

		@Override
		public void afterTextChanged(Editable arg0) {}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			LogUtil.d(TAG, "start=="+start+"before=="+before+"count=="+count);
			Editable editable = editText.getText();
			int len = editable.length();

			// With maxLen 0, typing the first character into an empty field gives start 0, before
			// 0, count 1 and len 1. The button turns blue and the animation plays. Clearing the
			// field brings back the gray color.
			if (len > maxLen) {
				tvSend.setTextColor(baseContext.getResources().getColor(R.color.ms_blue_33));
				// The animation plays only when text is inserted at index 0 without replacing
				// anything. Typing later characters changes only the color.
				if (before == 0 && start == 0) {
					tvSend.startAnimation(animation);
				}
			} else {
				tvSend.setTextColor(baseContext.getResources().getColor(R.color.ms_be));
			}
		}
	}


}
