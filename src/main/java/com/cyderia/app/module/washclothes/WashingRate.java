/*
 * Lets the user pick a washing frequency from five fixed options and returns the choice to the
 * caller. onCreate builds the options and marks the one whose label equals the incoming rate
 * extra. The adapter shows a check mark on marked rows. A tap marks only the tapped row, sets
 * result code 6 with the label and its code, and closes the screen. No network data is loaded, and
 * the reload and listener hooks do nothing.
 */
package com.cyderia.app.module.washclothes;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyderia.app.R;
import com.cyderia.app.base.BaseActivity;
import com.cyderia.app.baseadapter.BaseListAdapter;
import com.cyderia.app.baseadapter.ViewHolderUtil;
import com.cyderia.app.view.UnScrollerListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class WashingRate extends BaseActivity{
	private UnScrollerListView listView;
	/**
	 * Options in display order; each one's code equals its index, from 0 to 4.
	 */
	private ArrayList<WashingRateBean> date = new ArrayList<WashingRateBean>();
	/**
	 * rateBean, rate and checked are rebound on every bindView call, so they only hold the row
	 * that was bound last.
	 */
	private WashingRateBean rateBean;
	private TextView rate;
	private ImageView checked;
	
	@Override
	protected void onCreate() {
		
		//每次进入此页面，将所有选项设为未选状态，以保证页面元素与用户实际选择数据的一致性
		date.add(0, new WashingRateBean("仅一次", false, 0));
		date.add(1, new WashingRateBean("一周", false, 1));
		date.add(2, new WashingRateBean("两周", false, 2));
		date.add(3, new WashingRateBean("三周", false, 3));
		date.add(4, new WashingRateBean("一个月", false, 4));
		
		//将获取到的洗衣频率与数据集合进行比较，一致则表明已有选择记录，将对应选项置为真(选中状态)
		for(int i=0;i<date.size();i++){
			// The rate extra is compared with the labels; when the extra is absent, equals(null)
			// is false and no option starts checked.
			if(date.get(i).getRate().equals(getIntent().getStringExtra("rate"))){
				date.get(i).setCheck(true);
			}
		}
		
		setBaseContentView(R.layout.washing_rate);
	}
	
	/**
	 * 注册“洗衣频率”页
	 */
	protected void onResume() {
		super.onResume();
		// onPageStart and onPageEnd bracket this page in Umeng page statistics.
		MobclickAgent.onPageStart("WashingRate");
		MobclickAgent.onResume(this);  
	}

	/**
	 * 结束“洗衣频率”页
	 */
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("WashingRate");
		MobclickAgent.onPause(this);
	}

	protected boolean hasTitle() {
		return true;
	}

	protected void loadChildView() {
		listView=(UnScrollerListView) findViewById(R.id.washing_rate_list_view);
		// The adapter is built over the same date list, so checks changed in the click handler
		// show when the rows are bound again.
		listView.setAdapter(new RateAdapter(date, baseContext));
	}

	protected void getNetData() {

	}

	protected void reloadCallback() {

	}

	protected void setChildViewListener() {

	}

	protected String setTitleName() {
		return "洗衣频率";
	}

	protected String setRightText() {
		return null;
	}

	protected int setLeftImageResource() {
		return 0;
	}

	protected int setMiddleImageResource() {
		return 0;
	}

	protected int setRightImageResource() {
		return 0;
	}
	
	/**
	 * 洗衣频率的listview设置适配器
	 */
	private class RateAdapter extends BaseListAdapter<WashingRateBean>{

		public RateAdapter(ArrayList<WashingRateBean> date, Context context) {
			super(date, context);
		}

		@Override
		public View bindView(final int position, View convertView, ViewGroup parent) {
			rateBean=date.get(position);
			if (convertView==null) {
				convertView=baseInflater.inflate(R.layout.washing_rate_item, parent,false);
			}
			// ViewHolderUtil looks up the views on a row that may have been reused.
			rate=(TextView) ViewHolderUtil.getItemView(convertView, R.id.washing_rate_item_text);
			checked=(ImageView) ViewHolderUtil.getItemView(convertView, R.id.washing_rate_item_iv);
			
			//设置当前列表项中选项的内容
			rate.setText(rateBean.getRate());
			
			//根据list集合中当前选项的选择状态来设置item的选择状态，并且保证只有一个item是选中状态
			if (rateBean.getCheck()==true) {
				checked.setVisibility(View.VISIBLE);
			}else {
				checked.setVisibility(View.INVISIBLE);
			}
			//为每一个列表项设置点击事件监听实现指定功能
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					/*
					 * 每当有事件对于某一个item属性值修改时需要同时保证其他item的选择属性值随之更新，
					 * 否则依然产生item选择的混乱局面，因此每个事件完成后均需要调用【extends BaseListAdapter】
					 * 中的【notifyDataSetInvalidated】方法来重置数据集合中item的状态信息
					 */
					for(int i=0;i<dataList.size();i++){
						if (i==position) {
							//首先遍历数据集合，将选中的item选中状态置为true
							date.get(i).setCheck(true);
						}else {
							//未选中的item选中状态置为false
							date.get(i).setCheck(false);
						}
						notifyDataSetInvalidated();
					}
					//将选中的状态信息传递到第一层级activity(WashingAppointMent)
					Intent intent=new Intent();
					intent.setClass(baseContext, WashingAppointment.class);
					intent.putExtra("washingRate", date.get(position).getRate());
					// The caller gets the label under washingRate and the numeric code under rate;
					// for example, tapping 两周 returns code 2, all with result code 6.
					intent.putExtra("rate", date.get(position).getCode());
					WashingRate.this.setResult(6, intent);					
					// finish returns to the calling activity with that result.
					WashingRate.this.finish();
				}
			});
			return convertView;
		}
		
	}
}
