/*
 * Drives the user-center drawer menu: it shows the logged-in user's nickname, reply count and
 * avatar, and sends each menu tap to the matching screen or to Login. On resume, a set login flag
 * or a set static isRefresh triggers getNetData, which POSTs the stored login token. The response
 * is parsed inside the HTTP handler's parseResponse into userInforBean. A what=1000 message then
 * reaches handlerUserInfor, which updates the views and caches the bean. initView must run first,
 * because loadChildView fills the view fields that getNetData, setViewListener, refreshReply and
 * the handler all dereference.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.cyderia.app.R;
import com.cyderia.app.application.MsApplication;
import com.cyderia.app.base.BaseFragment;
import com.cyderia.app.entity.UserCenterInforBean;
import com.cyderia.app.http.BasicHttpClient;
import com.cyderia.app.module.order.OrderList;
import com.cyderia.app.module.usercenter.BaseInfor;
import com.cyderia.app.module.usercenter.Coupon;
import com.cyderia.app.module.usercenter.Login;
import com.cyderia.app.module.usercenter.MyPost;
import com.cyderia.app.module.usercenter.Reply;
import com.cyderia.app.module.usercenter.Setting;
import com.cyderia.app.util.FileManager;
import com.cyderia.app.util.LogUtil;
import com.cyderia.app.util.MsStartActivity;
import com.cyderia.app.util.SharedPreferencesUtil;
import com.cyderia.app.util.ViewUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

/**
 * @ClassName: LeftMenuFragment
 * @Description: 抽屉页面(用于用户中心) 用户中心使用
 */
public class LeftMenuFragment extends BaseFragment implements PlatformActionListener {
	// 常用于Log输出，打印页面和操作
	private static final String TAG = "个人中心菜单页面";
	/* 网络数据调用部分 */
	private UserCenterInforBean userInforBean;
    // 是否刷新数据
	public static boolean isRefresh = false;	
	
	/* 界面显示部分 */
	private ImageView ivUserIcon; // 显示头像
	private TextView tvUserName; // 显示用户名
	private RelativeLayout rlOrder; // 订单
	private RelativeLayout rlCoupon; // 优惠券
	private RelativeLayout rlBaseInfor; // 基本信息
	private RelativeLayout rlReply; // 跟帖
	private RelativeLayout rlInvitation; // 我的帖子
	private RelativeLayout rlSetting; // 设置
	private RelativeLayout rlShare; // 分享
	private Button btLogin;     // 登录
	/**
	 * Reply-count badge: it is shown only when the fetched reply count is above zero, and it is
	 * hidden when logged out or by refreshReply.
	 */
	private Button btReply;     // 跟帖数
	
// 定义一个枚举类型
public enum CheckType {
	UserIcon, // 头像
	Order, // 订单
	Coupon, // 优惠卷
	BaseInformation, // 基本信息
	Reply, // 跟贴 	
	Invitation, // 邀请 
	Setting     // 设置
}

// 菜单点击回调接口
public interface SlidingMenuClickCallBack {
	public void selectPosition(CheckType type);
}

