/*
 * Binds each notice row: subject, author name, formatted add time, and a past-due marker shown
 * when the current time in seconds is past the notice's endTime. Child views are looked up through
 * ViewHolderUtil on the reused row.
 */
package com.cyderia.app.module.announcement;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyderia.app.R;
import com.cyderia.app.baseadapter.BaseListAdapter;
import com.cyderia.app.baseadapter.ViewHolderUtil;
import com.cyderia.app.entity.AnncouncementBean;
import com.cyderia.app.util.LogUtil;
import com.cyderia.app.util.TimeUtil;

import java.util.List;

public class AnnouncementListAdapter extends
		BaseListAdapter<AnncouncementBean.Infor.Child> {

	private String TAG="公告列表";
	public AnnouncementListAdapter(List<AnncouncementBean.Infor.Child> data, Context context) {
		super(data, context);
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated only when no recycled view is handed in.
		if (convertView==null) {
			convertView=baseInflater.inflate(R.layout.announcement_list_item,parent,false);
		}
		//查找控件
		TextView tvContent=(TextView) ViewHolderUtil.getItemView(convertView, R.id.announcement_list_item_content);
		TextView tvName=(TextView) ViewHolderUtil.getItemView(convertView, R.id.announcement_list_item_name);
		TextView tvTime=(TextView) ViewHolderUtil.getItemView(convertView, R.id.announcement_list_item_time);
		View viewIsPastdue=ViewHolderUtil.getItemView(convertView, R.id.announcement_list_item_pastdue);
		//赋值
		tvContent.setText(dataList.get(position).getNoticeSubject());
		tvName.setText(dataList.get(position).getRealName());
		tvTime.setText(TimeUtil.changeTimeStempToString(dataList.get(position).getAddTime()));
		//是否过期
		int endTime=dataList.get(position).getEndTime();
		LogUtil.d(TAG, "当前时间"+System.currentTimeMillis()/1000);
		if (System.currentTimeMillis()/1000>endTime) {
			viewIsPastdue.setVisibility(View.VISIBLE);
		}else {
			viewIsPastdue.setVisibility(View.GONE);
		}
		return convertView;
	}

}
