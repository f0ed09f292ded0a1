/*
 * Shows the user-centre screen: a grid of seven function items, a login/profile panel, and panels
 * that lead to the user's posts and replies. On resume, if the static MsApplication.isLogin flag
 * or this class's isRefresh flag is set, getNetData checks the login state. When logged in, it
 * posts the saved token to the server; parseResponse checks and parses the reply and passes the
 * outcome to handlerUserInfor as message 1000 or 1001. The handler then shows the phone number and
 * a round avatar, or resets the panel to its logged-out look. The parsed bean is shared between
 * the response handler and the Handler through the userInforBean field.
 */
package com.cyderia.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.cyderia.app.R;
import com.cyderia.app.application.MsApplication;
import com.cyderia.app.base.BaseFragment;
import com.cyderia.app.entity.UserCenterInforBean;
import com.cyderia.app.http.BasicHttpClient;
import com.cyderia.app.module.usercenter.LoginActivity;
import com.cyderia.app.module.usercenter.MyPost;
import com.cyderia.app.module.usercenter.Reply;
import com.cyderia.app.module.usercenter.Setting;
import com.cyderia.app.module.usercenter.UserCenterAdapter;
import com.cyderia.app.util.FileManager;
import com.cyderia.app.util.LogUtil;
import com.cyderia.app.util.MsStartActivity;
import com.cyderia.app.util.SharedPreferencesUtil;
import com.cyderia.app.util.ViewUtil;
import com.cyderia.app.view.MsToast;
import com.cyderia.app.view.ScrollViewGridView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 个人中心
 * 
 * 
 */
public class UserCenterFragment extends BaseFragment {
	/** 日志的TAG */
	private static final String TAG = "个人中心";
	private ImageView settingIv;
	private TextView titleTv;
	private RelativeLayout invitationPanel;
	private RelativeLayout replyPanel;
	private ScrollViewGridView gridView;// 个人中心功能项的网格视图
	private LinearLayout loginPanel;
	private ImageView userIconIv;
	/**
	 * Static one-shot flag that other code can set so the next onResume reloads user info;
	 * onResume clears it after use.
	 */
	public static boolean isRefresh = false;
	/**
	 * Written by parseResponse and read by handlerUserInfor case 1000; on the failure path it can
	 * still hold the previous result, or be null.
	 */
	private UserCenterInforBean userInforBean;

	/**
	 * Tags for the grid entries, stored under the "item_type" key in each map built in
	 * loadChildView.
	 */
	public enum CheckType {
		BaseInfo, HistoryAddress, Coupon, Share, AfterService, Feedback, Order;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d(TAG, "onCreate");
		// Sets up the sharing SDK each time the fragment is created, using the host activity as
		// context.
		ShareSDK.initSDK(baseActivity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LogUtil.d(TAG, "onCreateView");
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtil.d(TAG, "onDestroy");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		LogUtil.d(TAG, "onDestroy");
	}

	@Override
	public void onPause() {
		super.onPause();
		LogUtil.d(TAG, "onPause");
		// Ends the analytics page timing started in onResume; both calls must use the same page
		// name string.
		MobclickAgent.onPageEnd("UserCenterFragment");
	}

	@Override
	public void onResume() {
		super.onResume();
		LogUtil.d(TAG, "onResume");
		MobclickAgent.onPageStart("UserCenterFragment");

		// Reads the static field MsApplication.isLogin, not the isLogin() method used in
		// getNetData; clearing it means a later resume does not fetch again.
		if (MsApplication.isLogin) {
			LogUtil.d(TAG, "刷新头像");
			if (MsApplication.isLogin) {
				getNetData();
				MsApplication.isLogin = false;
			}
			LogUtil.d(TAG, "已经登录");
		}

		// Second one-shot trigger; if both flags are set, getNetData runs twice in one resume.
		if (isRefresh) {
			getNetData();
			isRefresh = false;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		LogUtil.d(TAG, "onStart");
	}

	@Override
	public void onStop() {
		super.onStop();
		LogUtil.d(TAG, "onStop");
	}

	@Override
	public void onAttach(Activity activity) {
		LogUtil.d(TAG, "onAttach");
		super.onAttach(activity);
	}

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		System.out.println("UserCenterFragment initView");
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		View rootView = inflater.inflate(R.layout.usercenter_layout, container, false);
		loadChildView(rootView);
		return rootView;
	}