	/* 生命周期部分 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d(TAG, "onCreate");
		// The share SDK is initialized with the host activity here; initShare initializes it again
		// before every share.
		ShareSDK.initSDK(baseActivity);
	}

	// 进入页面UI时会调用此方法
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtil.d(TAG, "onCreateView");
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	// 页面被添加入活动（页面activity）时调用此方法
	@Override
	public void onAttach(Activity activity) {
		LogUtil.d(TAG, "onAttach");
		super.onAttach(activity);
	}

	// 在onCreateView后调用此方法
	@Override
	public void onStart() {
		super.onStart();
		LogUtil.d(TAG, "onStart");
	}

	@Override
	public void onResume() {
		super.onResume();
		LogUtil.d(TAG, "onResume");
		MobclickAgent.onPageEnd("slidingMenu");
		// The static MsApplication.isLogin field works as a one-shot signal: when set, the profile
		// is fetched and the flag is cleared so a later resume does not fetch again. This field is
		// distinct from the MsApplication.isLogin() method that getNetData checks.
		if (MsApplication.isLogin) {
			LogUtil.d(TAG, "刷新头像");
			if (MsApplication.isLogin) {
				getNetData();
				MsApplication.isLogin = false;
			}
			LogUtil.d(TAG, "已经登录");
		}
			
		// isRefresh is public and static, so any class can request a reload for the next resume;
		// it is cleared right after the fetch.
		if (isRefresh) {
			getNetData();
			isRefresh = false;
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		LogUtil.d(TAG, "onPause");
		MobclickAgent.onPageStart("slidingMenu");
	}

	@Override
	public void onStop() {
		super.onStop();
		LogUtil.d(TAG, "onStop");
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

	// 初始化视图
	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with attachToRoot false, so the container is used only for layout parameters
		// and the caller decides where the view is attached.
		View rootView = inflater.inflate(R.layout.fragment_left_menu, container, false);
		loadChildView(rootView);
		return rootView;
	}

	private void loadChildView(View rootView) {
		// 设置(容器)
		rlSetting = (RelativeLayout) rootView.findViewById(R.id.fragment_left_menu_setting_parent);
		// 登录(按钮)
		btLogin = (Button) rootView.findViewById(R.id.fragment_left_menu_login);
		// 订单(容器)
		rlOrder = (RelativeLayout) rootView.findViewById(R.id.fragment_left_menu_order_parent);
		// 优惠券(容器)
		rlCoupon = (RelativeLayout) rootView.findViewById(R.id.fragment_left_menu_coupon_parent);
		// 基本信息(容器)
		rlBaseInfor = (RelativeLayout) rootView.findViewById(R.id.fragment_left_menu_userinfor_parent);
		// 跟帖(容器)
		rlReply = (RelativeLayout) rootView.findViewById(R.id.fragment_left_menu_reply_parent);
		// 邀请(容器)
		rlInvitation = (RelativeLayout) rootView.findViewById(R.id.fragment_left_menu_invitation_parent);
		// 头像图标
		ivUserIcon = (ImageView) rootView.findViewById(R.id.fragment_left_menu_usericon);	
		// 用户名称
		tvUserName = (TextView) rootView.findViewById(R.id.fragment_left_menu_username);
		// 跟帖数
		btReply = (Button) rootView.findViewById(R.id.fragment_left_menu_reply_num);
		// 分享(容器)
		rlShare = (RelativeLayout) rootView.findViewById(R.id.fragment_left_menu_share_parent);
	}

	@Override
	protected void getNetData() {
		// The token comes from the login_token_sp preferences under login_token_key, with an empty
		// string as the default. It is read in both branches but used only when logged in.
		String token = SharedPreferencesUtil.getSharedPreferencesString(baseActivity, "login_token_sp", "login_token_key", "");		
		if (!MsApplication.isLogin()) {
		   LogUtil.d(TAG, "未登录");
		   // Logged-out state: the login button is shown, the name and reply badge are hidden, and
		   // the default avatar is used.
		   btLogin.setVisibility(View.VISIBLE);
		   tvUserName.setVisibility(View.GONE);
		   ivUserIcon.setImageResource(R.drawable.usercenter_default);
		   btReply.setVisibility(View.GONE);
		} else {
		   LogUtil.d(TAG, "已经登录");
		   // The request is asynchronous; the views change later, when handlerUserInfor receives
		   // message 1000.
		   this.getUserInfor(token);
		}
	}
	
	/** 
	 * @Description getUserInfor(返回用户信息)
	 * @param token
	 */
	private void getUserInfor(String token){
		// 参数、返回参数
		RequestParams paramsO = new RequestParams();
		RequestParams paramsIn; 

		Map<Object, Object> params = new HashMap<Object, Object>();
		params.put("loginToken", token);
		// The token is wrapped in a map and turned into the final request parameters by
		// MsApplication.getRequestParams under the name CustomerUserParam, starting from the empty
		// paramsO.
		paramsIn = MsApplication.getRequestParams(params, paramsO, "CustomerUserParam");

		// onFailure and onSuccess only log; all parsing and the view-update signal happen in
		// parseResponse.
		BasicHttpClient.getInstance().post(baseActivity, paramsIn, "usercentreport/showpersoninfoSecondVersion.jhtml?",
		     new BaseJsonHttpResponseHandler<UserCenterInforBean>() {
	                @Override
				// 返回失败
				 public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, UserCenterInforBean response) {
					 LogUtil.d(TAG, "onFailure==" + throwable.toString());					 
				}
			        @Override
				// 返回成功
				public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, UserCenterInforBean response) {
					LogUtil.d(TAG, "onSuccess==" + rawJsonResponse);					
				}
			@Override
			protected UserCenterInforBean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
					LogUtil.d(TAG, "parseResponse==" + rawJsonData);
					// When MsApplication.isEqualKey accepts the raw JSON, the payload from
					// getBeanResult is parsed by Gson into the userInforBean field and message
					// 1000 is posted. Otherwise message 1001 is posted. The Handler, built with no
					// Looper argument, runs on the thread that constructed this fragment.
					if (MsApplication.isEqualKey(rawJsonData)) {
						LogUtil.d(TAG, "认证通过");
						Gson gson = new Gson();
						userInforBean = gson.fromJson(MsApplication.getBeanResult(rawJsonData), UserCenterInforBean.class);
						Message msg = Message.obtain();
						msg.what = 1000;
						handlerUserInfor.sendMessage(msg);
					} else {
						Message msg = Message.obtain();
						msg.what = 1001;
						handlerUserInfor.sendMessage(msg);						
						LogUtil.d(TAG, "认证不通过");
					}
					// Returns the field, so on the rejected branch this is the previously stored
					// bean, or null if none was ever stored.
					return userInforBean;
				          }
		    });
	}

	/**
	 * The fragment itself is the listener for every row. The avatar, name and reply badge get no
	 * listener here, so tapping them does nothing in this class.
	 */
	@Override
	protected void setViewListener() {
		btLogin.setOnClickListener(this);
		rlOrder.setOnClickListener(this);
		rlCoupon.setOnClickListener(this);
		rlBaseInfor.setOnClickListener(this);
		rlReply.setOnClickListener(this);
		rlInvitation.setOnClickListener(this);
		rlSetting.setOnClickListener(this);
		rlShare.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Most rows follow one pattern: dim the row, then check MsApplication.isLogin(). When
		// logged in, the target screen opens through MsStartActivity; otherwise Login opens with
		// from_where=from_usercenter and request code 1. Every startActivityForResult goes through
		// baseActivity, so results arrive at the host activity, not this fragment.
		switch (v.getId()) {
		// 登陆界面
		case R.id.fragment_left_menu_login:
			Intent intentLogin = new Intent(baseActivity, Login.class);
			intentLogin.putExtra("from_where", "from_usercenter");
			baseActivity.startActivityForResult(intentLogin, 1);				
			break;
		// 我的订单
		case R.id.fragment_left_menu_order_parent:
			// setAlpha uses a 0–255 scale, so 20 leaves the background about 8% opaque; nothing in
			// this class restores it.
			rlOrder.getBackground().setAlpha(20);
			if (MsApplication.isLogin()) {
				Intent orderIntent = new Intent(baseActivity, OrderList.class);
				MsStartActivity.startActivity(baseActivity, orderIntent);
			} else {
				Intent orderIntent = new Intent(baseActivity, Login.class);
				orderIntent.putExtra("from_where", "from_usercenter");
				baseActivity.startActivityForResult(orderIntent, 1);				
			}
			break;
		// 我的优惠券
		case R.id.fragment_left_menu_coupon_parent:
	        rlCoupon.getBackground().setAlpha(20);
	        boolean isLogin = MsApplication.isLogin();
			if (!isLogin) {		
				Intent intentCoupon = new Intent(baseActivity, Login.class);
				intentCoupon.putExtra("from_where", "from_usercenter");
				baseActivity.startActivityForResult(intentCoupon, 1);
			} else {
				Intent intentCoupon = new Intent(baseActivity, Coupon.class);
				intentCoupon.putExtra("from_where", "user_center_coupon");
				MsStartActivity.startActivity(baseActivity, intentCoupon);				
			}
			break;		
		// 基本信息
		case R.id.fragment_left_menu_userinfor_parent:
			rlBaseInfor.getBackground().setAlpha(20);
			if (MsApplication.isLogin()) {
				Intent intentBaseInfor = new Intent(baseActivity, BaseInfor.class);
				MsStartActivity.startActivity(baseActivity, intentBaseInfor);
			} else {
				Intent intentBaseInfor = new Intent(baseActivity, Login.class);
				intentBaseInfor.putExtra("from_where", "from_usercenter");
				baseActivity.startActivityForResult(intentBaseInfor, 1);				
			}
			break;	
		// 回帖
		case R.id.fragment_left_menu_reply_parent:
			rlReply.getBackground().setAlpha(20);
			if (MsApplication.isLogin()) {
				Intent intentReply = new Intent(baseActivity, Reply.class);
				// Replies are the only logged-in destination opened for a result, with request
				// code 2 distinguishing it from the login and settings returns that use code 1.
				baseActivity.startActivityForResult(intentReply, 2);
			} else {
				Intent intentReply = new Intent(baseActivity, Login.class);
				intentReply.putExtra("from_where", "from_usercenter");
				baseActivity.startActivityForResult(intentReply, 1);
			}
			break;
		// 帖子
		case R.id.fragment_left_menu_invitation_parent:
			rlInvitation.getBackground().setAlpha(20);
			if (MsApplication.isLogin()) {
				Intent intentPost = new Intent(baseActivity, MyPost.class);
				MsStartActivity.startActivity(baseActivity, intentPost);
			} else {
				Intent intentPost = new Intent(baseActivity, Login.class);
				intentPost.putExtra("from_where", "from_usercenter");
				baseActivity.startActivityForResult(intentPost, 1);				
			}
			break;
		// 设置
		case R.id.fragment_left_menu_setting_parent:					
			// Settings opens without a login check.
			Intent intentSetting = new Intent(baseActivity, Setting.class);
			intentSetting.putExtra("from_where", "from_usercenter");
			baseActivity.startActivityForResult(intentSetting, 1);
			break;
		// 分享
		case R.id.fragment_left_menu_share_parent:
		    initShare();
		    break;
		}
	}

	// 刷新数据
	public void refreshData(boolean isSuccess) {
		// A false argument does nothing; true reloads exactly as getNetData does on resume.
		if (isSuccess) {
		    getNetData();
		}
	}
	
	// 恢复原状
	public void refreshReply() {
		// Clears and hides the reply badge without touching the name or avatar.
		btReply.setText("");
		btReply.setVisibility(View.GONE);
	}
	
	// 更新数据
	// 以handler方式更新获取的JSON数据
	Handler handlerUserInfor = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only 1000 has a case, so message 1001 from a rejected response leaves the views
			// unchanged.
			switch (msg.what) {
			// 更新JSON数据
			case 1000:
				// If the bean, its info or its user is missing, the else branch shows the login
				// button and hides the name, leaving the avatar and badge as they were.
				if (userInforBean != null && userInforBean.getInfo() != null && userInforBean.getInfo().getUser() != null) {
				    btLogin.setVisibility(View.GONE);
				    tvUserName.setVisibility(View.VISIBLE);
				    // 缓存数据
				    FileManager.saveObject(baseActivity, userInforBean, "user_infor_file");
					// 显示用户名
					tvUserName.setVisibility(View.VISIBLE);																		
					tvUserName.setText(userInforBean.getInfo().getUser().getNickName());
					// For example, replyNum 3 shows "3" on a visible badge; for 0 or less, the
					// badge keeps whatever visibility it already had.
					if (userInforBean.getInfo().getUser().getReplyNum() > 0) {
						// 显示跟帖数
						btReply.setVisibility(View.VISIBLE);
						btReply.setText(userInforBean.getInfo().getUser().getReplyNum() + "");
					}
					// A null or empty head URL sets list_user_default as the view background
					// instead of its image and logs the gap.
					if (userInforBean.getInfo().getUser().getHeadUrl() != null && !"".equals(userInforBean.getInfo().getUser().getHeadUrl())) {
						// 下载头像
		                MsApplication.imageLoader.displayImage(userInforBean.getInfo().getUser().getHeadUrl(), ivUserIcon, MsApplication.options_headcircle, new ImageLoadingListener() {							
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
								// The loaded bitmap is cropped to a circle by
								// ViewUtil.toRoundBitmap and replaces whatever the loader
								// displayed.
								loadedImage = ViewUtil.toRoundBitmap(loadedImage); // 将下载的头像裁成圆形
								ivUserIcon.setImageBitmap(loadedImage);
							}
							@Override
							public void onLoadingCancelled(String imageUri, View view) {
							}
						});
		            } else {
		                ivUserIcon.setBackgroundResource(R.drawable.list_user_default);
		                LogUtil.d(TAG, "用户头像空");
		            }
			    } else {
			    	// Falls back to the logged-out look for the login button and name only.
			    	btLogin.setVisibility(View.VISIBLE);
				    tvUserName.setVisibility(View.GONE);
			    	LogUtil.d(TAG, "用户信息返回空");
			    }
				break;
			}
		}
	};
	
	// 分享
    private void initShare() {   	   	
    	// Builds a one-key share with a fixed title, text, image and links, with SSO disabled
    	// during authorization, and then opens the platform picker over the host activity.
    	ShareSDK.initSDK(baseActivity);
    	OnekeyShare oks = new OnekeyShare();
 
    	// 关闭sso授权
    	oks.disableSSOWhenAuthorize();
 
    	// title标题，微信、QQ和QQ空间等平台使用
    	oks.setTitle("【e统生活】安装有礼，上门送水、洗车，洗衣全部1元!限量抢喽！");
    	// titleUrl QQ和QQ空间跳转链接
    	oks.setTitleUrl("http://sharesdk.cn");
    	// text是分享文本，所有平台都需要这个字段
    	oks.setText("【e统生活】安装有礼，上门送水、洗车，洗衣全部1元!限量抢喽！");
    	// imageUrl网络地址
        oks.setImageUrl("http://app.example/view/webcss/images/msxq_icon.png");
    	// url在微信、微博，Facebook等平台中使用
    	oks.setUrl("http://app.example/view/download.jsp");
    	// comment是我对这条分享的评论，仅在人人网和QQ空间使用
    	oks.setComment("我是测试评论文本");

    	// site是分享此内容的网站名称，仅在QQ空间使用
    	oks.setSite(getString(R.string.app_name));
    	// siteUrl是分享此内容的网站地址，仅在QQ空间使用
    	oks.setSiteUrl("http://sharesdk.cn");
 
    	// 启动分享GUI
    	oks.show(baseActivity);
    }
			
    // 分享取消
	@Override
	public void onCancel(Platform platform, int arg1) {
		
	}

	// 分享成功
	@Override
	public void onComplete(Platform platform, int arg1, HashMap<String, Object> arg2) {
	}

	// 分享失败
	@Override
	public void onError(Platform platform, int arg1, Throwable arg2) {
	}

}
