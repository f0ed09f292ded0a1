/*
 * Binds each rental post to a list row: it inflates or reuses the row view, fills in the poster's
 * avatar, name, title, content, time and reply count, then styles the row by its serviceId. Posts
 * whose serviceId equals the activity's want id or rent id each get their own label, icon,
 * background and price format. The post's picture URLs are gathered into a horizontal strip backed
 * by RentingHouseShowPicAdapter. Tapping a row opens RentingHouseDetail for that post. A static
 * helper rescales a bitmap to a given size.
 */
package com.cyderia.app.module.rentinghouse;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyderia.app.R;
import com.cyderia.app.application.MsApplication;
import com.cyderia.app.baseadapter.BaseListAdapter;
import com.cyderia.app.baseadapter.ViewHolderUtil;
import com.cyderia.app.entity.RentHouseDetailBean;
import com.cyderia.app.util.MsStartActivity;
import com.cyderia.app.util.TimeUtil;
import com.cyderia.app.util.ViewUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;
import java.util.List;

public class RentingHouseAdapter extends BaseListAdapter<RentHouseDetailBean>{

	/**
	 * The view fields are reassigned on every bindView call, so they only point at the most
	 * recently bound row and hold no per-row state.
	 */
	private TextView userName;
	private TextView price;
	private TextView postContent;
	private TextView postIntent;
	private ImageView postIntentIcon;
	private TextView postTitle;
	private TextView post_time;
	private TextView commentNum;
	private ImageView usericon;
	private HListView hListView;
	private RentHouseDetailBean detailBean;
	private RelativeLayout intentLayout;
	private ImageView commentIcon;
	/**
	 * Supplies the want and rent service ids that bindView compares against, and is the activity
	 * used to launch the detail screen.
	 */
	private RentingHouse activity;
	String url ;
	List<String> urlList = new ArrayList<String>();
	String[] urls;
	
	public RentingHouseAdapter(List<RentHouseDetailBean> data, Context context,RentingHouse activity) {
		super(data, context);
		this.activity = activity;
	}

