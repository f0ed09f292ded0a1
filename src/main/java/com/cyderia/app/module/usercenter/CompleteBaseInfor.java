/*
 * Lets the user fill in profile details and pick one avatar picture, then posts them to the
 * server. In "baseInfor" mode it also shows nickname and address, pre-fills them from the cached
 * user record, and requires them. loadChildView reads the intent extra and the cached user record.
 * getNetData pre-fills the form, but only in that mode. Tapping the top area opens a bottom popup
 * for gallery or camera; onActivityResult decodes the image on a worker thread, stores it through
 * saveBitmap and posts message 100 or 101 so the handler shows it as a round icon. The right title
 * button calls completeInfor, whose response parser posts 1000 or 1001; on 1000 with code 0 the
 * handler stores the new login token and opens the next screen.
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
import android.widget.EditText;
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
import com.cyderia.app.entity.UserCenterInforBean;
import com.cyderia.app.http.BasicHttpClient;
import com.cyderia.app.main.MainActivity;
import com.cyderia.app.util.BitmapUtil;
import com.cyderia.app.util.FileManager;
import com.cyderia.app.util.LogUtil;
import com.cyderia.app.util.MsStartActivity;
import com.cyderia.app.util.SharedPreferencesUtil;
import com.cyderia.app.util.StringUtil;
import com.cyderia.app.util.ViewUtil;
import com.cyderia.app.view.MsToast;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.Header;

/**
 * 完善个人信息
 * 
 */
public class CompleteBaseInfor extends BaseActivity {
	/**
	 * Request codes that onActivityResult uses to tell a camera result from a gallery result.
	 */
	private static final int CAMERA = 1;
	private static final int PHOTO = 2;
	private static final String TAG="完善个人信息";
	/**
	 * Folder the camera writes into; startCamera creates the file here, and the camera result
	 * handler rebuilds the same path from this folder plus name.
	 */
	private static final String PATH = Environment.getExternalStorageDirectory()			
	    
			+ "/DCIM";//照相图片的存放路径
	// ==============================View初始化
	private LinearLayout llViewRoot;
	private View viewTop;
	private ImageView ivManCheck;
	private ImageView ivWomanCheck;
	private ImageView ivMan;
	private ImageView ivWoman;
	private RelativeLayout rlMan;
	private RelativeLayout rlWoman;
	private RelativeLayout rlName;
	private RelativeLayout rladdress;
	private ImageView ivUserIcon;
	private EditText etJob;
	private EditText etHobby;
	private EditText etAddress;
	private EditText etName;

	/**
	 * 1 is man and 2 is woman, set by the two sex rows or by the cached record; it stays 0 when
	 * neither applies and is sent as customerSex.
	 */
	private int sexType = 0;

	/**
	 * Read from the "user_infor_file" cache in loadChildView; when it is null, getNetData leaves
	 * the form empty.
	 */
	private UserCenterInforBean userInforBean;
	/**
	 * Wraps picList as its item array and is sent as jsonPictures; saveBitmap keeps at most one
	 * picture in it.
	 */
	private UpLoadPic picListObj;
	private List<UpLoadPic.Pic> picList;

