/*
 * Turns reply entries from UserCenterReplyBean into rows of the usercenter_reply_item layout. The
 * ReplyType given at construction picks the label shown before the topic and where the displayed
 * name comes from. Rows are read from dataList, which BaseListAdapter holds. Views are fetched
 * through ViewHolderUtil from the recycled convertView.
 */
package com.cyderia.app.module.usercenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyderia.app.R;
import com.cyderia.app.application.MsApplication;
import com.cyderia.app.baseadapter.BaseListAdapter;
import com.cyderia.app.baseadapter.ViewHolderUtil;
import com.cyderia.app.entity.UserCenterReplyBean;
import com.cyderia.app.util.TimeUtil;
import com.cyderia.app.util.ViewUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

/**
 * Binds one reply row: who wrote it (the logged-in user for my replies, the replier for replies
 * to me), the reply text and time, and the topic it was posted under.
 */
public class ReplyMineAdapter extends BaseListAdapter<UserCenterReplyBean.Infor.ReplyInfor> {

	/**
	 * Fixed for the adapter's life; both adapters built in ReplyMine use ReceiveOthers.
	 */
	private ReplyType type;

	public enum ReplyType {

		// 收到的回复用户和回复的主贴的信息(个人中心--我的回复出现)
		ReceiveOthers,
		// 别人回复我的
		MyReceive,
	}
	
	/**
	 * The list is handed to BaseListAdapter; ReplyMine later appends to that same list and passes
	 * it to setNewData.
	 */
	public ReplyMineAdapter(List<UserCenterReplyBean.Infor.ReplyInfor> data, Context context,
			ReplyType type) {
		super(data, context);
		this.type = type;

	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		// A recycled row view is reused as it is, and every field below is set again for the new
		// position.
		if (convertView == null) {
			convertView = baseInflater.inflate(R.layout.usercenter_reply_item,
					parent, false);
		}
		final ImageView ivUserIcon = ViewHolderUtil.getItemView(convertView,
				R.id.usercenter_reply_item_usericon);
		TextView tvName = ViewHolderUtil.getItemView(convertView,
				R.id.usercenter_reply_item_right_name);
		TextView tvConent = ViewHolderUtil.getItemView(convertView,
				R.id.usercenter_reply_item_right_content);
		TextView tvTime = ViewHolderUtil.getItemView(convertView,
				R.id.usercenter_reply_item_right_time);
		TextView tvReplySubject = ViewHolderUtil.getItemView(convertView,
				R.id.usercenter_reply_item_replysubject);
		TextView tvReplyTitle = ViewHolderUtil.getItemView(convertView,
				R.id.usercenter_reply_item_replytitle);
        // My own replies show the current user's nickname, or "匿名用户" when the user, its info or
        // nickname is missing or empty; replies to me show the replier's name from the row.
        String name;
		// 设置用户名字
		if (MsApplication.userInforBean != null && MsApplication.userInforBean.getInfo() != null&&MsApplication.userInforBean.getInfo().getUser()!=null) {
			if (!TextUtils.isEmpty(MsApplication.userInforBean.getInfo()
					.getUser().getNickName())) {
				name = MsApplication.userInforBean.getInfo()
						.getUser().getNickName();
			} else {

				name = "匿名用户";
			}
		} else {

			name = "匿名用户";
		}
		// 赋值
		switch (type) {
		case ReceiveOthers:
			tvReplyTitle.setText("我回复的主题:  ");
			break;
		case MyReceive:
			tvReplyTitle.setText("回复我的主题:  ");
			name = dataList.get(position).getCustomerName();
			break;
		

		default:
			break;
		}
		
		

		// 加载头像
		String headUrl = dataList.get(position).getHeadPicUrl();
		// The loader is started only for a non-null, non-empty avatar URL.
		if (headUrl != null && !"".equals(headUrl)) {
			MsApplication.imageLoader.displayImage(headUrl, ivUserIcon,MsApplication.options_headcircle,
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {

						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {

						}

						// The loaded picture is turned into a round bitmap and set directly on the
						// captured ImageView, replacing the image the loader displayed.
						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							// 将截取的正方形图片加载成圆形的
							Bitmap bitmap = ViewUtil.toRoundBitmap(loadedImage);
							ivUserIcon.setImageBitmap(bitmap);

						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {

						}
					});
		}
		// The row's addTime is turned into display text by TimeUtil.changeTimeStempToString.
		tvTime.setText(TimeUtil.changeTimeStempToString(dataList.get(
				position).getAddTime()));

		tvName.setText(name);
		//我回复的主题
		tvReplySubject.setText(dataList.get(position).getPostSubject());
		//回复内容
		tvConent.setText(dataList.get(position).getReplyContent());
	

		return convertView;
	}

	

}
