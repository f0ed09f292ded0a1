/*
 * Shows one forum activity post. It loads the post detail from the server and fills a list header
 * with the poster, text, pictures, and the activity's time, place and sign-up count, with the
 * replies listed beneath it. Each network call parses its response on the HTTP library's worker
 * thread and posts a what-code 1000 or 1001 message to its own Handler, which updates views on the
 * main thread. Joining and replying both end in getNetData again, and the flags
 * isJoinActivityRefresh and isRefreshReply tell setViewData whether to rebuild everything, only
 * the sign-up count, or only the reply list. A reply targets the main post unless a reply row was
 * tapped, and closing the keyboard resets the target.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.cyderia.app.R;
import com.cyderia.app.application.MsApplication;
import com.cyderia.app.application.MsApplication.LoginCallBack;
import com.cyderia.app.base.BaseActivity;
import com.cyderia.app.entity.CouponGet;
import com.cyderia.app.entity.ForumInvitationDetailBean;
import com.cyderia.app.entity.ForumInvitationDetailBean.Infor.Post.ChildActivity;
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
import com.cyderia.app.view.MsToast;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import it.sephiroth.android.library.widget.HListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 *论坛活动帖子
 */
public class ForumInvitationActivityDetail extends BaseActivity implements TextView.OnEditorActionListener, AdapterView.OnItemClickListener, MsRootLayout.OnResizeListener{


	/**
	 * 图片链接地址
	 */
	public final static String[] imageUrls = { 
			"http://upload2.hlgnet.com/sales_upload/2008/2008-12-07/20081207092039_90.jpg",
			"http://img10.house365.com/njhouse/2010/01/28/12646385264b60da3e42c40.jpg",
			"http://img5.imgtn.bdimg.com/it/u=1299021278,3260989933&fm=23&gp=0.jpg",
			"http://refang.online.sh.cn/resources/upload/01/72/37/7711275014594.jpg",
			"http://img1.soufun.com/rent/2008_02/20/wuhan/1203488399292_000.jpg"};

	/**
	 * TAG
	 */
	private String TAG = "活动详情页面";

	/**
	 * 服务器返回的数据对象
	 */
	private ForumInvitationDetailBean detailData;

	/**
	 * headView
	 */
	public View headView;
	/**
	 * 用户头像
	 */
	private ImageView userIcon;
	/**
	 * 用户昵称
	 */
	private TextView userName;
	/**
	 * 帖子主题
	 */
	private TextView postSubject;
	/**
	 * 帖子内容
	 */
	private TextView postContent;
	/**
	 * 发布时间
	 */
	private TextView releaseTime;
	/**
	 * 加精view
	 */
	private View isHotView;
	/**
	 * 开始时间
	 */
	private TextView tvStartTime;
	/**
	 * 结束时间
	 */
	private TextView tvEndTime;
	/**
	 * 地点
	 */
	private TextView tvAddress;
	/**
	 * 已参加多少人
	 */
	private TextView tvJionNum;
	/**
	 * HListView
	 */
	private HListView hListView;
	/**
	 * 参加按钮
	 */
	private Button btJion;
	/**
	 * 回复帖子解析的对象
	 */
	private ReplyInvitation replyInfor;
	/**
	 * 软键盘Handler
	 */
	private Handler mSoftInputHandler;
	/**
	 * 活动帖子回复数据的集合
	 */
	private List<ChildReply> replyListData;
	/**
	 * 底部输入框
	 */
	private EditText etSearch;
	/**
	 * 根view
	 */
	private MsRootLayout rootView;
	/**
	 * 帖子id
	 */
	private int postId;
	/**
	 * 帖子类型
	 */
	private int postType;
	/**
	 * 评论父id
	 */
	private int currentParentId;
	/**
	 * 评论主贴还是子贴 true评论主贴 false 评论子贴
	 */
	private boolean isChildParent = true;
	/**
	 * 限制长度
	 */
	private int maxNum = 0;
	/**
	 * 活动信息布局
	 */
	private LinearLayout llInfor;
	/**
	 * 选中的评论位置
	 */
	private int checkPositon;
	/**
	 * 适配器
	 */
	private ForumInvitationDetailAdapter adapter;
	/**
	 * ListView
	 */
	private ListView lv;
	/**
	 * 发送Button
	 */
	private TextView tvSend;
	/**
	 * 动画
	 */
	private Animation animation;
	/**
	 * 是否刷新参加活动
	 */
	private boolean isJoinActivityRefresh;
	/**
	 * 参加活动的对象
	 */
	private CouponGet joinActivity;
	/**
	 * 点赞对象
	 */
	private PraiseBean praiseBean;
	/**
	 * 判断是从哪里点进去的 0:从列表点入 1:从主页点入
	 */
	private int fromWhere;
	/**
	 * 是否刷新回复
	 */
	private boolean isRefreshReply;
	
