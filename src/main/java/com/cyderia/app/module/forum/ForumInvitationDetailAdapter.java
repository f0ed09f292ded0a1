/*
 * Binds each reply entry (ChildReply) from the inherited dataList to a list row, filling in the
 * author's avatar, name, time and text, then rebuilding a nested block with one view per
 * sub-reply. The row layout is inflated only when no recycled view is passed in, and child views
 * are looked up through ViewHolderUtil. The author name falls back to a fixed default when it is
 * empty. The avatar either loads through the app-wide image loader and is rounded on completion,
 * or any pending load is cancelled and the default drawable is shown.
 */
package com.cyderia.app.module.forum;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyderia.app.R;
import com.cyderia.app.application.MsApplication;
import com.cyderia.app.baseadapter.BaseListAdapter;
import com.cyderia.app.baseadapter.ViewHolderUtil;
import com.cyderia.app.entity.ForumInvitationDetailBean.Infor.Post.ChildReply;
import com.cyderia.app.util.LogUtil;
import com.cyderia.app.util.StringUtil;
import com.cyderia.app.util.TimeUtil;
import com.cyderia.app.util.ViewUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

/**
 * 普通帖子评论Adapter
 * 
 */
public class ForumInvitationDetailAdapter extends BaseListAdapter<ChildReply>{
	private String TAG="普通帖子详情页";
	public ForumInvitationDetailAdapter(List<ChildReply> data, Context context) {
		super(data, context);
	}
	
	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		
		LogUtil.d(TAG, dataList.toString());
		// A recycled row is reused as-is; a new one is inflated against parent for its layout
		// params but not attached, since the list adds it itself.
		if (convertView == null) {
			convertView = baseInflater.inflate(R.layout.forum_invitation_detail_lv_item, parent, false);
		}
		
		final ImageView ivUserIcon=(ImageView) ViewHolderUtil.getItemView(convertView,R.id.forum_invitation_detail_lv_item_usericon);
		TextView tvUserNmae =(TextView) ViewHolderUtil.getItemView(convertView, R.id.forum_invitation_detail_lv_item_username);
		TextView tvReplyTime=(TextView) ViewHolderUtil.getItemView(convertView, R.id.forum_invitation_detail_lv_item_time);
		TextView tvcontent =(TextView) ViewHolderUtil.getItemView(convertView, R.id.forum_invitation_detail_lv_item_content);
		LinearLayout llReplySecond=(LinearLayout) ViewHolderUtil.getItemView(convertView,R.id.forum_invitation_detail_lv_item_reply);
		llReplySecond.removeAllViews();//先移除子集条目，避免复用出错
		// Because the reply container was emptied just above, the loop below only ever holds this
		// position's sub-replies, even when the row was last bound to another item.
		ChildReply listObj = dataList.get(position);
		View childItem;
		tvReplyTime.setText(TimeUtil.changeTimeStempToString(listObj.getAddTime()));
		LogUtil.d(TAG, "时间解析"+TimeUtil.changeTimeStempToString(listObj.getAddTime()));
		tvcontent.setText(listObj.getReplyContent());
		String url=null;
		// Default shown when the name is null or empty, since TextUtils.isEmpty is true for both.
		String name="匿名用户";
		if(listObj!=null){
			url=listObj.getHeadPicUrl();	
			if(!TextUtils.isEmpty(listObj.getCustomerName())){
				name=listObj.getCustomerName();
			}
		}
		tvUserNmae.setText(name);	
			if (!StringUtil.isEmpty(url)) {
				// ivUserIcon is final so the anonymous listener can capture it; only
				// onLoadingComplete does work, replacing the loaded bitmap with the rounded copy
				// from ViewUtil.toRoundBitmap.
				MsApplication.imageLoader.displayImage(listObj.getHeadPicUrl(), ivUserIcon, MsApplication.options_headcircle, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						Bitmap roundBitmap = ViewUtil.toRoundBitmap(loadedImage);
						ivUserIcon.setImageBitmap(roundBitmap);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});
			}else{
				// Cancelling keeps an earlier load started on this recycled ImageView from
				// finishing later and overwriting the default avatar.
				MsApplication.imageLoader.cancelDisplayTask(ivUserIcon);
				ivUserIcon.setImageResource(R.drawable.list_user_default);
			}
		
		// The sub-reply block is built only when the list is non-null and has at least one entry;
		// otherwise the container stays empty.
		if(listObj != null && listObj.getReplyChildrens() != null && listObj.getReplyChildrens().size() > 0){
			int size = listObj.getReplyChildrens().size();
			for (int i = 0; i < size; i++) {
				// A fresh child view is inflated for every sub-reply on every bind, so three
				// sub-replies add three views to the emptied container.
				childItem = baseInflater.inflate(R.layout.forum_invitation_detail_lv_item_reply, parent, false);
				TextView tvName = (TextView) childItem
						.findViewById(R.id.forum_invitation_detail_lv_item_reply_name);
				TextView tvTime = (TextView) childItem
						.findViewById(R.id.forum_invitation_detail_lv_item_reply_time);
				TextView tvContent = (TextView) childItem
						.findViewById(R.id.forum_invitation_detail_lv_item_reply_content);
				// A full-width colon is appended after the name, so a name "Tom" is shown as
				// "Tom：", and a null name as "null：".
				tvName.setText(listObj.getReplyChildrens().get(i).getCustomerName()+"：");
				tvTime.setText(TimeUtil.changeTimeStempToString(listObj.getReplyChildrens().get(i).getAddTime()));
				tvContent.setText(listObj.getReplyChildrens().get(i).getReplyContent());
				llReplySecond.addView(childItem);
			}
		}
		
		return convertView;
	}

}