	private void loadChildView(View rootView) {
		settingIv = (ImageView) rootView.findViewById(R.id.setting_iv);
		loginPanel = (LinearLayout) rootView.findViewById(R.id.login_panel);
		invitationPanel = (RelativeLayout) rootView.findViewById(R.id.invitation_panel);
		replyPanel = (RelativeLayout) rootView.findViewById(R.id.reply_panel);
		gridView = (ScrollViewGridView) rootView.findViewById(R.id.gridview);
		userIconIv = (ImageView) rootView.findViewById(R.id.user_icon_iv);
		titleTv = (TextView) rootView.findViewById(R.id.title_tv);

		// Each entry has the same three keys: item_type (a CheckType), item_icon (a drawable id)
		// and item_name (the label). Insertion order sets the grid order, so BaseInfo is first and
		// Order is seventh.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("item_type", CheckType.BaseInfo);
		map1.put("item_icon", R.drawable.usercenter_pesonal_selector);
		map1.put("item_name", "基本信息");
		list.add(map1);
		Map<String, Object> map2 = new HashMap<String, Object>();
		map2.put("item_type", CheckType.HistoryAddress);
		map2.put("item_icon", R.drawable.usercenter_adr_selector);
		map2.put("item_name", "地址管理");
		list.add(map2);
		Map<String, Object> map3 = new HashMap<String, Object>();
		map3.put("item_type", CheckType.Coupon);
		map3.put("item_icon", R.drawable.usercenter_coupon_selector);
		map3.put("item_name", "优惠券");
		list.add(map3);
		Map<String, Object> map4 = new HashMap<String, Object>();
		map4.put("item_type", CheckType.Share);
		map4.put("item_icon", R.drawable.usercenter_share_selector);
		map4.put("item_name", "分享给朋友");
		list.add(map4);
		Map<String, Object> map5 = new HashMap<String, Object>();
		map5.put("item_type", CheckType.AfterService);
		map5.put("item_icon", R.drawable.usercenter_sevice_selector);
		map5.put("item_name", "售后服务");
		list.add(map5);
		Map<String, Object> map6 = new HashMap<String, Object>();
		map6.put("item_type", CheckType.Feedback);
		map6.put("item_icon", R.drawable.usercenter_feedback_selector);
		map6.put("item_name", "意见反馈");
		list.add(map6);
		Map<String, Object> map7 = new HashMap<String, Object>();
		map7.put("item_type", CheckType.Order);
		map7.put("item_icon", R.drawable.usercenter_order_selector);
		map7.put("item_name", "我的订单");
		list.add(map7);
		gridView.setAdapter(new UserCenterAdapter(list, getActivity()));
	}

	@Override
	protected void getNetData() {
		// The token is read before the login check and defaults to an empty string when none is
		// saved; only the logged-in branch uses it.
		String token = SharedPreferencesUtil.getSharedPreferencesString(baseActivity, "login_token_sp", "login_token_key",
				"");
		// Logged-out look: the panel is made clickable so a tap opens login, with the default icon
		// and prompt text.
		if (!MsApplication.isLogin()) {
			LogUtil.d(TAG, "未登录");
			loginPanel.setClickable(true);
			userIconIv.setImageResource(R.drawable.usercenter_user);
			titleTv.setText("绑定手机登录");
		} else {
			// The panel is disabled while logged in; handlerUserInfor makes it clickable again if
			// the fetch or parse fails.
			loginPanel.setClickable(false);
			LogUtil.d(TAG, "已经登录");
			getUserInfor(token);
		}
	}

