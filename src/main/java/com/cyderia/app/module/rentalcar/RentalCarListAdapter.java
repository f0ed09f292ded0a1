/*
 * Binds each rental car post in the list to a recycled row, filling in the poster name, the
 * service type badge, the route, the start and post times and the reply count, loading a rounded
 * avatar, and making the row open the post's detail screen. The adapter keeps its own reference to
 * the same list it hands to the base class and reads items from it by position on every bind and
 * every click, so changes to that list show on the next bind.
 */
package com.cyderia.app.module.rentalcar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.cyderia.app.entity.RentalCarListBean;
import com.cyderia.app.util.MsStartActivity;
import com.cyderia.app.util.TimeUtil;
import com.cyderia.app.util.ViewUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class RentalCarListAdapter extends BaseListAdapter<RentalCarListBean.Infor.Child> {
    private List<RentalCarListBean.Infor.Child> mdata;
    private Context mContext;

    public RentalCarListAdapter(List<RentalCarListBean.Infor.Child> data, Context mContext) {
        super(data, mContext);
        this.mContext = mContext;
        this.mdata = data;


    }
      
    @Override
	public View bindView(final int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so a new row is inflated only when no old one is offered; every view
        // below must be fully reset on each bind, which is why both branches of the badge code and
        // of the avatar code set a value.
        if (convertView == null) {
            convertView = baseInflater.inflate(
                    R.layout.rentalcarlist_item, parent, false);
        }

	     //头像
        final ImageView userIconIv = (ImageView) ViewHolderUtil.getItemView(convertView, R.id.user_icon_iv);

        //用户名
        TextView userNameTv = (TextView) ViewHolderUtil.getItemView(convertView, R.id.user_name_tv);
        //我要找司机or找乘客
        View itemType = ViewHolderUtil.getItemView(convertView, R.id.rentalcarlist_item_type);
        ImageView itemTypeIv = (ImageView) ViewHolderUtil.getItemView(convertView, R.id.item_type_iv);
        TextView itemTypeTv = (TextView) ViewHolderUtil.getItemView(convertView, R.id.item_type_tv);
        //出发地址
        TextView startAddressTv = (TextView) ViewHolderUtil.getItemView(convertView, R.id.start_address_tv);
        //终点地址
        TextView endAddressTv = (TextView) ViewHolderUtil.getItemView(convertView, R.id.end_address_tv);
        //出发时间
        TextView startTimeTv = (TextView) ViewHolderUtil.getItemView(convertView, R.id.start_time_tv);
        //发布时间
        TextView releaseTimeTv = (TextView) ViewHolderUtil.getItemView(convertView, R.id.release_time_tv);
        //回复数量
        TextView replyNumtv = (TextView) ViewHolderUtil.getItemView(convertView, R.id.reply_num_tv);
        
        userNameTv.setText(mdata.get(position).getPosterName());
        itemTypeTv.setText(mdata.get(position).getServiceName());
        // The driver background and icon are used only when the service name equals this exact
        // literal; any other value, null included, gets the passenger look.
        if ("找司机".equals(mdata.get(position).getServiceName())) {
			itemType.setBackgroundResource(R.drawable.list_driver_bg);
			itemTypeIv.setImageResource(R.drawable.list_driver);
		} else {
			itemType.setBackgroundResource(R.drawable.list_passenger_bg);
			itemTypeIv.setImageResource(R.drawable.list_passenger);
		}
        
        startAddressTv.setText("起点："+mdata.get(position).getStartPoint());
        endAddressTv.setText("终点："+mdata.get(position).getEndPoint());
        // The start time arrives as a string and is parsed to an int before formatting, so an
        // empty or non-numeric value throws NumberFormatException here, while the post time is
        // passed on as it is.
        startTimeTv.setText("出发时间："+TimeUtil.changeTimeStempToString(Integer.parseInt(mdata.get(position).getStartTime()),"yyyy-MM-dd HH:mm"));
        releaseTimeTv.setText(TimeUtil.changeTimeStempToString(mdata.get(position).getAddTime(),"yyyy-MM-dd HH:mm:ss"));
        replyNumtv.setText(mdata.get(position).getReplyNum()+"");

	     //头像图片加载
        if (!TextUtils.isEmpty(mdata.get(position).getHeadPic())) {
        	// On success the loaded bitmap is cropped round by ViewUtil before it is shown; on
        	// failure the default avatar is set instead.
        	MsApplication.imageLoader.displayImage(mdata.get(position).getHeadPicUrl(), userIconIv, MsApplication.options,  new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String imageUri, View view) {

				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					userIconIv.setImageResource(R.drawable.list_user_default);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view,
                                              Bitmap loadedImage) {
					Bitmap roundBitmap = ViewUtil.toRoundBitmap(loadedImage);
					userIconIv.setImageBitmap(roundBitmap);
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {

				}
			});
		} else {
			// Cancelling keeps an earlier load started for this recycled view from finishing later
			// and replacing the default avatar with another poster's picture.
			MsApplication.imageLoader.cancelDisplayTask(userIconIv);
			userIconIv.setImageResource(R.drawable.list_user_default);
		}
        // A fresh listener is set on each bind, so the captured position always matches the item
        // the row now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(mContext, RentalCarDetailActivity.class);
				// The detail screen receives the post id, the service id and the service name
				// under these keys.
				mIntent.putExtra("postid",mdata.get(position).getPostId());
                
				mIntent.putExtra("serviceId", mdata.get(position).getServiceId());

				mIntent.putExtra("serviceName", mdata.get(position).getServiceName());
				// The cast requires the adapter to have been built with an Activity context; any
				// other Context throws ClassCastException on click.
				MsStartActivity.startActivity((Activity)mContext,mIntent);
				
			}
		});
        return convertView;

    }
}
