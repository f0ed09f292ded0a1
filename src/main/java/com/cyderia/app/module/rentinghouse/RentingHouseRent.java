/*
 * Builds a rental listing form with a title, description, payment method, price and up to five
 * house pictures, then posts it to the forum service. Tapping an empty picture slot opens a bottom
 * popup for choosing the gallery or the camera. The chosen image is decoded on a worker thread,
 * rotated, scaled to 200x200 for upload and to 100x100 for the preview, and handed back through
 * the handler, which fills the next slot. picNum counts the filled slots, and picList and
 * picListObj collect the encoded pictures that the publish button sends along with the text
 * fields. getNetData must create those list holders before any picture is saved.
 */
package com.cyderia.app.module.rentinghouse;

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
import android.text.InputType;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.cyderia.app.R;
import com.cyderia.app.application.MsApplication;
import com.cyderia.app.base.BaseActivity;
import com.cyderia.app.entity.NomralPostReply;
import com.cyderia.app.entity.UpLoadPic;
import com.cyderia.app.http.BasicHttpClient;
import com.cyderia.app.util.BitmapUtil;
import com.cyderia.app.util.MsStartActivity;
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
 * 出租业务的ui发帖组件
 */
public class RentingHouseRent extends BaseActivity implements
        View.OnLongClickListener {

    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult.
     */
    private static final int PHOTO = 2 ;
    private static final int CAMERA = 1 ;
    /**
     * Camera photos are written under the external storage DCIM folder, and onActivityResult
     * rebuilds the same path from PATH and name.
     */
    private static final String PATH = Environment.getExternalStorageDirectory() + "/DCIM";
    /**
     * Reply from the last publish request. parseResponse writes it and onSuccess reads it.
     */
    private NomralPostReply postReply ;
    private EditText titleEt ;
    private EditText descriptionEt ;
    private EditText payMentTypeEt ;
    private EditText priceEt ;
    private ImageView pic1;
    private ImageView pic2;
    private ImageView pic3;
    private ImageView pic4;
    private ImageView pic5;
    private Object tag;
    private PopupWindow mPopupWindow = null;
    private TextView tvPhoto,tvCamera,tvCancel;
    private String loginToken;
    /** 本地拍照的时候 照片的路径 */
    private String mCurrentPhotoPath;
    /** 拍照,相册后的bitmap */
    private Bitmap showBitmapCamera, showBitmapPhoto;
    /**
     * Holder for the most recently encoded picture. Each saveBitmap call replaces it.
     */
    private UpLoadPic.Pic picObj ;
    /**
     * Placeholder image shown in the next empty slot once the slot before it is filled.
     */
    private static int ADD_PIC=R.drawable.post_addphoto;
    /**
     * Encoded pictures in the order they were chosen. picListObj wraps this same list and is sent
     * as jsonPictures.
     */
    private List<UpLoadPic.Pic> picList ;
    private UpLoadPic picListObj ;
    /**
     * Number of pictures added so far. The handler increments it before calling inSertPicture, so
     * it is also the 1-based index of the slot just filled. While it is zero, publishing is
     * blocked.
     */
    private int picNum = 0 ;
    /** 帖子图片的ImageView列表 */
    private List<ImageView> pics = new ArrayList<ImageView>();
    /**
     * Camera file name. startCamera sets it and the CAMERA branch of onActivityResult reads it
     * back, so it must keep its value until the camera returns.
     */
    public String name;
    @Override
    protected void onCreate() {
        setBaseContentView(R.layout.renting_house_rent_edit);

    }
    @Override
    protected void onResume() {
        super.onResume();
        // Page start and end are paired with onPause so analytics records the time spent on this
        // form.
        MobclickAgent.onPageStart("rentingHouseRent");
        MobclickAgent.onResume(this); //统计时长
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("rentingHouseRent");
        MobclickAgent.onPause(this);
    }
    @Override
    protected boolean hasTitle() {
        return true;
    }
    
    @Override
    protected void loadChildView() {
        titleEt = (EditText) findViewById(R.id.release_rent_house_tielt);
        descriptionEt = (EditText) findViewById(R.id.release_rent_house_description);
        payMentTypeEt = (EditText) findViewById(R.id.release_rent_house_payment_type);
        priceEt = (EditText) findViewById(R.id.release_rent_house_price);
        // The phone input type brings up a numeric keypad for the price, but the value is still
        // read and sent as text.
        priceEt.setInputType(InputType.TYPE_CLASS_PHONE);
        pic1 = (ImageView) findViewById(R.id.release_rent_house_pic1);
        // The order of the adds matters: inSertPicture indexes this list by picNum, so pic1 must
        // sit at index 0 and pic5 at index 4.
        pics.add(pic1);
        pic2 = (ImageView) findViewById(R.id.release_rent_house_pic2);
        pics.add(pic2);
        pic3 = (ImageView) findViewById(R.id.release_rent_house_pic3);
        pics.add(pic3);
        pic4 = (ImageView) findViewById(R.id.release_rent_house_pic4);
        pics.add(pic4);
        pic5 = (ImageView) findViewById(R.id.release_rent_house_pic5);
        pics.add(pic5);
        
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            // Publish button. Checks the title, then at least one picture, then the price, then
            // the payment method, and shows only the first failure as a toast. The description may
            // be empty.
            case R.id.base_activity_title_right_righttv:
                String title = titleEt.getText().toString().trim();
                String description = descriptionEt.getText().toString().trim() ;
                String price = priceEt.getText().toString().trim();
                String payMent = payMentTypeEt.getText().toString().trim() ;
                if(TextUtils.isEmpty(title)){
                    MsToast.makeText(baseContext,"请输入标题").show();
                    return ;
                }
                if(picNum==0){
                    MsToast.makeText(baseContext, "请上传房源图片").show();
                    return ;
                }
                if(TextUtils.isEmpty(price)){
                    MsToast.makeText(baseContext, "请输入出租价格").show();
                    return ;
                }
                if(TextUtils.isEmpty(payMent)){
                    MsToast.makeText(baseContext, "请输入付款方式").show();
                    return ;
                }
    
                //显示进度条
                showRoundProcessDialog();
                // MsApplication.getRequestParams wraps these fields under the ForumPostParam name.
                // jsonPictures carries the UpLoadPic object holding every saved picture.
                Map<Object, Object> map = new HashMap<Object, Object>();
                Gson gson = new Gson() ;
                map.put("cyId", MsApplication.getCommunityId());
                map.put("postSubject", title);
                map.put("postContent", description);
                map.put("postType", 4);
                map.put("serviceId", serviceId);
                map.put("rental", price);
                map.put("payment", payMent);
                map.put("jsonPictures", picListObj);
                map.put("terminal", 0);
                map.put("loginToken", MsApplication.getLoginToken());
                RequestParams params = new RequestParams() ;
                MsApplication.getRequestParams(map, params, "ForumPostParam");
                releasepost(params);
                break;
            // Popup actions. Each choice dismisses the current popup before starting the gallery
            // or the camera.
            case R.id.forum_release_pic_photo:
                mPopupWindow.dismiss();
                startPhoto();
                break ;
            case R.id.forum_release_pic_camera:
                mPopupWindow.dismiss();
                startCamera() ;
                break ;
            case R.id.forum_release_pic_cancel:
                mPopupWindow.dismiss();
                break ;
            // A slot opens the picker only while its tag is null. inSertPicture also removes the
            // click listener from a filled slot, so a filled slot no longer reacts to taps.
            case R.id.release_rent_house_pic1:
                if(pic1.getTag() == null){
                    this.showAtWindowTop(this,pic1, R.layout.forum_release_pic) ;
                }
                break ;
            case R.id.release_rent_house_pic2:
                if(pic2.getTag() == null){
                    this.showAtWindowTop(this,pic2, R.layout.forum_release_pic) ;
                }
                break ;
            case R.id.release_rent_house_pic3:
                if(pic3.getTag() == null){
                    this.showAtWindowTop(this,pic3, R.layout.forum_release_pic) ;
                }
                break ;
            case R.id.release_rent_house_pic4:
                if(pic4.getTag() == null){
                    this.showAtWindowTop(this,pic4, R.layout.forum_release_pic) ;
                }
                break ;
            case R.id.release_rent_house_pic5:
                if(pic5.getTag() == null){
                    this.showAtWindowTop(this,pic5, R.layout.forum_release_pic) ;
                }
                break ;
            default:
                break;
        }

    }
    
    /**
     * Sends the form to publishPost. Both callbacks close the progress dialog that onClick opened.
     */
    private void releasepost(RequestParams params) {

        BasicHttpClient.getInstance().post(baseContext, params,
                "forumpostport/publishPost.jhtml?",
                new BaseJsonHttpResponseHandler<NomralPostReply>() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, String rawJsonData,
                                          NomralPostReply errorResponse) {
                        dismissRoundProcessDialog();
                        MsToast.makeText(baseContext, "发帖失败").show();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String rawJsonResponse, NomralPostReply response) {
                        dismissRoundProcessDialog();
                        // postReply is only set when isEqualKey passes. Otherwise it is null.
                        if (postReply != null && postReply.getCode() == 0) {
                            // Reached only for reply code 0. Logs the analytics event, confirms
                            // the post and opens the RentingHouse screen.
                            MobclickAgent.onEvent(RentingHouseRent.this.baseContext, "00082");
                            MsToast.makeText(baseContext, "发帖成功").show();
                            Intent intent = new Intent() ;
                            intent.setClass(baseContext, RentingHouse.class);
                            MsStartActivity.startActivity(baseActivity, intent);
                        } else {
                            // A null reply, which parseResponse leaves when the body is rejected,
                            // falls back to the generic failure text.
                            MsToast.makeText(baseContext, postReply != null ? postReply.getMsg() : "发帖失败").show();
                        }
                    }

                    @Override
                    protected NomralPostReply parseResponse(String rawJsonData,
                                                            boolean isFailure) throws Throwable {
                        Gson gson = new Gson();
                        // Reset first so that a reply left over from an earlier request cannot be
                        // read as this request's result.
                        postReply = null;
                        if (MsApplication.isEqualKey(rawJsonData)) {
                            postReply = gson.fromJson(MsApplication.getBeanResult(rawJsonData), NomralPostReply.class);
                        }
                        return postReply;
                    }
                });

    }
    
    /**
     * Asks a camera app to write a full-size photo to PATH/name through EXTRA_OUTPUT. The result
     * arrives under CAMERA with no bitmap in the Intent, so the file is read back from disk. Any
     * exception is only printed, and no camera opens.
     */
    private void startCamera() {
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            DateFormat df = new DateFormat() ;
            name = df.format("yyyyMMdd_hhmmss",Calendar.getInstance(Locale.CHINA)) + ".jpg";
            File file = new File(PATH, name);
            Uri u = Uri.fromFile(file);
            mCurrentPhotoPath = file.getAbsolutePath();// 保存当前的照片路径
            intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
            startActivityForResult(intent, CAMERA);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are ignored, so nothing is counted or shown.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CAMERA:
                    // Decoding, rotation and scaling run off the main thread. The result comes
                    // back as handler message 101, which updates the views on the handler's
                    // thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            showRoundProcessDialog();
                            BitmapUtil.galleryAddPic(baseContext, mCurrentPhotoPath);// 拍照后添加到相册列表
                            Bitmap bitmap = null;
                            String path = PATH + "/" + name;// 指定照片路径
                            bitmap = BitmapUtil.getimage(path);
                            int degree = BitmapUtil.readPictureDegree(path);
                            // 讲原始图片旋转成为正常图片
                            Bitmap photoBitmap = BitmapUtil.rotateBitmap(degree,bitmap);
                            // 讲照片按比例进行缩小,并保存
                            Bitmap mbitmap = zoomImage(photoBitmap, 200, 200);
                            saveBitmap(mbitmap);
                            // The preview is scaled from the rotated original, not from the
                            // 200x200 copy, so the upload image and the preview come from the same
                            // source.
                            showBitmapCamera = zoomImage(photoBitmap, 100,100);
                            handler.sendEmptyMessage(101);
                        }
                    }).start();
                    break;
                case PHOTO:
                    // 照片是从相册进行选择图片来的
                    ContentResolver resolver = getContentResolver();
                    // 得到照片地址
                    final Uri imgUri = data.getData();
                    // Gallery results carry a content Uri. A file path is looked up first so the
                    // rotation can be read from the file; the stream branch below is the fallback.
                    final String uri = getRealPathFromURI(imgUri);
                    if (uri != null) {
                        showRoundProcessDialog();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Bitmap bitmap = BitmapUtil.getimage(uri);
                                // 读取图片路径的旋转角度
                                int degree = BitmapUtil.readPictureDegree(uri);
                                Bitmap photoBitmap = BitmapUtil.rotateBitmap(degree, bitmap);
                                Bitmap mbitmap = zoomImage(photoBitmap,200, 200);
                                saveBitmap(mbitmap);
                                showBitmapPhoto = zoomImage(photoBitmap, 100,	100);
                                // Message 100 marks a gallery picture, and the handler then shows
                                // showBitmapPhoto.
                                handler.sendEmptyMessage(100);
                            }
                        }).start();
                    } else {
                        // 取不到文件路径时直接读取uri的输入流
                        showRoundProcessDialog();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Bitmap uriBitmap = null;
                                try {
                                    // Without a path the image is read from the content stream,
                                    // and no rotation correction is applied. If decoding throws,
                                    // uriBitmap stays null and the picture is skipped.
                                    uriBitmap = BitmapUtil
                                            .InputToBitmap(
                                                    getContentResolver()
                                                            .openInputStream(
                                                                    imgUri),
                                                    50);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (uriBitmap == null) {
                                    dismissRoundProcessDialog();
                                    return;
                                }
                                Bitmap mbitmap = zoomImage(uriBitmap,
                                        200, 200);
                                saveBitmap(mbitmap);
                                showBitmapPhoto = zoomImage(uriBitmap, 100,
                                        100);
                                handler.sendEmptyMessage(100);
                            }
                        }).start();
                    }
                    break;
                default:
                    break;
            }
    
        }
    }
    /**
     * Looks up the file path behind a media Uri through the DATA column. Returns null when the
     * query gives no cursor, the column is absent or there are no rows, which sends the caller to
     * the stream fallback.
     */
    private String getRealPathFromURI(Uri contentUri) {
        String[] proj = { MediaStore.Images.Media.DATA };
        Cursor cursor = managedQuery(contentUri, proj, null, null, null);
        if (cursor == null) {
            return null;
        }
        int column_index = cursor
                .getColumnIndex(MediaStore.Images.Media.DATA);
        if (column_index < 0 || !cursor.moveToFirst()) {
            return null;
        }
        return cursor.getString(column_index);
    }
    /**
     * Each message closes the progress dialog, counts the new picture and fills slot picNum with
     * the matching preview: 100 uses the gallery bitmap and 101 the camera bitmap.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    dismissRoundProcessDialog();
                    picNum++ ;
                    inSertPicture(showBitmapPhoto,picNum);
                    break;
                case 101:
                    dismissRoundProcessDialog();
                    picNum++ ;
                    inSertPicture(showBitmapCamera,picNum);
                    break;
            }
        }
    };

    /**
     * Shows the preview in slot num (1-based) and reveals the next slot with the add-picture
     * placeholder. For example, num 2 fills pics[1] and shows pics[2], while num 5 fills the last
     * slot and reveals nothing. Values above 5 leave the views unchanged.
     */
    private void inSertPicture(Bitmap bitmap,int num){
        if(num <= 5){
	        pics.get(num-1).setImageBitmap(bitmap);
            // Removing the listener stops a filled slot from opening the picker again.
            pics.get(num-1).setOnClickListener(null);
	        if(num != 5){
                pics.get(num).setVisibility(View.VISIBLE);
	            pics.get(num).setImageResource(ADD_PIC) ;
	        }
        }

    }

    /**
     * Encodes the upload-size bitmap to a string, appends it as a new Pic and points picListObj's
     * item array at the same list, so the publish request holds every saved picture in order.
     * picList must already exist from getNetData.
     */
    private void saveBitmap(Bitmap bitmap) {
        String PicPic = ViewUtil.bitmaptoString(bitmap, 40);
        picObj = new UpLoadPic.Pic() ;
        picObj.setPicPic(PicPic);
        picList.add(picObj) ;
        picListObj.setItemArray(picList) ;
    }
    
    /***
     * 根据指定的宽高进行缩放原图
     *
     * @param bgimage
     *            需要缩放的原图
     * @param newWidth
     *            宽图
     * @param newHeight
     *            高图
     * @return 缩放后的图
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
        // Each axis is scaled on its own, so the aspect ratio is not kept. For example, a 400x300
        // image scaled to 200x200 gives scales 0.5 and about 0.667, so its width is halved and its
        // height cut to two thirds.
        float scaleHeight = ((float) newHeight) / height;
        // 缩放图片动作
        matrix.postScale(scaleWidth, scaleHeight);
        // The matrix is applied to the whole source with filtering on. The output size comes from
        // the scaled bounds, not from the width and height passed here.
        Bitmap bitmap = Bitmap.createBitmap(bgimage, 0, 0, (int) width,
                (int) height, matrix, true);
        return bitmap;
    }

    /**
     * Inflates a new picker popup on each call and replaces mPopupWindow and the three option
     * views, so onClick always dismisses the popup that is currently shown. The keyboard is hidden
     * first.
     */
    private void showAtWindowTop(Activity activity, View view,int rsId) {
        ViewUtil.hideKeyBoard(descriptionEt, baseContext);
        View mPopMenuView = LayoutInflater.from(activity).inflate(
                rsId, null);
        tvPhoto = (TextView)mPopMenuView.findViewById(R.id.forum_release_pic_photo);
        tvCamera = (TextView) mPopMenuView.findViewById(R.id.forum_release_pic_camera);
        tvCancel = (TextView) mPopMenuView.findViewById(R.id.forum_release_pic_cancel);
        // 单击屏幕任意位置 外部空白处 popview消失
        RelativeLayout showLayout = (RelativeLayout) mPopMenuView.findViewById(R.id.show_select_camer_photo);
        showLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mPopupWindow.dismiss();
            }
        });
        // Full screen width and content height. Being focusable and outside-touchable with a
        // background lets a tap outside close the popup. The black background is set to alpha 50
        // out of 255.
        mPopupWindow = new PopupWindow(mPopMenuView, ViewUtil.getScreenWith(activity),ViewGroup.LayoutParams.WRAP_CONTENT, false);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        mPopupWindow.getBackground().setAlpha(50);
        // Anchored at the bottom of the window and raised by 50dp.
        mPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, ViewUtil.dip2px(baseContext, 50));
        // The options route back to this activity's onClick, which dismisses the popup and then
        // starts the gallery or the camera.
        setCheckPhotoListener() ;
    }

    private void setCheckPhotoListener() {
        tvPhoto.setOnClickListener(this);
        tvCamera.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
    }
    @Override
    protected void getNetData() {
        // Creates the containers that saveBitmap appends to and that the publish request sends.
        // They must exist before any picture result is handled.
        picList = new ArrayList<UpLoadPic.Pic>() ;
        picListObj = new UpLoadPic() ;
    }

    @Override
    protected void reloadCallback() {

    }

    @Override
    protected void setChildViewListener() {
        // The publish button and all five slots route to onClick. The slots also route long
        // presses to onLongClick.
        tvRight.setOnClickListener(this);
        for (ImageView img : pics) {
            img.setOnClickListener(this);
            img.setOnLongClickListener(this);
        }
    }

    @Override
    protected String setTitleName() {
        return "出租信息";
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
    
    /**
     * Opens any app that can return an image. The result arrives under PHOTO with the chosen
     * content Uri.
     */
    private void startPhoto() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, PHOTO);
    }
    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.release_rent_house_pic1:
                pic1.getTag();
                break;

             default:
                 break;
        }
        // Returning true consumes the long press, so releasing the finger does not also fire a
        // click.
        return  true;
    }
}
