/*
 * Fills one row of the community-activity list for each position. It reuses the recycled row or
 * inflates a new one, then sets the subject, time range, site and praise count from the item and
 * its first activity child. Last, it rebuilds a label area that shows either an "ended" tag or,
 * for an elite post that is still running, a hot tag. Times are timestamps in seconds, compared
 * with the current time in seconds.
 */
package com.cyderia.app.module.communityactivity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyderia.app.R;
import com.cyderia.app.baseadapter.BaseListAdapter;
import com.cyderia.app.baseadapter.ViewHolderUtil;
import com.cyderia.app.entity.ForumListBean;
import com.cyderia.app.util.LogUtil;
import com.cyderia.app.util.TimeUtil;

import java.util.List;

/**
 * 
 *@描述: 小区活动列表adapter
 */

public class ActivityListAdapter extends BaseListAdapter<ForumListBean.Infor.Child> {
	/**
	 * Used only as the log tag.
	 */
	private String TAG = "小区活动列表";
	public ActivityListAdapter( List<ForumListBean.Infor.Child> data, Context context) {
		super(data, context);
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		if(null == convertView){
			convertView = baseInflater.inflate(R.layout.activity_list_item, parent,false);
		}
		TextView tvSubject = ViewHolderUtil.getItemView(convertView,R.id.activity_list_item_subject);
		TextView tvTime = ViewHolderUtil.getItemView(convertView,R.id.activity_list_item_time);
		TextView tvAddress = ViewHolderUtil.getItemView(convertView,R.id.activity_list_item_adderss);
		TextView tvInterestedNum = ViewHolderUtil.getItemView(convertView,R.id.activity_list_item_interested_num);
		LinearLayout llLabelParent = ViewHolderUtil.getItemView(convertView,R.id.activity_list_item_label_parent);
		
		tvSubject.setText(dataList.get(position).getPostSubject());
		// Rows without activity children get empty time, address and labels, so nothing from the
		// recycled view's previous item remains.
		if(dataList.get(position).getActivityChildrens()!=null&&dataList.get(position).getActivityChildrens().size()>0){
			// Only the first activity child is read; any later children never appear in the row.
			int endTime = dataList.get(position).getActivityChildrens().get(0).getActivityEndTime();

			int satrtTime = dataList.get(position).getActivityChildrens().get(0).getActivityStartTime();
			
			// Both ends use the same pattern, giving text shaped like "yyyy-MM-dd HH:mm -
			// yyyy-MM-dd HH:mm".
			tvTime.setText(  new StringBuilder().append(TimeUtil.changeTimeStempToString(satrtTime,"yyyy-MM-dd HH:mm")).append(" - ").append(TimeUtil.changeTimeStempToString(endTime,"yyyy-MM-dd HH:mm")).toString());
			tvAddress.setText(dataList.get(position).getActivityChildrens().get(0).getActivitySite());
			// The post's praise count fills the interested-count field in both branches.
			tvInterestedNum.setText(new StringBuilder().append(dataList.get(position).getPraiseNum()).toString());


			View isHotView = baseInflater.inflate(R.layout.forum_child_hot, parent,false);//精华帖
			View isPastdueView = baseInflater.inflate(R.layout.isover, parent,false);//活动已结束
			LogUtil.d(TAG, "当前时间"+System.currentTimeMillis()/1000+"");
			// The label area is cleared before any label is added, because a recycled row may
			// still hold the previous item's label.
			llLabelParent.removeAllViews();
			// Ended wins over elite. For example, with endTime 1000 and now at 1001 seconds, only
			// the ended tag is added, even for an elite post.
			if(System.currentTimeMillis()/1000>endTime){
				llLabelParent.addView(isPastdueView);
				LogUtil.d(TAG, "活动结束");
			}else{
				
				LogUtil.d(TAG, "活动未结束");
				int isHot = dataList.get(position).getIsElite();
				// Only isElite 1 adds the hot label; 0 and any other value leave the area empty.
				switch (isHot) {
				case 0://非精华
					LogUtil.d(TAG, "非精华帖");
					break;
				case 1://精华帖
					llLabelParent.addView(isHotView);
					LogUtil.d(TAG, "精华帖");
					break;

				default:
					break;
				}
			}
		}else{
			tvTime.setText("");
			tvAddress.setText("");
			tvInterestedNum.setText(new StringBuilder().append(dataList.get(position).getPraiseNum()).toString());
			llLabelParent.removeAllViews();
		}
		return convertView;
	}



}
