/*
 * Lets a user build the options of a forum vote post and publish it. Three lettered option rows
 * are inflated at start, and more can be added up to five; two buttons pick single or multiple
 * choice, which only changes the optionType sent. Pressing the title's right text checks every
 * row, then sends the post (subject and body from the launching Intent, pictures from
 * MsApplication.picObj) at once or after a login callback. The HTTP reply is parsed into the
 * hotCity field and turned into a 1000 or 1001 message to handlerBack, which closes the progress
 * dialog and reports the result, opening ForumList on success.
 */
package com.cyderia.app.module.forum;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.cyderia.app.R;
import com.cyderia.app.application.MsApplication;
import com.cyderia.app.application.MsApplication.LoginCallBack;
import com.cyderia.app.base.BaseActivity;
import com.cyderia.app.entity.ReleaseVoteContent;
import com.cyderia.app.entity.ReleaseVoteContent.ReleaseVoteInfor;
import com.cyderia.app.entity.UpLoadPic;
import com.cyderia.app.entity.UpLoadPicReturn;
import com.cyderia.app.http.BasicHttpClient;
import com.cyderia.app.util.LogUtil;
import com.cyderia.app.util.MsStartActivity;
import com.cyderia.app.util.SharedPreferencesUtil;
import com.cyderia.app.util.StringUtil;
import com.cyderia.app.util.ViewUtil;
import com.cyderia.app.view.MsToast;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class ForumReleaseVoteEdit extends BaseActivity {

	private Button btSingle, btMultiple;
	private RelativeLayout rlAdd;
	private LinearLayout llContent;
	private static final String TAG = "投票编辑页面";
	/**
	 * Stays single choice until a type button is pressed; releaseInvitation maps Single to
	 * optionType 0 and Multiple to 1.
	 */
	private CheckType checkType = CheckType.Single;
	/**
	 * Option rows in display order; publishing reads each row's EditText from this list, so every
	 * row added to llContent must also be added here.
	 */
	private List<View> checkList;
	/**
	 * Count of rows created so far, and also the index of the next row's letter in typeNum.
	 */
	private int currentCheckNum;
	/**
	 * Only five letters exist, so this array caps the row count; the add handler stops at five to
	 * keep the index in range.
	 */
	private String[] typeNum = { "A", "B", "C", "D", "E" };
	private Animation animation;
	private View line;

	private String postSubject, postContent;
	private UpLoadPic picObj;

	@Override
	protected void onCreate() {
		setBaseContentView(R.layout.forum_release_vote_edit);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("forumReleaseVoteEdiit");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("forumReleaseVoteEdit");
		MobclickAgent.onPause(this);
	};

	@Override
	protected boolean hasTitle() {
		return true;
	}

	@Override
	protected void loadChildView() {
		btSingle = (Button) findViewById(R.id.forum_release_vote_edit_single);
		btMultiple = (Button) findViewById(R.id.forum_release_vote_edit_multiple);
		rlAdd = (RelativeLayout) findViewById(R.id.forum_release_vote_edit_bottom);
		llContent = (LinearLayout) findViewById(R.id.forum_release_vote_edit_content);
		line = findViewById(R.id.forum_release_vote_edit_line_middle);
		postSubject = getIntent().getStringExtra("postSubject");
		postContent = getIntent().getStringExtra("postContent");
		// Picture data comes from the application-wide static field, so it holds whatever was
		// stored there before this screen opened; it is sent only when non-null.
		picObj = MsApplication.picObj;
		checkList = new ArrayList<View>();
		line.setVisibility(View.VISIBLE);
		// Starts with three rows labelled A, B and C, which leaves currentCheckNum at 3.
		for (int i = 0; i < 3; i++) {
			View item = baseLayoutInflater.inflate(
					R.layout.forum_release_invitation_item, null);
			View view = item.findViewById(R.id.forum_release_invitation_item_viwe2);
			// Only the first row hides its forum_release_invitation_item_viwe2 view; later rows
			// keep it visible.
			if (i == 0) {
				view.setVisibility(View.GONE);
			}
			checkList.add(item);
			LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					ViewUtil.dip2px(baseContext, 50));
			llContent.addView(item, ll);
			TextView tvNum = (TextView) item
					.findViewById(R.id.forum_release_invitation_item_type);
			tvNum.setText(typeNum[currentCheckNum]);
			currentCheckNum++;
		}

		animation = AnimationUtils.loadAnimation(baseContext,
				R.anim.alpha);
	}
	
	
	

	@Override
	protected void getNetData() {

	}

	@Override
	protected void reloadCallback() {

	}

	@Override
	protected void setChildViewListener() {
		btSingle.setOnClickListener(this);
		btMultiple.setOnClickListener(this);
		rlAdd.setOnClickListener(this);
		// tvRight comes from BaseActivity; registering it is what lets the publish case in onClick
		// run.
		tvRight.setOnClickListener(this);
	}

	@Override
	protected String setTitleName() {
		return "编辑信息";
	}

	@Override
	protected String setRightText() {
		return "发布";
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

	@SuppressLint("InflateParams")
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.base_activity_title_right_righttv:
			MobclickAgent.onEvent(baseContext, "02048");
			Gson gson = new Gson();
			if (null != checkList && checkList.size() > 0) {
				int length = checkList.size();
				boolean isHaveNull = false;
				if (length == 1) {
					EditText content = (EditText) checkList.get(0).findViewById(
							R.id.forum_release_invitation_item_content);
					if (StringUtil.isEmpty(content.getText().toString())) {
						isHaveNull = true;
					} else {
						voteContet = new ReleaseVoteContent();
					}
				}
				// Every row is checked: rows with text become options, and any empty row flags the
				// whole request. For example, rows "red", "" and "blue" collect two options, but
				// isHaveNull then stops the publish with a toast.
				if (length > 1) {
					voteContet = new ReleaseVoteContent();
					List<ReleaseVoteInfor> list = new ArrayList<ReleaseVoteContent.ReleaseVoteInfor>();
					for (int i = 0; i < length; i++) {
						EditText content = (EditText) checkList.get(i)
								.findViewById(
										R.id.forum_release_invitation_item_content);

						if (StringUtil.isEmpty(content.getText().toString())) {
							isHaveNull = true;
						} else {
							ReleaseVoteInfor infor = new ReleaseVoteInfor();
							infor.setContent(content.getText().toString());
							list.add(infor);
						}
					}
					voteContet.setViewPointArray(list);
				}
				if (isHaveNull) {
					MsToast.makeText(baseContext,
							"选项内容不能为空").show();
					return;

				}
				// voteContet is a field so the anonymous login callback can send the same options
				// once login succeeds; if login fails nothing is sent.
				if (MsApplication.isLogin()) {
					gson.toJson(voteContet);
					releaseInvitation(voteContet);
				} else {
					MsApplication.startLoginForResult(new LoginCallBack() {

						@Override
						public void loginSuccess() {
							gson.toJson(voteContet);
							releaseInvitation(voteContet);
						}

						@Override
						public void loginFail() {

						}
					}, baseActivity);
				}
			} else {
				MsToast.makeText(baseContext,
						"请增加选项").show();
			}
			
			break;
		case R.id.forum_release_vote_edit_single:
			checkType = CheckType.Single;
			// initBtState first resets both buttons to gray, then the chosen one is painted green
			// with white text, so exactly one looks selected.
			initBtState();
			btSingle.setBackgroundResource(R.drawable.corner_background_green);
			btSingle.setTextColor(getResources().getColor(R.color.white));
			break;
		case R.id.forum_release_vote_edit_multiple:
			checkType = CheckType.Multiple;
			initBtState();
			btMultiple
					.setBackgroundResource(R.drawable.corner_background_green);
			btMultiple.setTextColor(getResources().getColor(R.color.white));
			break;
		case R.id.forum_release_vote_edit_bottom:
			ViewUtil.hideKeyBoard(baseActivity);
			// With three starting rows, two adds create D and E and bring currentCheckNum to 5; a
			// third add shows the limit toast instead of indexing past typeNum.
			if(currentCheckNum >= 5){
				MsToast.makeText(baseContext, "最多五个选项")
				.show();
				return;
			}
			
			View item = baseLayoutInflater.inflate(
					R.layout.forum_release_invitation_item, null);
			checkList.add(item);
			LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					ViewUtil.dip2px(baseContext, 50));
			llContent.addView(item, ll);
			// Only rows added here play the animation loaded in loadChildView; the first three
			// appear without it.
			item.startAnimation(animation);
			TextView tvNum = (TextView) item
					.findViewById(R.id.forum_release_invitation_item_type);
			tvNum.setText(typeNum[currentCheckNum]);
			currentCheckNum++;
			break;
		default:
			break;
		}
	}

	/**
	 * Gray background with ms_be text is the unselected look for both type buttons.
	 */
	private void initBtState() {
		btSingle.setBackgroundResource(R.drawable.bg_gray_corner);
		btMultiple.setBackgroundResource(R.drawable.bg_gray_corner);
		btMultiple.setTextColor(getResources().getColor(R.color.ms_be));
		btSingle.setTextColor(getResources().getColor(R.color.ms_be));
	}

	private enum CheckType {
		Single, Multiple,
	}

	/**
	 * Filled in by the publish click and passed to releaseInvitation, which sends it as the
	 * viewPointJson value.
	 */
	ReleaseVoteContent voteContet = null;
	/**
	 * 发布帖子
	 */
	private void releaseInvitation(Object viewPointContent) {
		// The dialog is closed only by handlerBack, on message 1000 or 1001.
		showRoundProcessDialog();
		LogUtil.d(TAG, "选项内容==" + viewPointContent);
		RequestParams paramsIn = new RequestParams();
		Map<Object, Object> params = new HashMap<Object, Object>();
		// The token is read from the login_token_sp preferences and defaults to an empty string
		// when missing.
		params.put(
				"loginToken",
				SharedPreferencesUtil.getSharedPreferencesString(baseContext,
						"login_token_sp", "login_token_key", ""));
		switch (checkType) {
		case Single:
			params.put("optionType", 0);
			break;
		case Multiple:
			params.put("optionType", 1);
			break;
		default:
			break;
		}
		params.put("cyId", MsApplication.getCommunityId());
		params.put("viewPointJson", viewPointContent);
		params.put("postContent", postContent);
		params.put("postSubject", postSubject);
		params.put("postType", 1);
		params.put("terminal", 0);
		if (picObj != null && !"".equals(picObj)) {
			params.put("jsonPictures", picObj);
		}
		// The flat map is packed by MsApplication.getRequestParams under the ForumPostParam name
		// before posting.
		paramsIn = MsApplication.getRequestParams(
				params, paramsIn, "ForumPostParam");
		BasicHttpClient.getInstance().post(baseActivity, paramsIn,
				"forumpostport/publishPost.jhtml?",
				new BaseJsonHttpResponseHandler<UpLoadPicReturn>() {

					// Transport failures go to handlerBack as 1001, which shows the generic
					// failure toast.
					@Override
					public void onFailure(int arg0, Header[] arg1,
							Throwable arg2, String arg3,
							UpLoadPicReturn arg4) {
						LogUtil.d(TAG, "onFailure====" + arg2.toString()
								+ "====" + arg3);
						Message message = Message.obtain();
						message.what = 1001;
						handlerBack.sendMessage(message);

					}

					// Nothing is reported here; parseResponse has already sent the outcome
					// message.
					@Override
					public void onSuccess(int arg0, Header[] arg1, String arg2,
							UpLoadPicReturn arg3) {
						LogUtil.d(TAG, "onSuccess====" + arg2.toString());
					}

					@Override
					protected UpLoadPicReturn parseResponse(String arg0,
							boolean arg1) throws Throwable {
						LogUtil.d(TAG, "parseRespons返回==" + arg0.toString());
						// isEqualKey gates the parsing: only when it passes is the bean result
						// decoded into hotCity and message 1000 sent; otherwise 1001 is sent.
						if (MsApplication.isEqualKey(arg0)) {
							LogUtil.d(TAG, "认证通过");
							Gson gson = new Gson();
							hotCity = gson.fromJson(
									MsApplication.getBeanResult(arg0),
									UpLoadPicReturn.class);
							Message message = Message.obtain();
							message.what = 1000;
							handlerBack.sendMessage(message);
						} else {
							Message message = Message.obtain();
							message.what = 1001;
							handlerBack.sendMessage(message);
							LogUtil.d(TAG, "认证不通过");
						}
						return hotCity;
					}
				});
	}

	/**
	 * Written by parseResponse and read by handlerBack when message 1000 arrives.
	 */
	UpLoadPicReturn hotCity;
	/**
	 * Created together with the activity, so it runs on the activity's main thread and lets the
	 * network callbacks update the dialog and toasts through messages.
	 */
	Handler handlerBack = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1000:
				dismissRoundProcessDialog();
				// A server code of 0 means success: a toast, then ForumList is opened with
				// FLAG_ACTIVITY_CLEAR_TOP, which finishes the activities above an existing
				// ForumList in the task. Any other code shows the server's message, and a null
				// result shows the generic failure toast.
				if (hotCity != null && hotCity.getCode() == 0) {
					MobclickAgent.onEvent(baseContext, "00090");
					MsToast.makeText(baseContext, "发布成功")
							.show();
					Intent intent = new Intent(baseActivity,
							ForumList.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					MsStartActivity.startActivity(baseActivity,
							intent);
				} else if(hotCity != null) {
					MsToast.makeText(baseContext,
							hotCity.getMsg()).show();
				}
				else{
					MsToast.makeText(baseContext, "发布失败").show();
				}
				break;
			case 1001:
				dismissRoundProcessDialog();
				MsToast.makeText(baseContext, "发布失败").show();
				break;
			}

		}
	};
}
