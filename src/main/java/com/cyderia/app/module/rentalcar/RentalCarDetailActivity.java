/*
 * Shows one carpool post with its reply thread and lets the user reply to the post or to a single
 * reply. getNetData fetches the post using the id and type from the launching Intent. Its parsed
 * result is handed through handler to setViewData, which fills the list header on the first load
 * and on later loads only swaps the reply list. A send from onClick or onEditorAction passes a
 * login check and then calls replyInvitation, whose outcome reaches replyHandler; on success that
 * handler clears the input and calls getNetData again. isRefresh, set just before each reply
 * request, makes that reload take the refresh branch. isChildParent and currentParentId, set by
 * onItemClick and reset when the keyboard hides, choose the parentId that is sent.
 */
package com.cyderia.app.module.rentalcar;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.cyderia.app.R;
import com.cyderia.app.application.MsApplication;
import com.cyderia.app.base.BaseActivity;
import com.cyderia.app.entity.RentalCarDetailBean;
import com.cyderia.app.entity.RentalCarDetailBean.Infor.Post.ChildReply;
import com.cyderia.app.entity.ReplyInvitation;
import com.cyderia.app.http.BasicHttpClient;
import com.cyderia.app.util.LogUtil;
import com.cyderia.app.util.MsStartActivity;
import com.cyderia.app.util.StringUtil;
import com.cyderia.app.util.TimeUtil;
import com.cyderia.app.util.ViewUtil;
import com.cyderia.app.view.MsRootLayout;
import com.cyderia.app.view.MsToast;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 拼车详情
 */

