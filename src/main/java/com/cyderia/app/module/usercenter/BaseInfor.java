/*
 * Shows the logged-in user's profile and offers an edit action in the title bar. getNetData posts
 * the login token to the person-info endpoint. parseResponse runs off the UI thread: it checks the
 * key, parses a UserCenterInforBean into the userInforBean field and sends message 1000 or 1001 to
 * handlerUserInfor. On the main thread the handler either fills the views through setViewData and
 * saves the bean to "user_infor_file", or shows a toast. onBackPressed uses the from_where extra
 * read in loadChildView to set a result or raise refresh flags.
 */
package com.cyderia.app.module.usercenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.cyderia.app.R;
import com.cyderia.app.application.MsApplication;
import com.cyderia.app.base.BaseActivity;
import com.cyderia.app.entity.UserCenterInforBean;
import com.cyderia.app.fragment.HomeFragment;
import com.cyderia.app.fragment.UserCenterFragment;
import com.cyderia.app.http.BasicHttpClient;
import com.cyderia.app.util.FileManager;
import com.cyderia.app.util.LogUtil;
import com.cyderia.app.util.MsStartActivity;
import com.cyderia.app.util.ViewUtil;
import com.cyderia.app.view.MsToast;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

/**
 * Description: 基本信息
 * 
 */
public class BaseInfor extends BaseActivity {
	private String TAG = "基本信息页面";
	/**用户图像*/
	private ImageView ivUserIcon;
	/**用户上传*/
	private TextView tvUpload;
	/**用户名*/
	private TextView tvUserName;
	/**手机号*/
	private TextView tvPhoneNum;
	/**住址*/
	private TextView tvAddress;
	/**性别*/
	private TextView tvSex;
	/**爱好*/
	private TextView tvHobby;
	/**职业*/
	private TextView tvJob;
	/**用户信息数据*/
	private UserCenterInforBean userInforBean;
	/**来源页面*/
	private String fromWhere;

	@Override
	protected void onCreate() {
		setBaseContentView(R.layout.usercenter_baseinfor);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("baseInfo");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("baseInfo");
		MobclickAgent.onPause(this);
	}

	@Override
	protected boolean hasTitle() {
		return true;
	}

	@Override
	protected void loadChildView() {
		// onBackPressed branches on this value. It stays null when the intent has no from_where
		// extra.
		fromWhere = getIntent().getStringExtra("from_where");
		ivUserIcon = (ImageView) findViewById(R.id.usercenter_baseinfor_usericon);
		tvUpload = (TextView) findViewById(R.id.usercenter_baseinfor_upload);
		tvUserName = (TextView) findViewById(R.id.usercenter_baseinfor_name_content);
		tvPhoneNum = (TextView) findViewById(R.id.usercenter_baseinfor_phone_content);
		tvAddress = (TextView) findViewById(R.id.usercenter_baseinfor_address_content);
		tvSex = (TextView) findViewById(R.id.usercenter_baseinfor_sex_content);
		tvHobby = (TextView) findViewById(R.id.usercenter_baseinfor_hobby_content);
		tvJob = (TextView) findViewById(R.id.usercenter_baseinfor_job_content);
		// 小区名称
		((TextView) findViewById(R.id.usercenter_baseinfor_xiaoqu_content)).setText(MsApplication.getCommunityName());
	}

