/*
 * Binds reply entries for the vote-post detail list to rows of the same layout as the plain reply
 * list, showing avatar, name, time, text and a rebuilt block of sub-replies. A row is inflated
 * only when no recycled view is given, and its child views are found through ViewHolderUtil. The
 * author name is shown exactly as received, with no fallback. An avatar URL that is neither null
 * nor empty is loaded through the shared image loader and rounded; otherwise any pending load is
 * cancelled and the default drawable is set.
 */
package com.cyderia.app.module.forum;

import android.content.Context;
import android.graphics.Bitmap;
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
import com.cyderia.app.util.TimeUtil;
import com.cyderia.app.util.ViewUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

/**
 * 投票帖子评论Adapter
 * 
 */
public class ForumInvitationVoteDetailAdapter extends BaseListAdapter<ChildReply>{

	private String TAG="普通帖子详情页";
	public ForumInvitationVoteDetailAdapter(List<ChildReply> data, Context context) {
		super(data, context);

	}
	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		
		LogUtil.d(TAG, dataList.toString());
		// Inflation happens only for a new row; the parent supplies layout params, and
		// attachToRoot is false because the list attaches the view.
		if (convertView == null) {
			convertView = baseInflater.inflate(R.layout.forum_invitation_detail_lv_item, parent, false);
		}
		
		final ImageView ivUserIcon=(ImageView) ViewHolderUtil.getItemView(convertView, R.id.forum_invitation_detail_lv_item_usericon);
		TextView tvUserNmae =(TextView) ViewHolderUtil.getItemView(convertView, R.id.forum_invitation_detail_lv_item_username);
		TextView tvReplyTime=(TextView) ViewHolderUtil.getItemView(convertView, R.id.forum_invitation_detail_lv_item_time);
		TextView tvcontent =(TextView) ViewHolderUtil.getItemView(convertView,R.id.forum_invitation_detail_lv_item_content);
		LinearLayout llReplySecond=(LinearLayout) ViewHolderUtil.getItemView(convertView,R.id.forum_invitation_detail_lv_item_reply);
		llReplySecond.removeAllViews();//先移除子集条目，避免复用出错
		// With the container cleared above, only this position's sub-replies are added below, even
		// on a recycled row.
		ChildReply listObj = dataList.get(position);
		View childItem;
		// The name is set directly, so a null or empty name leaves the field blank.
		tvUserNmae.setText(listObj.getCustomerName());
		tvReplyTime.setText(TimeUtil.changeTimeStempToString(listObj.getAddTime()));
		LogUtil.d(TAG, "时间解析"+TimeUtil.changeTimeStempToString(listObj.getAddTime()));
		tvcontent.setText(listObj.getReplyContent());
			
		// Both null and "" count as no avatar and take the default-image branch.
		if(listObj.getHeadPicUrl()!=null&& !"".equals(listObj.getHeadPicUrl())){
			// Only onLoadingComplete does work: it swaps in a rounded copy of the bitmap on the
			// captured final ivUserIcon.
			MsApplication.imageLoader.displayImage(listObj.getHeadPicUrl(), ivUserIcon, MsApplication.options_headcircle, new ImageLoadingListener() {
								
				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}
				
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					Bitmap roundBitmap=ViewUtil.toRoundBitmap(loadedImage);
					ivUserIcon.setImageBitmap(roundBitmap);
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			});
				
		}else {
			// Cancelling keeps a load started earlier on this reused ImageView from later
			// replacing the default avatar.
			MsApplication.imageLoader.cancelDisplayTask(ivUserIcon);
			ivUserIcon.setImageResource(R.drawable.list_user_default);
		}
		
		// Sub-reply views are added only for a non-null, non-empty list.
		if(listObj != null && listObj.getReplyChildrens() != null && listObj.getReplyChildrens().size() > 0){
			int size = listObj.getReplyChildrens().size();
			for (int i = 0; i < size; i++) {
				// One child view is inflated per sub-reply on each bind; a name "Amy" is shown as
				// "Amy：".
				childItem = baseInflater.inflate(R.layout.forum_invitation_detail_lv_item_reply, parent, false);
				TextView tvName = (TextView) childItem
						.findViewById(R.id.forum_invitation_detail_lv_item_reply_name);
				TextView tvTime = (TextView) childItem
						.findViewById(R.id.forum_invitation_detail_lv_item_reply_time);
				TextView tvContent = (TextView) childItem
						.findViewById(R.id.forum_invitation_detail_lv_item_reply_content);
				tvName.setText(listObj.getReplyChildrens().get(i).getCustomerName()+"：");
				tvTime.setText(TimeUtil.changeTimeStempToString(listObj.getReplyChildrens().get(i).getAddTime()));
				tvContent.setText(listObj.getReplyChildrens().get(i).getReplyContent());
				llReplySecond.addView(childItem);
			}
		}
		
		// The same row view is returned, so a recycled row is updated in place.
		return convertView;
	}
}