	private void getUserInfor(String token) {
		RequestParams paramsIn = new RequestParams();
		Map<Object, Object> params = new HashMap<Object, Object>();
		params.put("loginToken", token);
		// The helper wraps the map into the request params under the name "CustomerUserParam".
		paramsIn = MsApplication.getRequestParams(params, paramsIn, "CustomerUserParam");
		BasicHttpClient.getInstance().post(baseActivity, paramsIn, "usercentreport/showpersoninfoSecondVersion.jhtml?",
				new BaseJsonHttpResponseHandler<UserCenterInforBean>() {

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawData,
							UserCenterInforBean errorResponse) {
						// A network failure is only logged, so the panel keeps whatever it showed
						// before.
						LogUtil.d(TAG, "onFailure==" + throwable.toString());
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String rawData, UserCenterInforBean response) {
						LogUtil.d(TAG, "onSuccess==" + rawData);
					}

					@Override
					protected UserCenterInforBean parseResponse(String rawData, boolean isFailure) throws Throwable {
						LogUtil.d(TAG, "parseResponse==" + rawData);
						// The body is parsed with Gson only when isEqualKey accepts the raw data.
						// Code 0 sends 1000. Code 10001001 sends 1001 with arg1 set to that code.
						// Every other case (a rejected check, a null bean or another code) falls
						// through to a plain 1001. For example, code 5 gives what=1001 and arg1=0.
						if (MsApplication.isEqualKey(rawData)) {
							LogUtil.d(TAG, "认证通过");
							Gson gson = new Gson();
							userInforBean = gson.fromJson(MsApplication.getBeanResult(rawData), UserCenterInforBean.class);
							if (userInforBean != null) {
								if (userInforBean.getCode() == 0) {
									Message message = Message.obtain();
									message.what = 1000;
									// View updates go through the Handler instead of happening
									// here, so they run on the Handler's thread.
									handlerUserInfor.sendMessage(message);
									return userInforBean;
								} else if (10001001 == userInforBean.getCode()) {
									Message message = Message.obtain();
									message.what = 1001;
									message.arg1 = 10001001;
									handlerUserInfor.sendMessage(message);
									return userInforBean;
								}
							}
						}
						//登录失败
						Message message = Message.obtain();
						message.what = 1001;
						handlerUserInfor.sendMessage(message);
						LogUtil.d(TAG, "认证不通过");
						// Returns the field, which on this path may be null or a stale bean from
						// an earlier call.
						return userInforBean;
					}
				});
	}

