/*
 * Builds and refreshes the app's home screen: the current community name, a banner carousel of
 * ads, the user's avatar and up to five colored service panels. getNetData reads the community
 * from MsApplication and posts two independent requests, one for the service list and one for the
 * ad list. Each handler's parseResponse parses the JSON and hands the result to a Handler by
 * Message code: 1000 means data is ready, 1001 means failure, and 1003 ends the pull-to-refresh
 * spinner. Refreshes come from pull-to-refresh, the "com.gasFragment" broadcast and result code 15
 * from the community picker, and each one reruns getNetData. Scroll callbacks keep a second
 * address bar pinned over the content.
 */
package com.cyderia.app.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.cyderia.app.R;
import com.cyderia.app.application.MsApplication;
import com.cyderia.app.base.BaseFragment;
import com.cyderia.app.entity.AdverPicBean;
import com.cyderia.app.entity.HomeService;
import com.cyderia.app.entity.UserCenterInforBean;
import com.cyderia.app.http.BasicHttpClient;
import com.cyderia.app.main.AppActivity;
import com.cyderia.app.main.CheckCommunity;
import com.cyderia.app.module.communityactivity.ActivityList;
import com.cyderia.app.module.delivery.DeliveryActivity;
import com.cyderia.app.module.forum.ForumList;
import com.cyderia.app.module.washcar.WashCarList;
import com.cyderia.app.module.washclothes.WashClothesPrice;
import com.cyderia.app.util.FileManager;
import com.cyderia.app.util.LogUtil;
import com.cyderia.app.util.MsStartActivity;
import com.cyderia.app.util.StringUtil;
import com.cyderia.app.util.ViewUtil;
import com.cyderia.app.view.MsRefreshScrollView;
import com.cyderia.app.view.ScrollViewListView;
import com.cyderia.app.view.ViewPagerLayout;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 首页
 */
