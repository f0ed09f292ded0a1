/*
 * Hosts the app's three bottom tabs (home, orders and user center), each backed by a fragment that
 * is created the first time its tab is selected and after that is only hidden or shown. onCreate
 * checks for a stored community and reports the push registration ID to the server. Then init
 * reads the starting tab, order filter and community from the launching intent, wires the tab
 * views and selects the tab. currFragTag and washType are the shared state: setTabSelection,
 * onResume and onClick use currFragTag to know which tab is visible, and washType carries the
 * order filter until it is used. Back must be pressed twice within two seconds to quit.
 */
package com.cyderia.app.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.cyderia.app.configuration.MsConfiguration;
import com.cyderia.app.R;
import com.cyderia.app.application.MsApplication;
import com.cyderia.app.entity.VerificationCode;
import com.cyderia.app.entity.WeatherInfor;
import com.cyderia.app.fragment.HomeFragment;
import com.cyderia.app.fragment.UserCenterFragment;
import com.cyderia.app.http.BasicHttpClient;
import com.cyderia.app.module.order.OrderListFragment;
import com.cyderia.app.util.AppManager;
import com.cyderia.app.util.InputStreamUtils;
import com.cyderia.app.util.LogUtil;
import com.cyderia.app.util.StringUtil;
import com.cyderia.app.util.UpdateUtil;
import com.cyderia.app.view.MsToast;
import com.cyderia.app.view.VerticalImageText;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

