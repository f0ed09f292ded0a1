/*
 * Shows the signed-in user's profile (avatar, name, phone, community, address, sex, job, hobby)
 * and lets each row be edited in a child screen or, for the avatar, replaced from the camera or
 * the gallery. getNetData posts the login token to the server, parseResponse fills returnBean, and
 * the handler message 1000 then fills the rows through setViewData. A new avatar is decoded on a
 * worker thread and stored as the single entry of picListObj by saveBitmap. Message 100 or 101 on
 * handlerCompleteInfor then shows the avatar and calls completeInfor, whose outcome comes back as
 * 1000 or 1001 on that same handler.
 */
package com.cyderia.app.module.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.cyderia.app.R;
import com.cyderia.app.application.MsApplication;
import com.cyderia.app.base.BaseActivity;
import com.cyderia.app.entity.CompleteBaseInforBean;
import com.cyderia.app.entity.UpLoadPic;
import com.cyderia.app.entity.UserBaseInfo;
import com.cyderia.app.http.BasicHttpClient;
import com.cyderia.app.main.CheckCommunity;
import com.cyderia.app.main.MainActivity;
import com.cyderia.app.util.BitmapUtil;
import com.cyderia.app.util.LogUtil;
import com.cyderia.app.util.MsStartActivity;
import com.cyderia.app.util.NetWorkState;
import com.cyderia.app.util.SharedPreferencesUtil;
import com.cyderia.app.util.ViewUtil;
import com.cyderia.app.view.MsToast;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.Header;

/**
 * 
 * @Description:个人基本信息
 *
 */
public class BasicInfoActivity extends BaseActivity{

	/**
	 * Display strings copied out of returnBean by setViewData; sexx holds the label returned by
	 * the sex picker.
	 */
	private String nameStr, phoneStr, addressStr, sexx, jobStr, hobbyStr;
	/**
	 * Set in onCreate, either at once or in the login callback; if login fails it stays null and
	 * getNetData sends a null token.
	 */
	private String loginToken;
	private LinearLayout llViewRoot;
	
	/**
	 * Filled by parseResponse before message 1000 is sent; it keeps its previous value when a
	 * response fails isEqualKey.
	 */
	private UserBaseInfo returnBean;
	/**
	 * Filled by the parseResponse of completeInfor and read when handlerCompleteInfor gets message
	 * 1000.
	 */
	private CompleteBaseInforBean completeInforBean;
	private ImageView headImage, nameArrow, communityArrow, addressArrow,
			sexArrow, jobArrow, hobbyArrow, headArrow;
	private TextView name, phone, community, address, sex, job, hobby;
	private RelativeLayout headLayout, nameLayout, communityLayout,
			addressLayout, sexLayout, jobLayout, hobbyLayout;

	private Intent intent;
	/**
	 * Defaults to 0 and is overwritten only by the "code" extra from the sex picker.
	 */
	private int sexCode = 0;
	// Tag
	private static final String TAG = "个人基本信息";
	// 拍摄照片标识
	private static final int CAMERA = 1;
	// 系统相册标识
	private static final int PHOTO = 2;
	// 拍照路径
	private static final String PATH = Environment
					.getExternalStorageDirectory() + "/DCIM";

	/**
	 * Null until showAtWindowTop runs; the popup-item cases in onClick dereference it, and those
	 * item views only get this listener after the popup exists.
	 */
	private PopupWindow mPopupWindow = null;

	// R for UI
	private TextView tvPhoto;
	private TextView tvCamera;
	private TextView tvCancel;

	/**
	 * Absolute path of the file the camera was told to write, kept for the CAMERA result.
	 */
	private String mCurrentPhotoPath;
	
	/**
	 * Scaled avatars from the camera and gallery paths; written on worker threads and drawn by
	 * handlerCompleteInfor on 100 and 101.
	 */
	private Bitmap saveBitmapCamera;
	private Bitmap saveBitmapPhoto;
	