public class HomeFragment extends BaseFragment implements MsRefreshScrollView.OnRefreshListener,
		MsRefreshScrollView.OnScrollListener1 {

	/**
	 * Static flag that onResume clears; nothing else in this class sets it.
	 */
	public static boolean isRefresh;
	private HomeServiceAdaper adapter;
	private ScrollViewListView lvService;
	private View headView;
	private BroadcastReceiver receiveBroadCast;
	private UserCenterInforBean userInforBean;
	/**
	 * Set by refreshData and refreshHeadPic; once true, adverHandler still collects ad URLs but no
	 * longer hands a new list to the carousel.
	 */
	private boolean isrefresh;
	private ViewPagerLayout adverLayout;
	/**
	 * Set only by onRefresh; the first network callback that sees it sends 1003 and clears it, so
	 * the refresh spinner is stopped once per pull.
	 */
	private boolean isrefreshData;
	private AdverPicBean adverBean;
	private RelativeLayout contentPanel;
	/**
	 * Holds the filtered services in panel order: a panel's tag is its index here, and onClick
	 * reads the service id by that index. setViewData also assigns this same list object to
	 * MsApplication.serviceList.
	 */
	private List<HomeService.Infor.ServiceData.ServiceList> serviceList = new ArrayList<HomeService.Infor.ServiceData.ServiceList>();
	private RelativeLayout rlAddress1;
	private RelativeLayout rlAddress;
	private TextView tvCommunity;
	private TextView tvCommunity1;
	/**
	 * Only its getter and setter touch this value; getNetData keeps the community id in
	 * commuintyId instead.
	 */
	private int mcommuintyId;
	private String mcommunityName;
	MsRefreshScrollView scrollView;
	/**
	 * Pixel sizes read once in initView: dimen102 is a panel's height, dimen12 its side margin,
	 * dimen52 and dimen62 the vertical steps of the panel layout, and dimen20 the gap used to size
	 * contentPanel.
	 */
	private int dimen12;
	private int dimen20;
	private int dimen52;
	private int dimen62;
	private int dimen102;
	private ImageView ivUserIcon;

	public int getMcommuintyId() {
		return mcommuintyId;
	}

	public void setMcommuintyId(int mcommuintyId) {
		this.mcommuintyId = mcommuintyId;
	}

	public String getMcommunityName() {
		return mcommunityName;
	}

	public void setMcommunityName(String mcommunityName) {
		this.mcommunityName = mcommunityName;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	private static final String TAG="HomeFragment";
	/**
	 * Reloaded from MsApplication at the start of every getNetData; before the first fetch they
	 * still hold their defaults, which loadChildView logs.
	 */
	private int commuintyId;
	private String communityName;
	/**
	 * Written by the service request's parseResponse and read when handler gets message 1000; a
	 * failed parse leaves the previous response in place.
	 */
	private HomeService serviceData;

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container,
							Bundle savedInstanceState) {
		LogUtil.d(TAG, "initView");
		View view = inflater.inflate(R.layout.fragment_home, container, false);
		Resources resources = baseActivity.getResources();
		// The (int) cast drops the fraction of the dimension, so a 20.6px value becomes 20.
		dimen12 = ((int)resources.getDimension(R.dimen.sf_12));
		dimen20 = ((int)resources.getDimension(R.dimen.sf_20));
		dimen52 = (int) ((int)resources.getDimension(R.dimen.sf_52));
		dimen62 = ((int)resources.getDimension(R.dimen.sf_62));
		dimen102 = ((int)resources.getDimension(R.dimen.sf_102));
		// Must run before the next line, because it is what assigns scrollView.
		loadChildView(view);
		scrollView.setOnScrollListener(this);
		// After every layout pass the pinned bar is placed again, because the rlAddress1.layout
		// call in onScroll would otherwise be replaced by the parent's normal layout.
		view.findViewById(R.id.parent_layout).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				onScroll(scrollView.getScrollY());
			}
		});
		return view;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Registered on the host activity here and unregistered in onDestroy, so a refresh can be
		// triggered from elsewhere while the fragment is alive.
		receiveBroadCast = new ReceiveBroadCast();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.gasFragment");
		getActivity().registerReceiver(receiveBroadCast, filter);
	}

	/**
	 * On each "com.gasFragment" broadcast it reloads all home data.
	 */
	public class ReceiveBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The name in the broadcast is only logged; refreshData reads the current name again
			// from MsApplication.
			String communitName = intent.getStringExtra("communityName");
			LogUtil.d(TAG, "小区名：" + communitName);
			refreshData();
		}
	}

	/**
	 * Only looks up views and stores them in fields, so it must run before setViewListener,
	 * getNetData or onScroll use those fields.
	 */
	@SuppressLint("InflateParams")
	private void loadChildView(View v) {

		LogUtil.d(TAG, "小区ID"+commuintyId+"小区名字=="+communityName);
		scrollView = (MsRefreshScrollView) v.findViewById(R.id.scrollView);
		contentPanel = (RelativeLayout)v.findViewById(R.id.content_panel1);
		rlAddress = (RelativeLayout) v.findViewById(R.id.fragment_home_address_parent);
		rlAddress1 = (RelativeLayout) v.findViewById(R.id.fragment_home_address_parent1);
		tvCommunity = (TextView) v.findViewById(R.id.fragment_home_address);
		tvCommunity1 = (TextView) v.findViewById(R.id.fragment_home_address1);
		ivUserIcon = (ImageView) v.findViewById(R.id.fragment_home_usericon);
		adverLayout = (ViewPagerLayout) v.findViewById(R.id.fragment_home_adver);
	}

	/**
	 * Ad picture URLs for the carousel. The list is created empty at each getNetData, and
	 * adverHandler appends to it in the same order as exchangeUrlList.
	 */
	private List<String> url;
	@Override
	protected void getNetData() {
		// A new list per fetch keeps URLs from an earlier fetch out of the new carousel list.
		url = new ArrayList<String>();
		// 获取小区ID
		commuintyId = MsApplication.getCommunityId();
		communityName = MsApplication.getCommunityName();
		// Both address labels show the name at once, before any response comes back.
		tvCommunity.setText(communityName);
		tvCommunity1.setText(communityName);
		LogUtil.d(TAG, "getNetData");
		RequestParams paramsIn = new RequestParams();
		Map<Object, Object> params = new HashMap<Object, Object>();
		params.put("cyId", commuintyId);
		// 是否登录
		if (MsApplication.isLogin()) {
			LogUtil.d(TAG, "用户已经登录");
			params.put("loginToken", MsApplication.getLoginToken());
		} else {
			LogUtil.d(TAG,"用未登录");
			// When nobody is logged in, an empty token is still sent, so the request always
			// carries both keys.
			params.put("loginToken", "");
		}

		paramsIn = MsApplication.getRequestParams(params, paramsIn,
				"CommunityParam");
		BasicHttpClient
				.getInstance()
				.post(baseActivity, paramsIn,
						"serviceport/getServiceListByCommunity.jhtml?",
						new BaseJsonHttpResponseHandler<HomeService>() {

							@Override
							public void onFailure(int statusCode,
									Header[] headers, Throwable throwable,
									String rawJsonData,
									HomeService errorResponse) {
								// A failed request stops the spinner if a pull started it, then
								// sends 1001, which handler only logs; the panels already on
								// screen stay.
								LogUtil.d(TAG, "onFailure" + throwable.toString());
								if (isrefreshData) {
									Message message = Message.obtain();
									message.what = 1003;
									handler.sendMessage(message);
									isrefreshData = false;
								}
								Message message=Message.obtain();
								message.what= 1001;
								handler.sendMessage(message);
							}

							@Override
							public void onSuccess(int statusCode,
									Header[] headers, String rawJsonResponse,
									HomeService response) {
								// The parsed data has already been handled in parseResponse; this
								// only stops the spinner if parseResponse did not already do so.
								if (isrefreshData) {
									Message message = Message.obtain();
									message.what = 1003;
									handler.sendMessage(message);
									isrefreshData = false;
								}
							}

							@Override
							protected HomeService parseResponse(
									String rawJsonData, boolean isFailure)
									throws Throwable {
								LogUtil.d(TAG, "parseResponse" + rawJsonData);
								if (isrefreshData) {
									Message message = Message.obtain();
									message.what = 1003;
									handler.sendMessage(message);
									isrefreshData = false;
								}
								// Only a response that passes MsApplication.isEqualKey is parsed,
								// using the part that getBeanResult extracts. Views are not
								// touched here; the work goes through a Message to handler.
								if(MsApplication.isEqualKey(rawJsonData)){
									Gson gson = new Gson();
									serviceData = gson.fromJson(MsApplication.getBeanResult(rawJsonData),
											HomeService.class);
									Message message=Message.obtain();
									message.what= 1000;
									handler.sendMessage(message);
								}else{
									Message message=Message.obtain();
									message.what= 1001;
									handler.sendMessage(message);
								}
								return serviceData;
							}
						});
		// The ad request starts right away and does not wait for the service response; the two may
		// finish in either order.
		getAdverPic();
	}

	/**
	 * True until the first panel build, which places the panels and then slides them into their
	 * final places; later builds place them directly.
	 */
	private boolean isFirstIn=true;

	Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what){
				case 1000:
					// A response code of 0 is the only case that reaches setViewData; any other
					// code, or no parsed data, is just logged.
					if(serviceData!=null&&serviceData.getCode()==0){
						setViewData();
					}else{
						LogUtil.d(TAG,"数据为空");
					}
					break;
				case 1001:
					LogUtil.d(TAG,"数据为空");
					break;
				case 1003:
					// HomeFragment.this is needed because this code runs inside the anonymous
					// Handler.
					HomeFragment.this.scrollView.onRefreshComplete();
					break;
			}
		}
	};

	/**
	 * The ads that have a picture, in the same order as url, so a carousel position can be used as
	 * an index into this list.
	 */
	private List<AdverPicBean.Infor.AdeverAll.MultiAdver> exchangeUrlList;

	/**
	 * 获取广告图片数据
	 */
	private void getAdverPic() {
		// The parameter map is empty; only the "RegionParam" label is passed with it.
		RequestParams paramsIn = new RequestParams();
		Map<Object, Object> params = new HashMap<Object, Object>();
		paramsIn = MsApplication.getRequestParams(params, paramsIn,
				"RegionParam");
		BasicHttpClient.getInstance().post(baseActivity, paramsIn,
				"adportcontroller/getadlist.jhtml?",
				new BaseJsonHttpResponseHandler<AdverPicBean>() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String rawJsonData,
							AdverPicBean errorResponse) {
						LogUtil.d(TAG, "广告onFailure" + throwable.toString());
						Message message=Message.obtain();
						message.what= 1001;
						adverHandler.sendMessage(message);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  String rawJsonResponse, AdverPicBean response) {
						LogUtil.d(TAG, "广告onSuccess" + rawJsonResponse);
					}

					@Override
					protected AdverPicBean parseResponse(String rawJsonData,
														 boolean isFailure) throws Throwable {
						LogUtil.d(TAG, "广告parseResponse" + rawJsonData);
						// As with the service request, only a response that passes isEqualKey is
						// parsed; every other response becomes 1001, which adverHandler ignores.
						if(MsApplication.isEqualKey(rawJsonData)) {
							Gson gson = new Gson();
							adverBean = gson.fromJson(
									MsApplication.getBeanResult(rawJsonData),
									AdverPicBean.class);
							Message message = Message.obtain();
							message.what = 1000;
							adverHandler.sendMessage(message);
						}else{
							Message message=Message.obtain();
							message.what= 1001;
							adverHandler.sendMessage(message);
						}
						return adverBean;
					}
				});
	}
	/**
	 * 首页广告轮播图Handler
	 */
	Handler adverHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1000:
				// Each level of the bean is checked for null, so a partial response is dropped
				// without an error.
				if (adverBean != null && adverBean.getInfo() != null
						&& adverBean.getInfo().getAdlist() != null
						&& adverBean.getInfo().getAdlist().getExchangeUrlList() != null&& adverBean.getInfo().getAdlist().getExchangeUrlList().size() > 0) {
					List<AdverPicBean.Infor.AdeverAll.MultiAdver> ads = adverBean.getInfo().getAdlist().getExchangeUrlList();
					exchangeUrlList = new ArrayList<AdverPicBean.Infor.AdeverAll.MultiAdver>();
					for (int i = 0; i < ads.size(); i++) {
						// Null entries and entries with empty picture URLs are skipped; exchangeUrlList
						// keeps the ads shown, in the order of their pictures in url.
						if (ads.get(i) != null && !StringUtil.isEmpty(ads.get(i).getProPicUrl())){
							exchangeUrlList.add(ads.get(i));
							url.add(ads.get(i).getProPicUrl());
						}
					}
					// url can still be empty here when every ad was skipped for a missing picture.
					if ((url == null) || (url.size() <= 0)) {
						LogUtil.d(TAG, "首页广告图片为空");
					} else {
						LogUtil.d(TAG, "首页广告图片" + url.toString());
						if (!isrefresh) {
							adverLayout.setImageResources(url,mAdCycleViewListener);
						}
					}
					// The bean is cached under "adver_file" whenever the ad list is non-empty,
					// even when no ad had a picture.
					FileManager.saveObject(baseActivity, adverBean,
							"adver_file");
					LogUtil.d(TAG, "缓存图片资源" + adverBean.toString());
				}
				break;
			}
		}
	};

	/**
	 * Listener of the image cycle, used when a picture is clicked and to load pictures
	 */
	private ViewPagerLayout.ImageCycleViewListener mAdCycleViewListener = new ViewPagerLayout.ImageCycleViewListener() {

		@Override
		public void onImageClick(int position, View imageView) {
			// Records the "02022" event through MobclickAgent before navigating.
			MobclickAgent.onEvent(baseActivity, "02022");
			// position is the picture's index in url, which is the ad's index in exchangeUrlList.
			AdverPicBean.Infor.AdeverAll.MultiAdver multiAdver = exchangeUrlList.get(position);
			String activityUrl = multiAdver.getAdUrl();
			System.out.println("activityUrl = " + activityUrl);
			// The value "is_forum" opens the forum list; any other value, including null, opens
			// AppActivity with it.
			if (!TextUtils.isEmpty(activityUrl) && "is_forum".equals(activityUrl)) {//论坛
				Intent intentForum = new Intent(baseActivity, ForumList.class);
				MsStartActivity.startActivity(getActivity(), intentForum);
			} else {
				Intent intent = new Intent(baseActivity, AppActivity.class);
				// For example, an ad URL such as "...?serviceId=3" sets isHaveServiceId to true,
				// while a null URL sets it to false.
				intent.putExtra("isHaveServiceId", activityUrl != null && activityUrl.contains("serviceId"));
				intent.putExtra("activityUrl", activityUrl);// 活动URL
				MsStartActivity.startActivity(baseActivity, intent);
			}
		}

		@Override
		public void displayImage(String imageURL, ImageView imageView) {
			// The carousel loads each picture through the shared imageLoader using the banner
			// display options.
			MsApplication.imageLoader.displayImage(imageURL, imageView,
					MsApplication.options_banner);// 使用UIL载入图片
		}
	};

	/**
	 * 用户头像的Handler
	 */
	Handler handlerUserInfor = new Handler() {

		// Message 1000 is sent only after userInforBean has been assigned, so the bean is not null
		// here; 1001 has no case and is ignored.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1000:
				if (userInforBean.getInfo()!=null&&userInforBean.getInfo().getUser()!=null) {
					FileManager.saveObject(baseActivity, userInforBean,
							"user_infor_file");
					// If the head URL is null or empty, the default avatar is set as the
					// background instead.
					if(userInforBean.getInfo().getUser().getHeadUrl()!=null&&!"".equals(userInforBean.getInfo().getUser().getHeadUrl())){
					MsApplication.imageLoader.displayImage(userInforBean
							.getInfo().getUser().getHeadUrl(), ivUserIcon,
							MsApplication.options_headcircle,
							new ImageLoadingListener() {
								
								@Override
								public void onLoadingStarted(String imageUri, View view) {
									
								}
								
								@Override
								public void onLoadingFailed(String imageUri, View view,
										FailReason failReason) {
									
								}
								
								@Override
								public void onLoadingComplete(String imageUri,
										View view, Bitmap loadedImage) {
									// The loaded bitmap is made round and then replaces the image
									// that the loader set.
									Bitmap bitmap = ViewUtil.toRoundBitmap(loadedImage);
									ivUserIcon.setImageBitmap(bitmap);
								}
								
								@Override
								public void onLoadingCancelled(String imageUri,
										View view) {
									
								}
							});
				}else{
					ivUserIcon.setBackgroundResource(R.drawable.list_user_default);
					LogUtil.d(TAG, "用户头像空");
				}
				}else{
					LogUtil.d(TAG, "用户信息返回空");
				}
				break;

			}
		}
	};
	public static final String[] imageUrls = {
		"http://e.hiphotos.baidu.com/image/w%3D310/sign=478ab26f68600c33f079d8c92a4d5134/d1a20cf431adcbef5ae00f7dafaf2edda2cc9ff0.jpg",
		"http://h.hiphotos.baidu.com/image/w%3D310/sign=7125573bb11c8701d6b6b4e7177e9e6e/21a4462309f79052c774aee10ef3d7ca7acbd582.jpg",
		"http://f.hiphotos.baidu.com/image/w%3D310/sign=f7146c5f718b4710ce2ffbcdf3cfc3b2/72f082025aafa40f064e5aa3a864034f79f019c7.jpg",
		"http://c.hiphotos.baidu.com/image/w%3D310/sign=798e237a40a98226b8c12d26ba82b97a/f3d3572c11dfa9ec1859f71861d0f703918fc14e.jpg",
		"http://c.hiphotos.baidu.com/image/w%3D310/sign=091c0a4a8401a18bf0eb144eae2e0761/472309f790529822f0c6b5a5d4ca7bcb0b46d4db.jpg" };

	/**
	 * Sets the avatar from the service response, then rebuilds the service panels from scratch.
	 */
	private void setViewData() {
		String url=null;
		if(serviceData != null && serviceData.getInfo()!=null && serviceData.getInfo().getServiceHeadList() != null){
			url=serviceData.getInfo().getServiceHeadList().getHeadUrl();
		}
		LogUtil.d(TAG, "用户头像" + url);
		// With no head URL, the avatar falls back to the homepage_user drawable.
		if(StringUtil.isEmpty(url)){
			//显示默认用户头像
			ivUserIcon.setImageResource(R.drawable.homepage_user);
		}else{
			MsApplication.imageLoader.displayImage(url,ivUserIcon, MsApplication.options_headcircle, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String s, View view) {

				}

				@Override
				public void onLoadingFailed(String s, View view, FailReason failReason) {

				}

				@Override
				public void onLoadingComplete(String s, View view, Bitmap bitmap) {
					Bitmap bitmap1= ViewUtil.toRoundBitmap(bitmap);
					ivUserIcon.setImageBitmap(bitmap1);
				}

				@Override
				public void onLoadingCancelled(String s, View view) {

				}
			});
		}
		/**
		 * 首页服务图标
		 */
		if(serviceData != null && serviceData.getInfo()!=null &&serviceData.getInfo().getServiceHeadList() != null && serviceData.getInfo().getServiceHeadList().getServiceLists().size()>0){
			System.out.println("serviceData = " + serviceData);
			List<HomeService.Infor.ServiceData.ServiceList> list = serviceData.getInfo().getServiceHeadList().getServiceLists();
			// All three collections are cleared first, so a refresh replaces the panels instead of
			// adding more.
			serviceList.clear();
			contentPanel.removeAllViews();
			panels.clear();
			for (int i = 0; i < list.size(); i++) {
				String csName = list.get(i).getCsName();
				// Only the five service names that getEnName, getColorByName and getPanelIconRes
				// know are kept, so those lookups always find a match below.
				if("洗衣".equals(csName) || "洗车".equals(csName) || "生活配送".equals(csName) || "论坛".equals(csName) || "活动".equals(csName)){
					serviceList.add(list.get(i));
				}
			}
			MsApplication.serviceList = serviceList;

			for (int i = 0; i < serviceList.size(); i++) {

				// At most five panels are built, even if the response repeats a name and the
				// filtered list grows past five.
				if (i > 4) {
					break;
				}
				String csName = serviceList.get(i).getCsName();
				int csId = serviceList.get(i).getCsId();
				if ("洗衣".equals(csName)) {
					// The laundry and car-wash service ids are stored on MsApplication while the
					// panels are built.
					MsApplication.mWashClothesServiceId = csId;
				}
				if ("洗车".equals(csName)) {
					MsApplication.mWashCarServiceId = csId;
				}

				RelativeLayout contentPanelItem = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.home_button_layout, null);
				// The panel's view id is set to its icon drawable id, so onClick can dispatch on
				// the drawable. Two panels with the same name would share one id.
				contentPanelItem.setId(getPanelIconRes(csName));
				TextView panelName = (TextView) contentPanelItem.findViewById(R.id.panel_name_tv);
				TextView panelEnName = (TextView) contentPanelItem.findViewById(R.id.panel_name_en_tv);
				ImageView panelIconIv = (ImageView) contentPanelItem.findViewById(R.id.panel_icon_iv);
				contentPanelItem.setBackgroundColor(Color.parseColor(getColorByName(csName)));
				panelName.setText(csName);
				panelEnName.setText(getEnName(csName));
				panelIconIv.setImageResource(getPanelIconRes(csName));
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dimen102);
				// On the first build, panel i starts at the top margin dimen52*i and then slides
				// down dimen62*i. Later builds place it at (dimen62+dimen52)*i directly; for
				// example, i=2 gives 2*(dimen62+dimen52).
				if (isFirstIn) {
					params.setMargins(dimen12, dimen52 * i, dimen12, 0);
				} else {
					params.setMargins(dimen12, (dimen62 + dimen52) * i, dimen12, 0);
				}
				contentPanelItem.setLayoutParams(params);
				// The tag is the index in serviceList, which onClick uses to find the service id.
				contentPanelItem.setTag(i);
				contentPanelItem.setOnClickListener(this);
				panels.add(contentPanelItem);
				contentPanel.addView(contentPanelItem);
			}
			int totalSize;
			// Because of the break above, panels never holds more than five, so totalSize always
			// equals panels.size().
			if (panels.size() > 5) {
				totalSize = 5;
			} else {
				totalSize = panels.size();
			}
			if(isFirstIn){
				// Index 0 is skipped because its offset, dimen62*0, would be zero.
				for (int index = 1; index < totalSize; index++) {
					slideview(panels.get(index), 0, dimen62 * index, index);
				}
				isFirstIn = false;
			}
			LinearLayout.LayoutParams contentPanelParams = (LinearLayout.LayoutParams) contentPanel.getLayoutParams();
			// For n panels the height is n*dimen102 + (n-1)*dimen20; for example, five panels give
			// 5*dimen102 + 4*dimen20. A response with no services gives a negative gap term, but
			// this block runs only when the list is non-empty.
			contentPanelParams.height = dimen102 * (panels.size()) + dimen20 * (panels.size() - 1);
			contentPanel.setLayoutParams(contentPanelParams);
		}
	}

	/**
	 * Returns the English subtitle for a service name, or an empty string for any other name.
	 */
	private String getEnName(String zhName){
		if ("洗衣".equals(zhName)) {
			return "LAUNDRY SERVICE";
		} else if ("洗车".equals(zhName)) {
			return "CAR-WASHING";
		} else if ("生活配送".equals(zhName)) {
			return "DELIVERY SERVICE";
		} else if ("论坛".equals(zhName)) {
			return "FORUM";
		} else if ("活动".equals(zhName)) {
			return "ACTIVITY";
		}
		return "";
	}

	/**
	 * The panel views in build order; setViewData clears and refills this list, and uses it to
	 * choose which panels to animate.
	 */
	private List<RelativeLayout> panels = new ArrayList<>();

	/**
	 * Returns the panel color as a hex string for Color.parseColor; setViewData only passes names
	 * this method knows.
	 */
	private String getColorByName(String zhName) {
		if ("洗衣".equals(zhName)) {
			return "#28ccfc";
		} else if ("洗车".equals(zhName)) {
			return "#1be0c3";
		} else if ("生活配送".equals(zhName)) {
			return "#91dd4b";
		} else if ("论坛".equals(zhName)) {
			return "#fbb331";
		} else if ("活动".equals(zhName)) {
			return "#ff8457";
		}
		return "";
	}

	/**
	 * Returns the icon drawable id, which also serves as the panel's view id; 0 is returned for
	 * any other name.
	 */
	private int getPanelIconRes(String zhName) {
		if ("洗衣".equals(zhName)) {
			return R.drawable.laundry;
		} else if ("洗车".equals(zhName)) {
			return R.drawable.car_washing;
		} else if ("生活配送".equals(zhName)) {
			return R.drawable.delivery;
		} else if ("论坛".equals(zhName)) {
			return R.drawable.forum;
		} else if ("活动".equals(zhName)) {
			return R.drawable.activity;
		}
		return 0;
	}

	@Override
	protected void setViewListener() {
		// scrollView and ivUserIcon must already be assigned by loadChildView when this runs.
		ivUserIcon.setOnClickListener(this);
		rlAddress.setOnClickListener(this);
		rlAddress1.setOnClickListener(this);
		scrollView.setonRefreshListener(this);
	}

	@Override
	public void onClick(View v) {
		// Panels are matched by drawable id, because setViewData sets each panel's id that way.
		// The two address bars are matched by their layout ids.
		switch (v.getId()) {
			case R.drawable.laundry:{
			MobclickAgent.onEvent(baseActivity, "02016");
			Intent washClothesIntent = new Intent(baseActivity, WashClothesPrice.class);
			// The tag set in setViewData gives the serviceList index, for example tag 1 gives the
			// second filtered service and its csId.
			washClothesIntent.putExtra("serviceId", serviceList.get((Integer) v.getTag()).getCsId());
			MsStartActivity.startActivity(baseActivity, washClothesIntent);
			}
		    break;
			case R.drawable.car_washing:{
			MobclickAgent.onEvent(baseActivity, "02017");
			Intent carWashintent = new Intent(baseActivity, WashCarList.class);
			carWashintent.putExtra("serviceId", serviceList.get((Integer) v.getTag()).getCsId());
			MsStartActivity.startActivity(baseActivity, carWashintent);
			}
			break;
			case R.drawable.delivery:{
			MobclickAgent.onEvent(baseActivity, "02018");
			Intent deliveryIntent =new Intent(baseActivity, DeliveryActivity.class);
			deliveryIntent.putExtra("serviceId", serviceList.get((Integer) v.getTag()).getCsId());
			MsStartActivity.startActivity(baseActivity, deliveryIntent);
			}
			break;
			case R.drawable.activity:{//活动
			MobclickAgent.onEvent(baseActivity, "02019");
			Intent intentActivity = new Intent(baseActivity, ActivityList.class);
			MsStartActivity.startActivity(getActivity(), intentActivity);
			}
			break;
			case R.drawable.forum:{
			MobclickAgent.onEvent(baseActivity, "02020");
			Intent intentForum = new Intent(baseActivity, ForumList.class);
			MsStartActivity.startActivity(getActivity(), intentForum);
			}
			break;
			case R.id.fragment_home_address_parent://小区地址
			case R.id.fragment_home_address_parent1:{
			MobclickAgent.onEvent(baseActivity, "02021");
			Intent intentCommunity = new Intent(baseActivity, CheckCommunity.class);
			intentCommunity.putExtra("from_where", "from_mainFragment");
			intentCommunity.putExtra("cityId", MsApplication.getCityId());
			// Request code 15; onActivityResult refreshes the page when the picker returns result
			// code 15.
			MsStartActivity.startActivityForResult(baseActivity, intentCommunity,15);
			}
			break;
		}
	}

	/**
	 * Slides a panel down from startY to stopy over one second, then fixes it at the matching
	 * margin for panel indext.
	 */
	public void slideview(final View v, float startY, final float stopy, final int indext) {
		// A TranslateAnimation only moves where the view is drawn, not its layout, so
		// onAnimationEnd must move the margins itself.
		TranslateAnimation anim = new TranslateAnimation(0, 0, startY, stopy);
		anim.setDuration(1000);
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
				
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				//清除动画后会自动回到原位重新然后New一下初始位置
				v.clearAnimation();
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dimen102);
				// The final margin equals the starting margin dimen52*indext plus the slide
				// dimen62*indext, so the panel stays where the animation ended.
				params.setMargins(dimen12, (dimen62 + dimen52) * indext, dimen12, 0);
				v.setLayoutParams(params);

			}
		});
		v.startAnimation(anim);
	}
	/**
	 * 刷新用户头像
	 */
	public void refreshHeadPic() {
		// Does the same as refreshData: the whole page, not just the avatar, is fetched again.
		isrefresh = true;
		getNetData();
	}

	public void refreshData() {
		isrefresh =true;
		getNetData();
	}

	@Override
	public void onResume() {
		super.onResume();
		LogUtil.d(TAG, "onResume");
		// Pairs with MobclickAgent.onPageEnd in onPause for the "homeFragment" page.
		MobclickAgent.onPageStart("homeFragment");	//统计页面
		if(MsApplication.isLogin){
			if(MsApplication.isLogin){
				LogUtil.d(TAG, "已经登录");
			}

		}
		if(isRefresh){
			isRefresh=false;
		}
	}

	/**
	 * Fetches the user profile for a token and passes it to handlerUserInfor: 1000 if the response
	 * passes isEqualKey, 1001 if not.
	 */
	private void getUserInfor(String token){
		RequestParams paramsIn = new RequestParams();
		Map<Object, Object> params = new HashMap<Object, Object>();
		params.put("loginToken", token);
		paramsIn = MsApplication.getRequestParams(params, paramsIn,
				"CustomerUserParam");
		BasicHttpClient
				.getInstance()
				.post(baseActivity,
						paramsIn,
						"usercentreport/showpersoninfoSecondVersion.jhtml?",
						new BaseJsonHttpResponseHandler<UserCenterInforBean>() {

							@Override
							public void onFailure(int statusCode,
									Header[] headers, Throwable throwable,
									String rawJsonData,
									UserCenterInforBean errorResponse) {
								LogUtil.d(TAG, "onFailure==" + throwable.toString());
							}

							@Override
							public void onSuccess(int statusCode,
									Header[] headers, String rawJsonResponse,
									UserCenterInforBean response) {
								LogUtil.d(TAG, "onSuccess==" + rawJsonResponse);
							}

							@Override
							protected UserCenterInforBean parseResponse(
									String rawJsonData, boolean isFailure)
									throws Throwable {
								LogUtil.d(TAG, "parseResponse==" + rawJsonData);
								if(MsApplication.isEqualKey(rawJsonData)){
									LogUtil.d(TAG, "认证通过");
									Gson gson = new Gson();
								    // Assigned before the Message is sent, so handlerUserInfor
								    // reads the new bean.
								    userInforBean = gson.fromJson(MsApplication.getBeanResult(rawJsonData),UserCenterInforBean.class);
									Message message=Message.obtain();
									message.what= 1000;
									handlerUserInfor.sendMessage(message);
								}else{
									Message message=Message.obtain();
									message.what= 1001;
									handlerUserInfor.sendMessage(message);
									LogUtil.d(TAG, "认证不通过");
								}
								return userInforBean;
					
							}
						});
				
	}

	@Override
	public void onPause() {
		super.onPause();
		adverLayout.startImageCycle();
		LogUtil.d(TAG, "onPause");
		MobclickAgent.onPageEnd("homeFragment");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// adverLayout is still used here, after the view stage of the lifecycle.
		adverLayout.pushImageCycle();
		if (receiveBroadCast != null) {
			getActivity().unregisterReceiver(receiveBroadCast);
		}
		LogUtil.d(TAG, "onDestroy");
	}

	@Override
	public void onStop() {
		super.onStop();
		LogUtil.d(TAG, "onStop");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d(TAG, "onCreate");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		LogUtil.d(TAG, "onDestroyView");
	}

	@Override
	public void onStart() {
		super.onStart();
		LogUtil.d(TAG, "onStart");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Switches on resultCode, not requestCode; 15 is what the community picker's result is
		// expected to carry.
		switch (resultCode) {
			case 15:{
				refreshData();
			}
			break;
		}
	}


	/**
	 * 测量某个view的高度和宽度
	 */
	private void measureView(View child) {
		// Measures a view that has not been laid out yet, so that its measured width and height
		// can be read afterward.
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		// A parent spec of 0 gives no width limit; the height is exact when the layout params give
		// a positive size and unlimited otherwise.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight,
					View.MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	public void refreshView() {
	}

	@Override
	public void onRefresh() {
		// Marks this fetch as a pull so that the response, or a failure, stops the spinner.
		isrefreshData = true;
		getNetData();
	}

	@Override
	public void onScroll(int scrollY) {
		// The pinned bar sits at rlAddress's top until scrolling passes it, then follows scrollY.
		// For example, with a top of 300, scrollY 100 gives 300 and scrollY 500 gives 500.
		int mBuyLayout2ParentTop = Math.max(scrollY, rlAddress.getTop());
		rlAddress1.layout(0, mBuyLayout2ParentTop, rlAddress1.getWidth(), mBuyLayout2ParentTop + rlAddress1.getHeight());
	}
}