	@Override
	protected void onCreate() {
		// Defaults to 0, the list-entry case, when the extra is absent; setViewData uses it to
		// choose whether the poster identity comes from the post or from the logged-in user.
		fromWhere = getIntent().getIntExtra("fromWhere", 0);
		setBaseContentView(R.layout.forum_invitation_activity_detail);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The page name here must match the one passed to onPageEnd in onPause so the analytics
		// page visit is paired.
		MobclickAgent.onPageStart("forumInvitationActivityDetail");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("forumInvitationActivityDetail");
		MobclickAgent.onPause(this);

	}

	@Override
	protected boolean hasTitle() {
		return true;
	}

	@Override
	protected void loadChildView() {
		// Inflated without a parent because setViewData adds it to the reply ListView as a header,
		// so its children are looked up through headView, while the input, root layout, list and
		// send button come from the activity layout.
		headView = baseLayoutInflater.inflate(R.layout.forum_activity_head, null);
		userIcon = (ImageView) headView.findViewById(R.id.forum_activity_head_usericon);
		userName = (TextView) headView.findViewById(R.id.forum_activity_head_username);
		postSubject = (TextView) headView.findViewById(R.id.forum_activity_head_subject);
		postContent = (TextView) headView.findViewById(R.id.forum_activity_head_content);
		releaseTime = (TextView) headView.findViewById(R.id.forum_activity_head_releasetime);
		isHotView = (View) headView.findViewById(R.id.forum_activity_head_ishot);
		tvStartTime = (TextView) headView.findViewById(R.id.forum_activity_head_starttime);
		tvEndTime = (TextView) headView.findViewById(R.id.forum_activity_head_endtime);
		tvAddress = (TextView) headView.findViewById(R.id.forum_activity_head_address);

		btJion = (Button) headView.findViewById(R.id.forum_activity_head_bt);
		llInfor = (LinearLayout) headView.findViewById(R.id.forum_activity_head_infor);
		tvJionNum = (TextView) headView.findViewById(R.id.forum_activity_head_join_number);
		hListView = (HListView) headView.findViewById(R.id.forum_activity_head_hlistview);

		etSearch = (EditText) findViewById(R.id.forum_invitation_activity_detail_input);
		rootView = (MsRootLayout) findViewById(R.id.forum_invitation_activity_detail_rootview);

		lv = (ListView) findViewById(R.id.forum_invitation_activity_detail_lv);
		tvSend = (TextView) findViewById(R.id.forum_invitation_activity_detail_send);

		// Played on the send button by MaxLengthWatcher when the first character goes into an
		// empty input.
		animation = AnimationUtils.loadAnimation(baseContext, R.anim.show_alpha);
	}

