/*
 * Composes a forum post, a vote or an event (chosen by the "TYPE" intent extra), with a title,
 * body text and up to five pictures. Pictures come from the gallery or camera through a popup, are
 * decoded, rotated and scaled on worker threads, and are stored both as 200x200 encoded strings in
 * picListObj and as 100x100 thumbnails shown through UploadPicHandler. For a plain post,
 * releaseInvitation sends everything to the server and handlerBack reacts to the parsed reply. For
 * a vote or event, the text travels in the intent and the pictures in MsApplication.picObj to the
 * next edit screen.
 */
package com.cyderia.app.module.forum;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Selection;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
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
import com.cyderia.app.entity.UpLoadPic;
import com.cyderia.app.entity.UpLoadPicReturn;
import com.cyderia.app.http.BasicHttpClient;
import com.cyderia.app.util.BitmapUtil;
import com.cyderia.app.util.LogUtil;
import com.cyderia.app.util.MsStartActivity;
import com.cyderia.app.util.SharedPreferencesUtil;
import com.cyderia.app.util.StringUtil;
import com.cyderia.app.util.ViewUtil;
import com.cyderia.app.view.MsToast;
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
 * 论坛 -- 发布帖子 -- 发布帖子编辑
 */
public class ForumReleaseInvitation extends BaseActivity {

	private ImageView ivPhoto;
	private TextView tvCamera;
	private TextView tvPhoto;
	private TextView tvCancel; 
	/**
	 * Request codes for startActivityForResult; onActivityResult switches on the literals 1 and 2,
	 * which must stay equal to these.
	 */
	private static final int CAMERA = 1;
	private static final int PHOTO = 2;
	/**
	 * Folder for camera output: startCamera writes the photo here and the camera branch of
	 * onActivityResult rebuilds the same path from PATH and name.
	 */
	private static final String PATH = Environment.getExternalStorageDirectory() + "/DCIM";
	/**
	 * Set by startCamera before the camera app is launched and read back after it returns, so the
	 * two values describe the same file.
	 */
	private String mCurrentPhotoPath; 
	public String name;
	/**
	 * Thumbnails written by the worker threads just before they post 100 or 101; UploadPicHandler
	 * reads them on the main thread.
	 */
	private Bitmap showBitmapPhoto;
	private Bitmap showBitmapCamera;
	private RelativeLayout rlPicParent;
	private UpLoadPicReturn releaseBean;
	/**
	 * Accumulated picture list that is sent as "jsonPictures" or handed on through
	 * MsApplication.picObj; saveBitmap adds one entry per processed picture.
	 */
	private UpLoadPic picListObj;
	private UpLoadPic.Pic picObj;
	private List<UpLoadPic.Pic> picList;
	private LinearLayout llPicParent;
	private LinearLayout llBottom;
	private TextView tvNum;
	private TextView tvPicNum;
	/**
	 * Accepted values of the TYPE_KEY extra; any other value, or null, leaves the default title
	 * and publish text and makes the publish click do nothing.
	 */
	private static final String INVITATION = "invitation";
	private static final String VOTE = "vote";
	private static final String ACTIVITY = "activity";
	private static final String TYPE_KEY = "TYPE";
	private EditText etContent;
	private EditText etTitle;
	private String type;
	/**
	 * Count of pictures whose processing has finished; it grows only in UploadPicHandler, so
	 * pictures still being processed are not yet counted toward the limit of five.
	 */
	private int picNum;
	private String TAG = "发布帖子";
	@Override
	protected void onCreate() { 
		setBaseContentView(R.layout.forum_release_invitation);
	}
	
	
	@Override
	protected boolean hasTitle() { 
		return true;
	}