public class RentalCarDetailActivity extends BaseActivity implements
		TextView.OnEditorActionListener, MsRootLayout.OnResizeListener,
		AdapterView.OnItemClickListener {
	private static final String TAG = "拼车详情";

	private ImageView userIconIv;// 用户头像
	private TextView userNameTv;// 用户名
	private TextView releaseTimeTv;// 发布时间
	private TextView startAddressTv;// 起点
	private TextView endAddressTv;// 终点
	private TextView startTimeTv;// 出发时间
	private TextView releaseContentTv;// 发布内容
	private TextView carBrandTv;// 车品牌
	private TextView carNoTv;// 车牌号
	private View callBtn;// 拨打电话按钮
	private TextView callBtnTv;// 显示按钮内容控件
	/**
	 * The header view is added at position 0, so list positions are one higher than replyListData
	 * indexes (see onItemClick).
	 */
	private ListView rentalcar_detail_lv;
	private LinearLayout headView;

	/**
	 * Backing list shared with the adapter; setViewData clears and refills it in place rather than
	 * replacing it.
	 */
	private List<ChildReply> replyListData = new ArrayList<ChildReply>();
	private RentalCarDetailAdapter adapter;

	/**
	 * Latest parsed detail response; it is overwritten only when a response passes
	 * MsApplication.isEqualKey, otherwise the previous value stays.
	 */
	private RentalCarDetailBean mRentalCarDetail;

	/**
	 * Reply id targeted when isChildParent is false; it is 0 otherwise, the same parentId that a
	 * direct reply to the post sends.
	 */
	private int currentParentId;
	/**
	 * True means the next send replies to the post itself with parentId 0; onItemClick sets it
	 * false and hiding the keyboard sets it back to true.
	 */
	private boolean isChildParent = true;

	/**
	 * Length threshold for MaxLengthWatcher, read once in setChildViewListener; with 0, any
	 * non-empty input counts as over the limit.
	 */
	private int maxNum = 0;// 最大限制

	private EditText etSearch;// 回复内容

	private MsRootLayout rootView;// 布局控件
	private TextView tvSend;// 发送

	private int postId;// 邀请id
	private int postType;// 发布类型
	private int serviceId;// 服务id
	private String serviceName;// 服务名称
	private Animation animation;
	/**
	 * Set true right before each reply request, so the reload triggered by a successful reply
	 * takes the refresh branch of setViewData, which clears it.
	 */
	private boolean isRefresh;

	@Override
	protected void onCreate() {
		setBaseContentView(R.layout.rentalcardetail);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("rentalCarDetail");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("retalCarDetail");
		MobclickAgent.onPause(this);
	}

	@Override
	protected boolean hasTitle() {

		return true;
	}

	@Override
	protected void loadChildView() {

		rentalcar_detail_lv = (ListView) findViewById(R.id.rentalcar_detail_lv);
		// The header holds the post details and stays GONE until the first-load branch of
		// setViewData shows it; it is added before setAdapter, which ListView required on releases
		// before API 19.
		headView = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.rentalcardetail_head, null);
		rentalcar_detail_lv.addHeaderView(headView);
		// With an adapter already attached over the empty list, the header can be displayed even
		// when setViewData finds no replies and creates no new adapter.
		adapter = new RentalCarDetailAdapter(replyListData, baseContext);
		rentalcar_detail_lv.setAdapter(adapter);
		headView.setVisibility(View.GONE);

		userIconIv = (ImageView) findViewById(R.id.user_icon_iv);
		userNameTv = (TextView) findViewById(R.id.user_name_tv);
		releaseTimeTv = (TextView) findViewById(R.id.release_time_tv);
		startAddressTv = (TextView) findViewById(R.id.start_address_tv);
		endAddressTv = (TextView) findViewById(R.id.end_address_tv);
		startTimeTv = (TextView) findViewById(R.id.start_time_tv);
		releaseContentTv = (TextView) findViewById(R.id.rentalcardetail_content);
		callBtn = findViewById(R.id.call_btn);
		callBtnTv = (TextView) findViewById(R.id.call_btn_tv);

		etSearch = (EditText) findViewById(R.id.rentalcardetail_search_et);
		carBrandTv = (TextView) findViewById(R.id.rentalcardetail_brand);

		rootView = (MsRootLayout) findViewById(R.id.rentalcardetail_rootview);

		carNoTv = (TextView) findViewById(R.id.rentalcardetail_carnum);
		tvSend = (TextView) findViewById(R.id.rentalcardetail_send_tv);
		// Played on the send label by MaxLengthWatcher.
		animation = AnimationUtils.loadAnimation(baseContext,
				R.anim.show_alpha);
	}

	@Override
	protected void getNetData() {
		// The dialog is dismissed in parseResponse and again in onSuccess or onFailure, so each
		// completion path closes it.
		showRoundProcessDialog();

		Intent data = getIntent();

		// Missing extras fall back to these defaults; serviceId is only logged in this class.
		postId = data.getIntExtra("postid", 129);
		postType = data.getIntExtra("posttype", 3);
		serviceId = data.getIntExtra("serviceId", -1);
		serviceName = data.getStringExtra("serviceName");
		// A literal-first equals is null-safe, so any other value, including a missing
		// serviceName, gives the 联系乘客 label.
		if ("找乘客".equals(serviceName)) {
			callBtnTv.setText("联系车主");
		} else {
			callBtnTv.setText("联系乘客");
		}

		LogUtil.d(TAG, "postId==" + postId + "postType==" + postType
				+ "serviceId==" + serviceId);

		// The request body is the post id and type, wrapped by MsApplication.getRequestParams
		// under the name ForumPostParam.
		Map<Object, Object> map = new HashMap<Object, Object>();
		map.put("postId", postId);
		map.put("postType", postType);

		RequestParams params = new RequestParams();
		params = MsApplication
				.getRequestParams(map, params, "ForumPostParam");

		BasicHttpClient.getInstance().post(baseContext, params,
				"forumpostport/showPostDetail.jhtml?",
				new BaseJsonHttpResponseHandler<RentalCarDetailBean>() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String responseString,
							RentalCarDetailBean errorResponse) {
						LogUtil.d(TAG, "onFailure" + throwable.toString());
						dismissRoundProcessDialog();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String rawResponse,
							RentalCarDetailBean response) {
						dismissRoundProcessDialog();
						LogUtil.d(TAG, "onSuccess" + rawResponse.toString());
					}

					@Override
					protected RentalCarDetailBean parseResponse(
							String rawResponse, boolean isFailure) throws Throwable {
						LogUtil.d(TAG, "parseResponse" + rawResponse.toString());
						dismissRoundProcessDialog();
						// Only a response accepted by isEqualKey is parsed; otherwise no message
						// is posted, the screen is not updated, and the previous mRentalCarDetail
						// (null on a first load) is returned.
						if (MsApplication.isEqualKey(rawResponse)) {

							Gson gson = new Gson();

							mRentalCarDetail = gson.fromJson(
									MsApplication.getBeanResult(rawResponse),
									RentalCarDetailBean.class);
							// The view update goes through handler, a Handler created with the
							// activity, so setViewData runs on that handler's thread rather than
							// inside this callback.
							Message message = Message.obtain();
							message.what = 1000;
							handler.sendMessage(message);
						}
						return mRentalCarDetail;
					}
				});
	}

	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1000:
				setViewData();
				break;
			case 1001:
				if (isRefresh) {
					isRefresh = false;
				}
				break;
			}
		};
	};

	/**
	 * 处理数据
	 */
	private void setViewData() {
		// Refresh branch: only the reply list is replaced, and header fields from the first load
		// are left as they were. It uses the same validity check as the first load: code 0,
		// non-null info and non-null post.
		if (isRefresh) {
			if (mRentalCarDetail != null && mRentalCarDetail.getCode() == 0
					&& mRentalCarDetail.getInfo() != null
					&& mRentalCarDetail.getInfo().getPost() != null) {// 刷新数据不为空
				LogUtil.d(TAG, "刷新数据不为空");
				replyListData.clear();
				// A null or empty reply list from the server leaves replyListData empty, so the
				// list shows no replies after the refresh.
				if (mRentalCarDetail.getInfo().getPost().getReplyChildrens() != null
						&& mRentalCarDetail.getInfo().getPost()
								.getReplyChildrens().size() > 0) {
					replyListData.addAll(mRentalCarDetail.getInfo().getPost()
							.getReplyChildrens());
				}
				if (adapter == null) {// 刷新前无数据
					LogUtil.d(TAG, "刷新前无数据");
					adapter = new RentalCarDetailAdapter(replyListData,
							baseContext);
					rentalcar_detail_lv.setAdapter(adapter);
					rentalcar_detail_lv.setOnItemClickListener(this);
				} else {// 刷新前有数据
					LogUtil.d(TAG, "刷新前有数据");
					adapter.setNewData(replyListData);
				}
			} else {
				LogUtil.d(TAG, "刷新数据为空");

			}
			// isRefresh is cleared whether or not the refreshed data passed the check.
			if (isRefresh) {
				isRefresh = false;
			}
		} else {// 首次加载
			// The header becomes visible even when the response fails the check below; its fields
			// then keep their layout defaults.
			headView.setVisibility(View.VISIBLE);
			if (mRentalCarDetail != null && mRentalCarDetail.getCode() == 0
					&& mRentalCarDetail.getInfo() != null
					&& mRentalCarDetail.getInfo().getPost() != null) {

				userNameTv.setText(mRentalCarDetail.getInfo().getPost()
						.getPosterName());
				releaseTimeTv.setText(TimeUtil.changeTimeStempToDate(
						mRentalCarDetail.getInfo().getPost().getAddTime()));
				releaseContentTv.setText(mRentalCarDetail.getInfo().getPost()
						.getPostContent());
				etSearch.setHint("回复给"
						+ mRentalCarDetail.getInfo().getPost().getPosterName()
						+ " ： ");
				// The poster's phone number is stored as the call button's tag and read back in
				// onClick.
				callBtn.setTag(mRentalCarDetail.getInfo().getPost()
						.getUserPhone());
				// Route, time and car details come only from the first carpool entry; if there is
				// none, these views keep their layout text.
				if (mRentalCarDetail.getInfo().getPost()
						.getCarpollChildrens() != null
						&& mRentalCarDetail.getInfo().getPost()
								.getCarpollChildrens().size() > 0
						&& mRentalCarDetail.getInfo().getPost()
								.getCarpollChildrens().get(0) != null) {
					startAddressTv.setText("起点："
							+ mRentalCarDetail.getInfo().getPost()
									.getCarpollChildrens().get(0)
									.getStartPoint());
					endAddressTv.setText("终点："
							+ mRentalCarDetail.getInfo().getPost()
									.getCarpollChildrens().get(0).getEndPoint());
					// The start time is formatted with the pattern yyyy-MM-dd HH:mm, while the
					// release time above goes through TimeUtil.changeTimeStempToDate.
					startTimeTv.setText("出发时间："
							+ TimeUtil.changeTimeStempToString(
									mRentalCarDetail.getInfo()
											.getPost().getCarpollChildrens()
											.get(0).getStartTime(),
									"yyyy-MM-dd HH:mm"));

					// TextUtils.isEmpty covers both null and "", so the brand and plate rows are
					// hidden in either case.
					if (!TextUtils.isEmpty(mRentalCarDetail.getInfo().getPost()
							.getCarpollChildrens().get(0).getCarBrand())) {
						carBrandTv.setVisibility(View.VISIBLE);
						carBrandTv.setText("车品牌："
								+ mRentalCarDetail.getInfo().getPost()
										.getCarpollChildrens().get(0)
										.getCarBrand());
					} else {
						carBrandTv.setVisibility(View.GONE);
					}
					if (!TextUtils.isEmpty(mRentalCarDetail.getInfo().getPost()
							.getCarpollChildrens().get(0).getCarNumber())) {
						carNoTv.setVisibility(View.VISIBLE);
						carNoTv.setText("车牌号："
								+ mRentalCarDetail.getInfo().getPost()
										.getCarpollChildrens().get(0)
										.getCarNumber());
					} else {
						carNoTv.setVisibility(View.GONE);
					}
				}
				// No image request is made for an empty URL, so the icon keeps its layout image.
				if (!TextUtils.isEmpty(mRentalCarDetail.getInfo().getPost()
						.getHeadPicUrl())) {
					MsApplication.imageLoader.displayImage(mRentalCarDetail
							.getInfo().getPost().getHeadPicUrl(), userIconIv,
							MsApplication.options, new ImageLoadingListener() {

								@Override
								public void onLoadingStarted(String imageUri,
										View view) {

								}

								@Override
								public void onLoadingFailed(String imageUri,
										View view, FailReason failReason) {

									// A failed load falls back to the default user drawable.
									userIconIv
											.setImageResource(R.drawable.list_user_default);

								}

								@Override
								public void onLoadingComplete(String imageUri,
										View view, Bitmap loadedImage) {
									// 设置图片圆角角度
									Bitmap corners = ViewUtil.toRoundBitmap(loadedImage);
									userIconIv.setImageBitmap(corners);
								}

								@Override
								public void onLoadingCancelled(String imageUri,
										View view) {

								}
							});
				}

				// Same clear-and-refill as the refresh branch. A new adapter and the click
				// listener are set only when at least one reply exists; otherwise the empty
				// adapter from loadChildView stays.
				replyListData.clear();
				if (mRentalCarDetail.getInfo().getPost().getReplyChildrens() != null
						&& mRentalCarDetail.getInfo().getPost()
								.getReplyChildrens().size() > 0) {
					replyListData.addAll(mRentalCarDetail.getInfo().getPost()
							.getReplyChildrens());
				}
				if (replyListData != null && replyListData.size() > 0) {
					adapter = new RentalCarDetailAdapter(replyListData,
							baseContext);
					rentalcar_detail_lv.setAdapter(adapter);
					rentalcar_detail_lv.setOnItemClickListener(this);

				}
			}
		}
	}

	@Override
	protected void reloadCallback() {

	}

	@Override
	protected void setChildViewListener() {
		// Clicks go to this activity's onClick, which also forwards each one to BaseActivity.
		callBtn.setOnClickListener(this);
		etSearch.setOnEditorActionListener(this);
		if (rootView != null) {
			rootView.setOnResizeListener(this);
		}
		tvSend.setOnClickListener(this);
		// maxNum is passed by value, so changing the field later does not affect the watcher.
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
	public void onClick(View v) {
		if (v != null) {
			switch (v.getId()) {
			// Empty input only shows a toast. Otherwise the reply is sent at once when logged in,
			// or after a successful login through the callback, and isChildParent picks parentId 0
			// (reply to the post) or currentParentId (reply to a reply).
			case R.id.rentalcardetail_send_tv: // 发送
				if (StringUtil.isEmpty(etSearch.getText().toString())) {
					MsToast.makeText(baseContext, "请输入回复内容").show();
				} else {
					// 先判断登录
					if (MsApplication.isLogin()) {
						if (isChildParent) {
							isRefresh = true;
							replyInvitation(0);// 直接回复邀请
						} else {
							isRefresh = true;
							replyInvitation(currentParentId);// 回复留言
						}

					} else {
						MsApplication.startLoginForResult(
								new MsApplication.LoginCallBack() {

									@Override
									public void loginSuccess() {
										if (isChildParent) {
											isRefresh = true;
											replyInvitation(0);// 直接回复邀请
										} else {
											isRefresh = true;
											replyInvitation(currentParentId);// 回复留言
										}

									}

									// A failed login does nothing, so the typed text stays in the
									// field.
									@Override
									public void loginFail() {

									}
								}, baseActivity);
					}
				}
				break;
			case R.id.call_btn:// 点击调起拔打电话
				// The tag is set in setViewData's first-load branch; before that, or when the post
				// has no phone, it is null and the toast branch runs.
				String phoneNum = (String) callBtn.getTag();

				if (!TextUtils.isEmpty(phoneNum)) {
					MobclickAgent.onEvent(this, "00087");
					System.out.println("phoneNum = " + phoneNum);
					// ACTION_CALL dials directly instead of opening the dialer, which Android
					// allows only with the CALL_PHONE permission; the launch goes through
					// MsStartActivity.
					Intent phoneIntent = new Intent("android.intent.action.CALL",
							Uri.parse("tel:" + phoneNum));
					MsStartActivity.startActivity(this, phoneIntent);
				} else {
					Toast.makeText(RentalCarDetailActivity.this, "号码不存在",
							Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
			// This runs for the send and call buttons too, not only for ids left unmatched by the
			// switch.
			super.onClick(v);// 其余点击事件交给父类处理
		}

	}

	/**
	 * 当软件键盘弹出时，发生调整位置输出
	 */
	@Override
	public void OnResize(int w, int h, int oldw, int oldh) {
		// A shrinking height is taken as the soft keyboard opening; anything else, equal heights
		// included, is taken as the keyboard closing.
		if (h < oldh) {// 键盘弹出
			Message msg = mSoftInputHandler
					.obtainMessage(1006);
			mSoftInputHandler.sendMessage(msg);
		} else {// 键盘隐藏
			Message msg = mSoftInputHandler
					.obtainMessage(1007);
			mSoftInputHandler.sendMessage(msg);
		}
	}

	/**
	 * 软键盘管理
	 */
	private Handler mSoftInputHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			LogUtil.d("SearchFragment mSearchHandler " + msg.what);
			switch (msg.what) {
			// Showing the keyboard only logs.
			case 1006: // 软键盘显示
				LogUtil.d(TAG, "显示SEARCH_SOFT_INPUT_SHOW");
				break;
			case 1007:// 影藏显示
				// Hiding the keyboard drops any reply-to-reply target, so the next send goes to
				// the post with parentId 0 and the hint names the poster again.
				isChildParent = true;
				currentParentId = 0;
				LogUtil.d(TAG, "隐藏currentParentId" + currentParentId
						+ "isChildParent" + isChildParent);
				// mRentalCarDetail may be non-null with a null info or post here. This guard
				// checks those before dereferencing.
				if (etSearch != null && mRentalCarDetail != null
						&& mRentalCarDetail.getInfo() != null
						&& mRentalCarDetail.getInfo().getPost() != null) {
					etSearch.setHint("回复给"
							+ mRentalCarDetail.getInfo().getPost()
									.getPosterName() + "：");
				}
				break;
			}
		}
	};

	/**
	 * 监听输入框输入（完成输入事件） 监听回车键，点击新建留言按钮事件
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only IME_ACTION_SEND is acted on, with the same checks and the same choice of target as
		// the send button; true is returned for every action.
		switch (actionId) {
		case EditorInfo.IME_ACTION_SEND:
			if (StringUtil.isEmpty(etSearch.getText().toString())) {
				MsToast.makeText(baseContext, "请输入回复内容").show();
			} else {
				// 先判断登录
				if (MsApplication.isLogin()) {
					if (isChildParent) {
						isRefresh = true;
						replyInvitation(0);// 直接回复邀请
					} else {
						isRefresh = true;
						replyInvitation(currentParentId);// 回复留言
					}

				} else {
					
					MsApplication.startLoginForResult(new MsApplication.LoginCallBack() {
						
						@Override
						public void loginSuccess() {
							if (isChildParent) {
								isRefresh = true;
								replyInvitation(0);// 直接回复邀请
							} else {
								isRefresh = true;
								replyInvitation(currentParentId);// 回复留言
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

	// 回复邀请
	private ReplyInvitation replyInfor;

	/**
	 * Sends the current input as a reply: parentId 0 targets the post, and a reply id from
	 * onItemClick targets that reply. The outcome reaches replyHandler as 1000 when the server
	 * code is 0, or as 1001 with a message; a response rejected by isEqualKey posts nothing.
	 */
	private void replyInvitation(int parentId) {
		showRoundProcessDialog();
		Map<Object, Object> map = new HashMap<>();
		map.put("loginToken", MsApplication.getLoginToken());
		map.put("parentId", parentId);
		map.put("postId", postId);
		// The text is read when the request is built and cleared only after success in
		// replyHandler, so a failed reply keeps it for another try.
		map.put("replyContent", etSearch.getText().toString());
		RequestParams params = new RequestParams();
		params = MsApplication
				.getRequestParams(map, params, "PostReplyParam");
		LogUtil.d(TAG, "回复parentId==" + parentId + "==");
		BasicHttpClient.getInstance().post(baseContext, params,
				"forumpostport/insertrepypost.jhtml?",
				new BaseJsonHttpResponseHandler<ReplyInvitation>() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String responseString,
							ReplyInvitation errorResponse) {
						// Transport failures report the fixed message 回复失败.
						LogUtil.d(TAG, "onFailure==" + throwable.toString());
						dismissRoundProcessDialog();
						Message message = Message.obtain();
						message.what = 1001;
						message.obj = "回复失败";
						replyHandler.sendMessage(message);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String rawResponse, ReplyInvitation response) {
						LogUtil.d(TAG, "onSuccess==" + response);
						dismissRoundProcessDialog();
					}

					@Override
					protected ReplyInvitation parseResponse(String rawResponse,
							boolean isFailure) throws Throwable {
						LogUtil.d(TAG, "parseResponse==" + rawResponse);
						dismissRoundProcessDialog();
						if (MsApplication.isEqualKey(rawResponse)) {
							Gson gson = new Gson();
							replyInfor = gson.fromJson(MsApplication
									.getBeanResult(rawResponse),
									ReplyInvitation.class);
							if (replyInfor != null && replyInfor.getCode() == 0) {// 回复成功
								Message message = Message.obtain();
								message.what = 1000;
								replyHandler.sendMessage(message);
							} else {
								Message message = Message.obtain();
								message.what = 1001;
								// The server's msg is shown when present; a null result or an
								// empty msg falls back to 回复失败.
								message.obj = replyInfor != null
										&& !TextUtils.isEmpty(replyInfor
												.getMsg()) ? replyInfor.getMsg() : "回复失败";
								replyHandler.sendMessage(message);
							}
						}
						return replyInfor;
					}
				});

	}

	/**
	 * After a success, the getNetData reload reaches setViewData with isRefresh still true, so
	 * only the reply list is replaced.
	 */
	Handler replyHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1000:// 回复成功
				MobclickAgent.onEvent(baseContext, "00088");
				MsToast.makeText(baseContext, "回复成功").show();
				ViewUtil.hideKeyBoard(etSearch, baseContext);
				etSearch.setText("");
				getNetData();
				break;
			case 1001:
				MsToast.makeText(baseContext, msg.obj + "").show();
				break;
			}
		};
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 列表头部不是回复项
		if (position < 1) {
			return;
		}
		ViewUtil.setEditTextToEnd(etSearch);
		showKeyBoard();
		isChildParent = false;
		// The header occupies position 0, so list position 3, for example, maps to
		// replyListData.get(2).
		ChildReply reply = replyListData.get(position - 1);
		etSearch.setHint("回复给" + reply.getCustomerName() + "：");
		// The chosen reply's id becomes the parentId for the next send until the keyboard hides
		// and OnResize resets it.
		currentParentId = reply.getReplyId();
		LogUtil.d(TAG, "PARENT_ID==" + currentParentId);
	}

	/**
	 * 弹出软键盘
	 */
	private void showKeyBoard() {
		InputMethodManager inputManager = (InputMethodManager) baseContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		inputManager.showSoftInput(etSearch, 2);

	}

	/**
	 * 输入字符监听类
	 */
	public class MaxLengthWatcher implements TextWatcher {

		private int maxLen = 0;
		private EditText editText = null;

		public MaxLengthWatcher(int maxLen, EditText editText) {
			this.maxLen = maxLen;
			this.editText = editText;
		}

		@Override
		public void afterTextChanged(Editable s) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			LogUtil.d(TAG, "start==" + start + "before==" + before + "count=="
					+ count);
			// The length is taken from the whole field rather than the changed range. Over maxLen
			// the send label turns ms_blue_33, otherwise ms_be. With maxLen 0, typing a first
			// character into an empty field gives start 0, before 0 and len 1, so the label turns
			// blue and the animation plays. A second character (start 1) only keeps the colour.
			// Any insertion at position 0 that replaces nothing plays the animation again, and
			// deleting the last character (len 0) restores ms_be.
			Editable editable = editText.getText();
			int len = editable.length();
			if (len > maxLen) {
				tvSend.setTextColor(baseContext.getResources().getColor(
						R.color.ms_blue_33));// 动画渐变效果
				if (before == 0 && start == 0) {

					tvSend.startAnimation(animation);
				}

			} else {
				tvSend.setTextColor(baseContext.getResources().getColor(
						R.color.ms_be));
			}
		}
	}
}