	@Override
	protected void getNetData() {
		getUserInfor(MsApplication.getLoginToken());
	}
	/**
	 * Normally called from handlerUserInfor after a bean with non-null info and user has arrived.
	 * The null check makes a call before any load do nothing.
	 */
	public void setViewData() {
		if (userInforBean != null) {
			String url = userInforBean.getInfo().getUser().getHeadUrl();
			// A missing head url, an empty one, or one ending in the text "null" shows the default
			// icon together with the upload hint. Any other url hides the hint and is loaded by
			// the shared imageLoader.
			if (url == null || "".equals(url) || url.endsWith("null")) {
				tvUpload.setVisibility(View.VISIBLE);
				ivUserIcon.setImageResource(R.drawable.usercenter_default);
			} else {
				tvUpload.setVisibility(View.GONE);
				MsApplication.imageLoader.displayImage(url, ivUserIcon,MsApplication.options_headcircle, new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String arg0, View arg1) {
							}
							@Override
							public void onLoadingFailed(String arg0, View arg1,FailReason arg2) {
							}
							@Override
							public void onLoadingComplete(String arg0,View arg1, Bitmap arg2) {
								// Once loading completes, the bitmap is rounded by
								// ViewUtil.toRoundBitmap and set on ivUserIcon.
								Bitmap bitmap = ViewUtil.toRoundBitmap(arg2);
								ivUserIcon.setImageBitmap(bitmap);
							}
							@Override
							public void onLoadingCancelled(String arg0,View arg1) {
							}
						});
			}
			tvUserName.setText(userInforBean.getInfo().getUser().getNickName());
			tvPhoneNum.setText(userInforBean.getInfo().getUser()
					.getCustomerMobile());
			tvAddress.setText(userInforBean.getInfo().getUser()
					.getCustomerAddr());
			// Only 1 and 2 are mapped, to 男 and 女 in black; any other value leaves the layout's
			// own text and colour.
			int sexType = userInforBean.getInfo().getUser().getCustomerSex();
			switch (sexType) {
			case 1:
				tvSex.setText("男");
				tvSex.setTextColor(getResources().getColor(R.color.black));
				break;
			case 2:
				tvSex.setText("女");
				tvSex.setTextColor(getResources().getColor(R.color.black));
				break;
			default:
				break;
			}
			// Hobby and job are written only when non-null and non-empty. Otherwise the layout's
			// text and colour stay as they are.
			if (userInforBean.getInfo().getUser().getCustomerHobby() != null
					&& !"".equals(userInforBean.getInfo().getUser()
							.getCustomerHobby())) {
				tvHobby.setText(userInforBean.getInfo().getUser()
						.getCustomerHobby());
				tvHobby.setTextColor(getResources().getColor(R.color.black));
			}
			if (userInforBean.getInfo().getUser().getCustomerJob() != null
					&& !"".equals(userInforBean.getInfo().getUser()
							.getCustomerJob())) {
				tvJob.setText(userInforBean.getInfo().getUser()
						.getCustomerJob());
				tvJob.setTextColor(getResources().getColor(R.color.black));
			}
		}
	}

	@Override
	protected void reloadCallback() {
	}


	@Override
	protected void setChildViewListener() {
	}

	@Override
	protected String setTitleName() {
		return "基本信息";
	}

	@Override
	protected String setRightText() {
		return "编辑";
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
		// The edit action opens CompleteBaseInfor with from_where set to "baseInfor".
		case R.id.base_activity_title_right_righttv:
			Intent intent = new Intent(baseContext, CompleteBaseInfor.class);
			intent.putExtra("from_where", "baseInfor");
			MsStartActivity.startActivity(baseActivity, intent);
			break;
		default:
			break;
		}
	}

	/**
	 * parseResponse runs off the UI thread. It hands results to this handler, created with the
	 * activity on the main thread, so views are only touched there. Message 1000 means the key
	 * check passed and a bean was parsed; 1001 means a network, key or empty-result failure.
	 */
	Handler handlerUserInfor = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1000:
				// A bean that parsed may still lack info or user. If info is present, the server's
				// msg is shown; if info is null, a fixed failure text is shown.
				if (userInforBean.getInfo() != null && userInforBean.getInfo().getUser() != null) {
					setViewData();
					// Only a complete bean is saved to "user_infor_file", and only after its
					// values are on screen.
					FileManager.saveObject(baseActivity, userInforBean,"user_infor_file");
				} else {
					if(userInforBean.getInfo() != null) {
						MsToast.makeText(baseContext, userInforBean.getMsg()).show();
					} else {
						MsToast.makeText(baseContext, "获取用户信息失败").show();
					}
				}
				break;
			case 1001:
				MsToast.makeText(baseContext, "获取用户信息失败").show();
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onBackPressed() {
		// When opened from the user center, result code 1 with isLoginSuccess true is set before
		// super.onBackPressed finishes the activity, so the caller receives it.
		if (!"".equals(fromWhere) && fromWhere != null && "from_usercenter".equals(fromWhere)) {
			Intent mIntent = new Intent();
			mIntent.putExtra("isLoginSuccess", true);
			setResult(1, mIntent);
			LogUtil.d(TAG, "进行页面回调");
		} if ("completeBaseInfor".equals(fromWhere)) {
			UserCenterFragment.isRefresh = true;
			HomeFragment.isRefresh = true;
		}
		super.onBackPressed();
	}

	/**
	 * 获得用户信息
	 * @param token 登录token
	 */
	private void getUserInfor(String token) {
		RequestParams paramsIn = new RequestParams();
		Map<Object, Object> params = new HashMap<Object, Object>();
		params.put("loginToken", token);
		// Unlike RentingHouseWant, this code posts the object returned by getRequestParams for the
		// "CustomerUserParam" label.
		paramsIn = MsApplication.getRequestParams(params, paramsIn, "CustomerUserParam");
		BasicHttpClient.getInstance().post(baseActivity, paramsIn,"usercentreport/showpersoninfoSecondVersion.jhtml?",
				new BaseJsonHttpResponseHandler<UserCenterInforBean>() {

					@Override
					public void onFailure(int arg0, Header[] arg1,
							Throwable arg2, String arg3, UserCenterInforBean arg4) {
						// Network failures end here, as do exceptions thrown while parsing, which
						// the loopj handler also routes to onFailure. The handler receives them as
						// 1001.
						LogUtil.d(TAG, "onFailure=="+arg2.toString());
						Message message = Message.obtain();
						message.what = 1001;
						handlerUserInfor.sendMessage(message);
					}

					@Override
					public void onSuccess(int arg0, Header[] arg1, String arg2,
							UserCenterInforBean arg3) {
						// Nothing is done here because parseResponse has already sent the handler
						// its message.
						LogUtil.d(TAG, "onSuccess=="+arg2);
					}

					@Override
					protected UserCenterInforBean parseResponse(String arg0,
							boolean arg1) throws Throwable {
						LogUtil.d(TAG, "parseResponse=="+arg0);
						if (MsApplication.isEqualKey(arg0)) {
							LogUtil.d(TAG, "认证通过");
							Gson gson = new Gson();
							userInforBean = gson.fromJson(MsApplication.getBeanResult(arg0), UserCenterInforBean.class);
							Message message = Message.obtain();
							// A null result from fromJson is sent as 1001, so case 1000 never runs
							// with a null userInforBean.
							message.what = userInforBean != null ? 1000 : 1001;
							handlerUserInfor.sendMessage(message);
						} else {
							Message message = Message.obtain();
							message.what = 1001;
							handlerUserInfor.sendMessage(message);
							LogUtil.d(TAG, "认证不通过");
						}
						// Returns the field. After a failed key check it still holds whatever an
						// earlier load stored, or null.
						return userInforBean;
					}
				});
	}

}
