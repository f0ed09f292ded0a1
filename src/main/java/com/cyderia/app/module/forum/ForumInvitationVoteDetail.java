/*
 * Shows one forum vote post: it loads the post from the server, fills a list header with the
 * author, subject, images and vote options, and lists the replies below it. getNetData posts the
 * request, and its parse callback stores the result in detailData. It then sends message 1000
 * (success) or 1001 (failure) to handler, which calls setViewData. Choosing options fills
 * postViewpointId and listVote (single choice) or map (multiple choice), and the join button
 * passes them to joinVote. A successful vote or reply calls getNetData again. Tapping a reply
 * makes it the parent of the next reply, and hiding the keyboard resets the target to the post
 * itself.
 */
package com.cyderia.app.module.forum;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.cyderia.app.R;
import com.cyderia.app.application.MsApplication;
import com.cyderia.app.base.BaseActivity;
import com.cyderia.app.entity.CheckVoteContent;
import com.cyderia.app.entity.CouponGet;
import com.cyderia.app.entity.ForumInvitationDetailBean;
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
import com.cyderia.app.view.ProgressWithText;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import it.sephiroth.android.library.widget.HListView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.Header;

/**
 * The three interfaces let the activity handle the keyboard's send action in etSearch, taps on
 * reply rows, and size changes of rootView, which it uses to detect the soft keyboard. The header
 * button, send text and title icon are routed to onClick through setChildViewListener.
 */
