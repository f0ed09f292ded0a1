/*
 * Binds each reply of a post into a list row with an avatar, name, time and text, and adds that
 * reply's own child replies as extra rows inside it. Rows and their child views come from
 * BaseListAdapter's dataList and baseInflater, and ViewHolderUtil looks up the views.
 */
package com.cyderia.app.module.rentalcar;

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
import com.cyderia.app.entity.RentalCarDetailBean;
import com.cyderia.app.util.LogUtil;
import com.cyderia.app.util.StringUtil;
import com.cyderia.app.util.TimeUtil;
import com.cyderia.app.util.ViewUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

/**
 * 
 * 拼车帖子回复列表适配器
 * 
*/
public class RentalCarDetailAdapter extends BaseListAdapter<RentalCarDetailBean.Infor.Post.ChildReply> {

	private static final String TAG = "拼车数据适配器";

	private List<RentalCarDetailBean.Infor.Post.ChildReply> mdata;

	public RentalCarDetailAdapter(List<RentalCarDetailBean.Infor.Post.ChildReply> data, Context context) {
		super(data, context);
		mdata = data;
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		// Logs the whole list every time a row is bound.
		LogUtil.d(TAG, dataList.toString());

		// A recycled row is reused as is; only a new row is inflated.
		if (convertView == null)
			convertView = baseInflater.inflate(R.layout.forum_invitation_detail_lv_item, parent, false);

		final ImageView ivUserIcon = (ImageView) ViewHolderUtil.getItemView(convertView, R.id.forum_invitation_detail_lv_item_usericon);
		TextView tvUserNmae = (TextView) ViewHolderUtil.getItemView(convertView, R.id.forum_invitation_detail_lv_item_username);
		TextView tvReplyTime = (TextView) ViewHolderUtil.getItemView(convertView, R.id.forum_invitation_detail_lv_item_time);
		TextView tvcontent = (TextView) ViewHolderUtil.getItemView(convertView, R.id.forum_invitation_detail_lv_item_content);
		LinearLayout llReplySecond = (LinearLayout) ViewHolderUtil.getItemView(convertView, R.id.forum_invitation_detail_lv_item_reply);

		// A recycled row still holds the nested replies of the reply it showed before, and without
		// clearing them they would pile up.
		llReplySecond.removeAllViews();

		final RentalCarDetailBean.Infor.Post.ChildReply listObj = dataList.get(position);
		tvUserNmae.setText(listObj.getCustomerName());
		tvReplyTime.setText(TimeUtil.changeTimeStempToString(listObj.getAddTime()));
		LogUtil.d(TAG, "时间解析" + TimeUtil.changeTimeStempToString(listObj.getAddTime()));
		tvcontent.setText(listObj.getReplyContent());

		String url = listObj.getHeadPicUrl();
		// With a URL, the avatar loads asynchronously using the circle-head options and is rounded
		// again on completion. Without one, any pending load for this recycled ImageView is
		// cancelled, so a late image cannot replace the default icon.
		if (!StringUtil.isEmpty(url)) {
			MsApplication.imageLoader.displayImage(listObj.getHeadPicUrl(), ivUserIcon, MsApplication.options_headcircle, new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String imageUri, View view) {

				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					// ivUserIcon is final so that this listener can set the rounded bitmap on the
					// view that was captured when the load began.
					Bitmap bt = ViewUtil.toRoundBitmap(loadedImage);
					ivUserIcon.setImageBitmap(bt);
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {

				}
			});
		} else {
			MsApplication.imageLoader.cancelDisplayTask(ivUserIcon);
			ivUserIcon.setImageResource(R.drawable.list_user_default);
		}

		// Nested replies are added only when the child list exists and is non-empty.
		if (listObj != null && listObj.getReplyChildrens() != null && listObj.getReplyChildrens().size() > 0) {
			int size = listObj.getReplyChildrens().size();
			for (int i = 0; i < size; i++) {

				// A new view is inflated for every nested reply on every bind; these inner rows
				// are never recycled.
				View secondChildItem = baseInflater.inflate(R.layout.forum_invitation_detail_lv_item_reply, parent, false);
				TextView tvName = (TextView) secondChildItem.findViewById(R.id.forum_invitation_detail_lv_item_reply_name);
				TextView tvTime = (TextView) secondChildItem.findViewById(R.id.forum_invitation_detail_lv_item_reply_time);
				TextView tvContent = (TextView) secondChildItem.findViewById(R.id.forum_invitation_detail_lv_item_reply_content);

				// A full-width colon separates the name from the reply text, matching the Chinese
				// text in the layout.
				tvName.setText(listObj.getReplyChildrens().get(i).getCustomerName() + "：");
				tvTime.setText(TimeUtil.changeTimeStempToString(listObj.getReplyChildrens().get(i).getAddTime()));
				tvContent.setText(listObj.getReplyChildrens().get(i).getReplyContent());

				llReplySecond.addView(secondChildItem);
			}
		}

		return convertView;

	}

}