	private PopupWindow mPopupWindow = null;
	private TextView tvPhoto;
	private TextView tvCamera;
	private TextView tvCancel;
	/**
	 * Written by the worker threads in onActivityResult and read by handler cases 100 and 101 on
	 * the main thread.
	 */
	private Bitmap saveBitmapCamera;
	private Bitmap saveBitmapPhoto;
	/**
	 * Value "baseInfor" shows the name and address rows, makes them required, adds them to the
	 * request, and routes a successful save to BaseInfor instead of MainActivity.
	 */
	private String fromWhere;
	/**
	 * File name of the pending camera shot; the camera result handler joins it to PATH to find the
	 * photo.
	 */
	public String name;
	private String mCurrentPhotoPath;
	private UpLoadPic.Pic picObj;
	/**
	 * Filled by parseResponse before message 1000 is posted; it keeps its earlier value when the
	 * key check fails.
	 */
	private CompleteBaseInforBean completeInforBean;
	// 消息处理
	Handler handlerCompleteInfor = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 100:
				dismissRoundProcessDialog();
				ivUserIcon.setImageBitmap(ViewUtil
						.toRoundBitmap(saveBitmapCamera));
				break;
			case 101:
				dismissRoundProcessDialog();
				ivUserIcon.setImageBitmap(ViewUtil
						.toRoundBitmap(saveBitmapPhoto));
				break;
			case 1000:
				// Success needs a parsed bean with code 0; otherwise the server message is shown,
				// or a generic failure text when nothing was parsed.
				if (completeInforBean != null&&completeInforBean.getCode()==0) {
					// The break below leaves the switch, so this mode skips the toast and the
					// MainActivity route.
					if ("baseInfor".equals(fromWhere)) {
						String token =completeInforBean.getInfo().getLoginToken();
						SharedPreferencesUtil.writeSharedPreferencesString(baseContext, "login_token_sp", "login_token_key", token);
						Intent intentBaseInfor=new Intent(baseActivity,BaseInfor.class);
						intentBaseInfor.putExtra("from_where", "from_usercenter");
						LogUtil.d(TAG, "完善信息后存储TOKEN=="+token);
						intentBaseInfor.setFlags(
		                        Intent.FLAG_ACTIVITY_CLEAR_TOP
		                        );
						// Same key as two lines up, so this value replaces "from_usercenter" and
						// BaseInfor receives "completeBaseInfor".
						intentBaseInfor.putExtra("from_where", "completeBaseInfor");
						MsStartActivity.startActivity(baseActivity,intentBaseInfor);
						break;
					}
					MsToast.makeText(baseContext, "完善信息成功").show();
					String token =completeInforBean.getInfo().getLoginToken();
					LogUtil.d(TAG, "完善信息后存储TOKEN=="+token);
					SharedPreferencesUtil.writeSharedPreferencesString(
							baseContext, "login_token_sp", "login_token_key",
							token);
					// Every other origin returns to MainActivity with the current community id and
					// name; CLEAR_TOP drops activities stacked above an existing MainActivity.
					Intent intent = new Intent(baseContext,MainActivity.class);
					intent.putExtra("commuintyId", MsApplication.getCommunityId());
					intent.putExtra("communityName",MsApplication.getCommunityName());
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					MsStartActivity.startActivity(baseActivity, intent);
				} else {
					LogUtil.d(TAG, "注册返回空");
					if(completeInforBean!=null){
						MsToast.makeText(baseContext, completeInforBean.getMsg()).show();
					}else{
						MsToast.makeText(baseContext, "完善信息失败").show();
					}
				}
				break;
			case 1001:
				MsToast.makeText(baseContext, "完善信息失败").show();
				break;
			}
		};
	};

	@Override
	protected void onCreate() {
		setBaseContentView(R.layout.usercenter_complete_infor);
	}

	@Override
	protected boolean hasTitle() {
		return true;
	}

	@Override
	protected void loadChildView() {
		// Read here before getNetData and onClick check it; null for any launch without the extra,
		// which takes the non-"baseInfor" paths.
		fromWhere = getIntent().getStringExtra("from_where");
		userInforBean = (UserCenterInforBean) FileManager.getObject(baseContext,
				"user_infor_file");
		if (userInforBean != null) {
			LogUtil.d(TAG,"基本信息" + userInforBean.toString());
		}

		// A fresh empty list and wrapper, so the request carries no picture until saveBitmap runs.
		picList = new ArrayList<UpLoadPic.Pic>();
		picListObj = new UpLoadPic();
		llViewRoot = (LinearLayout) findViewById(R.id.usercenter_complete_infor_rootview);
		viewTop = findViewById(R.id.usercenter_complete_infor_top);
		rlMan = (RelativeLayout) findViewById(R.id.usercenter_complete_infor_man_parent);
		rlWoman = (RelativeLayout) findViewById(R.id.usercenter_complete_infor_woman_parent);
		etJob = (EditText) findViewById(R.id.usercenter_complete_infor_job_input);
		etHobby = (EditText) findViewById(R.id.usercenter_complete_infor_hobby_input);
		etAddress = (EditText) findViewById(R.id.usercenter_complete_infor_address_input);
		etName = (EditText) findViewById(R.id.usercenter_complete_infor_name_input);
		ivManCheck = (ImageView) findViewById(R.id.usercenter_complete_infor_man_icon_check);
		ivWomanCheck = (ImageView) findViewById(R.id.usercenter_complete_infor_woman_icon_chek);
		ivMan = (ImageView) findViewById(R.id.usercenter_complete_infor_man_icon);
		ivWoman = (ImageView) findViewById(R.id.usercenter_complete_infor_woman_icon);
		ivUserIcon = (ImageView) findViewById(R.id.usercenter_userinfor_top_icon);
		rladdress=(RelativeLayout) findViewById(R.id.usercenter_complete_infor_address_parent);
		rlName=(RelativeLayout) findViewById(R.id.usercenter_complete_infor_name_parent);
	}

	@Override
	protected void getNetData() {
		// The name and address rows are made visible only here, so other modes show only what the
		// layout shows by default.
		if ("baseInfor".equals(fromWhere)){
			rladdress.setVisibility(View.VISIBLE);
			rlName.setVisibility(View.VISIBLE);	
			if (userInforBean != null) {
				String url = userInforBean.getInfo().getUser().getHeadUrl();
				// A null or empty URL, or one ending in "null" such as ".../null", uses the
				// default drawable without a network load.
				if (url == null || "".equals(url) || url.endsWith("null")) {
					ivUserIcon.setImageResource(R.drawable.usercenter_default);
				} else {
					MsApplication.imageLoader.displayImage(url,
							ivUserIcon, MsApplication.options_headcircle,
							new ImageLoadingListener() {

								@Override
								public void onLoadingStarted(String imageUri,
										View view) {

								}

								@Override
								public void onLoadingFailed(String imageUri,
										View view, FailReason failReason) {

								}

								@Override
								public void onLoadingComplete(String imageUri,
										View view, Bitmap loadedImage) {
									// The current avatar also goes through saveBitmap, so saving
									// without picking a new image still uploads that avatar.
									saveBitmap(loadedImage);
									Bitmap bitmap = ViewUtil
											.toRoundBitmap(loadedImage);
									ivUserIcon.setImageBitmap(bitmap);
								}

								@Override
								public void onLoadingCancelled(String imageUri,
										View view) {

								}
							});
				}

				// Any value other than 1 or 2 leaves sexType at 0 and neither check mark shown.
				int type = userInforBean.getInfo().getUser().getCustomerSex();
				switch (type) {
				case 1:
					sexType = 1;
					ivManCheck.setVisibility(View.VISIBLE);
					ivMan.setImageResource(R.drawable.usercenter_man_selected_icon);
					break;
				case 2:
					sexType = 2;
					ivWomanCheck.setVisibility(View.VISIBLE);
					ivWoman.setImageResource(R.drawable.usercenter_woman_selected_icon);
					break;
				}
				// Each field is set only when the cached value is non-empty, so layout hints
				// remain for blank values.
				if (userInforBean.getInfo().getUser().getCustomerJob() != null
						&& !"".equals(userInforBean.getInfo().getUser()
								.getCustomerJob())) {
					etJob.setText(userInforBean.getInfo().getUser()
							.getCustomerJob());
				}

				if (userInforBean.getInfo().getUser().getCustomerHobby() != null
						&& !"".equals(userInforBean.getInfo().getUser()
								.getCustomerHobby())) {
					etHobby.setText(userInforBean.getInfo().getUser()
							.getCustomerHobby());
				}
				if (userInforBean.getInfo().getUser().getCustomerAddr() != null
						&& !"".equals(userInforBean.getInfo().getUser()
								.getCustomerAddr())) {
					etAddress.setText(userInforBean.getInfo().getUser()
							.getCustomerAddr());
				}
				if (userInforBean.getInfo().getUser().getNickName() != null
						&& !"".equals(userInforBean.getInfo().getUser()
								.getNickName())) {
					etName.setText(userInforBean.getInfo().getUser()
							.getNickName());
				}			

			}
		}
	}

	// ==============================完善信息
	private void completeInfor() {
		// The dialog is closed in parseResponse or onFailure, whichever runs.
		showRoundProcessDialog();
		LogUtil.d(TAG, "图片数据object==" + picListObj.toString());

		LogUtil.d(TAG, "图片数据--转换json后==" + picListObj.toString());

		RequestParams paramsIn = new RequestParams();
		Map<Object, Object> params = new HashMap<Object, Object>();
		params.put("terminal", 0);
		params.put("customerSex", sexType);
		params.put("customerHobby", etHobby.getText().toString());
		params.put("customerJob", etJob.getText().toString());
		// Address and nickname are sent only in the mode that shows and validates them.
		if ("baseInfor".equals(fromWhere)){
			params.put("customerAddr", etAddress.getText().toString());
			params.put("nickName", etName.getText().toString());	
		}
		params.put("loginToken", MsApplication.getLoginToken());
		params.put("jsonPictures", picListObj);
		// Folds the map into paramsIn under the "CustomerUserParam" name.
		paramsIn = MsApplication.getRequestParams(params, paramsIn,
				"CustomerUserParam");

		BasicHttpClient
				.getInstance()
				.post(baseContext, paramsIn,
						"usercentreport/perfectcustmerinfo.jhtml?",
						new BaseJsonHttpResponseHandler<CompleteBaseInforBean>() {

							@Override
							protected CompleteBaseInforBean parseResponse(
									String arg0, boolean arg1) throws Throwable {
								// Decides the outcome here rather than in onSuccess, which is
								// empty; the result reaches the UI only as message 1000 or 1001.
								dismissRoundProcessDialog();
								LogUtil.d(TAG, "onSuccess===" + arg0.toString());

								// Only a response that passes isEqualKey is parsed; Gson maps the
								// extracted result into completeInforBean before message 1000 is
								// sent.
								if (MsApplication.isEqualKey(arg0)) {
									LogUtil.d(TAG, "认证通过");
									Gson gson = new Gson();
									completeInforBean = gson.fromJson(MsApplication
											.getBeanResult(arg0),CompleteBaseInforBean.class);
									Message m = Message.obtain();
									m.what = 1000;
									handlerCompleteInfor.sendMessage(m);
								} else {
									Message m = Message.obtain();
									m.what = 1001;
									handlerCompleteInfor.sendMessage(m);
									LogUtil.d(TAG, "认证不通过");
								}
								return completeInforBean;
							}

							@Override
							public void onFailure(int arg0, Header[] arg1,
									Throwable arg2, String arg3,
									CompleteBaseInforBean errorResponse) {
								// A network failure only logs and closes the dialog; the user sees
								// no toast.
								LogUtil.d(TAG, "onFailure===" + arg2.toString());
								dismissRoundProcessDialog();
							}

							@Override
							public void onSuccess(int arg0, Header[] header,
									String arg1, CompleteBaseInforBean response) {

							}
						});
	}

	@Override
	protected void reloadCallback() {

	}

	@Override
	protected void setChildViewListener() {
		// Popup entries get their listeners in setCheckPhotoListener, because they exist only
		// after the popup is inflated.
		tvRight.setOnClickListener(this);
		rlMan.setOnClickListener(this);
		rlWoman.setOnClickListener(this);
		viewTop.setOnClickListener(this);
	}

	@Override
	protected String setTitleName() {
		return "完善资料";
	}

	@Override
	protected String setRightText() {
		return "完成";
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
		// 右面板
		case R.id.base_activity_title_right_righttv:
			// In "baseInfor" mode an empty name or address shows a toast, and the break leaves the
			// switch before completeInfor, so nothing is sent.
			if ("baseInfor".equals(fromWhere)){
				if(StringUtil.isEmpty(etName.getText().toString())){
					MsToast.makeText(baseContext,"用户名不能为空").show();
					break;
				}	
				if(StringUtil.isEmpty(etAddress.getText().toString())){
					MsToast.makeText(baseContext,"地址不能为空").show();
					break;
				}	
				
			}		
			completeInfor();
			break;
		case R.id.forum_release_pic_photo:
			// Each popup entry closes the popup before launching the picker or camera.
			mPopupWindow.dismiss();
			// 展开选择相册页面
			startPhoto();
			break;
		case R.id.forum_release_pic_camera:
			mPopupWindow.dismiss();
			// 展开相机页面
			startCamera();
			break;
		case R.id.forum_release_pic_cancel:
			mPopupWindow.dismiss();
			break;

		case R.id.usercenter_complete_infor_top:
			showAtWindowTop(this, llViewRoot, R.layout.forum_release_pic);
			break;	
		case R.id.usercenter_complete_infor_man_parent:
			// initState clears both options first, so only the tapped sex is highlighted.
			sexType = 1;
			initState();
			ivManCheck.setVisibility(View.VISIBLE);
			ivMan.setImageResource(R.drawable.usercenter_man_selected_icon);
			
			
			break;
		case R.id.usercenter_complete_infor_woman_parent:
			sexType = 2;
			initState();
			ivWomanCheck.setVisibility(View.VISIBLE);
			ivWoman.setImageResource(R.drawable.usercenter_woman_selected_icon);
			break;
		}
	}

	/**
	 * Resets both sex options to unselected; the click branches then highlight one.
	 */
	private void initState() {
		ivManCheck.setVisibility(View.GONE);
		ivMan.setImageResource(R.drawable.usercenter_man_notselected_icon);
		ivWomanCheck.setVisibility(View.GONE);
		ivWoman.setImageResource(R.drawable.usercenter_woman_notselected_icon);	
	}

	/**
	 * 在窗口底部显示选择照片的PopupWindow
	 */
	private void showAtWindowTop(Activity activity, View position,
			int layoutId) {

		// Inflated anew on every tap, replacing mPopupWindow and the three entry views; tapping
		// the outer layout closes it.
		View mPopMenuView = LayoutInflater.from(activity).inflate(layoutId,
				null);

		RelativeLayout layout = (RelativeLayout) mPopMenuView
				.findViewById(R.id.show_select_camer_photo);
		layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mPopupWindow.dismiss();
			}
		});
		tvPhoto = (TextView) mPopMenuView
				.findViewById(R.id.forum_release_pic_photo);
		tvCamera = (TextView) mPopMenuView
				.findViewById(R.id.forum_release_pic_camera);
		tvCancel = (TextView) mPopMenuView
				.findViewById(R.id.forum_release_pic_cancel);

		// Full screen width and content height; the black background at alpha 50 of 255 dims, and
		// with outside touch enabled a tap outside closes the popup.
		mPopupWindow = new PopupWindow(mPopMenuView,
				ViewUtil.getScreenWith(activity), LayoutParams.WRAP_CONTENT,
				true);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(
				Color.BLACK));
		mPopupWindow.getBackground().setAlpha(50);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setOutsideTouchable(true);
		// Anchored to the bottom of the root layout.
		mPopupWindow.showAtLocation(position, Gravity.BOTTOM, 0, 0);
		setCheckPhotoListener();
	}

	private void setCheckPhotoListener() {
		tvPhoto.setOnClickListener(this);
		tvCamera.setOnClickListener(this);
		tvCancel.setOnClickListener(this);
	}

	private void startPhoto() {
		Intent intent;
		intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, PHOTO);
	}

	/**
	 * 启动系统自带相机,并将照片存储在指定好的目录
	 */
	public void startCamera() {
		try {
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
			new DateFormat();
			// Names the file from the current time plus ".jpg".
			name = DateFormat.format("yyyyMMdd_hhmmss",
					Calendar.getInstance(Locale.CHINA)) + ".jpg";

			File picFile = new File(PATH, name);
			Uri imageUri = Uri.fromFile(picFile);
			mCurrentPhotoPath = picFile.getAbsolutePath();
			// EXTRA_OUTPUT makes the camera write the full image to this file, so the result is
			// read from PATH and name rather than from the returned intent.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			startActivityForResult(intent, CAMERA);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored, leaving the current picture and icon unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case CAMERA://相机数据
				BitmapUtil.galleryAddPic(this, mCurrentPhotoPath);
				// Decoding runs off the main thread: load the file, read its rotation angle,
				// rotate, scale with 200, store through saveBitmap, then message 100 shows the
				// round icon.
				new Thread(new Runnable() {

					@Override
					public void run() {
						showRoundProcessDialog();
						BitmapUtil.galleryAddPic(baseContext,
								mCurrentPhotoPath);
						String picPath = PATH + "/" + name;

						Bitmap cameraBitmap = BitmapUtil.getimage(picPath);
						int degree = BitmapUtil.readPictureDegree(picPath);
						Bitmap camera = BitmapUtil.rotateBitmap(degree,
								cameraBitmap);
						saveBitmapCamera = ViewUtil.zoomBitmapProportion(
								camera, 200);
						saveBitmap(saveBitmapCamera);
						handlerCompleteInfor.sendEmptyMessage(100);

					}
				}).start();

				break;

			case PHOTO://相册数据	
				getContentResolver();
				// A path from the DATA column is decoded from file with rotation correction; with
				// no path the image is read from the content stream instead, with no rotation
				// step.
				final Uri  imgUri = data.getData();
				final String uri=getRealPathFromURI(imgUri);	
				if (uri != null) {
					showRoundProcessDialog();
					new Thread(new Runnable() {
						@Override
						public void run() {							
							Bitmap photoBitmap = BitmapUtil.getimage(uri);
							int photoDegree = BitmapUtil
									.readPictureDegree(uri);
							Bitmap photo = BitmapUtil.rotateBitmap(
									photoDegree, photoBitmap);
							saveBitmapPhoto = ViewUtil
									.zoomBitmapProportion(photo, 200);
							saveBitmap(saveBitmapPhoto);
							handlerCompleteInfor.sendEmptyMessage(101);
						}
					}).start();
					break;
				} else {
					showRoundProcessDialog();
					new Thread(new Runnable() {
						@Override
						public void run() {
							Bitmap photoBitmap = null;
							try {
								// If opening the stream fails, photoBitmap stays null and the
								// picture is skipped.
								photoBitmap = BitmapUtil.InputToBitmap(
										getContentResolver().openInputStream(
												imgUri), 50);
							} catch (Exception e) {
								e.printStackTrace();
							}
							// An unreadable stream closes the dialog and leaves picture and icon
							// unchanged.
							if (photoBitmap == null) {
								dismissRoundProcessDialog();
								return;
							}
							saveBitmapPhoto = ViewUtil
									.zoomBitmapProportion(photoBitmap, 200);
							saveBitmap(saveBitmapPhoto);
							handlerCompleteInfor.sendEmptyMessage(101);

						}
					}).start();
					break;
				}
			}
		}
	}

	/**
	 * Looks up the file path of a media URI through its DATA column; returns null when there is no
	 * cursor, no such column or no row.
	 */
	private String getRealPathFromURI(Uri contentUri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(contentUri, proj, null, null, null);
		if (cursor == null) {
			return null;
		}
		int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
		if (column_index < 0 || !cursor.moveToFirst()) {
			return null;
		}
		// Takes the path from the first row only.
		return cursor.getString(column_index);
	}

	// 将图片转换为字符串后存入集合，供上传到服务器
	private void saveBitmap(Bitmap saveBitmapCamera) {
		String stringBitmap=ViewUtil.bitmaptoString(saveBitmapCamera,40);
		picObj = new UpLoadPic.Pic();
		picObj.setPicPic(stringBitmap);
		// Clearing before adding keeps one picture, so each new choice replaces the last in the
		// upload.
		picList.clear();
		picList.add(picObj);
		picListObj.setItemArray(picList);
	}
}