public class ForumInvitationVoteDetail extends BaseActivity implements TextView.OnEditorActionListener
        ,AdapterView.OnItemClickListener,MsRootLayout.OnResizeListener {
	
	// 标记
	private String TAG = "投票帖子详情页";
	// 选中的投票选项ID
	private StringBuilder postViewpointId;
	// 投票内容
	private CheckVoteContent voteContent;
	// 投票内容的数组列表
	private List<CheckVoteContent.VoteInfor> listVote;
	// 筛选来自于哪个首页
	private int fromWhere;
	// Head布局
	public View headView;
	// 被点击的帖子ID
	private int postId;
	// 被点击的帖子类型
	private int postType;
	// 是否是上一级回复对象
	private boolean isChildParent = true;
	// 接口能够返回的5组投票内容
	private LinearLayout voteParent;
	// 用户头像
	private ImageView userIcon;
	// 用户姓名
	private TextView userName;
	// 帖子主题
	private TextView postSubject;
	// 帖子内容
	private TextView postContent;
	// 发布时间
	private TextView releaseTime;
	// 是否是热点
	private View isHotView;
	// 投票区域容器
	private LinearLayout llHeadContainer;
	// 图片列表View
	private HListView hListView;
	// 回复列表
	private ListView lv;
	// info bean类
	private ForumInvitationDetailBean detailData;
	// 回复列表
	private List<ForumInvitationDetailBean.Infor.Post.ChildReply> replyListData;
	// adapter
	private ForumInvitationVoteDetailAdapter adapter;
	// 输入框
	private EditText etSearch;
	// 根布局(监听软键盘弹出)
	private MsRootLayout rootView;
	// 是否刷新界面
	private boolean isRefresh = false;
	// 上一级回复id
	private int currentParentId;
	// 回复实体
	private ReplyInvitation replyInfor;
	// 发送消息
	private TextView tvSend;
	// 加入投票
	private Button btAdd;
	// 参加投票结果
	private CouponGet joinActivity;
	// 心愿赞点赞
	private PraiseBean praiseBean;
	// 加入投票是否刷新数据
	private boolean isVotereFresh = false;
	/**
	 * Inside setViewData and refreshVoteInfor, local variables named pb shadow this field, so the
	 * progress bars built there are not stored here.
	 */
	ProgressBar pb;
	// 滑动距离
	protected float lastX = 0,lastY = 0;
	// 滑动阈值
	protected final int SCROLL_LIMIT = 8;
	/**
	 * The single-choice listener loops reassign this field on every pass. Once a loop ends it
	 * holds the last option's checkbox; each listener was attached to the box current in its own
	 * pass.
	 */
	private CheckBox box;
	/**
	 * Maps an option id, as a decimal string, to the same id as an int, so adding and removing use
	 * the same key. The multiple-choice checkbox listeners keep it in step with the ticked boxes.
	 * Each multiple-choice rebuild replaces it with an empty map, so ticks from earlier rows are
	 * dropped.
	 */
	private Map<String, Integer> map;
	/**
	 * Taken from the first option's optionType only. For a value other than 0 or 1, no option rows
	 * are built and the join button does nothing after login.
	 */
	private int voteType; // 投票类型 0 是单选 1是多选
	/**
	 * Alpha animation that MaxLengthWatcher plays on the send text when typing starts at the
	 * beginning of the input.
	 */
	private Animation animation;
	/**
	 * Threshold handed to MaxLengthWatcher. It is 0 here, so the send text switches to the
	 * highlight colour as soon as the input holds at least one character.
	 */
	private int maxNum = 0;
	
	/**
	 * BaseActivity hook. fromWhere decides whose avatar and name setViewData shows: 0 means the
	 * poster, 1 means the logged-in user, and any other value leaves the defaults in place.
	 */
	@Override
	protected void onCreate() {
		fromWhere = getIntent().getIntExtra("fromWhere", 0);
		setBaseContentView(R.layout.forum_invitation_vote_detail);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The page name matches the one passed to onPageEnd in onPause, so each visit is recorded
		// as one page session.
		MobclickAgent.onPageStart("forumInvitationVoteDetail");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("forumInvitationVoteDetail");
		MobclickAgent.onPause(this);
	}

	@Override
	protected boolean hasTitle() {
		return true;
	}

	/**
	 * Creates the vote selection holders and finds every view used later. setChildViewListener
	 * dereferences etSearch, btAdd and tvSend, and MaxLengthWatcher uses animation, so this method
	 * has to run before either of them.
	 */
	@SuppressLint("InflateParams")
	@Override
	protected void loadChildView() {
		postViewpointId = new StringBuilder();
		voteContent = new CheckVoteContent();
		listVote = new ArrayList<CheckVoteContent.VoteInfor>();
		map = new HashMap<String, Integer>();
		// Inflated with no parent because the view only goes into the tree later, through
		// lv.addHeaderView in setViewData. Every header widget below is looked up in this view,
		// not in the activity layout.
		headView = baseLayoutInflater.inflate(R.layout.forum_vote_head, null);
		voteParent = (LinearLayout) headView
				.findViewById(R.id.forum_vote_head_voteparent);
		lv = (ListView) findViewById(R.id.forum_invitation_vote_detail_lv);
		userIcon = (ImageView) headView.findViewById(R.id.forum_vote_usericon);
		userName = (TextView) headView.findViewById(R.id.forum_vote_username);
		postSubject = (TextView) headView.findViewById(R.id.forum_vote_subject);
		postContent = (TextView) headView.findViewById(R.id.forum_vote_contet);
		releaseTime = (TextView) headView
				.findViewById(R.id.forum_vote_releasetime);
		btAdd = (Button) headView.findViewById(R.id.forum_vote_head_add);
		isHotView = headView.findViewById(R.id.forum_vote_ishot);
		llHeadContainer = (LinearLayout) headView
				.findViewById(R.id.forum_vote_head_vote_container);
		etSearch = (EditText) findViewById(R.id.forum_invitation_vote_detail_input);
		rootView = (MsRootLayout) findViewById(R.id.forum_invitation_vote_detail_rootview);
		hListView = (HListView) headView.findViewById(R.id.forum_vote_hlistview);
		tvSend = (TextView) findViewById(R.id.forum_invitation_vote_detail_send);
		animation = AnimationUtils.loadAnimation(baseContext,
				R.anim.show_alpha);
	}

	/**
	 * Reads postid and posttype from the intent on every call, so the same request serves the
	 * first load, reloads after an error, refreshes after a reply and refreshes after a vote. A
	 * missing extra gives 0.
	 */
	@Override
	protected void getNetData() {
		postId = getIntent().getIntExtra("postid", 0);
		postType = getIntent().getIntExtra("posttype", 0);
		LogUtil.d(TAG, "postid==" + postId + "postType==" + postType);
		RequestParams paramsIn = new RequestParams();
		Map<Object, Object> params = new HashMap<Object, Object>();
		params.put("postId", postId);
		params.put("postType", postType);
		// The key-value map is wrapped under the name "ForumPostParam" by
		// MsApplication.getRequestParams before it is posted.
		paramsIn = MsApplication.getRequestParams(params, paramsIn,
				"ForumPostParam");
		BasicHttpClient.getInstance().post(baseContext, paramsIn,
				"forumpostport/showPostDetail.jhtml?",
				new BaseJsonHttpResponseHandler<ForumInvitationDetailBean>() {
					// Left empty because parseResponse already parses the body and posts the
					// result message.
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String rawJsonResponse,
							ForumInvitationDetailBean response) {
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String rawJsonData,
							ForumInvitationDetailBean errorResponse) {
						// A transport error ends in showLoadFailView through message 1001. The
						// handler also clears the refresh flags there, so the next attempt starts
						// over.
						LogUtil.d(TAG, "onFailure" + throwable.toString());
						Message message = Message.obtain();
						message.what = 1001;
						handler.sendMessage(message);
					}

					@Override
					protected ForumInvitationDetailBean parseResponse(
							String rawJsonData, boolean isFailure)
							throws Throwable {
						LogUtil.d(TAG, "parseResponse" + rawJsonData.toString());
						// The body is deserialised only when isEqualKey accepts it. Otherwise
						// message 1001 is sent and detailData keeps its earlier value.
						if (MsApplication.isEqualKey(rawJsonData)) {
							LogUtil.d(TAG, "认证通过");
							Gson gson = new Gson();
							detailData = gson.fromJson(
									MsApplication.getBeanResult(rawJsonData),
									ForumInvitationDetailBean.class);
							Message message = Message.obtain();
							message.what = 1000;
							handler.sendMessage(message);
						} else {
							Message message = Message.obtain();
							message.what = 1001;
							handler.sendMessage(message);
							LogUtil.d(TAG, "认证不通过");
						}
						// In the rejected branch this returns whatever detailData held before,
						// which is null on the first load or the last good detail.
						return detailData;
					}
				});
	}

	
	
	/**
	 * 将内容长度不足的投票选项补齐到指定长度
	 * 
	 * @param cv
	 * @param maxLength
	 */
	private void splitContent(
			List<ForumInvitationDetailBean.Infor.Post.ChildVote> cv,
			int maxLength) {
		// Modifies the options in place, appending two spaces for every character the content is
		// short of maxLength. Example: content "ab" with maxLength 4 loops for j = 2 and 3 and
		// becomes "ab" followed by four spaces. Content already at or over maxLength is left
		// alone.
		for (int i = 0; i < cv.size(); i++) {
			// 将所有不够长度的内容补齐长度,使其平齐
			if (cv.get(i).getContent().length() < maxLength) {
				String str = cv.get(i).getContent();
				for (int j = cv.get(i).getContent().length(); j < maxLength; j++) {
					str = str + "  ";
				}
				cv.get(i).setContent(str);
			}
		}
	}

	/**
	 * 填充帖子详情页面数据
	 */
	@SuppressLint("InflateParams")
	private void setViewData() {
		// 获取布局中最长的内容
		int length = 0;
		// 存储不是最长的下标
		List<Integer> smallerIndexList = new ArrayList<Integer>();
		TextView temp = new TextView(baseContext);
		// 使用LayoutParams在代码中定义控件的宽和高
		RelativeLayout.LayoutParams lpProcess = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				ViewUtil.dip2px(baseContext, 20));
		RelativeLayout.LayoutParams lpNum = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				ViewUtil.dip2px(baseContext, 20));
		// cvs is read before the null check on detailData; a null option list skips the loops
		// below and is handled by the later size check.
		List<ForumInvitationDetailBean.Infor.Post.ChildVote> cvs = detailData
				.getInfo().getPost().getViewPointChildrens();
		// 最长下标
		int longerIndex = 0;
		// Finds the option with the longest trimmed text. The comparison is strict, so on a tie
		// the earlier option wins. Example: trimmed lengths 3, 6, 6 give length 6 and longerIndex
		// 1. That option's text is used later to measure the width of the content column.
		for (int i = 0; cvs != null && i < cvs.size(); i++) {
			if (cvs.get(i).getContent().trim().length() > length) {
				length = cvs.get(i).getContent().trim().length();
				longerIndex = i;
			}
		}
		// Compares untrimmed lengths with the trimmed maximum, so an option whose spaces bring it
		// up to that maximum is not added here.
		for (int i = 0; cvs != null && i < cvs.size(); i++) {
			if (cvs.get(i).getContent().length() < length)
				smallerIndexList.add(i);
		}
		LogUtil.d(TAG, "length vvvv:" + length);
		// 关注数右距
		lpProcess.rightMargin = ViewUtil.dip2px(baseContext, 80);
		if (detailData != null) {
			// After a reply only the reply list changes. The header is left as it is and the
			// existing adapter is given the new replies. This relies on adapter having been
			// created by an earlier full build.
			if (isRefresh) {
				replyListData = detailData.getInfo().getPost()
						.getReplyChildrens();
				LogUtil.d(TAG, "刷新后数据" + replyListData.toString());
				adapter.setNewData(replyListData);
				isRefresh = false;
			} else if (!isVotereFresh) {
				// The image strip is shown only when the post has at least one picture. The
				// picture URLs are copied in order into a String array for
				// RentingHouseShowPicAdapter.
				if (detailData.getInfo().getPost().getPicUrlChildrens() != null
						&& detailData.getInfo().getPost().getPicUrlChildrens()
								.size() > 0) {
					hListView.setVisibility(View.VISIBLE);
					List<ForumInvitationDetailBean.Infor.Post.ChildPic> data = detailData
							.getInfo().getPost().getPicUrlChildrens();
					String[] strs = new String[data.size()];
					for (int i = 0; i < data.size(); i++) {
						strs[i] = data.get(i).getPicUrl();
					}
					RentingHouseShowPicAdapter madapter = new RentingHouseShowPicAdapter(
							baseContext, strs);
					hListView.setAdapter(madapter);
				} else {
					hListView.setVisibility(View.GONE);
				}
				/**
				 * fromWhere为0时显示发帖人信息,为1时显示当前登录用户信息
				 */
				String url = null;
				// 用户名
				String nickName = "匿名用户";
				// The name starts as the anonymous label and is replaced only by a non-empty name
				// from the chosen source. A missing source bean also leaves url null, so the
				// default avatar is shown.
				if (fromWhere == 0) {
					if (detailData.getInfo() != null
							&& detailData.getInfo().getPost() != null) {
						url = detailData.getInfo().getPost().getHeadPicUrl();
						if (!TextUtils.isEmpty(detailData.getInfo().getPost()
								.getPosterName())) {
							nickName = detailData.getInfo().getPost()
									.getPosterName();
						}
					}
				} else if (1 == fromWhere) {
					if (MsApplication.userInforBean != null
							&& MsApplication.userInforBean.getInfo() != null
							&& MsApplication.userInforBean.getInfo().getUser() != null) {
						url = MsApplication.userInforBean.getInfo().getUser()
								.getHeadUrl();
						if (!TextUtils.isEmpty(MsApplication.userInforBean
								.getInfo().getUser().getNickName())) {
							nickName = MsApplication.userInforBean.getInfo()
									.getUser().getNickName();
						}
					}
				}
				userName.setText(nickName);
				// The reply hint uses the same name as the header. After the keyboard hides,
				// mSoftInputHandler rewrites it with the poster's name.
				etSearch.setHint("回复给" + nickName + "：");
				postSubject.setText(detailData.getInfo().getPost()
						.getPostSubject());
				postContent.setText(detailData.getInfo().getPost()
						.getPostContent());
				releaseTime.setText(TimeUtil.changeTimeStempToString(detailData
						.getInfo().getPost().getAddTime()));
				// 是否是热点
				switch (detailData.getInfo().getPost().getIsElite()) {
				case 0: // 不是热点
					isHotView.setVisibility(View.GONE);
					break;
				case 1: // 是热点
					isHotView.setVisibility(View.VISIBLE);
					break;
				}
				// 用户头像
				if (!TextUtils.isEmpty(url)) {
					MsApplication.imageLoader.displayImage(url, userIcon,
							MsApplication.options_headcircle,
							new ImageLoadingListener() {

								@Override
								public void onLoadingStarted(String imageUri,
										View view) {

								}

								@Override
								public void onLoadingFailed(String imageUri,
										View view, FailReason failReason) {
									userIcon.setImageResource(R.drawable.list_user_default);
								}

								@Override
								public void onLoadingComplete(String imageUri,
										View view, Bitmap loadedImage) {
									Bitmap comBitmap = ViewUtil
											.toRoundBitmap(loadedImage);
									userIcon.setImageBitmap(comBitmap);
								}

								@Override
								public void onLoadingCancelled(String imageUri,
										View view) {

								}
							});
				} else {
					userIcon.setImageResource(R.drawable.list_user_default);
				}
				// Replaces replyListData with the server's list. onItemClick reads this same list,
				// so row positions and data stay aligned.
				replyListData = detailData.getInfo().getPost()
						.getReplyChildrens();
				LogUtil.d(TAG, "初始化数据" + replyListData.toString());
				adapter = new ForumInvitationVoteDetailAdapter(replyListData,
						baseContext);
				// The header goes in before setAdapter, which ListView required before API 19.
				// Because the header takes list position 0, onItemClick subtracts one from the
				// position.
				lv.addHeaderView(headView);
				lv.setAdapter(adapter);
				lv.setOnItemClickListener(ForumInvitationVoteDetail.this);
				// Vote rows are built only if the post has options. Otherwise both the option
				// container and the vote area are hidden.
				if (detailData.getInfo().getPost().getViewPointChildrens() != null
						&& detailData.getInfo().getPost()
								.getViewPointChildrens().size() > 0) {
					voteParent.setVisibility(View.VISIBLE);
					// The sum of all support counts is the denominator for every option's
					// percentage.
					int totalVote = 0;
					int voteNum = detailData.getInfo().getPost()
							.getViewPointChildrens().size();
					voteType = detailData.getInfo().getPost()
							.getViewPointChildrens().get(0).getOptionType();
					for (int i = 0; i < voteNum; i++) {
						totalVote = totalVote
								+ detailData.getInfo().getPost()
										.getViewPointChildrens().get(i)
										.getSupportNum();
					}
					LogUtil.d(TAG, "投票总人数" + totalVote);
					// 用最长的选项内容测量内容列宽度
					View vv = baseLayoutInflater.inflate(
							R.layout.forum_invitation_vote_detail_single,
							null);
					TextView tvv = (TextView) vv
							.findViewById(R.id.forum_invitation_vote_detail_single_content);
					tvv.setText(detailData.getInfo().getPost()
							.getViewPointChildrens().get(longerIndex)
							.getContent());
					voteParent.addView(vv);
					LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tvv
							.getLayoutParams();
					
					// With UNSPECIFIED the text reports its natural size without being clipped to
					// the parent.
					int w = View.MeasureSpec.makeMeasureSpec(0,
							View.MeasureSpec.UNSPECIFIED);  
					int h = View.MeasureSpec.makeMeasureSpec(0,
                            View.MeasureSpec.UNSPECIFIED);
					tvv.measure(w, h);
					int maxWidth = tvv.getMeasuredWidth();
					int maxHeigth = tvv.getMeasuredHeight();
					LogUtil.d(TAG, "text.getMeasuredWidth() :"+tvv.getMeasuredWidth());
					LogUtil.d(TAG, "text.getMeasuredheight() :"+tvv.getMeasuredHeight());
					voteParent.removeView(vv);
					
					switch (voteType) {
					case 0: //单选
						voteType = 0;
						LogUtil.d(TAG, "单选");
						// Declared final so the click listeners below can reach the whole group
						// and clear the other boxes.
						final List<CheckBox> checkList = new ArrayList<CheckBox>();
						for (int i = 0; i < voteNum; i++) {
							// 所有的投票比率
							Double rate = 0.0;
							final ForumInvitationDetailBean.Infor.Post.ChildVote vote = detailData.getInfo().getPost()
									.getViewPointChildrens().get(i);
							
							View view = baseLayoutInflater
									.inflate(
											R.layout.forum_invitation_vote_detail_single,
											null);
							CheckBox cb2 = (CheckBox)view.findViewById(R.id.forum_invitation_vote_detail_single_cb);
							checkList.add(cb2);
							// The tag stores the row index. The click listener reads it to find
							// the option, and from the option its id.
							cb2.setTag(i);
							LinearLayout rlParent = (LinearLayout) view
									.findViewById(R.id.forum_invitation_vote_detail_single_pb_parent);
							TextView tvType = (TextView) view
									.findViewById(R.id.forum_invitation_vote_detail_single_type);
							TextView tvContent = (TextView) view
									.findViewById(R.id.forum_invitation_vote_detail_single_content);
							TextView tvSupportNum = (TextView) view
									.findViewById(R.id.forum_invitation_vote_detail_single_support_num);
							ProgressBar pb = (ProgressBar) view
									.findViewById(R.id.forum_invitation_vote_detail_single_pb);
							
							TextView tempText = (TextView) view.findViewById(R.id.vote_single_temp_text);
							
							voteParent.addView(view);
							LinearLayout.LayoutParams lp31 = (LinearLayout.LayoutParams) tvContent
									.getLayoutParams();
							lp31.width = maxWidth;
							tvContent.setLayoutParams(lp31);
							// 支持个数
							int supportNum = detailData.getInfo().getPost()
									.getViewPointChildrens().get(i)
									.getSupportNum();
							LogUtil.d(TAG, "投票==" + i + "支持人数" + supportNum);
							// With no votes at all, percentage stays 0 and the rate conversion is
							// skipped, so the division never runs with a zero total.
							int percentage = 0;
							if (totalVote > 0) {
								// The ratio is first rounded to at most two fraction digits
								// through NumberFormat and then parsed back. For example, 1 of 3
								// votes gives "0.33", so the rate is 0.33 and the percentage is
								// 33. NumberFormat uses Locale.US so that the result always has a
								// dot decimal separator that Double.parseDouble accepts.
								NumberFormat numberFormat = NumberFormat
										.getInstance(Locale.US);
								numberFormat.setMaximumFractionDigits(2);
								String result = numberFormat.format((float)supportNum
										/ (float)totalVote );
								 rate = Double.parseDouble(result);
								percentage = (int) (rate * 100);
								LogUtil.d(TAG, "投票率==" + rate + "===" + percentage);
							}

							// Rows 0 to 4 get the letters A to E and one of five progress
							// drawables. A row with no support hides its bar container. Rows past
							// the fifth get no letter and no bar setup.
							switch (i) {
							case 0: //选项A

								if (supportNum > 0) {
									rlParent.setVisibility(View.VISIBLE);
									pb.setProgress(percentage);
									tvType.setText("A");
									tvSupportNum.setText(percentage + "%");
									pb.setProgressDrawable(baseContext
											.getResources()
											.getDrawable(
													R.drawable.forum_vote_progressbar_bg1));
								} else {
									rlParent.setVisibility(View.GONE);
								}
								break;
							case 1: //选项B
								tvType.setText("B");
								if (supportNum > 0) {
									rlParent.setVisibility(View.VISIBLE);
									pb.setProgress(percentage);
									pb.setProgressDrawable(baseContext
											.getResources()
											.getDrawable(
													R.drawable.forum_vote_progressbar_bg2));
									tvSupportNum.setText(percentage + "%");
								} else {
									rlParent.setVisibility(View.GONE);
								}

								break;
							case 2: //选项C

								tvType.setText("C");
								if (supportNum > 0) {
									rlParent.setVisibility(View.VISIBLE);
									pb.setProgress(percentage);
									pb.setProgressDrawable(baseContext
											.getResources()
											.getDrawable(
													R.drawable.forum_vote_progressbar_bg3));
									tvSupportNum.setText(percentage + "%");
								} else {
									rlParent.setVisibility(View.GONE);
								}

								break;
							case 3: //选项D
								tvType.setText("D");
								if (supportNum > 0) {
									rlParent.setVisibility(View.VISIBLE);
									pb.setProgress(percentage);
									pb.setProgressDrawable(baseContext
											.getResources()
											.getDrawable(
													R.drawable.forum_vote_progressbar_bg4));
									tvSupportNum.setText(percentage + "%");
								} else {
									rlParent.setVisibility(View.GONE);
								}
								break;
							case 4: //选项E
								tvType.setText("E");
								if (supportNum > 0) {
									rlParent.setVisibility(View.VISIBLE);
									pb.setProgress(percentage);
									pb.setProgressDrawable(baseContext
											.getResources()
											.getDrawable(
													R.drawable.forum_vote_progressbar_bg5));
									tvSupportNum.setText(percentage + "%");
								} else {
									rlParent.setVisibility(View.GONE);
								}
								break;
							}
							tvContent.setText(vote.getContent());
							
						}
						int size = checkList.size();
						LogUtil.d(TAG, "控件数量"+size);
						// Makes the checkboxes act as one radio group. A click first toggles the
						// tapped box itself, then the listener unchecks every box and checks the
						// tapped one again. Tapping a box that is already selected therefore
						// leaves it selected. The chosen option id then replaces the one entry in
						// listVote and the text in postViewpointId, and the join button checks
						// postViewpointId.
						for (int i = 0; i < size; i++) {
							box = checkList.get(i);
							LogUtil.d(TAG, "选择位置"+i);
							
							box.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									for (int j = 0; j < size; j++) {
										checkList.get(j).setChecked(false);//先将所有的点击全部改为false
									}
									checkList.get((Integer)v.getTag()).setChecked(true);
									int j = (Integer)v.getTag();
									int id = detailData.getInfo().getPost()
											.getViewPointChildrens().get(j)
											.getId();
									CheckVoteContent.VoteInfor vi = new CheckVoteContent.VoteInfor();
									vi.setId(id);
									listVote.clear();
									listVote.add(vi);
									voteContent.setViewPointArray(listVote);
									// A new builder is created on every click, so it holds only
									// the latest id, not all ids tapped so far.
									postViewpointId = new StringBuilder();
									postViewpointId.append(id);
								}
							});
						}
						break;
					case 1: //多选
						// Clears selections from any earlier build, because the listeners created
						// below only ever add to or remove from this new map.
						map = new HashMap<String, Integer>();
						voteType = 1;
						LogUtil.d(TAG, "多选");
						List<CheckBox> checkListMulti = new ArrayList<CheckBox>();
						for (int i = 0; i < voteNum; i++) {
							// 所有的投票比率
							Double rate = 0.0;
							final ForumInvitationDetailBean.Infor.Post.ChildVote vote = detailData.getInfo().getPost()
									.getViewPointChildrens().get(i);
							// Inflating with voteParent as parent but not attached gives the row
							// LinearLayout params from its XML, which are then changed and added.
							View view = baseLayoutInflater
									.inflate(
											R.layout.forum_invitation_vote_detail_single,
											voteParent, false);
							CheckBox cb = (CheckBox)view.findViewById(R.id.forum_invitation_vote_detail_single_cb);
							checkListMulti.add(cb);
							// The multiple-choice drawable makes these checkboxes look different
							// from the single-choice ones. The single-choice and multiple-choice
							// paths use the same row layout.
							cb.setBackgroundResource(R.drawable.forum_vote_multi_selection);
							voteParent.addView(view);
							LinearLayout rlParent = (LinearLayout) view
									.findViewById(R.id.forum_invitation_vote_detail_single_pb_parent);
							TextView tvType = (TextView) view
									.findViewById(R.id.forum_invitation_vote_detail_single_type);
							TextView tvContent = (TextView) view
									.findViewById(R.id.forum_invitation_vote_detail_single_content);
							TextView tvSupportNum = (TextView) view
									.findViewById(R.id.forum_invitation_vote_detail_single_support_num);
							ProgressBar pb = (ProgressBar) view
									.findViewById(R.id.forum_invitation_vote_detail_single_pb);
							LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) tvContent
									.getLayoutParams();
							lp2.width = maxWidth;
							tvContent.setLayoutParams(lp2);
							// 支持个数
							int supportNum = detailData.getInfo().getPost()
									.getViewPointChildrens().get(i)
									.getSupportNum();
							LogUtil.d(TAG, "多选===投票==" + i + "支持人数" + supportNum);
							int percentage = 0;
							if (totalVote > 0) {
								NumberFormat numberFormat = NumberFormat
										.getInstance(Locale.US);
								numberFormat.setMaximumFractionDigits(2);
								String result = numberFormat.format((float)supportNum
										/ (float)totalVote );
								 rate = Double.parseDouble(result);
								percentage = (int) (rate * 100);
								LogUtil.d(TAG, "投票率==" + rate + "===" + percentage);
							}

							switch (i) {
							case 0: //选项A

								if (supportNum > 0) {
									rlParent.setVisibility(View.VISIBLE);
									pb.setProgress(percentage);
									tvType.setText("A");
									pb.setProgressDrawable(baseContext
											.getResources()
											.getDrawable(
													R.drawable.forum_vote_progressbar_bg1));
									tvSupportNum.setText(percentage + "%");
								} else {
									rlParent.setVisibility(View.GONE);
								}
								break;
							case 1: //选项B
								tvType.setText("B");
								if (supportNum > 0) {
									rlParent.setVisibility(View.VISIBLE);
									pb.setProgress(percentage);
									pb.setProgressDrawable(baseContext
											.getResources()
											.getDrawable(
													R.drawable.forum_vote_progressbar_bg2));
									tvSupportNum.setText(percentage + "%");
								} else {
									rlParent.setVisibility(View.GONE);
								}

								break;
							case 2: //选项C

								tvType.setText("C");
								if (supportNum > 0) {
									rlParent.setVisibility(View.VISIBLE);
									pb.setProgress(percentage);
									pb.setProgressDrawable(baseContext
											.getResources()
											.getDrawable(
													R.drawable.forum_vote_progressbar_bg3));
									tvSupportNum.setText(percentage + "%");
								} else {
									rlParent.setVisibility(View.GONE);
								}

								break;
							case 3: //选项D
								tvType.setText("D");
								if (supportNum > 0) {
									rlParent.setVisibility(View.VISIBLE);
									pb.setProgress(percentage);
									pb.setProgressDrawable(baseContext
											.getResources()
											.getDrawable(
													R.drawable.forum_vote_progressbar_bg4));
									tvSupportNum.setText(percentage + "%");
								} else {
									rlParent.setVisibility(View.GONE);
								}
								break;
							case 4: //选项E
								tvType.setText("E");
								if (supportNum > 0) {
									rlParent.setVisibility(View.VISIBLE);
									pb.setProgress(percentage);
									pb.setProgressDrawable(baseContext
											.getResources()
											.getDrawable(
													R.drawable.forum_vote_progressbar_bg5));
									tvSupportNum.setText(percentage + "%");
								} else {
									rlParent.setVisibility(View.GONE);
								}
								break;
							}
							tvContent.setText(vote.getContent());
							// Replaces the percentage set in the switch with the number of
							// supporters, for example "(3人)". Multiple-choice rows therefore show
							// counts and single-choice rows show percentages.
							tvSupportNum.setText("(" + vote.getSupportNum() + "人)");
							// Ticking a box adds its option id and unticking it removes the id.
							// Ticking the same box twice still leaves one entry, because the key
							// is the same.
							cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
								
								@Override
								public void onCheckedChanged(CompoundButton arg0, boolean ischecked) {
									if(ischecked)
										map.put(vote.getId()+"", vote.getId());
									else {
										map.remove(vote.getId()+"");
									}
								}
								
							});
						}
						
						break;
					}

				} else {
					voteParent.setVisibility(View.GONE);
					llHeadContainer.setVisibility(View.GONE);
				}
			}
		}

	}

	/**
	 * Clears voteParent and builds the option rows again using ProgressWithText bars. Each bar's
	 * width is proportional to its share of the vote, and every row shows its supporter count.
	 * Unlike setViewData, it does not apply the measured maxWidth to the content column.
	 */
	private void refreshVoteInfor() {
		LogUtil.d(TAG, "刷新投票人数");
		// Removes the old rows without requesting a layout pass. The addView calls below request
		// one.
		voteParent.removeAllViewsInLayout();
		if (detailData.getInfo().getPost().getViewPointChildrens() != null
				&& detailData.getInfo().getPost().getViewPointChildrens()
						.size() > 0) {
			voteParent.setVisibility(View.VISIBLE);
			int totalVote = 0;
			int voteNum = detailData.getInfo().getPost()
					.getViewPointChildrens().size();
			// As in setViewData, the first option's optionType decides single or multiple choice,
			// and the totals are summed over all options.
			voteType = detailData.getInfo().getPost()
					.getViewPointChildrens().get(0).getOptionType();
			for (int i = 0; i < voteNum; i++) {
				totalVote = totalVote
						+ detailData.getInfo().getPost()
								.getViewPointChildrens().get(i)
								.getSupportNum();
			}
			LogUtil.d(TAG, "投票总人数" + totalVote);
					switch (voteType) {
					case 0:
						voteType = 0;
						LogUtil.d(TAG, "单选");
						final List<CheckBox> checkList = new ArrayList<CheckBox>();
						for (int i = 0; i < voteNum; i++) {
							// 所有的投票比率
							Double rate = 0.0;
							final ForumInvitationDetailBean.Infor.Post.ChildVote vv = detailData.getInfo().getPost()
									.getViewPointChildrens().get(i);
							View view = baseLayoutInflater
									.inflate(
											R.layout.forum_invitation_vote_detail_single,
											null);
							CheckBox cb2 = (CheckBox)view.findViewById(R.id.forum_invitation_vote_detail_single_cb);
							checkList.add(cb2);
							cb2.setTag(i);
							LinearLayout rlParent = (LinearLayout) view
									.findViewById(R.id.forum_invitation_vote_detail_single_pb_parent);
							TextView tvType = (TextView) view
									.findViewById(R.id.forum_invitation_vote_detail_single_type);
							TextView tvContent = (TextView) view
									.findViewById(R.id.forum_invitation_vote_detail_single_content);
							TextView tvSupportNum = (TextView) view
									.findViewById(R.id.forum_invitation_vote_detail_single_support_num);
							ProgressWithText pb = (ProgressWithText) view
									.findViewById(R.id.forum_invitation_vote_detail_single_pb);
							voteParent.addView(view);
							// 支持个数
							int supportNum = detailData.getInfo().getPost()
									.getViewPointChildrens().get(i)
									.getSupportNum();
							LogUtil.d(TAG, "投票==" + i + "支持人数" + supportNum);
							int percentage = 0;
							// Same rounding as in setViewData. Example: 2 of 6 votes formats to
							// "0.33", so rate is 0.33 and percentage is 33.
							if (totalVote > 0) {
								NumberFormat numberFormat = NumberFormat
										.getInstance(Locale.US);
								numberFormat.setMaximumFractionDigits(2);
								String result = numberFormat.format((float)supportNum
										/ (float)totalVote );
								 rate = Double.parseDouble(result);
								percentage = (int) (rate * 100);
								LogUtil.d(TAG, "投票率==" + rate + "===" + percentage);
							}

							switch (i) {
							case 0:

								if (supportNum > 0) {
									rlParent.setVisibility(View.VISIBLE);
									pb.setProgress(percentage);
									tvType.setText("A");
									pb.setProgressDrawable(baseContext
											.getResources()
											.getDrawable(
													R.drawable.forum_vote_progressbar_bg1));
									// The bar is 130 dp wide at a rate of 1. Example: rate 0.33
									// gives 42.9 dp, which dip2px converts to pixels, with a fixed
									// height of 15 dp. It is centred vertically in its row.
									LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
										ViewUtil.dip2px(baseContext,
											(float) (130*rate)),
										ViewUtil.dip2px(baseContext, 15));
									lp.gravity = Gravity.CENTER_VERTICAL;
									pb.setLayoutParams(lp);
								} else {
									rlParent.setVisibility(View.GONE);
								}
								break;
							case 1:
								tvType.setText("B");
								if (supportNum > 0) {
									rlParent.setVisibility(View.VISIBLE);
									pb.setProgress(percentage);
									pb.setProgressDrawable(baseContext
											.getResources()
											.getDrawable(
													R.drawable.forum_vote_progressbar_bg2));
									LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
											ViewUtil.dip2px(baseContext,
											(float) (130*rate)),
										ViewUtil.dip2px(baseContext, 15));
									lp.gravity = Gravity.CENTER_VERTICAL;
									pb.setLayoutParams(lp);
									
								} else {
									rlParent.setVisibility(View.GONE);
								}

								break;
							case 2:

								tvType.setText("C");
								if (supportNum > 0) {
									rlParent.setVisibility(View.VISIBLE);
									pb.setProgress(percentage);
									pb.setProgressDrawable(baseContext
											.getResources()
											.getDrawable(
													R.drawable.forum_vote_progressbar_bg3));
									LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
											ViewUtil.dip2px(baseContext,
											(float) (130*rate)),
										ViewUtil.dip2px(baseContext, 15));
									lp.gravity = Gravity.CENTER_VERTICAL;
									pb.setLayoutParams(lp);
									
								} else {
									rlParent.setVisibility(View.GONE);
								}

								break;
							case 3:
								tvType.setText("D");
								if (supportNum > 0) {
									rlParent.setVisibility(View.VISIBLE);
									pb.setProgress(percentage);
									pb.setProgressDrawable(baseContext
											.getResources()
											.getDrawable(
													R.drawable.forum_vote_progressbar_bg4));
									LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
											ViewUtil.dip2px(baseContext,
											(float) (130*rate)),
										ViewUtil.dip2px(baseContext, 15));
									lp.gravity = Gravity.CENTER_VERTICAL;
									pb.setLayoutParams(lp);
									
								} else {
									rlParent.setVisibility(View.GONE);
								}
								break;
							case 4:
								tvType.setText("E");
								if (supportNum > 0) {
									rlParent.setVisibility(View.VISIBLE);
									pb.setProgress(percentage);
									pb.setProgressDrawable(baseContext
											.getResources()
											.getDrawable(
													R.drawable.forum_vote_progressbar_bg5));
									LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
											ViewUtil.dip2px(baseContext,
											(float) (130*rate)),
										ViewUtil.dip2px(baseContext, 15));
									lp.gravity = Gravity.CENTER_VERTICAL;
									pb.setLayoutParams(lp);
									
								} else {
									rlParent.setVisibility(View.GONE);
								}
								break;
							}
							tvContent.setText(vv.getContent());
							tvSupportNum.setText("(" + vv.getSupportNum() + "人)");
							
						}
						int size = checkList.size();
						LogUtil.d(TAG, "控件数量"+size);
						// Same radio-group emulation as in setViewData: uncheck all boxes, check
						// the tapped one, then store its option id as the single selection.
						for (int i = 0; i < size; i++) {
							box = checkList.get(i);
							LogUtil.d(TAG, "选择位置"+i);
							box.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									for (int j = 0; j < size; j++) {
										checkList.get(j).setChecked(false);//先将所有的点击全部改为false
									}
									checkList.get((Integer)v.getTag()).setChecked(true);
									int j = (Integer)v.getTag();
									int id = detailData.getInfo().getPost()
											.getViewPointChildrens().get(j)
											.getId();
									CheckVoteContent.VoteInfor vi = new CheckVoteContent.VoteInfor();
									vi.setId(id);
									listVote.clear();
									listVote.add(vi);
									voteContent.setViewPointArray(listVote);
									postViewpointId = new StringBuilder();
									postViewpointId.append(id);
								}
							});
						}
						break;
					case 1:
						// A new map drops ticks from the earlier rows, because those rows were
						// removed from voteParent above.
						map = new HashMap<String, Integer>();
						voteType = 1;
						LogUtil.d(TAG, "多选");
						List<CheckBox> checkListMulti = new ArrayList<CheckBox>();
						for (int i = 0; i < voteNum; i++) {
							// 所有的投票比率
							Double rate = 0.0;
							final ForumInvitationDetailBean.Infor.Post.ChildVote vv = detailData.getInfo().getPost()
									.getViewPointChildrens().get(i);
							View view = baseLayoutInflater
									.inflate(
											R.layout.forum_invitation_vote_detail_single,
											voteParent, false);
							CheckBox cb = (CheckBox)view.findViewById(R.id.forum_invitation_vote_detail_single_cb);
							checkListMulti.add(cb);
							cb.setBackgroundResource(R.drawable.forum_vote_multi_selection);
							voteParent.addView(view);
							LinearLayout rlParent = (LinearLayout) view
									.findViewById(R.id.forum_invitation_vote_detail_single_pb_parent);
							TextView tvType = (TextView) view
									.findViewById(R.id.forum_invitation_vote_detail_single_type);
							TextView tvContent = (TextView) view
									.findViewById(R.id.forum_invitation_vote_detail_single_content);
							TextView tvSupportNum = (TextView) view
									.findViewById(R.id.forum_invitation_vote_detail_single_support_num);
							ProgressWithText pb = (ProgressWithText) view
									.findViewById(R.id.forum_invitation_vote_detail_single_pb);
							// 支持个数
							int supportNum = detailData.getInfo().getPost()
									.getViewPointChildrens().get(i)
									.getSupportNum();
							LogUtil.d(TAG, "多选===投票==" + i + "支持人数" + supportNum);
							int percentage = 0;
							if (totalVote > 0) {
								NumberFormat numberFormat = NumberFormat
										.getInstance(Locale.US);
								numberFormat.setMaximumFractionDigits(2);
								String result = numberFormat.format((float)supportNum
										/ (float)totalVote );
								 rate = Double.parseDouble(result);
								percentage = (int) (rate * 100);
								LogUtil.d(TAG, "投票率==" + rate + "===" + percentage);
							}

							switch (i) {
							case 0:

								if (supportNum > 0) {
									rlParent.setVisibility(View.VISIBLE);
									pb.setProgress(percentage);
									tvType.setText("A");
									pb.setProgressDrawable(baseContext
											.getResources()
											.getDrawable(
													R.drawable.forum_vote_progressbar_bg1));
									LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
											ViewUtil.dip2px(baseContext,
											(float) (130*rate)),
										ViewUtil.dip2px(baseContext, 15));
									lp.gravity = Gravity.CENTER_VERTICAL;
									pb.setLayoutParams(lp);
								} else {
									rlParent.setVisibility(View.GONE);
								}
								break;
							case 1:
								tvType.setText("B");
								if (supportNum > 0) {
									rlParent.setVisibility(View.VISIBLE);
									pb.setProgress(percentage);
									pb.setProgressDrawable(baseContext
											.getResources()
											.getDrawable(
													R.drawable.forum_vote_progressbar_bg2));
									LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
											ViewUtil.dip2px(baseContext,
											(float) (130*rate)),
										ViewUtil.dip2px(baseContext, 15));
									lp.gravity = Gravity.CENTER_VERTICAL;
									pb.setLayoutParams(lp);
								} else {
									rlParent.setVisibility(View.GONE);
								}

								break;
							case 2:

								tvType.setText("C");
								if (supportNum > 0) {
									rlParent.setVisibility(View.VISIBLE);
									pb.setProgress(percentage);
									pb.setProgressDrawable(baseContext
											.getResources()
											.getDrawable(
													R.drawable.forum_vote_progressbar_bg3));
									LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
											ViewUtil.dip2px(baseContext,
											(float) (130*rate)),
										ViewUtil.dip2px(baseContext, 15));
									lp.gravity = Gravity.CENTER_VERTICAL;
									pb.setLayoutParams(lp);
								} else {
									rlParent.setVisibility(View.GONE);
								}

								break;
							case 3:
								tvType.setText("D");
								if (supportNum > 0) {
									rlParent.setVisibility(View.VISIBLE);
									pb.setProgress(percentage);
									pb.setProgressDrawable(baseContext
											.getResources()
											.getDrawable(
													R.drawable.forum_vote_progressbar_bg4));
									LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
											ViewUtil.dip2px(baseContext,
											(float) (130*rate)),
										ViewUtil.dip2px(baseContext, 15));
									lp.gravity = Gravity.CENTER_VERTICAL;
									pb.setLayoutParams(lp);
								} else {
									rlParent.setVisibility(View.GONE);
								}
								break;
							case 4:
								tvType.setText("E");
								if (supportNum > 0) {
									rlParent.setVisibility(View.VISIBLE);
									pb.setProgress(percentage);
									pb.setProgressDrawable(baseContext
											.getResources()
											.getDrawable(
													R.drawable.forum_vote_progressbar_bg5));
									LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
											ViewUtil.dip2px(baseContext,
											(float) (130*rate)),
										ViewUtil.dip2px(baseContext, 15));
									lp.gravity = Gravity.CENTER_VERTICAL;
									pb.setLayoutParams(lp);
								} else {
									rlParent.setVisibility(View.GONE);
								}
								break;
							}
							tvContent.setText(vv.getContent());
							tvSupportNum.setText("(" + vv.getSupportNum() + "人)");
							// Keeps map in step with the ticked boxes. Keys are string ids and
							// values are the same ids as ints.
							cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
								
								@Override
								public void onCheckedChanged(CompoundButton arg0, boolean ischecked) {
									if(ischecked)
										map.put(vv.getId()+"", vv.getId());
									else {
										map.remove(vv.getId()+"");
									}
								}
								
							});
						}
						
						break;
					}
		

		}
	
	}
	
	
	
	/**
	 * Called for a reload after a load failure. The content layout is set again before the
	 * request, so the new result is drawn into fresh views.
	 */
	@Override
	protected void reloadCallback() {
		setReloadContent(R.layout.forum_invitation_vote_detail);
		getNetData();
	}

	@Override
	protected void setChildViewListener() {
		etSearch.setOnEditorActionListener(this);
		if (rootView != null) {
			rootView.setOnResizeListener(this);
		}
		btAdd.setOnClickListener(this);
		ivTitleRight.setOnClickListener(this);
		tvSend.setOnClickListener(this);
		// maxNum is 0 here, so the watcher treats any non-empty input as ready to send.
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

	// 异步加载网络数据
	Handler handler = new Handler() {
		// Runs the page-load result. Message 1000 draws the page only if the response code is 0
		// and otherwise shows the failure view. Message 1001 clears both refresh flags and shows
		// the failure view.
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1000:
				// Clearing the vote flag before setViewData means that a reload after voting
				// rebuilds the whole header, not just the replies.
				if (isVotereFresh) {
					isVotereFresh = false;
				}
				if (detailData != null && detailData.getCode() == 0) {
					setViewData();
				}
				else
					showLoadFailView();
				break;
			case 1001:
				if (isVotereFresh) {
					isVotereFresh = false;
				}
				if (isRefresh)
					isRefresh = false;
				showLoadFailView();
				break;
			}
		}
	};

	// 软键盘弹出(1006)与收起(1007)
	private Handler mSoftInputHandler = new Handler() {

		// 1006 (keyboard shown) changes nothing, so a reply target chosen by tapping a row
		// survives the keyboard opening. 1007 (keyboard hidden) makes the post the target again
		// and restores the hint. The restored hint uses the poster's name, which may differ from
		// the name first shown when fromWhere is 1.
		@Override
		public void handleMessage(Message msg) {
			LogUtil.d("SearchFragment mSearchHandler " + msg.what);
			switch (msg.what) {
			case 1006:
				break;
			case 1007:
				isChildParent = true;
				currentParentId = 0;
				if (etSearch != null && detailData != null)
					etSearch.setHint("回复给"
							+ detailData.getInfo().getPost().getPosterName() + "："); // 回复对象
				break;
			}
		}
	};

	/**
	 * A drop in height is taken as the keyboard opening. Any other change, including an equal
	 * height, counts as closing. Example: 1800 to 1000 sends 1006, and 1000 to 1800 sends 1007.
	 */
	@Override
	public void OnResize(int w, int h, int oldw, int oldh) {
		if (h < oldh) {
			Message msg = mSoftInputHandler.obtainMessage(1006);
			mSoftInputHandler.sendMessage(msg);
		} else {
			Message msg = mSoftInputHandler.obtainMessage(1007);
			mSoftInputHandler.sendMessage(msg);
		}
	}

	/**
	 * Position 0 is the header and is ignored. Reply rows start at position 1, so position 3 maps
	 * to replyListData.get(2). The tapped reply becomes the parent of the next reply until the
	 * keyboard hides.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (position < 1) {
			return;
		}
		ViewUtil.setEditTextToEnd(etSearch);
		// 确保获取焦点
		showKeyBoard();
		// 下级回复
		isChildParent = false;
		ForumInvitationDetailBean.Infor.Post.ChildReply replyData = replyListData
				.get(position - 1); // 因为添加了HeadView，所以需要把position-1
		etSearch.setHint("回复给" + replyData.getCustomerName() + "：");
		currentParentId = replyData.getReplyId();
		LogUtil.d(TAG, "PARENT_ID==" + currentParentId);
	}

	/**
	 * 显示键盘
	 */
	private void showKeyBoard() {
		// SHOW_FORCED asks the input method to open even without an explicit request from the
		// user, so that a row tap alone opens the keyboard.
		InputMethodManager inputManager = (InputMethodManager) baseContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(etSearch, InputMethodManager.SHOW_FORCED);
	}

	/**
	 * Only the send action starts a reply. The method returns true for every action id, so the
	 * field consumes all editor actions. A user who is not logged in is sent to login first, and
	 * the same check-and-send runs after a successful login.
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		switch (actionId) {
		case EditorInfo.IME_ACTION_SEND:
			if (MsApplication.isLogin()) {
				if (StringUtil.isEmpty(etSearch.getText().toString())) {
					MsToast.makeText(baseContext, "请输入回复内容").show();
				} else {
					// Parent id 0 means a reply to the post itself. Otherwise the id saved by
					// onItemClick is used. Each kind of reply sends its own analytics event id.
					if (isChildParent) {
						MobclickAgent.onEvent(baseContext, "02039");
						replyInvitation(0, true);
					} else {
						MobclickAgent.onEvent(baseContext, "02040");
						replyInvitation(currentParentId, false);
					}

				}
				return true;
			} else {
				MsApplication
						.startLoginForResult(new MsApplication.LoginCallBack() {

							@Override
							public void loginSuccess() {
								if (StringUtil.isEmpty(etSearch.getText()
										.toString())) {
									MsToast.makeText(baseContext, "请输入回复内容")
											.show();
								} else {
									if (isChildParent) {
										MobclickAgent.onEvent(baseContext, "02039");
										replyInvitation(0, true);
									} else {
										MobclickAgent.onEvent(baseContext, "02040");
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
		// Reads the login token from shared preferences, with an empty string if none is stored.
		// The progress dialog is closed by the failure path or in parseResponse before the body is
		// checked, so every response closes it.
		showRoundProcessDialog();
		RequestParams paramsIn = new RequestParams(); // 基于Get或是Post的参数输入类
		Map<Object, Object> params = new HashMap<Object, Object>();
		params.put("loginToken", SharedPreferencesUtil
				.getSharedPreferencesString(baseContext,
						"login_token_sp", "login_token_key",
						""));
		params.put("parentId", parentId);
		params.put("postId", postId);
		params.put("replyContent", etSearch
				.getText().toString());
		paramsIn = MsApplication.getRequestParams(params, paramsIn,
				"PostReplyParam");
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
						ForumInvitationVoteDetail.this.dismissRoundProcessDialog();
						Message message = Message.obtain();
						message.what = 1001;
						replyHandler.sendMessage(message);
					}

					@Override
					protected ReplyInvitation parseResponse(
							String rawJsonData, boolean isFailure)
							throws Throwable {
						LogUtil.d(TAG, "parseResponse==" + rawJsonData);
						// Closed before the key check, so the dialog goes away whether the reply
						// is accepted or rejected.
						ForumInvitationVoteDetail.this.dismissRoundProcessDialog();
						if (MsApplication.isEqualKey(rawJsonData)) {
							LogUtil.d(TAG, "认证通过");
							Gson gson = new Gson();
							replyInfor = gson.fromJson(
									MsApplication.getBeanResult(rawJsonData),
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
	 * super.onClick runs first, so BaseActivity can handle its own title views before the cases
	 * here. A user who is not logged in and taps the title icon sends no request; instead postId
	 * is appended to MsApplication.praiseList.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.base_activity_title_right_righticon: // 收藏赞
			if (MsApplication.isLogin()) {
				praise(postId);
			} else {
				MsApplication.praiseList.add(postId);
			}
			break;
		case R.id.forum_invitation_vote_detail_send:// 发送回复
			if (MsApplication.isLogin()) {
				if (StringUtil.isEmpty(etSearch.getText().toString())) {
					MsToast.makeText(baseContext, "请输入回复内容").show();
				} else {
					if (isChildParent) {
						MobclickAgent.onEvent(baseContext, "02039");
						replyInvitation(0, true);
					} else {
						MobclickAgent.onEvent(baseContext, "02040");
						replyInvitation(currentParentId, false);
					}

				}
			} else {
				MsApplication
				.startLoginForResult(new MsApplication.LoginCallBack() {

					@Override
					public void loginSuccess() {
						if (StringUtil.isEmpty(etSearch.getText()
								.toString())) {
							MsToast.makeText(baseContext, "请输入回复内容")
									.show();
						} else {
							if (isChildParent) {
								MobclickAgent.onEvent(baseContext, "02039");
								replyInvitation(0, true);
							} else {
								MobclickAgent.onEvent(baseContext, "02040");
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
		case R.id.forum_vote_head_add: // 加入投票
			MobclickAgent.onEvent(baseContext, "02040");
			if (MsApplication.isLogin()) {
					switch (voteType) {
					case 0:
						// postViewpointId starts empty in loadChildView and is filled only by a
						// single-choice click, so its length tells whether a choice was made.
						// Example: tapping option B stores B's id, and the vote is then sent.
						if (postViewpointId.length() == 0)
							MsToast.makeText(baseContext, "请先选择").show();
						else {
							joinVote(voteContent);
						}
						break;
					case 1:
						// Each press clears listVote first, so only the currently checked ids are
						// sent.
						if (map != null) {
							// listVote is rebuilt from the ticked ids in the map, in the map's own
							// iteration order. Example: ids 12 and 15 ticked give two VoteInfor
							// entries.
							listVote.clear();
							Collection<Integer> value = map.values();
							if (value != null && value.size() > 0) {
								
								Iterator<Integer> it = value.iterator();
								while(it.hasNext()){
									CheckVoteContent.VoteInfor vi = new CheckVoteContent.VoteInfor();
									int id = it.next();
									vi.setId(id);
									listVote.add(vi);
									voteContent.setViewPointArray(listVote);
								}
								
								joinVote(voteContent);
							}
							else
								MsToast.makeText(baseContext, "请先选择").show();
						} else {
							MsToast.makeText(baseContext, "请先选择").show();
						}
						break;
					}
				
			}
			else {
				// After login the same choice checks run. If login fails, nothing is sent and no
				// message is shown.
				MsApplication.startLoginForResult(new MsApplication.LoginCallBack() {

					@Override
					public void loginSuccess() {
						switch (voteType) {
						case 0:
							if (postViewpointId.length() == 0)
								MsToast.makeText(baseContext, "请先选择").show();
							else {
								joinVote(voteContent);
							}
							break;
						case 1:
							if (map != null) {
								listVote.clear();
								Collection<Integer> value = map.values();
								if (value != null && value.size() > 0) {
									
									Iterator<Integer> it = value.iterator();
									while(it.hasNext()){
										CheckVoteContent.VoteInfor vi = new CheckVoteContent.VoteInfor();
										int id = it.next();
										vi.setId(id);
										listVote.add(vi);
										voteContent.setViewPointArray(listVote);
									}
									
									joinVote(voteContent);
								}
								else
									MsToast.makeText(baseContext, "请先选择").show();
							} else {
								MsToast.makeText(baseContext, "请先选择").show();
							}
							break;
						}
						
					}

					@Override
					public void loginFail() {
						
					}
				}, baseActivity);
			}
		}
	}

	/**
	 * 加入投票
	 * 
	 * @param voteContent
	 */
	private void joinVote(CheckVoteContent voteContent) {
		// voteContent carries the chosen option ids in its viewPointArray. getRequestParams wraps
		// all three values under "SupportParam". The result goes to handlerJoinVote through the
		// usual 1000 and 1001 messages.
		showRoundProcessDialog();
		RequestParams paramsIn = new RequestParams(); // 基于Get或是Post的参数输入类
		Map<Object, Object> params = new HashMap<Object, Object>();
		params.put("postId", postId);
		params.put("loginToken", MsApplication.getLoginToken());
		params.put("viewPointJson", voteContent);
		LogUtil.d(TAG, "帖子id==" + postId + "投票ID" + voteContent.toString());
		paramsIn = MsApplication.getRequestParams(params, paramsIn,
				"SupportParam");
		BasicHttpClient.getInstance().post(baseContext, paramsIn,
				"forumpostport/insertsomesupport.jhtml?",
				new BaseJsonHttpResponseHandler<CouponGet>() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String rawJsonResponse, CouponGet response) {
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String rawJsonData,
							CouponGet errorResponse) {
						ForumInvitationVoteDetail.this.dismissRoundProcessDialog();
						LogUtil.d(TAG, "onFailure==" + throwable.toString());
						Message message = Message.obtain();
						message.what = 1001;
						handlerJoinVote.sendMessage(message);
					}

					@Override
					protected CouponGet parseResponse(String rawJsonData,
							boolean isFailure) throws Throwable {
						// Closed before the response is examined, in the same way as in
						// replyInvitation.
						ForumInvitationVoteDetail.this.dismissRoundProcessDialog();
						LogUtil.d(TAG, "parseResponse==" + rawJsonData);
						if (MsApplication.isEqualKey(rawJsonData)) {
							LogUtil.d(TAG, "认证通过");
							Gson gson = new Gson();
							joinActivity = gson.fromJson(
									MsApplication.getBeanResult(rawJsonData),
									CouponGet.class);
							Message message = Message.obtain();
							message.what = 1000;
							handlerJoinVote.sendMessage(message);
						} else {
							Message message = Message.obtain();
							message.what = 1001;
							handlerJoinVote.sendMessage(message);
							LogUtil.d(TAG, "认证不通过");
						}
						return joinActivity;
					}
				});
	}

	Handler replyHandler = new Handler() {
		// On a reply that was rejected or could not be parsed, the failure toast is shown and the
		// input is left as it was, so the text can be sent again. On success the input is cleared
		// and the keyboard hidden. Message.getData never returns null and both branches below are
		// the same, so every successful reply sets isRefresh and reloads the replies.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1000:
				if (replyInfor == null || replyInfor.getCode() != 0) {
					MsToast.makeText(baseContext, "回复失败").show();
					break;
				}
				MsToast.makeText(baseContext, "回复成功").show();
				etSearch.setText("");
				// Hiding the keyboard can resize rootView, and the 1007 message that follows
				// resets the reply target to the post.
				ViewUtil.hideKeyBoard(etSearch, baseContext);
				if (msg.getData() != null) {
					boolean isParent = msg.getData().getBoolean("isParent");
					if (isParent) {
						isRefresh = true;
						getNetData();
					} else {
						isRefresh = true;
						getNetData();
					}
				}
				break;
			case 1001:
				MsToast.makeText(baseContext, "回复失败").show();
				break;
			}
		};
	};

	/**
	 * 心愿赞点赞
	 * 
	 * @param praseId
	 */
	private void praise(int praseId) {
		// Unlike the other requests, these parameters are put directly into RequestParams, not
		// wrapped by getRequestParams.
		RequestParams params = new RequestParams();
		params.put("praiseJson", praseId);
		params.put("loginToken", MsApplication.getLoginToken());
		LogUtil.d(TAG, "id==" + praseId);
		BasicHttpClient.getInstance().post(baseContext, params,
				"forumpostport/insertSomePraise.jhtml?",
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
						// A failed response returns without sending a message, because onFailure
						// already sends 1001 for that case.
						if (isFailure) {
							return null;
						}
						Message message = Message.obtain();
						// The message starts as failure and becomes success only if the key check
						// passes and the parsed code is 0. Exactly one message is sent for each
						// parsed response.
						message.what = 1001;
						if (MsApplication.isEqualKey(rawJsonData)) {
							Gson gson = new Gson();
							praiseBean = gson.fromJson(MsApplication.getBeanResult(rawJsonData),
									PraiseBean.class);
							if (praiseBean != null && praiseBean.getCode() == 0) {
								message.what = 1000;
							}
						}
						handlerPraise.sendMessage(message);
						return praiseBean;
					}
				});
	}

	Handler handlerJoinVote = new Handler() {
		// On 1000 the vote flag is set. If the server code is 0, the view at index 1 of llParent
		// is removed, the content is reset and the post is fetched again, and handler then clears
		// the flag and rebuilds the header with the new counts. A non-zero code shows the server's
		// own message instead. On 1001 the flag is cleared and a failure toast is shown.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1000:
				isVotereFresh = true;
				if (joinActivity != null && joinActivity.getCode() == 0) {
					MsToast.makeText(baseContext, "参加成功").show();
					llParent.removeViewAt(1);
					setReloadContent(R.layout.forum_invitation_vote_detail);
					getNetData();
				} else if (joinActivity != null){
					MsToast.makeText(baseContext, joinActivity.getMsg()).show();
				} else {
					MsToast.makeText(baseContext, "参加失败").show();
				}
				break;
			case 1001:
				isVotereFresh = false;
				MsToast.makeText(baseContext, "参加失败").show();
				break;
			}
		};
	};

	Handler handlerPraise = new Handler() {
		// Shows a success or failure toast. The praise result changes nothing else on the page.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1000:
				MsToast.makeText(baseContext, "点赞成功").show();
				break;
			case 1001:
				MsToast.makeText(baseContext, "点赞失败").show();
				break;
			}
		};
	};
	
	/**
	 * 根据输入框内容长度切换发送按钮颜色
	 */
	public class MaxLengthWatcher implements TextWatcher {

		/**
		 * The threshold length. Any input longer than this highlights the send text.
		 */
		private int maxLen = 0;
		private EditText editText = null;
		
		public MaxLengthWatcher(int maxLen, EditText editText) {
		this.maxLen = maxLen;
		this.editText = editText;
		}

		public void afterTextChanged(Editable arg0) {}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

		/**
		 * Reads the length from the watched EditText, not from the changed span. The animation
		 * plays only for an insertion at offset 0 that replaces nothing. Example: typing "a" into
		 * an empty box gives start 0, before 0 and len 1, so the text turns blue and animates.
		 * Typing a second character has start 1, so it does not animate. Deleting everything gives
		 * len 0 and the grey colour. Pasting at the very beginning of existing text also has start
		 * 0 and before 0, so it animates again.
		 */
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			LogUtil.d(TAG, "start==" + start + "before==" + before
					+ "count==" + count);
			Editable editable = editText.getText();
			int len = editable.length();
			if (len > maxLen){
				tvSend.setTextColor(baseContext.getResources().getColor(R.color.ms_blue_33));
				if (before == 0 && start == 0) {
					tvSend.startAnimation(animation);
				}
			}
			else {
				tvSend.setTextColor(baseContext.getResources().getColor(
						R.color.ms_be));
			}
		}
	}
	
}
