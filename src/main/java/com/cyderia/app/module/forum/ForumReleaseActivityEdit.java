/*
 * Collects the start date, end date and site of a forum activity post and publishes it together
 * with the subject and body passed in the launching Intent and the pictures held in
 * MsApplication.picObj. Tapping either date field opens a date picker that fills both a display
 * label and a dash-joined date string. The right title button validates the three fields, turns
 * both date strings into ints with TimeUtil, and calls releaseInvitation, going through login
 * first if needed. The network callback stores the parsed reply in uploadResult and signals
 * handlerBack, which shows the outcome on the thread that created the handler.
 */
package com.cyderia.app.module.forum;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.cyderia.app.R;
import com.cyderia.app.application.MsApplication;
import com.cyderia.app.base.BaseActivity;
import com.cyderia.app.entity.UpLoadPic;
import com.cyderia.app.entity.UpLoadPicReturn;
import com.cyderia.app.http.BasicHttpClient;
import com.cyderia.app.util.LogUtil;
import com.cyderia.app.util.MsStartActivity;
import com.cyderia.app.util.SharedPreferencesUtil;
import com.cyderia.app.util.StringUtil;
import com.cyderia.app.util.TimeUtil;
import com.cyderia.app.view.MsToast;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

/**
 * 帖子发布
 */
public class ForumReleaseActivityEdit extends BaseActivity {
	private static final String TAG = "发活动编辑页面";
	private TextView startTime;// 开始日期
	private TextView endTime;// 结束日期
	private EditText etAddress;// 活动详细地点
	private String postSubject;// 标题
	private String postContent;// 正文
	/**
	 * Read from MsApplication.picObj when the views load, and sent as jsonPictures only when it is
	 * not null.
	 */
	private UpLoadPic jsonPictures;// 选填参数

	private Calendar c = null;
	private Dialog dialog = null;
	/**
	 * Holds the picked date as "year-month-day" without zero padding, and is null until the
	 * matching picker is confirmed. It is what gets converted to a timestamp; the label text is
	 * only checked for emptiness.
	 */
	private String startDateTime;// 开始日期
	private String endDateTime;// 结束日期

	@Override
	protected void onCreate() {
		setBaseContentView(R.layout.forum_release_activity_edit);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplasforumReleaseActivityEdit");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("forumReleaseActivityEdit");
		MobclickAgent.onPause(this);
	}

	@Override
	protected boolean hasTitle() {
		return true;
	}

	@Override
	protected void loadChildView() {
		startTime = (TextView) findViewById(R.id.forum_release_activity_edit_starttime);
		endTime = (TextView) findViewById(R.id.forum_release_activity_edit_endtime);
		etAddress = (EditText) findViewById(R.id.forum_release_activity_edit_address);

		// Both extras may be null if the caller did not supply them; they are forwarded to the
		// request unchanged.
		postSubject = getIntent().getStringExtra("postSubject");
		postContent = getIntent().getStringExtra("postContent");
		jsonPictures = MsApplication.picObj;
		LogUtil.d(TAG, "postSubject=" + postSubject + "postContent=" + postContent + "jsonPictures==" + jsonPictures);
	}

	@Override
	protected void getNetData() {

	}

	@Override
	protected void reloadCallback() {
	}