	/**
	 * File name of the last camera shot; onActivityResult rebuilds the photo path from PATH and
	 * this name.
	 */
	public String picName;
	private UpLoadPic.Pic picObj;
	/**
	 * Upload payload; saveBitmap replaces picList's contents with one picture, so at most one
	 * avatar is ever sent.
	 */
	private UpLoadPic picListObj = new UpLoadPic();
	private List<UpLoadPic.Pic> picList = new ArrayList<UpLoadPic.Pic>();
	// 是否编辑
	private boolean isEduit = false;
	/**
	 * Becomes true after one successful upload and stays true for later results sent back by
	 * setResult.
	 */
	private boolean isRefreshHeadPic = false;
	
	
	/**
	 * The content view is set on all three paths: already logged in, login success and login
	 * failure.
	 */
	@Override
	protected void onCreate() {
		if (MsApplication.isLogin()) {
			loginToken = MsApplication.getLoginToken();
			setBaseContentView(R.layout.usercenter_baseinfor);
		} else {
			MsApplication.startLoginForResult(new MsApplication.LoginCallBack() {
				@Override
				public void loginSuccess() {
					loginToken = MsApplication.getLoginToken();
					setBaseContentView(R.layout.usercenter_baseinfor);
				}

				@Override
				public void loginFail() {
					setBaseContentView(R.layout.usercenter_baseinfor);
				}
			}, baseActivity);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("BasicInfoActivity"); //统计页面
		MobclickAgent.onResume(this); //统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("BasicInfoActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected boolean hasTitle() {
		return true;
	}

	@Override
	protected void loadChildView() {
		// Binds every row, its arrow and its value view; setChildViewListener and setViewData
		// dereference these fields, so they must be bound before either runs.
		llViewRoot = (LinearLayout) findViewById(R.id.usercenter_baseinfo_layout);
		headImage = (ImageView) findViewById(R.id.usercenter_baseinfor_usericon);
		nameArrow = (ImageView) findViewById(R.id.usercenter_baseinfor_name_arrow);
		communityArrow = (ImageView) findViewById(R.id.usercenter_baseinfor_xiaoqu_arrow);
		addressArrow = (ImageView) findViewById(R.id.usercenter_baseinfor_address_arrow);
		sexArrow = (ImageView) findViewById(R.id.usercenter_baseinfor_sex_arrow);
		jobArrow = (ImageView) findViewById(R.id.usercenter_baseinfor_job_arrow);
		hobbyArrow = (ImageView) findViewById(R.id.usercenter_baseinfor_hobby_arrow);
		headArrow = (ImageView) findViewById(R.id.usercenter_baseinfor_usericon_arrow);
		name = (TextView) findViewById(R.id.usercenter_baseinfor_name_content);
		phone = (TextView) findViewById(R.id.usercenter_baseinfor_phone_content);
		community = (TextView) findViewById(R.id.usercenter_baseinfor_xiaoqu_content);
		address = (TextView) findViewById(R.id.usercenter_baseinfor_address_content);
		sex = (TextView) findViewById(R.id.usercenter_baseinfor_sex_content);
		job = (TextView) findViewById(R.id.usercenter_baseinfor_job_content);
		hobby = (TextView) findViewById(R.id.usercenter_baseinfor_hobby_content);
		headLayout = (RelativeLayout) findViewById(R.id.usercenter_baseinfor_useicon_layout);
		nameLayout = (RelativeLayout) findViewById(R.id.usercenter_baseinfor_name_layout);
		communityLayout = (RelativeLayout) findViewById(R.id.usercenter_baseinfor_xiaoqu_layout);
		addressLayout = (RelativeLayout) findViewById(R.id.usercenter_baseinfor_address_layout);
		sexLayout = (RelativeLayout) findViewById(R.id.usercenter_baseinfor_sex_layout);
		jobLayout = (RelativeLayout) findViewById(R.id.usercenter_baseinfor_job_layout);
		hobbyLayout = (RelativeLayout) findViewById(R.id.usercenter_baseinfor_hobby_layout);
	}

	@Override
	protected void getNetData() {
		// Loads the profile for the token chosen in onCreate.
		getUserInfor(loginToken);
	}

	// 获取个人信息
	private void getUserInfor(final String loginToken) {
		// The progress dialog is shown first and dismissed on every outcome: no network, success
		// or failure.
		showRoundProcessDialog();
		if (!NetWorkState.isNetWorkConnection(baseContext)) {
			showNoNetWork();
			dismissRoundProcessDialog();
		} else {
			Map<Object, Object> map = new HashMap<Object, Object>();
			map.put("loginToken", loginToken);
			RequestParams params = new RequestParams();
			// Packs the map under the "CustomerUserParam" key into params before the post.
			MsApplication.getRequestParams(map, params,
							"CustomerUserParam");

			BasicHttpClient
							.getInstance()
							.post(baseContext, params,
											"usercentreport/showpersoninfoSecondVersion.jhtml?",
											new BaseJsonHttpResponseHandler<UserBaseInfo>() {
												@Override
												public void onSuccess(
																int statusCode,
																Header[] headers,
																String rawJsonResponse,
																UserBaseInfo response) {
													// Posts 1000 even if parseResponse left returnBean
													// null; the handler decides between showing data and
													// showing an error.
													dismissRoundProcessDialog();
													Message msg = Message.obtain();
													msg.what = 1000;
													handler.sendMessage(msg);
												}

												@Override
												protected UserBaseInfo parseResponse(
																String rawJsonData,
																boolean isFailure)
																throws Throwable {
													System.out.println("洗衣列表返回的"
																	+ rawJsonData
																					.toString());
													Gson baseGson = new Gson();
													// Only a response that passes isEqualKey is
													// unwrapped with getBeanResult and parsed into
													// UserBaseInfo.
													if (MsApplication
																	.isEqualKey(rawJsonData)) {
														returnBean = baseGson
																		.fromJson(
																						MsApplication
																										.getBeanResult(rawJsonData),
																						UserBaseInfo.class);
													}
													return returnBean;
												}

												@Override
												public void onFailure(
																int statusCode,
																Header[] headers,
																Throwable throwable,
																String rawJsonData,
																UserBaseInfo response) {
													dismissRoundProcessDialog();
													Message msg = Message.obtain();
													msg.what = 1001;
													handler.sendMessage(msg);
												}
											});
		}
	}

	// 获取用户信息
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs on the thread that created the Activity, so the views are touched only there.
			switch (msg.what) {
			// 成功获取到用户信息
			case 1000:
				// setViewData dereferences getInfo().getUser() without checks, so all three levels
				// are verified here first.
				if (returnBean != null && returnBean.getInfo() != null
								&& returnBean.getInfo().getUser() != null) {
					setViewData();
				} else {
					// A response with info but no user shows the server message; with no bean or
					// no info a fixed text is shown instead.
					if (returnBean != null && returnBean.getInfo() != null) {
						MsToast.makeText(baseContext, returnBean.getMsg())
										.show();
					} else {
						MsToast.makeText(baseContext,
										"获取用户信息失败").show();
					}
				}
				break;

			// 获取用户信息失败
			case 1001:
				MsToast.makeText(baseContext, "获取用户信息失败")
								.show();
				break;
			}
		}
	};
	
	@Override
	protected void reloadCallback() {
		// Restores the page layout after an error view and then fetches again.
		setReloadContent(R.layout.usercenter_baseinfor);
		getNetData();
	}

	@Override
	protected void setChildViewListener() {
		// Every row routes to onClick; the popup items are registered later in
		// setCheckPhotoListener.
		headLayout.setOnClickListener(this);
		nameLayout.setOnClickListener(this);
		communityLayout.setOnClickListener(this);
		addressLayout.setOnClickListener(this);
		sexLayout.setOnClickListener(this);
		jobLayout.setOnClickListener(this);
		hobbyLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		// Handles the three items of the avatar popup and the six profile rows.
		switch (v.getId()) {
		case R.id.forum_release_pic_photo:
			mPopupWindow.dismiss();
			startPhoto();
			break;
		case R.id.forum_release_pic_camera:
			mPopupWindow.dismiss();
			startCamera();
			break;
		case R.id.forum_release_pic_cancel:
			mPopupWindow.dismiss();
			break;
		
		case R.id.usercenter_baseinfor_useicon_layout:
			MobclickAgent.onEvent(baseContext, "02204");
			// The avatar row does not open a screen; it shows the photo-source popup at the bottom
			// of llViewRoot.
			showAtWindowTop(this, llViewRoot, R.layout.forum_release_pic);
			break;
		case R.id.usercenter_baseinfor_name_layout:
			MobclickAgent.onEvent(baseContext, "02205");
			intent = new Intent();
			intent.putExtra("title", "姓名信息");
			intent.putExtra("fromWhere", "from_base_info_name");
			intent.setClass(baseContext, BasicInfoEditListActivity.class);
			// Each row starts its child with its own request code, but onActivityResult switches
			// on the result code the child returns.
			MsStartActivity.startActivityForResult(baseActivity, intent, 2001);
			break;
		case R.id.usercenter_baseinfor_xiaoqu_layout:
			MobclickAgent.onEvent(baseContext, "02206");
			intent = new Intent();
			intent.setClass(baseContext, CheckCommunity.class);
			intent.putExtra("from_where", "from_usercenter");
			intent.putExtra("cityId", MsApplication.getCityId());
			// The community picker gets the current city id and a marker telling it where it was
			// opened from.
			MsStartActivity.startActivityForResult(baseActivity, intent, 15);
			break;
		case R.id.usercenter_baseinfor_address_layout:
			MobclickAgent.onEvent(baseContext, "02207");
			intent = new Intent();
			intent.putExtra("title", "地址信息");
			intent.putExtra("fromWhere", "from_base_info_address");
			intent.setClass(baseContext, BasicInfoEditListActivity.class);
			MsStartActivity.startActivityForResult(baseActivity, intent, 2002);
			break;
		case R.id.usercenter_baseinfor_sex_layout:
			MobclickAgent.onEvent(baseContext, "02210");
			intent = new Intent();
			intent.putExtra("title", "性别信息");
			// The current label is passed so the picker can preselect it; it may be the
			// placeholder 未完善.
			intent.putExtra("sex", sex.getText().toString().trim());
			intent.setClass(baseContext, BasicInfoListActivity.class);
			MsStartActivity.startActivityForResult(baseActivity, intent, 2000);
			break;
		case R.id.usercenter_baseinfor_job_layout:
			MobclickAgent.onEvent(baseContext, "02208");
			intent = new Intent();
			intent.putExtra("title", "职业信息");
			intent.putExtra("fromWhere", "from_base_info_job");
			intent.setClass(baseContext, BasicInfoEditListActivity.class);
			MsStartActivity.startActivityForResult(baseActivity, intent, 2003);
			break;
		case R.id.usercenter_baseinfor_hobby_layout:
			MobclickAgent.onEvent(baseContext, "02209");
			intent = new Intent();
			intent.putExtra("title", "爱好信息");
			intent.putExtra("fromWhere", "from_base_info_hobby");
			intent.setClass(baseContext, BasicInfoEditListActivity.class);
			MsStartActivity.startActivityForResult(baseActivity, intent, 2004);
			break;
		}
	}

	// 开始打开图片
	private void startPhoto() {
		// Asks any app that can supply an image; the choice returns to onActivityResult under
		// PHOTO.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, PHOTO);
	}

	// 开始打开相机
	public void startCamera() {
		try {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

			// The file name is built from the current time in the pattern yyyyMMdd_hhmmss plus
			// ".jpg".
			DateFormat df = new DateFormat();
			picName = df.format("yyyyMMdd_hhmmss",
							Calendar.getInstance(Locale.CHINA)) + ".jpg";

			File picFile = new File(PATH, picName);
			
			Uri imageUri = Uri.fromFile(picFile);

			// EXTRA_OUTPUT makes the camera write the full image to this file, not return it in
			// the Intent, so the path must be kept for the result.
			mCurrentPhotoPath = picFile.getAbsolutePath();
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			startActivityForResult(intent, CAMERA);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
        
    /** 
    * 在屏幕底部显示选择照片的PopupWindow 
    */  
    private void showAtWindowTop(Activity mContext, View parent, int layoutsId) {  
         // Inflates a new popup view on every tap; tapping its show_select_camer_photo area
         // dismisses the popup.
         View mPopMenuView = LayoutInflater.from(mContext).inflate(layoutsId, null);  
         RelativeLayout layout=(RelativeLayout) mPopMenuView.findViewById(R.id.show_select_camer_photo);    
          layout.setOnClickListener(new View.OnClickListener() {  
              @Override  
              public void onClick(View arg0) {  
                  mPopupWindow.dismiss();  
              }  
          });  
         
         tvPhoto = (TextView) mPopMenuView.findViewById(R.id.forum_release_pic_photo);
         tvCamera = (TextView) mPopMenuView.findViewById(R.id.forum_release_pic_camera);
         tvCancel = (TextView) mPopMenuView.findViewById(R.id.forum_release_pic_cancel);
         // Full screen width, height of its content, focusable; the screen width comes from
         // ViewUtil.getScreenWith.
         mPopupWindow = new PopupWindow(mPopMenuView,  
                  ViewUtil.getScreenWith(mContext), LayoutParams.WRAP_CONTENT, true);  
          mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.BLACK)); 
          // Alpha 50 of 255 makes the black background about 20% opaque.
          mPopupWindow.getBackground().setAlpha(50); 
          mPopupWindow.setFocusable(true);  
          mPopupWindow.setTouchable(true);  
          mPopupWindow.setOutsideTouchable(true);  
          mPopupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);  
          // Must run after tvPhoto, tvCamera and tvCancel are found in the new view, or the
          // listeners go to stale or null views.
          setCheckPhotoListener();
    }  

    /**
	 * 设置popuwindow选择照片
	 */
	private void setCheckPhotoListener() {
		tvPhoto.setOnClickListener(this);
		tvCamera.setOnClickListener(this);
		tvCancel.setOnClickListener(this);
	}
	
	
	
	@Override
	protected String setTitleName() {
		return "基本信息";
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

	/**
	 * Turns the placeholder back into null: a row showing 未完善 gives null, and a row showing
	 * "teacher" gives "teacher".
	 */
	private String getInfo(TextView textView){
		String infor=textView.getText().toString();
		if ("未完善".equals(infor)) {
			infor=null;
		}
		return infor;
	}
	
	// 个人信息完善接口
	private void completeInfor() {
		// Sends the token, community id and any chosen avatar; without a network only a toast is
		// shown and no dialog closes here.
		if (!NetWorkState.isNetWorkConnection(baseContext)) {
			MsToast.makeText(baseContext, "请检查网络设置").show();
		} else {
			LogUtil.d(TAG, "图片数据object=="+picListObj.toString());
			LogUtil.d(TAG, "图片数据--转换json后=="+picListObj.toString());
			RequestParams paramsIn = new RequestParams();
			Map<Object, Object> params = new HashMap<Object, Object>();
			// Fixed field values; getRequestParams wraps the map under "CustomerUserParam" as in
			// getUserInfor.
			params.put("terminal", 0);
			params.put("cyId", MsApplication.getCommunityId());
			params.put("loginToken", MsApplication.getLoginToken());
			
			// jsonPictures is added only once saveBitmap has set an item array.
			if (picListObj.getItemArray()!=null) {
				params.put("jsonPictures", picListObj);
			}
			
			
			paramsIn = MsApplication.getRequestParams(params, paramsIn,
							"CustomerUserParam");
			BasicHttpClient
							.getInstance()
							.post(baseContext, paramsIn,
											"usercentreport/perfectcustmerinfo.jhtml?",
											new BaseJsonHttpResponseHandler<CompleteBaseInforBean>() {

												@Override
												public void onFailure(
																int statusCode,
																Header[] headers,
																Throwable throwable,
																String rawJsonData,
																CompleteBaseInforBean response) {
													// A transport failure posts 1001, which shows a
													// toast and sends a failure result with code 2005.
													LogUtil.d(TAG,
																	"onFailure==="
																					+ throwable
																									.toString());
													Message msg = Message
																	.obtain();
													msg.what = 1001;
													handlerCompleteInfor
																	.sendMessage(msg);
													LogUtil.d(TAG, "认证不通过");
												}

												// Empty; success and rejection are already posted to
												// handlerCompleteInfor from parseResponse.
												@Override
												public void onSuccess(
																int statusCode,
																Header[] headers,
																String rawJsonResponse,
																CompleteBaseInforBean response) {

												}

												@Override
												protected CompleteBaseInforBean parseResponse(
																String rawJsonData,
																boolean isFailure)
																throws Throwable {
													LogUtil.d(TAG,
																	"onSuccess==="
																					+ rawJsonData
																									.toString());
													// A response passing isEqualKey is parsed and posts
													// 1000; any other posts 1001.
													if (MsApplication
																	.isEqualKey(rawJsonData)) {
														LogUtil.d(TAG, "认证通过");
														Gson baseGson = new Gson();
														completeInforBean = baseGson
																		.fromJson(
																						MsApplication
																										.getBeanResult(rawJsonData),
																						CompleteBaseInforBean.class);
														Message msg = Message
																		.obtain();
														msg.what = 1000;
														handlerCompleteInfor.sendMessage(msg);
													} else {
														Message msg = Message
																		.obtain();
														msg.what = 1001;
														handlerCompleteInfor
																		.sendMessage(msg);
														LogUtil.d(TAG, "认证不通过");
													}
													// Returns the newly parsed bean, or the earlier one
													// if this response failed isEqualKey.
													return completeInforBean;
												}
											});
		}

	}
	
	Handler handlerCompleteInfor=new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 100 and 101 come from the camera and gallery workers; the new avatar is drawn as a
			// round bitmap before the upload starts.
			case 100:
				headImage.setImageBitmap(ViewUtil.toRoundBitmap(saveBitmapCamera));
				completeInfor();
				break;
				
			case 101:
				headImage.setImageBitmap(ViewUtil.toRoundBitmap(saveBitmapPhoto));
				completeInfor();
				break;
				
			// 上传服务器头像成功
			case 1000:
				dismissRoundProcessDialog();
				// Success needs a bean whose code is 0; otherwise its message is shown, or a fixed
				// text when no bean was parsed.
				if (completeInforBean != null
								&& completeInforBean.getCode() == 0) {
					isRefreshHeadPic = true;
					String token = completeInforBean.getInfo().getLoginToken();
					// The token in the response replaces the stored one under
					// login_token_sp/login_token_key.
					SharedPreferencesUtil.writeSharedPreferencesString(
									baseContext, "login_token_sp",
									"login_token_key", token);
					Intent intent = new Intent();
					intent.setClass(baseContext, MainActivity.class);
					intent.putExtra("succeed", true);
					intent.putExtra("isRefreshHeadPic", isRefreshHeadPic);
					// Only sets the result; the Activity stays open, and the caller reads
					// "succeed" and "isRefreshHeadPic" when it finishes.
					setResult(2005, intent);
				} else {
					dismissRoundProcessDialog();
					if (completeInforBean != null) {
						MsToast.makeText(baseContext,
										completeInforBean.getMsg())
										.show();
					} else {
						MsToast.makeText(baseContext,
										"头像上传失败").show();
					}
				}
				break;
				// 上传服务器头像失败
			case 1001:
				// Failure also returns 2005, with succeed false and the current refresh flag.
				dismissRoundProcessDialog();
				MsToast.makeText(baseContext, "完善信息失败")
								.show();
				Intent intent = new Intent();
				intent.setClass(baseContext, MainActivity.class);
				intent.putExtra("succeed", false);
				intent.putExtra("isRefreshHeadPic", isRefreshHeadPic);
				setResult(2005, intent);
				break;
			}
		};
	};


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Matches on the result code; -1 is Activity.RESULT_OK, used by the camera and gallery,
		// while 15 and 2000–2004 are codes the child screens return.
		switch (resultCode) {
		case -1:
			switch (requestCode) {
			// 拍照返回
			case CAMERA:
				// Registers the new file with the media gallery before decoding it.
				BitmapUtil.galleryAddPic(BasicInfoActivity.this, mCurrentPhotoPath);
				showRoundProcessDialog();
				// Decoding, rotation, scaling and encoding run off the main thread; the view is
				// only updated when message 100 reaches the handler.
				Thread threadCamera = new Thread(new Runnable() {
					
					@Override
					public void run() {
						BitmapUtil.galleryAddPic(baseContext, mCurrentPhotoPath);
						// Same file as mCurrentPhotoPath, because startCamera built it as new
						// File(PATH, picName).
						String picPath=PATH+"/"+picName;
						Bitmap bitmap=BitmapUtil.getimage(picPath);
						// Reads the rotation stored in the file and rotates the bitmap by it, so
						// the avatar is upright.
						int degree=BitmapUtil.readPictureDegree(picPath);
						Bitmap rotateBit=BitmapUtil.rotateBitmap(degree, bitmap);
						saveBitmapCamera = ViewUtil.zoomBitmapProportion(rotateBit, 200);
						saveBitmap(saveBitmapCamera);
						handlerCompleteInfor.sendEmptyMessage(100);
					}
				});
				threadCamera.start();
				break;
				// 相册返回
			case PHOTO:
				getContentResolver();
				// Content Uri of the chosen image; the two branches below choose how to read it.
				final Uri imgUri = data.getData(); // 获得图片的uri
				final String uri = getRealPathFromURI(imgUri);
				// When the media store gives a file path, the file is decoded and
				// rotation-corrected; otherwise the Uri's stream is read.
				if (uri != null) {
					showRoundProcessDialog();
					Thread threadPhotoFile = new Thread(new Runnable() {
						
						@Override
						public void run() {
							Bitmap bitmap = BitmapUtil.getimage(uri);
							int photoDegree=BitmapUtil.readPictureDegree(uri);
							Bitmap rotateBit=BitmapUtil.rotateBitmap(photoDegree, bitmap);
							saveBitmapPhoto = ViewUtil.zoomBitmapProportion(rotateBit, 200);
							saveBitmap(saveBitmapPhoto);
							handlerCompleteInfor.sendEmptyMessage(101);
						}
					});
					threadPhotoFile.start();
				
				} else {
					// 无法取得文件路径时直接读取输入流
					showRoundProcessDialog();
					Thread threadPhotoInput = new Thread(new Runnable() {
						
						@Override
						public void run() {
							Bitmap bitmap = null;
							try {
								// The stream branch gets no rotation correction because there is
								// no file path to read the rotation from.
								bitmap = BitmapUtil.InputToBitmap(
										getContentResolver().openInputStream(imgUri),
										50
										);
							} catch (Exception e) {
								e.printStackTrace();
							}
							// If opening the stream failed, bitmap is still null here and the
							// picture is skipped.
							if (bitmap == null) {
								// Closes the dialog and skips the upload when the stream could not
								// be decoded.
								dismissRoundProcessDialog();
								return;
							}
							saveBitmapPhoto = ViewUtil.zoomBitmapProportion(bitmap, 200);
							saveBitmap(saveBitmapPhoto);
							handlerCompleteInfor.sendEmptyMessage(101);
						}
					});
					threadPhotoInput.start();
				
				}
				break;
			}
			break;
		
		case 15:
			// The community picker returns the name in "communityName".
			community.setText(data.getStringExtra("communityName"));
			break;
			
		case 2000://性别
			// Keeps the numeric code (0 if absent) and shows the returned label.
			sexCode=data.getIntExtra("code", 0);
			sexx=data.getStringExtra("sex");
			sex.setText(sexx);
			break;
			
		case 2001:
			// Result codes 2001 to 2004 each set the row they stand for from the "content" extra.
			name.setText(data.getStringExtra("content"));
			break;
			
		case 2002:
			address.setText(data.getStringExtra("content"));
			break;
			
		case 2003:
			job.setText(data.getStringExtra("content"));
			break;
			
		case 2004:
			hobby.setText(data.getStringExtra("content"));
			break;
		}
	}

	// 设置个人信息
	public void setViewData() {
		// Called only after the handler has checked getInfo().getUser(), so the chained getters
		// below do not hit null.
		if (returnBean != null) {
			// 用户头像
			String url = returnBean.getInfo().getUser().getHeadUrl();
			// An empty URL or one ending in "null", for example ".../null", shows the bundled
			// default avatar instead of loading.
			if (url == null || "".equals(url) || url.endsWith("null")) {
				headImage.setImageResource(R.drawable.personal_info_default);
			} else {
				MsApplication.imageLoader.displayImage(url, headImage,
								MsApplication.options_headcircle, new ImageLoadingListener() {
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
										// The loaded image is drawn again as a round bitmap,
										// replacing what displayImage set.
										Bitmap bitmap = ViewUtil.toRoundBitmap(loadedImage);
										headImage.setImageBitmap(bitmap);
									}
									
									@Override
									public void onLoadingCancelled(String imageUri, View view) {
									}
								});
			}

			// 姓名
			nameStr = returnBean.getInfo().getUser().getNickName();
			if (nameStr != null && !"".equals(nameStr)) {
				name.setText(nameStr);
			} else {
				name.setText("未完善");
			}

			// 手机号码
			phone.setText(returnBean.getInfo().getUser().getCustomerMobile());

			// 小区名称
			community.setText(MsApplication.getCommunityName());

			// 地址信息
			addressStr = returnBean.getInfo().getUser().getCustomerAddr();
			if (addressStr != null && !"".equals(addressStr)) {
				address.setText(addressStr);
			} else {
				address.setText("未完善");
			}

			// 性别
			int sexType = returnBean.getInfo().getUser().getCustomerSex();
			// 0 shows the placeholder, 1 男, 2 女; any other value leaves the sex text unchanged.
			switch (sexType) {
			case 0:
				sex.setText("未完善");
				break;
			case 1:
				sex.setText("男");
				break;
			case 2:
				sex.setText("女");
				break;
			}

			// 职业
			jobStr = returnBean.getInfo().getUser().getCustomerJob();
			if (jobStr != null && !"".equals(jobStr)) {
				job.setText(jobStr);
			} else {
				job.setText("未完善");
			}

			// 爱好
			hobbyStr = returnBean.getInfo().getUser().getCustomerHobby();
			if (hobbyStr != null && !"".equals(hobbyStr)) {
				hobby.setText(hobbyStr);
			} else {
				hobby.setText("未完善");
			}

		}
	}

	private void saveBitmap(Bitmap bitmap) {
		// The bitmap is encoded to a string by ViewUtil.bitmaptoString; clearing picList first
		// keeps one picture per upload.
		String stringBitmap = ViewUtil.bitmaptoString(bitmap,
						40);
		picObj = new UpLoadPic.Pic();
		picObj.setPicPic(stringBitmap);
		picList.clear();
		picList.add(picObj);
		picListObj.setItemArray(picList);
	}

	private String getRealPathFromURI(Uri contentUri) {
		// Asks the media store for the file path column of the given Uri.
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(contentUri, proj, null, null, null);
		if (cursor == null) {
			return null;
		}
		int column_index = cursor
						.getColumnIndex(MediaStore.Images.Media.DATA);
		// Returns null when the column is missing or there is no row, so the caller falls back to
		// reading the stream.
		if (column_index < 0 || !cursor.moveToFirst()) {
			return null;
		}
		return cursor.getString(column_index);
	}

}