	@SuppressLint("NewApi") @Override
	public View bindView(final int position, View convertView, ViewGroup parent) {
		// A fresh list on each call keeps picture URLs from one row out of the next.
		List<String> urlList = new ArrayList<String>();
		detailBean = dataList.get(position);
		// Rows are inflated only when the list has no recycled view to reuse, and the child views
		// are then found by id inside whichever view is used.
		if(convertView == null){
			convertView = baseInflater.inflate(R.layout.renting_house_item, parent, false);
		}
		usericon = (ImageView) ViewHolderUtil.getItemView(convertView, R.id.renting_house_item_usericon);
		String headUrl = detailBean.getHeadPic();
		// A null or empty avatar URL falls through to the default picture instead of starting a
		// load.
		if(headUrl != null && !"".equals(headUrl)){
			MsApplication.imageLoader.displayImage(detailBean.getHeadPic(), usericon,
					MsApplication.options_headcircle, new ImageLoadingListener() {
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
							// The loaded avatar is cut to a round bitmap before it is shown, on
							// top of the display options passed to the loader.
							Bitmap roundBitmap = ViewUtil.toRoundBitmap(loadedImage);
							((ImageView) view).setImageBitmap(roundBitmap);
						}
						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
						} });
		}
		else{
			// Cancelling matters for recycled views: an avatar load still running for the row this
			// view showed before could otherwise finish later and replace the default picture.
			MsApplication.imageLoader.cancelDisplayTask(usericon);
			usericon.setImageResource(R.drawable.list_user_default);
		}
		intentLayout = (RelativeLayout) ViewHolderUtil.getItemView(convertView, R.id.renting_house_want);
		userName = (TextView) ViewHolderUtil.getItemView(convertView, R.id.renting_house_item_username);
		userName.setText(detailBean.getPosterName());
		postTitle = (TextView) ViewHolderUtil.getItemView(convertView, R.id.renting_house_item_title);
		postTitle.setText(detailBean.getPostSubject());
		postContent = (TextView) ViewHolderUtil.getItemView(convertView, R.id.renting_house_item_content);
		postContent.setText(detailBean.getPostContent());
		postIntent = (TextView) ViewHolderUtil.getItemView(convertView, R.id.post_intent_text);
		postIntentIcon = (ImageView) ViewHolderUtil.getItemView(convertView, R.id.post_intent_icon);
		price = (TextView) ViewHolderUtil.getItemView(convertView, R.id.renting_house_item_price);
		if(detailBean.getServiceId() == activity.getWantId()){
			postIntent.setText("求租");
			postIntentIcon.setImageResource(R.drawable.renting_house_list_want);
			intentLayout.setBackgroundResource(R.drawable.forum_child_vote_bg);
			// The price is the rental per month, so a rental of 1500 renders as "¥1500元/月".
			price.setText("\u00a5"+detailBean.getRental()+"元/月");
		}
		if(detailBean.getServiceId() == activity.getRentId()){
			postIntentIcon.setImageResource(R.drawable.renting_house_list_rent);
			Drawable drawable = mcontext.getResources().getDrawable(R.drawable.forum_child_invitation_bg);
			intentLayout.setBackground(drawable);
			
			postIntent.setText("出租");
			// Rent posts add the payment term in parentheses, e.g. rental 1500 and payment P
			// render as "¥1500元/月(P)".
			price.setText("\u00a5"+detailBean.getRental()+"元/月("+detailBean.getPayment()+")");
		}
		post_time = (TextView) ViewHolderUtil.getItemView(convertView, R.id.renting_house_item_time);
		post_time.setText(TimeUtil.formatTimeStamp(detailBean.getAddTime()));
		commentNum = (TextView) ViewHolderUtil.getItemView(convertView, R.id.renting_house_item_number);
		// Appending "" turns the count into text, so the CharSequence setText runs rather than
		// setText(int), which would read the number as a resource id.
		commentNum.setText(detailBean.getReplyNum()+"");
		hListView = (HListView) ViewHolderUtil.getItemView(convertView, R.id.renting_house_item_content_pic);
		String[] urls;
		// Each child's picture URL is collected, and the strip is hidden when the post has no
		// picture children or none were collected.
		if(detailBean.getPicUrlChildrens().size() != 0){
			int length = detailBean.getPicUrlChildrens().size();
			for(int i = 0; i<length; i++){
				String url = detailBean.getPicUrlChildrens().get(i).getPicUrl().toString();
				if(url.trim().length() != 0 || !"".equals(url))
				urlList.add(url);
			}
			urls = new String[urlList.size()];
			if(urls.length == 0) {
				hListView.setVisibility(View.GONE);
			}
			else {
			hListView.setVisibility(View.VISIBLE);
			// The tag records which row the picture strip belongs to.
			hListView.setTag(position);
			for(int i = 0;i < urlList.size(); i++){
				urls[i] = urlList.get(i);
			}
			RentingHouseShowPicAdapter adapter = new RentingHouseShowPicAdapter(mcontext, urls);
			hListView.setAdapter(adapter);
		}
		}
		else {
			hListView.setVisibility(View.GONE);
		}		
		
		// The strip's visibility and adapter follow the collected URLs: an empty list hides it,
		// and otherwise a new adapter receives the URLs in order.
		urls = new String[urlList.size()];
		if(urls.length == 0) {
			hListView.setVisibility(View.GONE);
		}
		else {
			hListView.setVisibility(View.VISIBLE);
		for(int i = 0;i < urlList.size(); i++){
			urls[i] = urlList.get(i);
		}
		RentingHouseShowPicAdapter adapter = new RentingHouseShowPicAdapter(mcontext, urls);
		hListView.setAdapter(adapter);
		}
		// The position is captured when the row is bound, but the post is read from dataList only
		// when the row is tapped.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(mcontext, RentingHouseDetail.class);
				intent.putExtra("postId", dataList.get(position).getPostId());
				intent.putExtra("position", position);
				// Passes the post id and row position to the detail screen, launched from the
				// activity given to the constructor.
				MsStartActivity.startActivity(activity, intent);
			}
		});
		return convertView;
	}
	/**
	 * Scales each axis on its own, so the aspect ratio is not kept: a 200x100 bitmap zoomed to
	 * 100x100 gets a scale of 0.5 across and 1.0 down. The filter flag set to true asks for
	 * smoothed scaling.
	 */
	public static Bitmap zoomImage(Bitmap bgimage, double newWidth, double newHeight) {   
        float width = bgimage.getWidth();    
        float height = bgimage.getHeight();    
        Matrix matrix = new Matrix();    
        float scaleWidth = ((float) newWidth) / width;    
        float scaleHeight = ((float) newHeight) / height;    
        matrix.postScale(scaleWidth, scaleHeight);   
        Bitmap bitmap = Bitmap.createBitmap(bgimage, 0, 0, (int) width, (int) height, matrix, true);     
        return bitmap;    
    } 
}