	@Override
	protected void getNetData() {
		// Both ids default to 0 when the extras are missing, and they are re-read from the same
		// intent on every reload, including the reloads after a join or a reply.
		postId = getIntent().getIntExtra("postid", 0);
		postType = getIntent().getIntExtra("posttype", 0);

		LogUtil.d(TAG, "postid==" + postId + "postType==" + postType);

		RequestParams paramsIn = new RequestParams();
		Map<Object, Object> params = new HashMap<Object, Object>();
		params.put("postId", postId);
		params.put("postType", postType);
		// The map is wrapped under the name ForumPostParam and the returned object replaces
		// paramsIn; replyInvitation and joinActivity use the same pattern with their own names,
		// while praise fills RequestParams directly.
		paramsIn = MsApplication.getRequestParams(params, paramsIn, "ForumPostParam");

		BasicHttpClient.getInstance().post(baseContext, paramsIn, "forumpostport/showPostDetail.jhtml?", new BaseJsonHttpResponseHandler<ForumInvitationDetailBean>() {

			@Override
			protected ForumInvitationDetailBean parseResponse(String responseString, boolean isFailure) throws Throwable {
				if (MsApplication.isEqualKey(responseString)) {
					LogUtil.d(TAG, "认证通过");

					Gson gson = new Gson();
					// If the key check fails, detailData keeps whatever the previous load stored,
					// and that value is what gets returned.
					detailData = gson.fromJson(MsApplication.getBeanResult(responseString), ForumInvitationDetailBean.class);
					Message message = Message.obtain();
					message.what = 1000;
					handler.sendMessage(message);
				} else {
					Message message = Message.obtain();
					message.what = 1001;
					handler.sendMessage(message);
					LogUtil.d(TAG, "认证不通过");
				}
				return detailData;
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, ForumInvitationDetailBean response) {
				Message message = Message.obtain();
				message.what = 1001;
				handler.sendMessage(message);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString, ForumInvitationDetailBean response) {
			}
		});

	}

