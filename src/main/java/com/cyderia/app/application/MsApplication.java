/*
 * Holds app-wide state in static fields and wraps the request and reply convention used with the
 * server. onCreate stores the instance, configures the ImageLoader with five display option sets,
 * starts JPush and restores the saved user info. The static helpers below that read preferences,
 * resources or the package manager go through that instance, so they work only after onCreate has
 * run. Requests are built by getRequestParams, and replies are checked with isEqualKey and
 * unwrapped with getBeanResult. The login token is kept in one preferences file and the chosen
 * city, area and community in another, while login results flow back through the static
 * loginCallBack that startLoginForResult sets.
 */
package com.cyderia.app.application;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.cyderia.app.R;
import com.cyderia.app.entity.CarBrandListBean;
import com.cyderia.app.entity.HomeService;
import com.cyderia.app.entity.HotCity;
import com.cyderia.app.entity.UpLoadPic;
import com.cyderia.app.entity.UserCenterInforBean;
import com.cyderia.app.module.usercenter.LoginActivity;
import com.cyderia.app.util.FileManager;
import com.cyderia.app.util.InputStreamUtils;
import com.cyderia.app.util.Md5Util;
import com.cyderia.app.util.SharedPreferencesUtil;
import com.cyderia.app.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 应用：全局状态（登录、所选城市与小区、服务列表）、请求参数封装与返回校验
 * <p>
 * 请求：每个接口收到两个参数，paramName（参数类名，如 "CustomerUserParam"）与 paramJson（参数 map 的 JSON）。
 * 返回：{"result": "业务 JSON 文本", "key": result 的 MD5}；isEqualKey 校验 key，getBeanResult 取出 result。
 */
public class MsApplication extends Application {

	/**
	 * Set first thing in onCreate and null before that, so the preference helpers below throw
	 * NullPointerException if called earlier.
	 */
	private static MsApplication instance;

	/**
	 * Preference file and key for the login token; getLoginToken, isLogin and clearToken all use
	 * this pair.
	 */
	private static final String SP_LOGIN = "login_token_sp";
	private static final String KEY_LOGIN = "login_token_key";
	/**
	 * A separate preference file for the city, area, community and chosen-city JSON, so clearing
	 * the token leaves these choices in place.
	 */
	private static final String SP_CHOICE = "check_info_sp";