	@Override
	protected void setChildViewListener() {
		endTime.setOnClickListener(this);
		startTime.setOnClickListener(this);
		// tvRight is the base activity's title-bar right button, labelled by setRightText, and it
		// triggers publishing.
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

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// 发布
		case R.id.base_activity_title_right_righttv:
			MobclickAgent.onEvent(baseContext, "02053");
			int startTime;
			int endTime;
			// The checks run in order start, end, address, and the first empty one shows its own
			// toast and breaks out of the switch, so no request is sent. The labels are filled
			// only by the pickers, so a non-empty label means the matching date string has been
			// set.
			if (StringUtil.isEmpty(this.startTime.getText().toString())) {
				MsToast.makeText(baseContext, "请选择开始时间").show();
				break;
			} else if (StringUtil.isEmpty(this.endTime.getText().toString())) {
				MsToast.makeText(baseContext, "请选择结束时间").show();
				break;
			} else if (StringUtil.isEmpty(etAddress.getText().toString())) {
				MsToast.makeText(baseContext, "请选择活动地点").show();
				break;
			} else {
				String start = startDateTime;
				String end = endDateTime;
				LogUtil.d(TAG, "选择日期:开始" + start + "结束" + end);
				// These local ints shadow the TextView fields, which is why the views are reached
				// through this. above.
				startTime = TimeUtil.getTimeStemp(start);// date转int
				endTime = TimeUtil.getTimeStemp(end);// date转int
			}

			if (MsApplication.isLogin()) {
				releaseInvitation(startTime, endTime, etAddress.getText().toString());
			} else {
				// When the user is not logged in, publishing waits for the login flow and runs
				// only from loginSuccess with the values already captured; loginFail does nothing,
				// so the form stays as it was.
				MsApplication.startLoginForResult(new MsApplication.LoginCallBack() {

					@Override
					public void loginSuccess() {
						releaseInvitation(startTime, endTime, etAddress.getText().toString());

					}

					@Override
					public void loginFail() {
					}
				}, baseActivity);
			}
			break;
		case R.id.forum_release_activity_edit_starttime:
			// A new Calendar gives today's date as the picker's initial selection on each tap.
			c = Calendar.getInstance();
			dialog = new DatePickerDialog(baseContext, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

					// The picker's month is zero-based, so one is added: choosing the third day of
					// the first month of year Y shows "Y年1月3日" and stores "Y-1-3".
					ForumReleaseActivityEdit.this.startTime.setText(new StringBuilder().append(year).append("年").append((monthOfYear + 1)).append("月").append(dayOfMonth)
							.append("日").toString());
					startDateTime = new StringBuilder().append(year).append("-").append((monthOfYear + 1)).append("-").append(dayOfMonth).toString();

				}
			}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
			dialog.show();
			break;
		case R.id.forum_release_activity_edit_endtime:
			c = Calendar.getInstance();
			dialog = new DatePickerDialog(baseContext, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					ForumReleaseActivityEdit.this.endTime.setText(new StringBuilder().append(year).append("年").append((monthOfYear + 1)).append("月").append(dayOfMonth)
							.append("日").toString());
					endDateTime = new StringBuilder().append(year).append("-").append((monthOfYear + 1)).append("-").append(dayOfMonth).toString();
				}
			}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
			dialog.show();
			break;
		default:
			break;
		}
	}

	/**
	 * Written by parseResponse on the response path and read by handlerBack after message 1000
	 * arrives.
	 */
	UpLoadPicReturn uploadResult;
	/**
	 * Built as a field initializer, so it binds to the thread creating the activity, and UI work
	 * triggered by the network callbacks runs there.
	 */
	Handler handlerBack = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1000:// 发布成功
				dismissRoundProcessDialog();
				// Success requires a parsed reply whose code is 0. Otherwise the server's msg is
				// shown, or a generic failure text when nothing was parsed.
				if (uploadResult != null && uploadResult.getCode() == 0) {
					MobclickAgent.onEvent(baseContext, "00091");
					MsToast.makeText(baseContext, "发布成功").show();
					Intent intent = new Intent(baseActivity, ForumList.class);
					// CLEAR_TOP removes activities above an existing ForumList in the task, so the
					// release screens close on return to the list.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					MsStartActivity.startActivity(baseActivity, intent);
				} else {
					MsToast.makeText(baseContext, uploadResult != null ? uploadResult.getMsg() : "发布失败").show();
				}
				break;
			// 发布失败
			case 1001:
				dismissRoundProcessDialog();
				MsToast.makeText(baseContext, "发布失败").show();
				break;
			default:
				break;
			}
		}
	};

	// 发帖接口
	private void releaseInvitation(int startTime, int endTime, String address) {
		// The progress dialog is dismissed only in handlerBack, on message 1000 or 1001.
		showRoundProcessDialog();
		LogUtil.d(TAG, "开始时间：" + startTime + "结束时间==" + endTime + "地点==" + address);
		LogUtil.d(TAG, "图片数据objecttojson==" + jsonPictures);
		RequestParams paramsIn = new RequestParams();
		Map<Object, Object> params = new HashMap<Object, Object>();
		params.put("loginToken", SharedPreferencesUtil.getSharedPreferencesString(baseContext, "login_token_sp",
				"login_token_key", ""));// 登录token
		params.put("cyId", MsApplication.getCommunityId());
		params.put("postContent", postContent);
		params.put("postSubject", postSubject);
		// postType 2 marks this post as an activity, and the times, site and terminal go with it.
		params.put("postType", 2);
		params.put("activityStartTime", startTime);// 活动开始时间
		params.put("activityEndTime", endTime);// 活动结束时间
		params.put("activitySite", address);// 活动地点
		params.put("terminal", 0);// 端：0：Android
		// 发布的json图片
		if (jsonPictures != null && !"".equals(jsonPictures)) {
			params.put("jsonPictures", jsonPictures);
		}
		// The plain map is handed to MsApplication.getRequestParams under the name
		// "ForumPostParam", which fills paramsIn for sending.
		paramsIn = MsApplication.getRequestParams(params, paramsIn, "ForumPostParam");
		BasicHttpClient.getInstance().post(baseActivity, paramsIn, "forumpostport/publishPost.jhtml?", new BaseJsonHttpResponseHandler<UpLoadPicReturn>() {

			@Override
			public void onFailure(int arg0, Header[] arg1, Throwable arg2, String arg3, UpLoadPicReturn arg4) {
				LogUtil.d(TAG, "onFailure====" + arg2.toString() + "====" + arg3);
				Message message = Message.obtain();
				message.what = 1001;
				handlerBack.sendMessage(message);
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2, UpLoadPicReturn arg3) {
				LogUtil.d(TAG, "onSuccess====" + arg2.toString());
			}

			@Override
			protected UpLoadPicReturn parseResponse(String rawJsonData, boolean arg1) throws Throwable {
				LogUtil.d(TAG, "parseRespons返回==" + rawJsonData.toString());
				// Only a response accepted by MsApplication.isEqualKey is parsed; its result part,
				// taken by getBeanResult, is mapped to UpLoadPicReturn with Gson.
				if (MsApplication.isEqualKey(rawJsonData)) {
					LogUtil.d(TAG, "认证通过");
					Gson gson = new Gson();
					uploadResult = gson.fromJson(MsApplication.getBeanResult(rawJsonData), UpLoadPicReturn.class);
					Message message = Message.obtain();
					message.what = 1000;
					handlerBack.sendMessage(message);
				} else {
					Message message = Message.obtain();
					message.what = 1001;
					handlerBack.sendMessage(message);
					LogUtil.d(TAG, "认证不通过");
				}
				// On the rejected path uploadResult is not reassigned, so this returns whatever it
				// held before.
				return uploadResult;
			}
		});
	}

}
