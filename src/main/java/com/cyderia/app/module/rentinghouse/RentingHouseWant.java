/*
 * Lets the user write a want-to-rent post and publish it from the "发布" text on the right of the
 * title bar. loadChildView binds the four EditTexts, and setChildViewListener wires tvRight to
 * this activity. onClick checks the fields in a fixed order and calls sentPost only when none is
 * blank. sentPost shows a progress dialog and posts the request. parseResponse stores the parsed
 * reply in the postReply field, and onSuccess then reads that field to choose between opening
 * RentingHouse and showing the server's message.
 */
package com.cyderia.app.module.rentinghouse;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.cyderia.app.R;
import com.cyderia.app.application.MsApplication;
import com.cyderia.app.base.BaseActivity;
import com.cyderia.app.entity.NomralPostReply;
import com.cyderia.app.http.BasicHttpClient;
import com.cyderia.app.util.MsStartActivity;
import com.cyderia.app.view.MsToast;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

/**
 * Description: 租房求租界面
 * 
 */
public class RentingHouseWant extends BaseActivity {
	/**标题*/
	private EditText titleEt;
	/**付款方式*/
	private EditText payMentEt;
	/**出租价格*/
	private EditText priceEt;
	/**房源描述*/
	private EditText descriptionEt;
	/**发帖返回数据*/
	private NomralPostReply postReply;

	/**
	 * Only the layout is set here; the views are looked up in loadChildView, so the EditText
	 * fields are not usable yet.
	 */
	@Override
	protected void onCreate() {
		setBaseContentView(R.layout.renting_house_want_edit);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The page name given to onPageStart matches the one given to onPageEnd in onPause, so
		// Umeng pairs the two calls into one page visit.
		MobclickAgent.onPageStart("rentingHouseWant");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("rentingHouseWant");
		MobclickAgent.onPause(this);
	}

	@Override
	protected boolean hasTitle() {
		return true;
	}

	@Override
	protected void loadChildView() {
		titleEt = (EditText) findViewById(R.id.renting_house_want_title);
		payMentEt = (EditText) findViewById(R.id.renting_house_want_payment);
		priceEt = (EditText) findViewById(R.id.renting_house_want_price);
		descriptionEt = (EditText) findViewById(R.id.renting_house_want_description);
	}

	@Override
	protected void getNetData() {
	}

	@Override
	protected void reloadCallback() {
	}

	@Override
	protected void setChildViewListener() {
        // The right-hand title text, labelled by setRightText, acts as the publish button, and its
        // clicks reach onClick below.
        tvRight.setOnClickListener(this);
	}

	@Override
	protected String setTitleName() {
		return "求租信息";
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
		case R.id.base_activity_title_right_righttv:
			// The checks run in the order title, description, price, payment, and only the first
			// blank field is reported. For example, a blank title and a blank price show only
			// "请输入标题". Values are trimmed, so whitespace-only input counts as empty.
			if(TextUtils.isEmpty(titleEt.getText().toString().trim())) {
				MsToast.makeText(baseContext, "请输入标题").show();
			} else if(TextUtils.isEmpty(descriptionEt.getText().toString().trim())) {
				MsToast.makeText(baseContext, "请输入房源描述").show();
			} else if(TextUtils.isEmpty(priceEt.getText().toString().trim())) {
				MsToast.makeText(baseContext, "请输入出租价格").show();
			} else if(TextUtils.isEmpty(payMentEt.getText().toString().trim())) {
				MsToast.makeText(baseContext, "请输入付款方式").show();
			} else {
				sentPost();
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * Sends the same trimmed values that onClick checked. The progress dialog shown here is
	 * dismissed in both onFailure and onSuccess.
	 */
	private void sentPost() {
		showRoundProcessDialog();
		Map<Object, Object>paramsMap = new HashMap<Object, Object>();
		RequestParams params = new RequestParams();
		paramsMap.put("cyId", MsApplication.getCommunityId());
		paramsMap.put("postSubject", titleEt.getText().toString().trim());
		paramsMap.put("postContent", descriptionEt.getText().toString().trim());
		// postType 4 and the inherited serviceId are sent as they are, next to the community id
		// and login token.
		paramsMap.put("postType", 4);
		paramsMap.put("serviceId", serviceId);
		paramsMap.put("rental", priceEt.getText().toString().trim());
		paramsMap.put("payment", payMentEt.getText().toString().trim());
		paramsMap.put("loginToken", MsApplication.getLoginToken());
		// The return value of getRequestParams is not used, so only what this call puts into
		// params is posted.
		MsApplication.getRequestParams(paramsMap, params, "ForumPostParam");
		BasicHttpClient.getInstance().post(baseContext, params, "forumpostport/publishPost.jhtml?", new BaseJsonHttpResponseHandler<NomralPostReply>() {

			@Override
			public void onFailure(int arg0, Header[] arg1, Throwable arg2,
					String arg3, NomralPostReply arg4) {
				dismissRoundProcessDialog();
				MsToast.makeText(baseContext, "发帖失败").show();
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2,
					NomralPostReply arg3) {
				dismissRoundProcessDialog();
				// This reads the postReply field set by parseResponse rather than arg3. Code 0
				// means success, and any other code shows the server's msg text.
				if (postReply.getCode()==0) {
					MsToast.makeText(baseContext, "发帖成功").show();
					Intent intent = new Intent();
					intent.setClass(baseContext, RentingHouse.class);
					// On success the RentingHouse screen is started; this activity is not finished
					// here.
					MsStartActivity.startActivity(RentingHouseWant.this, intent);
				} else {
					MsToast.makeText(baseContext, postReply.getMsg()).show();
				}
			}

			@Override
			protected NomralPostReply parseResponse(String arg0, boolean arg1)
					throws Throwable {
				Gson gson = new Gson();
				// The raw body must pass MsApplication.isEqualKey before getBeanResult's output is
				// parsed. Otherwise the thrown exception makes the loopj handler report a failure,
				// so onFailure shows "发帖失败".
				if (MsApplication.isEqualKey(arg0)) {
					postReply = gson.fromJson(MsApplication
							.getBeanResult(arg0), NomralPostReply.class);
				} else {
					throw new IllegalStateException();
				}
				return postReply;
			}
		});
	}
}