	/**
	 * Process-wide singleton; onCreate must initialise it before any displayImage call that uses
	 * the option sets below.
	 */
	public static ImageLoader imageLoader = ImageLoader.getInstance();
	public static DisplayImageOptions options;
	public static DisplayImageOptions options_headcircle;
	public static DisplayImageOptions options_gray;
	/**
	 * Caching only, with no placeholder drawables set for loading, an empty URI or failure.
	 */
	public static DisplayImageOptions options_null;
	public static DisplayImageOptions options_banner;
	/**
	 * Fades a freshly loaded bitmap in over 500 ms; a null bitmap or a target that is not an
	 * ImageView is left as the loader displayed it.
	 */
	public static ImageLoadingListener animateFirstListener = new SimpleImageLoadingListener() {
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null && view instanceof ImageView) {
				FadeInBitmapDisplayer.animate(view, 500);
			}
		}
	};

	/** 登录页返回时通知调用者 */
	public static LoginCallBack loginCallBack;
	/** 登录页以 from_other 返回时置为 true */
	public static boolean isLogin;
	/**
	 * Restored from the user_infor_file object file in onCreate and set to null by clearToken.
	 */
	public static UserCenterInforBean userInforBean;
	public static String jPushRegistrationId;

	/** 定位城市 */
	public static String locationCity;
	/**
	 * In-memory values only: the persisted city and area ids are read through getCityId and
	 * getAreaId, and the shown code never writes these fields from them.
	 */
	public static int cityId;
	public static int bAreaId;
	public String communityName;
	public TextView mLocationResult;

	/** 首页服务列表 */
	public static List<HomeService.Infor.ServiceData.ServiceList> serviceList = new ArrayList<HomeService.Infor.ServiceData.ServiceList>();
	public static int mWashClothesServiceId;
	public static int mWashCarServiceId;

	/** 未登录时点赞的帖子 id */
	public static List<Integer> praiseList = new ArrayList<Integer>();
	/** 发帖时在页面间传递的图片 */
	public static UpLoadPic picObj;
	/** 订单列表显示方式：0 卡片，1 列表 */
	public static int showType = 0;

	/**
	 * Passed to startLoginForResult and kept in the static loginCallBack, so only the most recent
	 * caller is notified.
	 */
	public interface LoginCallBack {
		void loginSuccess();

		void loginFail();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Stored before anything else so that the static helpers can reach a Context.
		instance = this;
		// createDefault uses the library's default cache and thread settings; init must come
		// before any displayImage call.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_product_icon)
				.showImageForEmptyUri(R.drawable.default_product_icon).showImageOnFail(R.drawable.default_product_icon)
				.cacheInMemory(true).cacheOnDisk(true).build();
		// A 1000 px corner radius exceeds half the side of usual avatar views, so a square image
		// is drawn as a circle.
		options_headcircle = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.usercenter_default)
				.showImageForEmptyUri(R.drawable.usercenter_default).showImageOnFail(R.drawable.usercenter_default)
				.cacheInMemory(true).cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(1000)).build();
		options_gray = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.list_user_default)
				.showImageForEmptyUri(R.drawable.list_user_default).showImageOnFail(R.drawable.list_user_default)
				.cacheInMemory(true).cacheOnDisk(true).build();
		options_null = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
		options_banner = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.beijing)
				.showImageForEmptyUri(R.drawable.beijing).showImageOnFail(R.drawable.beijing)
				.cacheInMemory(true).cacheOnDisk(true).build();
		JPushInterface.init(this);
		// The cast throws ClassCastException if the file holds a non-null object of another type.
		userInforBean = (UserCenterInforBean) FileManager.getObject(this, "user_infor_file");
	}

	/**
	 * 封装请求参数
	 *
	 * @param map       参数
	 * @param params    请求
	 * @param paramName 参数类名
	 */
	public static RequestParams getRequestParams(Map<?, ?> map, RequestParams params, String paramName) {
		// Mutates and returns the same RequestParams, and the whole map becomes one JSON string.
		// For example, a map {page=1} with paramName "CustomerUserParam" sends
		// paramName=CustomerUserParam and paramJson={"page":1}.
		params.put("paramName", paramName);
		params.put("paramJson", new Gson().toJson(map));
		return params;
	}

	/**
	 * 校验返回：key 须为 result 的 MD5
	 */
	public static boolean isEqualKey(String raw) {
		// Any RuntimeException makes the check return false instead of propagating. Examples are
		// malformed JSON (JsonSyntaxException), a reply that is not an object
		// (IllegalStateException) and a missing result or key (NullPointerException, because get
		// returns null).
		try {
			JsonObject reply = JsonParser.parseString(raw).getAsJsonObject();
			String result = reply.get("result").getAsString();
			// The MD5 is taken over the result text exactly as received. For
			// {"result":"{\"code\":0}","key":k}, the check passes only when k equals
			// Md5Util.getMd5("{\"code\":0}"). equals is case-sensitive, so the digest's letter
			// case must match the server's.
			return Md5Util.getMd5(result).equals(reply.get("key").getAsString());
		} catch (RuntimeException e) {
			return false;
		}
	}

	/**
	 * 取出返回中的业务 JSON
	 */
	public static String getBeanResult(String raw) {
		// Unlike isEqualKey it catches nothing: malformed JSON or a missing result throws, so call
		// it after isEqualKey has returned true. For the example above it returns the text
		// {"code":0}, which is then parsed a second time into a bean.
		return JsonParser.parseString(raw).getAsJsonObject().get("result").getAsString();
	}

	public static String getLoginToken() {
		// Returns "" when no token has been saved and after clearToken.
		return SharedPreferencesUtil.getSharedPreferencesString(instance, SP_LOGIN, KEY_LOGIN, "");
	}

	public static boolean isLogin() {
		// Reads preferences on each call; it neither reads nor updates the static isLogin field of
		// the same name.
		return !StringUtil.isEmpty(getLoginToken());
	}

	/**
	 * 退出登录：清除 token 与缓存的用户信息
	 */
	public static void clearToken() {
		// Writes "" rather than removing the key, which getLoginToken reports the same way as an
		// absent token.
		SharedPreferencesUtil.writeSharedPreferencesString(instance, SP_LOGIN, KEY_LOGIN, "");
		userInforBean = null;
		// Saves null under the same file name that onCreate reads the user info from.
		FileManager.saveObject(instance, null, "user_infor_file");
	}

	/**
	 * 打开登录页，登录结束后回调
	 */
	public static void startLoginForResult(LoginCallBack callBack, Context context) {
		// Replaces any earlier callback, which then is no longer notified.
		loginCallBack = callBack;
		Intent intent = new Intent(context, LoginActivity.class);
		intent.putExtra("from_where", "from_other");
		// Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
		// Context such as the Application.
		if (!(context instanceof android.app.Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public static int getCommunityId() {
		// Mode 0 is MODE_PRIVATE; returns 0 when no community has been saved.
		return instance.getSharedPreferences(SP_CHOICE, 0).getInt("community_id", 0);
	}

	public static void saveCommunityId(int id) {
		// commit writes synchronously on the calling thread, here and in the other save methods;
		// its boolean result is ignored.
		instance.getSharedPreferences(SP_CHOICE, 0).edit().putInt("community_id", id).commit();
	}

	public static String getCommunityName() {
		return instance.getSharedPreferences(SP_CHOICE, 0).getString("community_name", "");
	}

	public static void saveCommunityName(String name) {
		instance.getSharedPreferences(SP_CHOICE, 0).edit().putString("community_name", name).commit();
	}

	public static int getCityId() {
		// Returns 0 when no city has been saved, the same value the static cityId field starts
		// with.
		return instance.getSharedPreferences(SP_CHOICE, 0).getInt("city_id", 0);
	}

	public static void saveCityId(int id) {
		instance.getSharedPreferences(SP_CHOICE, 0).edit().putInt("city_id", id).commit();
	}

	public static int getAreaId() {
		return instance.getSharedPreferences(SP_CHOICE, 0).getInt("area_id", 0);
	}

	public static void saveAreaId(int id) {
		instance.getSharedPreferences(SP_CHOICE, 0).edit().putInt("area_id", id).commit();
	}

	/**
	 * 所选城市，未选时为 null
	 */
	public static HotCity.Infor.CityInfor getCheckCity() {
		// saveCheckCity stores the city as Gson JSON; the "" default means nothing has been saved.
		String json = instance.getSharedPreferences(SP_CHOICE, 0).getString("check_city", "");
		return StringUtil.isEmpty(json) ? null : new Gson().fromJson(json, HotCity.Infor.CityInfor.class);
	}

	public static void saveCheckCity(HotCity.Infor.CityInfor city) {
		// Serialises the whole CityInfor, so getCheckCity later returns a new object with the same
		// fields, not this instance.
		instance.getSharedPreferences(SP_CHOICE, 0).edit().putString("check_city", new Gson().toJson(city)).commit();
	}

	/**
	 * 按服务编码（C01...C07）找首页服务，没有时为 null
	 */
	public static HomeService.Infor.ServiceData.ServiceList getServiceByCode(String code) {
		// Scans serviceList in order and returns the first entry whose csCode equals code. code
		// must be non-null because equals is called on it, while an entry with a null csCode
		// simply does not match.
		for (HomeService.Infor.ServiceData.ServiceList service : serviceList) {
			if (code.equals(service.getCsCode())) {
				return service;
			}
		}
		return null;
	}

	/**
	 * 车品牌列表（res/raw/car_brand.json）
	 */
	public static List<CarBrandListBean.CarBrand> getCarBrandList() {
		try {
			// Reads and parses the bundled JSON on every call; the result is not cached.
			String json = InputStreamUtils.InputStreamTOString(instance.getResources().openRawResource(R.raw.car_brand));
			return new Gson().fromJson(json, CarBrandListBean.class).getBrandModelList();
		} catch (java.io.IOException e) {
			// A read failure yields an empty, mutable list instead of null, so callers can iterate
			// without a check.
			return new ArrayList<CarBrandListBean.CarBrand>();
		}
	}

	public static String getVersionName(Context context) {
		try {
			// Flags of 0 ask for no extra package data; only versionName is read.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// The checked exception must be handled even for the app's own package; "" is
			// returned.
			return "";
		}
	}

	/**
	 * 渠道名：manifest 中的 UMENG_CHANNEL
	 */
	public static String getChannelName() {
		try {
			// Without GET_META_DATA, metaData is not filled in.
			ApplicationInfo info = instance.getPackageManager().getApplicationInfo(instance.getPackageName(),
					PackageManager.GET_META_DATA);
			// metaData is null when the manifest declares no meta-data, and a missing
			// UMENG_CHANNEL key also yields "".
			return info.metaData == null ? "" : info.metaData.getString("UMENG_CHANNEL", "");
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
