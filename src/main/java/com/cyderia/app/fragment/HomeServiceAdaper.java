/*
 * Renders each service entry as one cell in a three-column layout, with an icon and a name. Each
 * cell's icon margin and name padding are worked out from the item count and the cell's position.
 * Any child services are copied into a ChildServiceInfor. The service's csCode then sets the icon
 * image and a click listener that records an analytics event and opens that service's screen. All
 * of this work happens inside bindView, once per displayed row.
 */
package com.cyderia.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.cyderia.app.R;
import com.cyderia.app.baseadapter.BaseListAdapter;
import com.cyderia.app.baseadapter.ViewHolderUtil;
import com.cyderia.app.entity.ChildServiceInfor;
import com.cyderia.app.entity.HomeService.Infor.ServiceData.ServiceList;
import com.cyderia.app.module.buywater.BuyWaterList;
import com.cyderia.app.module.homekeep.HomeKeepActivity;
import com.cyderia.app.module.rentalcar.RentalCarList;
import com.cyderia.app.module.rentinghouse.RentingHouse;
import com.cyderia.app.module.washcar.WashCarList;
import com.cyderia.app.module.washclothes.WashClothesActivity;
import com.cyderia.app.util.LogUtil;
import com.cyderia.app.util.MsStartActivity;
import com.cyderia.app.util.ViewUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class HomeServiceAdaper extends BaseListAdapter<ServiceList>{
	
	private static final String TAG = "主页面fragment adapter";
	/**
	 * Shared by all rows: bindView clears it on every call and, when the item has children, sizes
	 * it to the child count, so it only reflects the row bound most recently.
	 */
	private int []childServiceId;
	
	/**
	 * BaseListAdapter keeps the list and context; bindView reads them back as dataList and
	 * mcontext and inflates through baseInflater.
	 */
	public HomeServiceAdaper(List<ServiceList> list, Context context) {
		super(list, context);
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		
		// A view is inflated only when none is recycled; a reused view keeps its earlier state,
		// and its widgets are fetched again through ViewHolderUtil.
		if (null == convertView) {
			LogUtil.d(TAG, "convertView == null"+"position=="+position);
			convertView = baseInflater.inflate(R.layout.home_servie_itme, parent,false);
		}
	
		// A fresh holder is made for each bind, and this row's listeners capture it, so a tap
		// always sends the children of the item bound here.
		final ChildServiceInfor parentInfor = new ChildServiceInfor();
		LogUtil.d(TAG, "convertView !== null"+"position=="+position);
		ImageView iv= (ImageView) ViewHolderUtil.getItemView(convertView, R.id.home_servie_item_icon);
		TextView mTextView = (TextView) ViewHolderUtil.getItemView(convertView, R.id.fragment_home_forum);
		
		LogUtil.d(TAG, "item位置"+position); 
		
		// The icon box is 73 by 56 dp, converted to pixels and centred horizontally in the cell's
		// RelativeLayout.
		LayoutParams	p = new LayoutParams(ViewUtil.dip2px(mcontext, 73),ViewUtil.dip2px(mcontext, 56));
		p.addRule(RelativeLayout.CENTER_HORIZONTAL);
		int mItemCount = dataList.size();
		
		// Example with 6 items: rowNum is 2, so positions 3 to 5 (the last full row) get a 19 dp
		// bottom padding under the name. The two branches below cover every position, so each icon
		// gets a 19 dp top margin.
		if(mItemCount % 3 == 0){
			int	rowNum = (int)mItemCount / 3;
			LogUtil.d(TAG, "3的倍数"+"rowNum=="+rowNum+"position=="+position); 
			if (position > (rowNum-1)*3 -1) {
				mTextView.setPadding(0, 0, 0, ViewUtil.dip2px(mcontext, 19));
			}
			if (position <= 2) {
				p.topMargin = ViewUtil.dip2px(mcontext, 19);
				iv.setLayoutParams(p);
			}
			if(position > 2){
				p.topMargin = ViewUtil.dip2px(mcontext,19);
				iv.setLayoutParams(p);
			}
		}
		if(mItemCount % 3 != 0){
			// The division is on ints, so it truncates before rounding. Example with 7 items:
			// rowNum is 2, so positions 0 to 5 get only the top margin, and position 6 in the
			// partial last row also gets the bottom padding.
			int rowNum = Math.round(mItemCount / 3);
			LogUtil.d(TAG, "非3的倍数"+"rowNum=="+rowNum+"position=="+position);
			if (position <= rowNum * 3 -1){
				p.topMargin = ViewUtil.dip2px(mcontext, 19);
				iv.setLayoutParams(p);
				LogUtil.d(TAG, "topmargin=19"+"=="+"position=="+position); 
			}else if(position > rowNum*3 - 1){
				mTextView.setPadding(0, 0, 0, ViewUtil.dip2px(mcontext, 19));
				p.topMargin = ViewUtil.dip2px(mcontext, 19);
				iv.setLayoutParams(p);
			}
			
			}
		
		
		// Both values are final so the anonymous listeners below can capture them; serviceCode
		// decides which icon and screen the row uses.
		final String serviceCode = dataList.get(position).getCsCode();
		final int serviceId = dataList.get(position).getCsId();
		LogUtil.d(TAG, "服务码"+serviceCode); 
		childServiceId = null;
		// Each child's id, name and code are copied into a ChildListInfor, in list order. An item
		// with no children leaves the holder without a list, but the holder is still sent on
		// click.
		if (dataList.get(position) != null && dataList.get(position).getChildrens() != null && dataList.get(position).getChildrens().size() > 0) {
			LogUtil.d(TAG, "存在子服务"); 
			
			childServiceId = new int[dataList.get(position).getChildrens().size()];	
			List<ChildServiceInfor.ChildListInfor> mylistInfor = new ArrayList<ChildServiceInfor.ChildListInfor>();
			for(int i = 0;i < dataList.get(position).getChildrens().size();i++){
				 int childId = dataList.get(position).getChildrens().get(i).getCsId();
				 String serviceName = dataList.get(position).getChildrens().get(i).getCsName();
				 String csCode = dataList.get(position).getChildrens().get(i).getCsCode();
				
				ChildServiceInfor.ChildListInfor childinfor = new	ChildServiceInfor.ChildListInfor();
				childinfor.setServiceName(serviceName);
				childinfor.setServiceId(childId);
				childinfor.setCsCode(csCode);
				mylistInfor.add(childinfor);
				LogUtil.d(TAG, "子服务ID"+childServiceId[i]); 
			}
			parentInfor.setList(mylistInfor);
			LogUtil.d(TAG, "存储子服务信息"+parentInfor.toString()); 
		}
		
			/**
			 * csCode:C01--金融C02--洗车;C03--送水;C04--洗衣；C05--租房;C06--拼车;C07--家政
			 */
		if("C01".equals(serviceCode)){
			
			iv.setImageResource(R.drawable.jinrong_selector);
			OnClickListener listener = new OnClickListener() {
				@Override
				public void onClick(View arg0) {
						
				}
			};
			iv.setOnClickListener(listener);
		}
		// Every code from C02 on follows the same pattern: set its selector icon, then on tap send
		// its own event id to MobclickAgent and open its screen. mcontext is cast to Activity at
		// that point, so the adapter must be built with an Activity context.
		if("C02".equals(serviceCode)){
			iv.setImageResource(R.drawable.xiche_selector);
			OnClickListener listener = new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					MobclickAgent.onEvent(mcontext, "00008");
					Intent intent = new Intent(mcontext,WashCarList.class);
					// The target screen gets the parent service id under "serviceId" and the child
					// holder under "childServiceId".
					intent.putExtra("serviceId", serviceId);
					intent.putExtra("childServiceId", parentInfor);
					MsStartActivity.startActivity((Activity) mcontext, intent);
				}
			};
			iv.setOnClickListener(listener);
		}
		if("C03".equals(serviceCode)){
			iv.setImageResource(R.drawable.songhui_selector);
			OnClickListener listener = new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					MobclickAgent.onEvent(mcontext, "00009");
					Intent intent = new Intent(mcontext,BuyWaterList.class);
					intent.putExtra("serviceId", serviceId);
					intent.putExtra("childServiceId", parentInfor);
					MsStartActivity.startActivity((Activity) mcontext, intent);
				}
			};
			iv.setOnClickListener(listener);
		}
		if("C04".equals(serviceCode)){
			iv.setImageResource(R.drawable.xiyi_selector);
			OnClickListener listener = new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					MobclickAgent.onEvent(mcontext, "00010");
					Intent intent = new Intent(mcontext,WashClothesActivity.class);
					intent.putExtra("serviceId", serviceId);
					intent.putExtra("childServiceId", parentInfor);
					MsStartActivity.startActivity((Activity) mcontext, intent);
				}
			};
			iv.setOnClickListener(listener);
		}
		if("C05".equals(serviceCode)){
			iv.setImageResource(R.drawable.zufang_selector);
			OnClickListener listener = new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					MobclickAgent.onEvent(mcontext, "000011");
					Intent intent = new Intent(mcontext,RentingHouse.class);
					intent.putExtra("serviceId", serviceId);
					intent.putExtra("childServiceId", parentInfor);
					MsStartActivity.startActivity((Activity) mcontext, intent);
				}
			};
			iv.setOnClickListener(listener);
		}
		if("C06".equals(serviceCode)){
			iv.setImageResource(R.drawable.pinche_selector);
			OnClickListener listener = new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					MobclickAgent.onEvent(mcontext, "00012");
					Intent intent = new Intent(mcontext,RentalCarList.class);
					intent.putExtra("serviceId", serviceId);
					intent.putExtra("childServiceId", parentInfor);
					MsStartActivity.startActivity((Activity) mcontext, intent);
				}
			};
			iv.setOnClickListener(listener);
		}
		// C07 is the last code handled here; a code matching none of the seven sets no icon and no
		// listener in this call.
		if("C07".equals(serviceCode)){
			iv.setImageResource(R.drawable.jiazheng_selector);
			OnClickListener listener = new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					MobclickAgent.onEvent(mcontext, "00013");
					Intent intent = new Intent(mcontext,HomeKeepActivity.class);
					intent.putExtra("serviceId", serviceId);
					intent.putExtra("childServiceId", parentInfor);
					MsStartActivity.startActivity((Activity) mcontext, intent);
				}
			};
			iv.setOnClickListener(listener);
		}
		// The name text is set for every row, whatever its code.
		mTextView.setText(dataList.get(position).getCsName());
		
		return convertView;
	}

}