/**
 * 类描述：主界面
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {
	private static final String TAG = "首页";
	// 首页
	private HomeFragment homeFragment;
	// 订单
	private OrderListFragment orderListFragment;
	// 我
	private UserCenterFragment userCenterFragment;
	// Fragment管理类
	private FragmentManager fragmentManager = null;
	private FragmentTransaction fragmentTransaction = null;

    private VerticalImageText tabHome,tabOrder,tabUserCenter;
    
	public static boolean mIsEngineInitSuccess = false;
	
	/**
	 * Community from the launching intent. init stores both in MsApplication, so a missing extra
	 * stores 0 and null.
	 */
	private int commuintyId;
	private String communityName;
	private WeatherInfor weatherInfor;//百度获取天气用
	
	/**
	 * Tag of the visible tab ("home", "order" or "usercenter"). It is empty until the first
	 * selection, so setTabSelection never treats the first request as a repeat.
	 */
	public String currFragTag="";

	/**
	 * Returns the external storage root only while its state is "mounted", compared ignoring case;
	 * otherwise it returns null.
	 */
	private String getSdcardDir() {
		return Environment.getExternalStorageState().equalsIgnoreCase("mounted")
				? Environment.getExternalStorageDirectory().toString() : null;
	}

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
			UmengUpdateAgent.update(this);
			super.onCreate(savedInstanceState);
			setContentView(R.layout.main_content);
			
			//检查是否选择过小区
			if(MsApplication.getCommunityId()!=0&&!StringUtil.isEmpty(MsApplication.getCommunityName())&&!StringUtil.isEmpty(MsApplication.getCommunityId()+"")){
				LogUtil.d(TAG,"有选择小区历史");
			}else{
				LogUtil.d(TAG,"没有选择小区历史");
				// Reached only when the stored community ID is 0 or the stored name is empty. The
				// check reads values saved on an earlier launch, because init overwrites them
				// later in onCreate.
				AppManager.getAppManager().finishActivity(CheckCity.class);
			}
	 //获取设备信息
	        TelephonyManager telephonyManager = (TelephonyManager) getSystemService("phone");
	        String deviceSign = telephonyManager.getDeviceId();
	        if(TextUtils.isEmpty(deviceSign)){
	        }
	        
	        //上传极光推送ID
	        updateJPushID();
		 
		// init must run after setContentView, since it looks up the tab views in that layout.
		init(savedInstanceState);
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Only the order tab is reloaded on return; washType is then reset to -1 so any filter
		// from the launching intent applies just once, on first display.
		if("order".equals(currFragTag)){
			orderListFragment.refresh(washType);
			washType=-1;
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

    /**
     * Order filter from the launching intent, where -1 means none. setTabSelection and onResume
     * pass it to the order fragment's refresh.
     */
    private int washType=-1;
    
	private void init(Bundle savedInstanceState){
		// tag判断跳转
		String tempTag="home";
		// A non-empty currFragTag extra picks the starting tab and brings its washType with it.
		// Otherwise the home tab opens and washType stays -1.
		if(!TextUtils.isEmpty(getIntent().getStringExtra("currFragTag"))){
			tempTag=getIntent().getStringExtra("currFragTag");
			washType=getIntent().getIntExtra("washType", -1);
			// Kept empty so setTabSelection does not find the requested tag equal to the current
			// one and skip the switch.
			currFragTag="";
		}
		//读取并保存小区信息
		commuintyId=getIntent().getIntExtra("commuintyId", 0);
		communityName=getIntent().getStringExtra("communityName");
		((MsApplication)getApplication()).communityName = communityName;
		MsApplication.saveCommunityName(communityName);
		MsApplication.saveCommunityId(commuintyId);
		LogUtil.d(TAG,"保存小区ID小区名称"+commuintyId+communityName);
		
		// The fragment manager and all three tab views must be set before setTabSelection, which
		// recolors the tabs and opens a transaction.
		fragmentManager = getSupportFragmentManager();
		tabHome = (VerticalImageText) findViewById(R.id.tab_home);
	    
	    tabOrder = (VerticalImageText) findViewById(R.id.tab_order);
	    tabUserCenter = (VerticalImageText) findViewById(R.id.tab_usercenter);
	  
	    tabHome.setOnClickListener(this);
	    tabOrder.setOnClickListener(this);
	    tabUserCenter.setOnClickListener(this);
		
		
		setTabSelection(tempTag);
		
		//检查更新
		UpdateUtil.init(this, false);

        UpdateUtil.checkUpdate();
	}
	
	//获取百度天气
		private void getWeatherInfor(){
			// The location comes from MsApplication.locationCity and is inserted into the query
			// string without encoding.
			String path=MsConfiguration.WEATHER_URL+"?location="+MsApplication.locationCity+"+&output=json&ak=YOUR_BAIDU_AK&mcode=YOUR_BAIDU_MCODE;com.cyderia.app";
			BasicHttpClient.getInstance().postWeather(path, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					// A null body leaves weatherInfor unchanged. Otherwise the body is decoded as
					// UTF-8 and parsed by Gson, replacing the previous value.
					if(responseBody!=null){
						try {
							LogUtil.d(TAG,"onSuccess=="+new String(responseBody,"UTF-8"));
							Gson gson=new Gson();
							weatherInfor=gson.fromJson(new String(responseBody,"UTF-8"), WeatherInfor.class);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
				
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					if(responseBody!=null){
						try {
							LogUtil.d(TAG,"onFailure=="+new String(responseBody,"UTF-8"));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
				}
			});
		}
		
		// 上传客户的极光推送ID（参数 CustomerUserParam: registerId）
		private void updateJPushID(){
			// Nothing is sent while the push registration ID is null or empty.
			if(!TextUtils.isEmpty(MsApplication.jPushRegistrationId)){
				
				System.out.println("MsApplication.jPushRegistrationId ==============="+MsApplication.jPushRegistrationId);
				
				RequestParams paramsIn = new RequestParams();
				Map<Object, Object> params = new HashMap<Object, Object>();
				params.put("registerId", MsApplication.jPushRegistrationId);
				// getRequestParams packs the map under the name CustomerUserParam, and its return
				// value replaces paramsIn.
				paramsIn = MsApplication.getRequestParams(params, paramsIn, "CustomerUserParam");
				
				BasicHttpClient.getInstance().post(this,
						paramsIn, "usercentreport/updatepushtime.jhtml?", new
								BaseJsonHttpResponseHandler<VerificationCode>() {
							
							@Override
							public void onFailure(int statusCode, Header[] headers,
									Throwable throwable, String rawData,
									VerificationCode errorResponse) {
								LogUtil.d(TAG,"onFailure=="+throwable.toString());
							}
							
							@Override
							public void onSuccess(int statusCode, Header[] headers,
									String rawJsonResponse, VerificationCode response) {
							}
							
							@Override
							protected VerificationCode parseResponse(String rawJsonResponse,
									boolean isFailure) throws Throwable {
								LogUtil.d(TAG,"parseResponse=="+rawJsonResponse);
								// Yields a VerificationCode only when isEqualKey accepts the raw
								// JSON and the decoded code is 0. Any other response logs a
								// failure and yields null, and onSuccess ignores the result either
								// way.
								if(MsApplication.isEqualKey(rawJsonResponse)){
									Gson gson=new Gson();
									VerificationCode verificationCode=gson.fromJson(MsApplication.getBeanResult(rawJsonResponse), VerificationCode.class);
									if(verificationCode.getCode()==0){
										LogUtil.d(TAG,"极光推送更新成功");
										return verificationCode;
									}
								}
								LogUtil.d(TAG,"极光推送更新失败");
								return null;
							}
						});
			}
		}
	
	//百度接口发送请求
			public static void requestByGet() throws Exception{
				String path =MsConfiguration.WEATHER_URL+"?location=北京&output=json&ak=YOUR_BAIDU_AK&mcode=YOUR_BAIDU_MCODE;com.cyderia.app";
				// This is a blocking request, so Android will not let it run on the main thread.
				// connect waits up to 5000 ms, the body is read and logged only on HTTP 200, and
				// then the connection is disconnected.
				URL url = new URL(path);
				HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
				urlConn.setConnectTimeout(5000);
				urlConn.connect();
				if(urlConn.getResponseCode()==200){
					String str=InputStreamUtils.InputStreamTOString(urlConn.getInputStream());//将输入流转换为String字符串
					
					LogUtil.d(TAG,"结果"+str);
				}
				urlConn.disconnect();
			}
			private static byte[] readStream(InputStream inputStream) {
				return null;
			}
	
	
	
			private void setTabSelection(String tag) {
				
				// Selecting the tab that is already visible does nothing, so repeated taps neither
				// rebuild nor refresh it.
				if(!TextUtils.equals(tag, currFragTag)){
				    switchTab(tag);
				    
					FragmentTransaction transaction = fragmentManager.beginTransaction();
					// Hiding every created fragment first leaves only the chosen one visible. An
					// unrecognised tag leaves all of them hidden, yet it still becomes
					// currFragTag.
					hideFragments(transaction);// 先隐藏所有的fragment
					currFragTag=tag;
					if ("home".equals(tag)) {
						
						// Each fragment is created and added once, on its first selection; later
						// selections only show it.
						if (homeFragment == null) {
							homeFragment = new HomeFragment();
							transaction.add(R.id.content_fragment, homeFragment);
						} else {
							transaction.show(homeFragment);
						}
					} else if ("order".equals(tag)) {
						if (orderListFragment == null) {
							orderListFragment = new OrderListFragment();
							transaction.add(R.id.content_fragment, orderListFragment);
						} else {
							// An order fragment that already exists is refreshed with the current
							// washType before it is shown, while a new one is only added. For
							// example, if the app opens on home and the order tab is tapped twice,
							// the first tap adds the fragment and the tag check skips the second
							// tap.
							orderListFragment.refresh(washType);
							transaction.show(orderListFragment);
						}
					} else if ("usercenter".equals(tag)) {
						if (userCenterFragment == null) {
							userCenterFragment = new UserCenterFragment();
							transaction.add(R.id.content_fragment, userCenterFragment);
						} else {
							transaction.show(userCenterFragment);
						}
			
					}
					// commitAllowingStateLoss lets the switch commit even after the activity state
					// has been saved, for instance when a login callback selects the order tab. In
					// that case the change may be lost on restore.
					transaction.commitAllowingStateLoss();
				}
			}
			
			private void switchTab(String tag){
				// The selected tab gets the #3dd8c1 text color and its pressed icon, while the
				// other two get #8e8e93 and their normal icons. An unknown tag leaves all three
				// unchanged.
				if("home".equals(tag)){
					tabOrder.setTextColor(Color.parseColor("#8e8e93"));
					tabOrder.setImageSrc(R.drawable.order);
					
					tabUserCenter.setTextColor(Color.parseColor("#8e8e93"));
					tabUserCenter.setImageSrc(R.drawable.me);
					
					tabHome.setTextColor(Color.parseColor("#3dd8c1"));
					tabHome.setImageSrc(R.drawable.home_press);
				}else if("order".equals(tag)){
					tabHome.setTextColor(Color.parseColor("#8e8e93"));
					tabHome.setImageSrc(R.drawable.home);
					
					tabUserCenter.setTextColor(Color.parseColor("#8e8e93"));
					tabUserCenter.setImageSrc(R.drawable.me);
					
					tabOrder.setTextColor(Color.parseColor("#3dd8c1"));
					tabOrder.setImageSrc(R.drawable.order_press);
				}else if("usercenter".equals(tag)){
					tabHome.setTextColor(Color.parseColor("#8e8e93"));
					tabHome.setImageSrc(R.drawable.home);
					
					tabOrder.setTextColor(Color.parseColor("#8e8e93"));
					tabOrder.setImageSrc(R.drawable.order);
					
					tabUserCenter.setTextColor(Color.parseColor("#3dd8c1"));
					tabUserCenter.setImageSrc(R.drawable.me_press);
				}
			}
			
			
			
	/**
	 * 将所有的Fragment都置为隐藏状态
	 * 
	 * @param transaction
	 *            用于对Fragment执行操作的事务
	 */
	private void hideFragments(FragmentTransaction transaction) {
		
		// Fragments not yet created are still null and are skipped.
		if (homeFragment != null) {
			transaction.hide(homeFragment);
		}
		if (orderListFragment != null) {
			transaction.hide(orderListFragment);
		}
		if (userCenterFragment != null) {
			transaction.hide(userCenterFragment);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only Back is consumed here; every other key goes on to the default handling.
		exitApplication(keyCode, event);
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	protected void exitApplication(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Only a Back key-down counts. Example: a press at 10000 ms shows the toast and sets
			// exitTime to 10000. A press at 11500 ms (1500 apart) exits, while one at 12500 ms
			// (2500 apart) shows the toast again.
			if (System.currentTimeMillis() - exitTime > 2000) {

				MsToast.makeText(this, getString(R.string.exit_message)).show();

				exitTime = System.currentTimeMillis();
			} else {
				finish();
				AppManager.getAppManager().AppExit(this);
			}
		}
	}

	/**
	 * Time of the last Back press that showed the exit toast. Because it starts at 0, the first
	 * press always shows the toast.
	 */
	private long exitTime = 0;

	
    public interface CallBack {
    	void updateOrderFragment();
    }

	@Override
	public void onClick(View v) {
		if(v!=null){
			switch (v.getId()) {
			case R.id.tab_home:
				setTabSelection("home");
				break;
			case R.id.tab_order:
				// The order tab needs a logged-in user. When there is none, login is started and
				// the tab switches only on loginSuccess, which records the same click event;
				// loginFail leaves the current tab as it is.
				if(!MsApplication.isLogin()){
					MsApplication.startLoginForResult(new MsApplication.LoginCallBack() {
						@Override
						public void loginSuccess() {
							MobclickAgent.onEvent(MainActivity.this, "02014");
							setTabSelection("order");
						}
						
						@Override
						public void loginFail() {
						}
					},this);
				} else {
					// 友盟点击事件统计
					MobclickAgent.onEvent(this, "02014");
					setTabSelection("order");
				}
				break;
			case R.id.tab_usercenter:
				// The user center tab opens without a login check.
				MobclickAgent.onEvent(this, "02015");
				setTabSelection("usercenter");
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent mIntent) {

		System.out.println("resultCode = "+resultCode);

		// The branches are tried in order: requestCode 1, then 15, and resultCode 2005 is checked
		// only for other request codes.
		if(1 == requestCode){
			// A null intent counts as no refresh.
			boolean isFreshHeadPic = mIntent != null && mIntent.getBooleanExtra("isFreshHeadPic",false);
			if(isFreshHeadPic){
				userCenterFragment.refreshData(true);
			}
		}else if(15 == requestCode){
			homeFragment.refreshData();
		}else if(2005 == resultCode){
			// A result without succeed=true shows the save-failed toast. With it, the avatar
			// refreshes only when isRefreshHeadPic is also true.
			if(mIntent.getBooleanExtra("succeed",false)){
				if(mIntent.getBooleanExtra("isRefreshHeadPic",false)){
					LogUtil.d(TAG, "个人编辑返回刷新头像");
					userCenterFragment.refreshData(true);
				}
			}else{
				userCenterFragment.showToast("保存个人信息失败");
			}
		}

		// The base call passes the result on to the activity's fragments after the refreshes
		// above.
		super.onActivityResult(requestCode, resultCode, mIntent);
	}
	
}