	/**
	 * With no Looper passed, the Handler binds to the Looper of the thread that builds the
	 * fragment. Case 1000 shows the fetched profile and case 1001 shows the logged-out look; case
	 * 1001 ignores arg1, and other codes do nothing.
	 */
	Handler handlerUserInfor = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1000:
				loginPanel.setClickable(false);
				// Both info and user must be non-null; otherwise the panel becomes clickable again
				// without changing the text or icon.
				if (userInforBean.getInfo() != null && userInforBean.getInfo().getUser() != null) {
					// Saves the whole bean to "user_infor_file" before the screen is updated.
					FileManager.saveObject(baseActivity, userInforBean, "user_infor_file");
					titleTv.setText(userInforBean.getInfo().getUser().getCustomerMobile());
					// A null or empty head URL falls back to the default icon instead of starting
					// an image load.
					if (userInforBean.getInfo().getUser().getHeadUrl() != null
							&& !"".equals(userInforBean.getInfo().getUser().getHeadUrl())) {
						MsApplication.imageLoader.displayImage(userInforBean.getInfo().getUser().getHeadUrl(),
								userIconIv, MsApplication.options_null, new ImageLoadingListener() {

									@Override
									public void onLoadingStarted(String imageUri, View view) {

									}

									@Override
									public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
										// Failed and cancelled loads both reset the icon to the
										// default drawable.
										userIconIv.setImageResource(R.drawable.usercenter_user);
									}

									@Override
									public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
										// The loaded bitmap is converted to a round one before it
										// is shown; the listener sets the image itself.
										Bitmap bitmap = ViewUtil.toRoundBitmap(loadedImage);
										userIconIv.setImageBitmap(bitmap);
									}

									@Override
									public void onLoadingCancelled(String imageUri, View view) {
										userIconIv.setImageResource(R.drawable.usercenter_user);
									}
								});
					} else {
						userIconIv.setImageResource(R.drawable.usercenter_user);
						LogUtil.d(TAG, "用户头像空");
					}
				} else {
					loginPanel.setClickable(true);
					LogUtil.d(TAG, "用户信息返回空");
				}
				break;

			case 1001:
				// Gives the same appearance as the logged-out branch of getNetData.
				loginPanel.setClickable(true);
				userIconIv.setImageResource(R.drawable.usercenter_user);
				titleTv.setText("绑定手机登录");
				break;
			default:
				break;
			}

		};

	};

	@Override
	protected void setViewListener() {
		// The fragment itself is the click listener for these four views; the grid is not
		// registered here.
		settingIv.setOnClickListener(this);
		loginPanel.setOnClickListener(this);
		invitationPanel.setOnClickListener(this);
		replyPanel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_panel:
			MobclickAgent.onEvent(getActivity(), "02192");
			Intent intentLogin = new Intent(baseActivity, LoginActivity.class);
			intentLogin.putExtra("from_where", "from_usercenter");
			// Login and settings are both started with request code 1.
			MsStartActivity.startActivityForResultFromBottom(baseActivity, intentLogin, 1);
			break;
		case R.id.setting_iv:
			MobclickAgent.onEvent(getActivity(), "02193");
			Intent settingIntent = new Intent(baseActivity, Setting.class);
			settingIntent.putExtra("from_where", "from_usercenter");
			MsStartActivity.startActivityForResult(baseActivity, settingIntent, 1);
			break;
		case R.id.invitation_panel:
			MobclickAgent.onEvent(baseActivity, "02198");
			// When logged out, MyPost opens only from the loginSuccess callback; loginFail does
			// nothing, so the user stays here.
			if (!MsApplication.isLogin()) {
				MsApplication.startLoginForResult(new MsApplication.LoginCallBack() {

					@Override
					public void loginSuccess() {
						Intent intentPost = new Intent(baseActivity, MyPost.class);
						MsStartActivity.startActivity(baseActivity, intentPost);
					}

					@Override
					public void loginFail() {

					}
				}, baseActivity);
			} else {
				Intent intentPost = new Intent(baseActivity, MyPost.class);
				MsStartActivity.startActivity(baseActivity, intentPost);
			}

			break;
		case R.id.reply_panel:
			MobclickAgent.onEvent(baseActivity, "02199");
			if (!MsApplication.isLogin()) {
				//从个人中心回复，登录回调
				MsApplication.startLoginForResult(new MsApplication.LoginCallBack() {

					@Override
					public void loginSuccess() {
						Intent intentReply = new Intent(baseActivity, Reply.class);
						// Reply is started for a result with request code 2, both after a callback
						// login and directly.
						MsStartActivity.startActivityForResult(baseActivity, intentReply, 2);
					}

					@Override
					public void loginFail() {

					}
				}, baseActivity);
			} else {
				Intent intentReply = new Intent(baseActivity, Reply.class);
				MsStartActivity.startActivityForResult(baseActivity, intentReply, 2);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 刷新用户中心页面
	 */

	public void refreshData(boolean isSuccess) {
		// 登陆成功 刷新页面
		if (isSuccess) {
			// A false argument is ignored; only a successful login triggers getNetData.
			getNetData();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent mIntent) {
		// The extra is read only when resultCode is 1, and in that case mIntent must not be null.
		// The value is only printed.
		if (1 == resultCode) {
			boolean isFreshHeadPic = mIntent.getBooleanExtra("isFreshHeadPic", false);
			System.out.println("isFreshHeadPic = " + isFreshHeadPic);
		}
		super.onActivityResult(requestCode, resultCode, mIntent);
	}

	public void refreshReply() {
	}

	public void showToast(String msg) {
		// Shows msg as a toast through the project's own toast view, in the host activity.
		MsToast.makeText(baseActivity, msg).show();
	}

}