	@Override
	protected String setTitleName() { 
		return "发布帖子";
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
	protected void loadChildView() {
		rlPicParent = (RelativeLayout) findViewById(R.id.forum_release_invitation_showpic_parent);
		llPicParent = (LinearLayout) findViewById(R.id.forum_release_invitation_showpic);
		llBottom = (LinearLayout) findViewById(R.id.forum_release_invitation_bottom);
		ivPhoto =  (ImageView) findViewById(R.id.forum_release_invitation_photo);
		etContent = (EditText) findViewById(R.id.forum_release_invitation_content_et);
		etTitle = (EditText) findViewById(R.id.forum_release_invitation_title_et);
		// getStringExtra gives null when the extra is absent; the equals calls below are written
		// constant-first so a null type is just unmatched.
		type = getIntent().getStringExtra(TYPE_KEY);
		tvNum = (TextView) findViewById(R.id.forum_release_invitation_content_num);
		tvPicNum = (TextView) findViewById(R.id.forum_release_invitation_showpic_num);
		LogUtil.d(TAG, "发布类型=="+type);
		if(INVITATION.equals(type)){
			tvRight.setText("发布");
			tvTitleName.setText("发布帖子");
		}
		if(VOTE.equals(type)){
			// Votes and events are finished on a later screen, so the right-hand action reads as a
			// next step instead of publishing.
			tvRight.setText("下一步");
			tvTitleName.setText("发布投票");
		}
		if(ACTIVITY.equals(type)){
			tvRight.setText("下一步");
			tvTitleName.setText("发布活动");
		}
	}

	@Override
	protected void getNetData() {
		// Both containers must exist before saveBitmap runs, because it appends to picList and
		// sets it on picListObj without a null check.
		picList = new ArrayList<UpLoadPic.Pic>();
		picListObj = new UpLoadPic();
	}


	@Override
	protected void reloadCallback() {
		
	}

	@Override
	protected void setChildViewListener() {
		ivPhoto.setOnClickListener(this);
		etContent.setOnClickListener(this);
		tvRight.setOnClickListener(this);
		
		// The picture strip and bottom bar belong to the body text: focusing the title hides them,
		// and the body listener below shows them only while the body has focus.
		etTitle.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					llBottom.setVisibility(View.GONE);
					llPicParent.setVisibility(View.GONE);
				}
				
			}
		});
		
		etContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					llBottom.setVisibility(View.VISIBLE);
					llPicParent.setVisibility(View.VISIBLE);
				}else{
					llBottom.setVisibility(View.GONE);
					llPicParent.setVisibility(View.GONE);
				}
				
			}
		});
		// Body is capped at maxNum characters with a live counter; the title is capped at 15
		// characters and has no counter.
		etContent.addTextChangedListener(new MaxLengthWatcher(maxNum, etContent, false));
		etTitle.addTextChangedListener(new MaxLengthWatcher(15, etTitle, true));
	}

	@Override
	public void onClick(View v) { 
		super.onClick(v);
		switch (v.getId()) { 
		// Publish button: each type first checks that title and body are non-empty, in that order,
		// so an empty title is reported even when the body is empty too.
		case R.id.base_activity_title_right_righttv:
			if(INVITATION.equals(type)){
				if(StringUtil.isEmpty(etTitle.getText().toString())){
					MsToast.makeText(baseContext, "请输入帖子标题").show();
				}else if(StringUtil.isEmpty(etContent.getText().toString())){
					MsToast.makeText(baseContext, "请输入发帖内容").show();
				}else{
					// When not logged in, login is started and the post is sent from the success
					// callback; a failed login drops the attempt silently.
					if(MsApplication.isLogin()){
						releaseInvitation();	
					}else{
						MsApplication.startLoginForResult(new MsApplication.LoginCallBack() {
							
							@Override
							public void loginSuccess() {
								releaseInvitation();
								
							}
							@Override
							public void loginFail() {
								
							}
						}, baseActivity);
					}
				}
				
			}
			if(VOTE.equals(type)){
				if(StringUtil.isEmpty(etTitle.getText().toString())){
					MsToast.makeText(baseContext, "请输入帖子标题").show();
				}else if(StringUtil.isEmpty(etContent.getText().toString())){
					MsToast.makeText(baseContext, "请输入发帖内容").show();
				}else{
					// The Gson instance here is never used; only the intent extras and
					// MsApplication.picObj carry data to ForumReleaseVoteEdit.
					MobclickAgent.onEvent(baseContext, "02049");
					Gson gson = new Gson();
					Intent intentVote = new Intent(this, ForumReleaseVoteEdit.class);
					intentVote.putExtra("postSubject", etTitle.getText().toString());
					intentVote.putExtra("postContent", etContent.getText().toString());
				
					// The pictures are passed to the next screen through MsApplication.picObj, and
					// only when there is at least one. With no pictures it hands on none.
					MsApplication.picObj = null;
					if(picListObj != null && picListObj.itemArray != null && picListObj.itemArray.size() > 0){
						MsApplication.picObj = picListObj ; 
					}
					MsStartActivity.startActivity(baseActivity, intentVote);
				}
			}
			if(ACTIVITY.equals(type)){
				if(StringUtil.isEmpty(etTitle.getText().toString())){
					MsToast.makeText(baseContext, "请输入帖子标题").show();
				}else if(StringUtil.isEmpty(etContent.getText().toString())){
					MsToast.makeText(baseContext, "请输入发帖内容").show();
				}else{
					MobclickAgent.onEvent(baseContext, "02052");
					Gson gson = new Gson();
					Intent intentActivity = new Intent(this, ForumReleaseActivityEdit.class);
					intentActivity.putExtra("postSubject", etTitle.getText().toString());
					intentActivity.putExtra("postContent", etContent.getText().toString());
					
					MsApplication.picObj = null;
					if(picListObj != null && picListObj.itemArray != null && picListObj.itemArray.size() > 0){
						MsApplication.picObj = picListObj ; 
					}
					MsStartActivity.startActivity(baseActivity, intentActivity);
				}
			}
			
			break; 
		case R.id.forum_release_invitation_photo:
			// Limit check against completed pictures; at five the chooser popup is never shown.
			if(picNum >= 5){
				MsToast.makeText(baseContext, "图片数量不能超过5张").show();
			}else{
				ViewUtil.hideKeyBoard(etContent, baseContext);
				// The keyboard is hidden first so the popup, anchored near the bottom, is not
				// covered by it.
				showAtWindowTop(this,ivPhoto,R.layout.forum_release_pic);
			}
			
			break;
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
		default: 
			break;
		}
	}
	
	private PopupWindow mPopupWindow = null; 
	/**
	 * Builds a new popup on each call, replacing mPopupWindow, which the photo, camera and cancel
	 * cases of onClick later dismiss.
	 */
	private void showAtWindowTop(Activity mActivity, View mAnchorView, int layoutId) { 
		View mPopMenuView = LayoutInflater.from(mActivity).inflate(layoutId, null);
		tvPhoto = (TextView) mPopMenuView.findViewById(R.id.forum_release_pic_photo);
		tvCamera = (TextView) mPopMenuView.findViewById(R.id.forum_release_pic_camera);
		tvCancel = (TextView) mPopMenuView.findViewById(R.id.forum_release_pic_cancel);
		mPopupWindow = new PopupWindow(mPopMenuView,
				ViewUtil.getScreenWith(mActivity), LayoutParams.WRAP_CONTENT, false);
		RelativeLayout layout = (RelativeLayout) mPopMenuView.findViewById(R.id.show_select_camer_photo);
		// Tapping the popup's outer layout, outside its three text buttons, closes it.
		layout.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View arg0) {
				mPopupWindow.dismiss(); 
			}
		});
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
		// Alpha 50 out of 255 makes the black backdrop mostly transparent.
		mPopupWindow.getBackground().setAlpha(50);
		mPopupWindow.setFocusable(true); 
		mPopupWindow.setTouchable(true);
		mPopupWindow.setOutsideTouchable(true);
		// Shown at the bottom of the window, raised 50dp so it sits above the bottom area.
		mPopupWindow.showAtLocation(mAnchorView, Gravity.BOTTOM, 0,
				ViewUtil.dip2px(baseContext, 50));

		// The three text views only exist after inflation above, so their listeners can be
		// attached only here; clicks route into this activity's onClick.
		setCheckPhotoListener();
	}

	/**
	 * 监听事件
	 */
	private void setCheckPhotoListener() {
		tvPhoto.setOnClickListener(this);
		tvCamera.setOnClickListener(this);
		tvCancel.setOnClickListener(this);
	}
	
	/**
	 * 去相册获取图片
	 */
	private void startPhoto() {
		// Any image MIME type is accepted; the result arrives in onActivityResult with request
		// code PHOTO.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, PHOTO);
	}


	/**
	 * 去拍照获取图片并保存在自定义文件夹
	 */
	public void startCamera() {
		try {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

			DateFormat df = new DateFormat();
			// The file name comes from the current time with a 12-hour clock ("hh") and no AM/PM
			// marker, so photos taken twelve hours apart in the same second share a name.
			name =  df.format("yyyyMMdd_hhmmss",
					Calendar.getInstance(Locale.CHINA)) + ".jpg";
			File picFile = new File(PATH, name);
			Uri imageUri = Uri.fromFile(picFile);
			mCurrentPhotoPath = picFile.getAbsolutePath();
			// With EXTRA_OUTPUT set, the camera writes the full photo to picFile and returns no
			// bitmap in the intent, which is why the camera case reads the file back.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			startActivityForResult(intent, CAMERA);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取拍照或者选择完成后回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed picks fall through with no change.
		if (resultCode == Activity.RESULT_OK) { 
			switch (requestCode) {
			case 1:
				rlPicParent.setVisibility(View.VISIBLE);
				// Decoding, rotation and scaling run off the main thread; results come back to
				// UploadPicHandler with what=101.
				new Thread(new Runnable() {

					@Override
					public void run() { 
						showRoundProcessDialog();
						// Registers the new file with the gallery before it is read back.
						BitmapUtil.galleryAddPic(baseContext, mCurrentPhotoPath);
						String  picPath = PATH+"/"+name;
						Bitmap bitmap = BitmapUtil.getimage(picPath); 
						int degree = BitmapUtil.readPictureDegree(picPath);
						Bitmap camera = BitmapUtil.rotateBitmap(degree, bitmap);
						// Two scaled copies are made from the rotated image: 200x200 for upload
						// and 100x100 for the thumbnail strip.
						Bitmap saveBitmapCamera = zoomImage(camera, 200, 200);
						saveBitmap(saveBitmapCamera);
						showBitmapCamera = zoomImage(camera, 100, 100);
						UploadPicHandler.sendEmptyMessage(101);
					}
				}).start();
				
				break; 
			case 2:
				rlPicParent.setVisibility(View.VISIBLE);
				ContentResolver resolver = getContentResolver();
				// Gallery result: the URI is first resolved to a file path so the path-based
				// decode and rotation read can be used.
				Uri uri = data.getData();
				// Null is returned when the content query gives no cursor, column or row; the branch
				// below then reads the stream directly.
				String imgUri = getRealPathFromURI(uri);
				if (imgUri != null){ 
					showRoundProcessDialog();
					new Thread(new Runnable(){
						public void run(){
							Bitmap photo = BitmapUtil.getimage(imgUri); 
							int photoDegree = BitmapUtil.readPictureDegree(imgUri);
							Bitmap photoRotate = BitmapUtil.rotateBitmap(photoDegree, photo);
							Bitmap saveBitmapPhoto = zoomImage(photoRotate, 200, 200);
							saveBitmap(saveBitmapPhoto);
							showBitmapPhoto = zoomImage(photoRotate, 100, 100);
							UploadPicHandler.sendEmptyMessage(100);
						}
					
					}).start();
					
				}else {
						// 取不到文件路径时直接读取内容流
						showRoundProcessDialog();
						new Thread(new Runnable(){
							public void run(){
								Bitmap photo = null;
								try {
									// The second argument is passed on to
									// BitmapUtil.InputToBitmap; if this call throws, photo stays
									// null and the picture is skipped.
									photo = BitmapUtil.InputToBitmap(getContentResolver().openInputStream(uri), 50);
								} catch (Exception e) {
									e.printStackTrace();
								}
								// No message is posted in this case, so the progress dialog must
								// be dismissed here or it would stay open.
								if (photo == null) {
									dismissRoundProcessDialog();
									return;
								}
								// This stream path has no orientation lookup, so the image is
								// scaled as decoded without rotation.
								Bitmap saveBitmapPhoto = zoomImage(photo, 200, 200);
								saveBitmap(saveBitmapPhoto);
								showBitmapPhoto = zoomImage(photo, 100, 100);
								UploadPicHandler.sendEmptyMessage(100);
							}
						
							}).start();
				}
				
				break;
			}
		} 
	}

	/**
	 * Resolves a content URI to a file path by querying its MediaStore DATA column through the
	 * activity-managed cursor.
	 */
	private String getRealPathFromURI(Uri contentUri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(contentUri, proj, null, null, null);
		if (cursor == null) {
			return null;
		}
		int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
		// The cursor is moved to its first row before the column is read; no column or no row
		// gives null.
		if (column_index < 0 || !cursor.moveToFirst()) {
			return null;
		}
		return cursor.getString(column_index);
	}
	
	/**
	 * Adds a 50dp square thumbnail to the picture strip; the later CENTER_CROP call replaces
	 * FIT_XY, so the image is cropped rather than stretched.
	 */
	public void insertPic(Bitmap bitmap) {
		ImageView img = new ImageView(this);
		img.setScaleType(ScaleType.FIT_XY);
		img.setId(2);
		img.setLayoutParams(new RelativeLayout.LayoutParams(ViewUtil.dip2px(baseContext, 50),ViewUtil.dip2px(baseContext, 50)));
		img.setScaleType(ScaleType.CENTER_CROP);
		img.setPadding(ViewUtil.dip2px(baseContext, 5), ViewUtil.dip2px(this, 5), ViewUtil.dip2px(this, 5), ViewUtil.dip2px(this, 5));
		img.setImageBitmap(bitmap);
		llPicParent.addView(img);
	}
	
	/**
	 * Embeds the bitmap in the body text as an ImageSpan laid over the placeholder word "photo",
	 * inserted at the cursor or appended when there is no cursor.
	 */
	private void inSertPicture(Bitmap bitmap){
		ImageSpan imageSpan = new ImageSpan(this, bitmap);
		String stringPhoto = "photo";
		SpannableString ss = new SpannableString(stringPhoto);
		ss.setSpan(imageSpan, 0, stringPhoto.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		Editable editable = etContent.getEditableText();
		int selectedIndex = etContent.getSelectionStart();
		ImageSpan[] spans = ss.getSpans(0, ss.length(), ImageSpan.class);
		if (selectedIndex < 0) {  
		    editable.append(ss);  
		} else {  
		    editable.insert(selectedIndex, ss);  
		} 

	}
	
	/**
	 * Scales to exactly newWidth by newHeight without keeping the aspect ratio; a 400x300 bitmap
	 * to 200x200 gives scales 0.5 and about 0.667, so the result is 200x200 and the image is
	 * squashed horizontally.
	 */
	public static Bitmap zoomImage(Bitmap bgimage, double newWidth,   
            double newHeight) {   
        // 获取这个图片的宽和高   
        float width = bgimage.getWidth();   
        float height = bgimage.getHeight();   
        // 创建操作图片用的matrix对象   
        Matrix matrix = new Matrix();   
        // 计算宽高缩放率   
        float scaleWidth = ((float) newWidth) / width;   
        float scaleHeight = ((float) newHeight) / height;   
        // 缩放图片动作   
        matrix.postScale(scaleWidth, scaleHeight);   
        Bitmap bitmap = Bitmap.createBitmap(bgimage, 0, 0, (int) width,   
                (int) height, matrix, true);   
        return bitmap;   
    }  
	
	/**
	 * Enforces a character limit by truncating after each change rather than blocking input, and
	 * for the body also updates the counter text.
	 */
	public class MaxLengthWatcher implements TextWatcher {  
	    
	    private int maxLen = 0;   
	    private EditText editText = null;  
	    private boolean isTitle;
	    public MaxLengthWatcher(int maxLen, EditText editText, boolean isTitle) {   
	        this.maxLen = maxLen;   
	        this.editText = editText; 
	        this.isTitle = isTitle;
	    }   
	    @Override  
	    public void afterTextChanged(Editable arg0) {   
	          
	    }   
	    @Override  
	    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,  
	            int arg3) {   
	          
	    }   
	    @Override  
	    public void onTextChanged(CharSequence arg0, int arg1, int arg2,  
	            int arg3) {   
	        Editable editable = editText.getText();   
	        int len = editable.length();  
	        if(!(isTitle)){
	        	tvNum.setText(len+"");
	        }
	        // Example with maxLen 15: pasting into a title so it reaches 18 characters with the
	        // cursor at 18 keeps the first 15 characters and moves the cursor to 15.
	        if(len > maxLen)   
	        {   
	            int selEndIndex = Selection.getSelectionEnd(editable);   
	            String str = editable.toString();   
	            //截取新字符串    
	            String newStr = str.substring(0,maxLen);   
	            // setText fires this watcher again; the new length equals maxLen, so the second
	            // pass only refreshes the counter and does not truncate again.
	            editText.setText(newStr);   
	            editable = editText.getText();  
	              
	            //新字符串的长度   
	            int newLen = editable.length();   
	            //旧光标位置超过字符串长度   
	            if(selEndIndex > newLen)   
	            {   
	                // The cursor is clamped only when it lay past the cut; a cursor inside the
	                // kept text stays where it was.
	                selEndIndex = editable.length();   
	            }   
	            //设置新光标所在的位置   
	            Selection.setSelection(editable, selEndIndex);   
	            if(!(isTitle)){
	            	MsToast.makeText(baseContext, "亲，已经超过最大评论字数了!").show();
	            }else{
	            	MsToast.makeText(baseContext, "亲，标题最多输入20个字符").show();
	            }
	        }  
	    }
	}
	/**
	 * Body length limit; as a field initializer it is set before setChildViewListener reads it.
	 */
	private int maxNum = 150;
	/**
	 * Created on the main thread, so thumbnails are added and the counter is changed there; 100
	 * marks a gallery picture and 101 a camera picture.
	 */
	private Handler UploadPicHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			//相册图片处理完成
			case 100:
					dismissRoundProcessDialog();
				
					insertPic(showBitmapPhoto);
					picNum ++;
					tvPicNum.setText(picNum+"");
				break;
				//拍照图片处理完成
			case 101:
				dismissRoundProcessDialog();
				insertPic(showBitmapCamera);
				picNum ++;
				tvPicNum.setText(picNum+"");
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Encodes the 200x200 bitmap to a string (40 is passed on to ViewUtil.bitmaptoString), wraps
	 * it as one Pic and re-sets the same list on picListObj so the upload sees every picture so
	 * far.
	 */
	private void saveBitmap(Bitmap bitmap){
		String stringBitmap = ViewUtil.bitmaptoString(bitmap, 40);
		picObj = new UpLoadPic.Pic();
		picObj.setPicPic(stringBitmap);
		picList.add(picObj);
		picListObj.setItemArray(picList);
	}
	
	/**
	 * Sends the plain post; the JSON string built below is only logged, while picListObj itself
	 * goes in the map as "jsonPictures".
	 */
	private void releaseInvitation( ){
		MobclickAgent.onEvent(baseContext, "02046");
		showRoundProcessDialog();
		Gson gson = new Gson();
		LogUtil.d(TAG, "图片数据object=="+picListObj.toString());
		String jsonString = gson.toJson(picListObj);
		LogUtil.d(TAG, "图片数据objecttojson=="+jsonString);
		RequestParams paramsIn = new RequestParams();
		Map<Object ,Object> map = new HashMap<Object, Object>(); 
		// An empty string is sent when no login token is stored.
		map.put("loginToken", 
				SharedPreferencesUtil.getSharedPreferencesString(baseContext, 
						"login_token_sp", "login_token_key", ""));
		map.put("cyId", MsApplication.getCommunityId());
		map.put("postContent", etContent.getText().toString());
		map.put("postSubject",etTitle.getText().toString());
		map.put("postType", 0);
		map.put("jsonPictures", picListObj);
		map.put("terminal", 0);
		// MsApplication.getRequestParams wraps the map under the name "ForumPostParam" and returns
		// the params actually posted.
		paramsIn = MsApplication.getRequestParams(map, paramsIn, "ForumPostParam");
		BasicHttpClient.getInstance().post(baseActivity,
						paramsIn,
						"forumpostport/publishPost.jhtml?",
						 new BaseJsonHttpResponseHandler<UpLoadPicReturn>() {
						 	// Left empty because parseResponse already handles every reply that
						 	// reaches the parser and notifies handlerBack.
						 	@Override
							 public void onSuccess(int arg0, Header[] arg1, String arg2, UpLoadPicReturn arg3) {
							}
							@Override
							public void onFailure(int arg0, Header[] arg1, Throwable arg2, String arg3, UpLoadPicReturn arg4) {
								dismissRoundProcessDialog();
								LogUtil.d(TAG, "onFailure===="+arg2.toString()+"===="+arg3);
								Message message = Message.obtain();
								message.what = 1001;
								handlerBack.sendMessage(message);
							}

							// Runs before onSuccess: it dismisses the dialog, checks the reply
							// with MsApplication.isEqualKey, then either parses the bean and posts
							// 1000, or posts 1001.
							@Override
							protected UpLoadPicReturn parseResponse(String arg0,
									boolean arg1) throws Throwable {
								dismissRoundProcessDialog();
								LogUtil.d(TAG, "parseRespons返回未解密=="+arg0.toString());
								System.out.println("arg0 = " + arg0);
								boolean isKey = MsApplication.isEqualKey(arg0);
								if(isKey){
									LogUtil.d(TAG, "认证通过视图数据"+MsApplication.getBeanResult(arg0));
									Gson gson = new Gson();
									releaseBean = gson.fromJson(MsApplication.getBeanResult(arg0), UpLoadPicReturn.class);
									System.out.println("releaseBean = " + releaseBean);
									Message message = Message.obtain();
									message.what = 1000;
									handlerBack.sendMessage(message);
						        }else{
						        	Message message = Message.obtain();
									message.what = 1001;
									handlerBack.sendMessage(message);
									LogUtil.d(TAG, "认证不通过");
						        }
								// When the check fails, releaseBean is not reassigned, so this
								// returns whatever value the field already held.
								return releaseBean;
							}
						});
		
	}
	/**
	 * Receives the publish outcome; 1000 means a reply was parsed and 1001 means the request
	 * failed or the reply check failed.
	 */
	Handler handlerBack = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
	  		case 1000:
	  			MobclickAgent.onEvent(baseContext, "00089");
	  			// Code 0 means success: ForumList is opened with CLEAR_TOP, which removes this
	  			// screen and any others above an existing ForumList from the back stack.
	  			if(releaseBean != null && releaseBean.getCode() == 0){
	  				MsToast.makeText(baseContext, "发布成功").show();
		  			Intent intent = new Intent(baseActivity, ForumList.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					MsStartActivity.startActivity(baseActivity, intent);
	  			}
	  			// A nonzero code shows the server's message; a null bean shows nothing beyond the
	  			// analytics event above.
	  			if(releaseBean != null && releaseBean.getCode() != 0){
	  				MsToast.makeText(baseContext, releaseBean.getMsg()).show();
	  			}
	  			break;
	  		case 1001:
	  			MsToast.makeText(baseContext, "发布失败").show();
	  			break;
	  		default: 
	  			break;
	  		}
	  		
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Page start here is paired with the page end in onPause, so each visit is measured once.
		MobclickAgent.onPageStart("forumReleaseInvitation");  //统计页面
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("forumReleaseInvitation");
		MobclickAgent.onPause(this);
	}


}