	Handler handler = new Handler() {
		// Created as a field with the no-argument constructor, so it is bound to the thread that
		// constructs the activity and its messages run where views may be changed.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1000:
				setViewData();
				break;
			// A failed first load shows the load-failure page, while a failed refresh after
			// joining or replying keeps the current content and only clears whichever refresh flag
			// was set, so the next load is treated normally.
			case 1001:
				// 非刷新请求失败时显示加载失败页面
				if(!isJoinActivityRefresh && !isRefreshReply){
					showLoadFailView();
				}
				// 重置刷新参加活动标志
				if (isJoinActivityRefresh) {
					isJoinActivityRefresh = false;
				}
				// 重置刷新回复标志
				if(isRefreshReply){
					isRefreshReply = false;
				}
				break;

			default:
				break;
			}
		};
	};

	/**
	 * 填充数据
	 */
	private void setViewData() {
	
		// Three modes: a reply refresh swaps only the reply list, a join refresh updates only the
		// sign-up count, and otherwise the whole header and list are built; only the last two
		// require getCode() to be 0.
		if (isRefreshReply) {
			LogUtil.d(TAG,"刷新回复数据==");
			if (detailData != null && detailData.getInfo() != null && detailData.getInfo().getPost() != null
					&& detailData.getInfo().getPost().getReplyChildrens() != null
					&& detailData.getInfo().getPost().getReplyChildrens().size() > 0) {
				// The list is replaced only when the new reply list is non-empty; an empty or
				// missing result leaves the old replies on screen.
				replyListData = detailData.getInfo().getPost().getReplyChildrens();
				adapter.setNewData(replyListData);
			} else {
				LogUtil.d(TAG,"刷新回复后数据返回空");
			}

			// Cleared here so that the next load runs as a join refresh or a full build instead of
			// another reply swap.
			isRefreshReply = false;
			
		} else {
			if (detailData != null && detailData.getCode() == 0) {

				if (isJoinActivityRefresh) {
					LogUtil.d(TAG,"刷新参加活动人数==");
					if (detailData != null && detailData.getInfo() != null && detailData.getInfo().getPost() != null) {

						// Only the count text changes on a join refresh; the header, pictures and
						// list built earlier are left as they are.
						tvJionNum.setText(detailData.getInfo().getPost().getSignUpNum() + "");
						LogUtil.d(TAG,"刷新参加人数" + detailData.getInfo().getPost().getSignUpNum());
					} else {
						LogUtil.d(TAG,"刷新参加人数==============返回空");
					}
					// 用完后必须置false这样才能在进去全部刷新
					isJoinActivityRefresh = false;
					
				} else {
					LogUtil.d(TAG,"初始化数据==");

					// HListView设置
					hListView.setVisibility(View.VISIBLE);
					RentingHouseShowPicAdapter adapterPic = new RentingHouseShowPicAdapter(baseContext, imageUrls);
					hListView.setAdapter(adapterPic);

					// 判断是否有图片
					if (detailData.getInfo().getPost().getPicUrlChildrens() != null
							&& detailData.getInfo().getPost().getPicUrlChildrens().size() > 0) {
						hListView.setVisibility(View.VISIBLE);
						List<ChildPic> picData = detailData.getInfo().getPost().getPicUrlChildrens();
						// The picture URLs are copied in order, so three ChildPic entries become
						// urls[0] to urls[2], and the strip's adapter is replaced with one over
						// the post's own pictures.
						String[] urls = new String[picData.size()];
						for (int i = 0; i < picData.size(); i++) {
							urls[i] = picData.get(i).getPicUrl();
						}
						RentingHouseShowPicAdapter adapter = new RentingHouseShowPicAdapter(baseContext, urls);
						hListView.setAdapter(adapter);
					} else {
						hListView.setVisibility(View.GONE);
					}

					// 活动信息
					if (detailData.getInfo().getPost().getActivityChildrens() != null
							&& detailData.getInfo().getPost().getActivityChildrens().size() > 0) {
						llInfor.setVisibility(View.VISIBLE);
						// Only the first activity entry is shown, even if the server returns
						// several.
						ChildActivity activity = detailData.getInfo().getPost().getActivityChildrens().get(0);
						tvStartTime.setText(TimeUtil.changeTimeStempToString(activity.getActivityStartTime()));
						tvEndTime.setText(TimeUtil.changeTimeStempToString(activity.getActivityEndTime()));
						tvAddress.setText(activity.getActivitySite());
						tvJionNum.setText(detailData.getInfo().getPost().getSignUpNum() + "");
					} else {
						llInfor.setVisibility(View.GONE);
					}

					// 初始化信息
					String url = null;
					// Stays as the default when the chosen source has an empty name or fromWhere
					// is neither 0 nor 1; in the latter case url also stays null and the default
					// icon is used.
					String name = "匿名用户";
					// 从列表进入
					if (0 == fromWhere) {
						if (detailData.getInfo() != null && detailData.getInfo().getPost() != null) {

							url = detailData.getInfo().getPost().getHeadPicUrl();
							if (!TextUtils.isEmpty(detailData.getInfo().getPost().getPosterName())) {
								name = detailData.getInfo().getPost().getPosterName();
							}
						}
					}
					// 从我的主页进入
					else if (1 == fromWhere) {
						// Entered from the user's own home page, so the header shows the logged-in
						// user's head picture and nickname from MsApplication rather than the
						// post's poster fields.
						if (MsApplication.userInforBean != null && MsApplication.userInforBean.getInfo() != null
								&& MsApplication.userInforBean.getInfo().getUser() != null) {
							url = MsApplication.userInforBean.getInfo().getUser().getHeadUrl();
							if (!TextUtils.isEmpty(MsApplication.userInforBean.getInfo().getUser().getNickName())) {
								name = MsApplication.userInforBean.getInfo().getUser().getNickName();
							}
						}
					}

					// 设置用户名
					userName.setText(name);
					// The hint names who a reply will go to; it starts at the post author and
					// onItemClick later changes it to a tapped reply's author.
					etSearch.setHint("回复给" + name + "：");
					postSubject.setText(detailData.getInfo().getPost().getPostSubject());
					postContent.setText(detailData.getInfo().getPost().getPostContent());
					releaseTime.setText(TimeUtil.changeTimeStempToString(detailData.getInfo().getPost().getAddTime()));
					int isHot = detailData.getInfo().getPost().getIsElite();
					// 0 hides and 1 shows the elite marker; any other value leaves the view's
					// visibility as the layout set it.
					switch (isHot) {
					case 0:
						isHotView.setVisibility(View.GONE);
						break;
					case 1:
						isHotView.setVisibility(View.VISIBLE);
						break;
					}

					// 头像设置
					if (!TextUtils.isEmpty(url)) {
						// The loader shows the image with the circular head options, and once
						// loading completes the listener replaces it with a bitmap from
						// ViewUtil.toRoundBitmap.
						MsApplication.imageLoader.displayImage(url, userIcon, MsApplication.options_headcircle, new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri, View view) {

							}

							@Override
							public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

							}

							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								Bitmap roundBitmap = ViewUtil.toRoundBitmap(loadedImage);
								userIcon.setImageBitmap(roundBitmap);
							}

							@Override
							public void onLoadingCancelled(String imageUri, View view) {

							}
						});
					} else {
						userIcon.setImageResource(R.drawable.list_user_default);
					}

					// The header is added before the adapter is set, so list position 0 is the
					// head view and reply n sits at position n + 1, which is the offset
					// onItemClick undoes.
					replyListData = detailData.getInfo().getPost().getReplyChildrens();
					adapter = new ForumInvitationDetailAdapter(replyListData, baseContext);
					lv.addHeaderView(headView);
					lv.setAdapter(adapter);
					lv.setOnItemClickListener(this);
				}
			}
		}
	}

	@Override
	protected void reloadCallback() {

	}

	@Override
	protected void setChildViewListener() {
		// Typing the send action on the keyboard reaches onEditorAction, and size changes of the
		// root layout reach OnResize to track the soft keyboard.
		etSearch.setOnEditorActionListener(this);
		if (rootView != null) {
			rootView.setOnResizeListener(this);
		}
		ivTitleRight.setOnClickListener(this);
		btJion.setOnClickListener(this);
		tvSend.setOnClickListener(this);
		// maxNum is 0, so any non-empty input counts as longer than the limit and recolours the
		// send button; the watcher does not cut the text.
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
		// Only the send action is handled, and true is returned for every action, so the
		// keyboard's default handling of any action is consumed here.
		switch (actionId) {
		case EditorInfo.IME_ACTION_SEND:
			// 判断是否是登录
			if (MsApplication.isLogin()) {
				if (StringUtil.isEmpty(etSearch.getText().toString())) {
					MsToast.makeText(baseContext, "请输入回复内容").show();
				} else {

					// isRefreshReply is set before the request so that the reload after a
					// successful reply only swaps the reply list; a main-post reply uses parent id
					// 0, a child reply uses the id picked in onItemClick.
					if (isChildParent) {
						MobclickAgent.onEvent(baseContext, "02043");
						// 评论主帖
						isRefreshReply = true;
						replyInvitation(0, true);
					} else {
						MobclickAgent.onEvent(baseContext, "02044");
						
						// 评论子帖
						isRefreshReply = true;
						replyInvitation(currentParentId, false);
					}
				}

			}
			// 非登录状态下回调
			else {
				// When not logged in, the login screen is started and, after a successful login,
				// the same empty check and reply target choice run on the text still in the input.
				MsApplication.startLoginForResult(new LoginCallBack() {

					@Override
					public void loginSuccess() {
						if (StringUtil.isEmpty(etSearch.getText().toString())) {
							MsToast.makeText(baseContext, "请输入回复内容").show();
						} else {

							if (isChildParent) {
								// 评论主帖
								isRefreshReply = true;
								replyInvitation(0, true);
							} else {
								// 评论子帖
								isRefreshReply = true;
								replyInvitation(currentParentId, false);
							}
						}

					}

					@Override
					public void loginFail() {
						MsToast.makeText(baseContext, "登录失败").show();

					}
				}, baseActivity);
			}
			break;
		}
		return true;
	}

	/**
	 * 回复帖子
	 */
	private void replyInvitation(int parentId, boolean isParent) {

		// 显示加载框
		showRoundProcessDialog();

		// Builds a reply with the stored login token, or an empty string if none is saved, the
		// target parent id, 0 for the main post, and the input text read at request time; isParent
		// is not sent.
		RequestParams paramsIn = new RequestParams();
		Map<Object, Object> params = new HashMap<Object, Object>();
		params.put("loginToken", SharedPreferencesUtil.getSharedPreferencesString(baseContext, "login_token_sp",
				"login_token_key", ""));
		params.put("parentId", parentId);
		params.put("postId", postId);
		params.put("replyContent", etSearch.getText().toString());
		paramsIn = MsApplication.getRequestParams(params, paramsIn, "PostReplyParam");

		BasicHttpClient.getInstance().post(baseContext, paramsIn, "forumpostport/insertrepypost.jhtml?", new BaseJsonHttpResponseHandler<ReplyInvitation>() {
			@Override
			protected ReplyInvitation parseResponse(String responseString, boolean isFailure) throws Throwable {
				LogUtil.d(TAG, "parseResponse==" + responseString);
				// Runs on the worker thread like the other parsers; a 1000 here only means the key
				// check passed, since the parsed ReplyInvitation code is not inspected.
				dismissRoundProcessDialog();

				// 判断认证通过没有
				if (MsApplication.isEqualKey(responseString)) {
					LogUtil.d(TAG, "认证通过");
					Gson gson = new Gson();
					replyInfor = gson.fromJson(MsApplication.getBeanResult(responseString), ReplyInvitation.class);
					Message message = Message.obtain();
					message.what = 1000;
					handlerReply.sendMessage(message);

				} else {
					Message message = Message.obtain();
					message.what = 1001;
					handlerReply.sendMessage(message);
					LogUtil.d(TAG, "认证不通过");
				}

				return replyInfor;
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, ReplyInvitation response) {
				// Any transport failure closes the progress dialog and is reported as a failed
				// reply through handlerReply.
				LogUtil.d(TAG, "onFailure==" + throwable.toString());
				dismissRoundProcessDialog();
				Message message = Message.obtain();
				message.what = 1001;
				handlerReply.sendMessage(message);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString, ReplyInvitation response) {

			}
		});
	}

	Handler handlerReply = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1000:
				MsToast.makeText(baseContext, "回复成功").show();
				etSearch.setText("");
				// 隐藏键盘
				ViewUtil.hideKeyBoard(etSearch, baseContext);
				// replyInvitation attaches no Bundle, so getData returns an empty Bundle and
				// isParent reads false; both branches call getNetData anyway, and with
				// isRefreshReply still true the reload only swaps the reply list.
				if (msg.getData() != null) {
					boolean isParent = msg.getData().getBoolean("isParent");
					LogUtil.d(TAG, "回复类型isParent==========" + isParent);
					if (isParent) {
						getNetData();
					} else {
						getNetData();
					}
				}
				break;
			case 1001:
				MsToast.makeText(baseContext, "回复失败").show();
				break;

			default:
				break;
			}
		};
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// 头部view不对应任何回复
		if (position < 1) {
			return;
		}

		// 光标移到末尾
		ViewUtil.setEditTextToEnd(etSearch);
		// 显示键盘
		showKeyBoard();

		isChildParent = false;
		// Undoes the header offset, for example position 3 maps to replyListData index 2; that
		// reply's id becomes the parent for the next send until the keyboard closes.
		ChildReply reply = replyListData.get(position - 1);
		etSearch.setHint("回复给" + reply.getCustomerName() + "：");
		currentParentId = reply.getReplyId();
		LogUtil.d(TAG, "PARENT_ID==" + currentParentId + "position==" + position);
		checkPositon = position - 1;
	}

	/**
	 * 显示键盘
	 */
	private void showKeyBoard() {

		InputMethodManager inputManager = (InputMethodManager) baseContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_FORCED asks the input method to open even though the tap came from a list row
		// rather than from the input field.
		inputManager.showSoftInput(etSearch, InputMethodManager.SHOW_FORCED);

	}

	@Override
	public void OnResize(int w, int h, int oldw, int oldh) {
		// A height that shrinks, for example from 1200 to 700, is read as the keyboard opening
		// (1006); a height that grows or stays the same is read as it closing (1007).
		if (h < oldh) {
			Message msg = mSoftInputHandler.obtainMessage(1006);
			mSoftInputHandler.sendMessage(msg);
		} else {
			Message msg = mSoftInputHandler.obtainMessage(1007);
			mSoftInputHandler.sendMessage(msg);
		}
	}

	/**
	 * 软键盘Handler
	 */
	{
		// Created in an instance initializer, which runs while the activity is constructed, so the
		// Handler exists before any resize callback can call OnResize.
		mSoftInputHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1006: {// 输入法打开后逻辑
					LogUtil.d(TAG, "显示键盘");

					break;
				}

				case 1007: {// 输入法关闭后逻辑
					LogUtil.d(TAG, "隐藏键盘");

					// Closing the keyboard drops a picked reply target, so the next send goes to
					// the main post with parent id 0; the hint uses the post's poster name, which
					// can differ from the name shown in the header when fromWhere is 1.
					isChildParent = true;
					currentParentId = 0;
					if (etSearch != null && detailData != null) {
						etSearch.setHint("回复给" + detailData.getInfo().getPost().getPosterName() + "：");
					}

					break;
				}

				default: {
					break;
				}
				}
			}
		};
	}

	/**
	 * Only signals length on the send button through colour and animation; it never blocks or
	 * trims input.
	 */
	public class MaxLengthWatcher implements TextWatcher {

		private int maxLen = 0;
		private EditText editText = null;

		public MaxLengthWatcher(int maxLen, EditText editText) {
			this.maxLen = maxLen;
			this.editText = editText;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

			LogUtil.d(TAG, "start==" + start + "before==" + before + "count==" + count);
			Editable editable = editText.getText();
			int len = editable.length();

			// With maxLen 0, typing a into an empty field gives len 1, start 0 and before 0, so
			// the button turns blue and animates; a second character has start 1, so the colour
			// stays and no animation runs; clearing the field returns it to grey.
			if (len > maxLen) {
				tvSend.setTextColor(baseContext.getResources().getColor(R.color.ms_blue_33));
				if (0 == before && 0 == start) {
					// 开始执行动画
					tvSend.startAnimation(animation);
				}
			} else {
				tvSend.setTextColor(baseContext.getResources().getColor(R.color.ms_be));
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}

	@Override
	public void onClick(View v) {
		// The base class handles its own click ids first, and the switch below only acts on the
		// ids of this screen.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.forum_activity_head_bt:
			// 判断是不是登录状态
			if (MsApplication.isLogin()) {
				// When not logged in, joining starts only from the login callback, once the login
				// succeeds.
				joinActivity();
			} else {
				MsApplication.startLoginForResult(new LoginCallBack() {

					@Override
					public void loginSuccess() {
						joinActivity();
					}

					@Override
					public void loginFail() {
						MsToast.makeText(baseContext, "登录失败").show();
					}
				}, baseActivity);

			}
			break;
		case R.id.forum_invitation_activity_detail_send:

			// 判断是否是登录
			if (MsApplication.isLogin()) {
				if (StringUtil.isEmpty(etSearch.getText().toString())) {
					MsToast.makeText(baseContext, "请输入回复内容").show();
				} else {

					if (isChildParent) {
						MobclickAgent.onEvent(baseContext, "02043");
						// 评论主帖
						isRefreshReply = true;
						replyInvitation(0, true);
					} else {
						MobclickAgent.onEvent(baseContext, "02044");
						// 评论子帖
						isRefreshReply = true;
						replyInvitation(currentParentId, false);
					}
				}

			}
			// 非登录状态下回调
			else {
				MsApplication.startLoginForResult(new LoginCallBack() {

					@Override
					public void loginSuccess() {
						if (StringUtil.isEmpty(etSearch.getText().toString())) {
							MsToast.makeText(baseContext, "请输入回复内容").show();
						} else {

							if (isChildParent) {
								MobclickAgent.onEvent(baseContext, "02043");
								// 评论主帖
								isRefreshReply = true;
								replyInvitation(0, true);
							} else {
								MobclickAgent.onEvent(baseContext, "02044");
								
								// 评论子帖
								isRefreshReply = true;
								replyInvitation(currentParentId, false);
							}
						}

					}

					@Override
					public void loginFail() {
						MsToast.makeText(baseContext, "登录失败").show();

					}
				}, baseActivity);
			}
			break;
		// The analytics event is recorded before the login check; a logged-in user sends the
		// praise request, while a logged-out tap only adds postId to MsApplication.praiseList,
		// with no request and no toast.
		case R.id.base_activity_title_right_righticon:
			
			MobclickAgent.onEvent(baseContext, "02061");
			
			// 判断是否是登录状态
			if (MsApplication.isLogin()) {
				praise(postId);
			}
			// 非登录状态下操作
			else {
			
				MsApplication.praiseList.add(postId);
				
			}
			break;
		}

	}

	/**
	 * 参加活动
	 */
	private void joinActivity() {

		// 显示加载框
		showRoundProcessDialog();

		RequestParams paramsIn = new RequestParams();
		Map<Object, Object> params = new HashMap<Object, Object>();
		params.put("postId", postId);
		// The token comes from MsApplication.getLoginToken here, while replyInvitation reads it
		// from shared preferences.
		params.put("loginToken", MsApplication.getLoginToken());
		LogUtil.d(TAG, "id==" + postId);
		paramsIn = MsApplication.getRequestParams(params, paramsIn, "EntryFormParam");

		BasicHttpClient.getInstance().post(baseContext, paramsIn, "forumpostport/insertentryform.jhtml?", new BaseJsonHttpResponseHandler<CouponGet>() {
			@Override
			protected CouponGet parseResponse(String responseString, boolean isFailure) throws Throwable {
				// A 1000 here only means the key check passed; handlerJoinActivity decides success
				// from the parsed CouponGet code.
				dismissRoundProcessDialog();
				LogUtil.d(TAG, "parseResponse==" + responseString);
				// 判断认证通过没有
				if (MsApplication.isEqualKey(responseString)) {
					LogUtil.d(TAG, "认证通过");
					Gson gson = new Gson();
					joinActivity = gson.fromJson(MsApplication.getBeanResult(responseString), CouponGet.class);
					Message message = Message.obtain();
					message.what = 1000;
					handlerJoinActivity.sendMessage(message);

				} else {
					Message message = Message.obtain();
					message.what = 1001;
					handlerJoinActivity.sendMessage(message);
					LogUtil.d(TAG, "认证不通过");
				}

				return joinActivity;
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, CouponGet response) {
				dismissRoundProcessDialog();
				LogUtil.d(TAG, "onFailure==" + throwable.toString());
				Message message = Message.obtain();
				message.what = 1001;
				handlerJoinActivity.sendMessage(message);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString, CouponGet response) {

			}
		});

	}

	Handler handlerJoinActivity = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1000:
				// On success the flag is set before getNetData, so the reload only updates the
				// sign-up count; a non-zero code shows the server's message instead.
				if (joinActivity != null && joinActivity.getCode() == 0) {
					MobclickAgent.onEvent(baseContext, "02045");
					MsToast.makeText(baseContext, "参加成功").show();
					LogUtil.d(TAG, "参加活动成功");
					isJoinActivityRefresh = true;
					getNetData();
				} else {
					LogUtil.d(TAG, "参加活动失败");
					if (joinActivity != null) {
						MsToast.makeText(baseContext, joinActivity.getMsg()).show();
					}
				}

				break;
			case 1001:
				// Clears the flag in case it was left set, so a later load is not mistaken for a
				// join refresh.
				isJoinActivityRefresh = false;
				LogUtil.d(TAG, "参加活动失败");
				MsToast.makeText(baseContext, "参加失败").show();
				break;

			default:
				break;
			}
		};
	};
	
	/**
	 * 点赞
	 */
	private void praise(int praseId) {

		// Fields are put into RequestParams directly, without MsApplication.getRequestParams, and
		// praiseJson carries the single post id.
		RequestParams params = new RequestParams();
		params.put("praiseJson", praseId);
		params.put("loginToken", MsApplication.getLoginToken());
		LogUtil.d(TAG, "id==" + praseId);

		BasicHttpClient.getInstance().post(baseContext, params, "forumpostport/insertSomePraise.jhtml?", new BaseJsonHttpResponseHandler<PraiseBean>() {

			@Override
			protected PraiseBean parseResponse(String responseString, boolean isFailure) throws Throwable {
				LogUtil.d(TAG, "parseResponse==" + responseString);
				// When the library parses a failed response it passes isFailure true; nothing is
				// posted here, and onFailure below sends the 1001.
				if (isFailure) {
					return null;
				}
				Message message = Message.obtain();
				// Starts as failure and becomes 1000 only if both the key check passes and the
				// parsed code is 0, so exactly one message is posted per parsed response.
				message.what = 1001;
				if (MsApplication.isEqualKey(responseString)) {
					Gson gson = new Gson();
					praiseBean = gson.fromJson(MsApplication.getBeanResult(responseString), PraiseBean.class);
					if (praiseBean != null && praiseBean.getCode() == 0) {
						message.what = 1000;
					}
				}
				handlerPraise.sendMessage(message);

				return praiseBean;
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, PraiseBean response) {
				LogUtil.d(TAG, "onFailure==" + throwable.toString());
				Message message = Message.obtain();
				message.what = 1001;
				handlerPraise.sendMessage(message);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString, PraiseBean response) {

			}
		});
	}

	Handler handlerPraise = new Handler() {
		// Only shows a toast; unlike joining and replying, a praise does not reload the post.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1000:
				MsToast.makeText(baseContext, "点赞成功").show();

				break;
			case 1001:
				MsToast.makeText(baseContext, "点赞失败").show();
				break;

			default:
				break;
			}
		};
	};

}
