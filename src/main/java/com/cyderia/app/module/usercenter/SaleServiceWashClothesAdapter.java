/*
 * Adapter for after-sale laundry orders that builds each row from scratch. The row shows the order
 * number, a status label from getState and a call button. It also holds a panel that
 * buildProductList fills with one inflated view per non-null product, with dashed separators
 * between them. The view fields are overwritten on each bindView, so buildProductList must run
 * after panelLyout is set for the current row.
 */
package com.cyderia.app.module.usercenter;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyderia.app.R;
import com.cyderia.app.application.MsApplication;
import com.cyderia.app.baseadapter.BaseListAdapter;
import com.cyderia.app.baseadapter.ViewHolderUtil;
import com.cyderia.app.entity.AfterSaleOrder;
import com.cyderia.app.util.LogUtil;
import com.cyderia.app.util.ViewUtil;
import com.cyderia.app.view.MutipleTextView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class SaleServiceWashClothesAdapter extends BaseListAdapter<AfterSaleOrder.Info.Order>{

	
	/**
	 * These fields hold only the most recently bound row's views.
	 */
	private Button callBtn;
	
	private TextView orderNoTv;
	private TextView orderState;
	private static String TAG = "xxxxxxx";
	
	private AfterSaleOrder.Info.Order order;
	
	
	private LinearLayout panelLyout;
	private ListView subListView;

	public SaleServiceWashClothesAdapter(List<AfterSaleOrder.Info.Order> list, Context context) {
		super(list, context);
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		
		// order is a field shared by all rows. The call button's listener keeps its own copy,
		// taken when the row was bound.
		order = dataList.get(position);
		
		// A new view is inflated every time and convertView is ignored, so the panel starts empty
		// and products are never added twice.
		View view = baseInflater.inflate(R.layout.saleservice_washclothes_list_item, parent, false);
		orderNoTv = ViewHolderUtil.getItemView(view, R.id.after_sale_order_num);
		orderState = ViewHolderUtil.getItemView(view, R.id.after_sale_order_state);
		callBtn = ViewHolderUtil.getItemView(view, R.id.evaluate_btn);
		panelLyout = ViewHolderUtil.getItemView(view, R.id.sale_service_clothes_panel);
		
		orderNoTv.setText(order.getOrderSn());
		orderState.setText(getState(order.getWashStatus()));
		
		List<AfterSaleOrder.Info.Order.OrderProductItem> items = new ArrayList<AfterSaleOrder.Info.Order.OrderProductItem>();
		// A null or empty product list leaves items empty, so the row shows no product views.
		if(order.getOrderproduction() !=null && order.getOrderproduction().size() >0){
			for(int i=0;i<order.getOrderproduction().size();i++){
				if(order.getOrderproduction().get(i) !=null){
					items.add(order.getOrderproduction().get(i));
				}
			}
		}
		
		LogUtil.d(TAG, "items size :" + items.size());
		
		buildProductList(items);
		
		final AfterSaleOrder.Info.Order rowOrder = order;
		callBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent();  
				i.setAction(Intent.ACTION_CALL);  
				// Dials the order's trimmed mobile number directly. FLAG_ACTIVITY_NEW_TASK lets
				// startActivity work when mcontext is not an Activity context.
				i.setData(Uri.parse("tel:" + rowOrder.getWdMobile().trim()));  
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
				mcontext.startActivity(i);
			}
		});
		
		return view;
	}
	
	/**
	 * Appends to panelLyout, the panel of the row currently being bound.
	 */
	@SuppressLint("NewApi")
	private void buildProductList(List<AfterSaleOrder.Info.Order.OrderProductItem> list) {
		
		for(int i=0;i<list.size();i++){
			RelativeLayout childV = (RelativeLayout) LayoutInflater.from(mcontext).inflate(R.layout.order_washclothes_product_item, null);
			
			ImageView productIconIv = (ImageView) childV.findViewById(R.id.product_icon_iv);
			TextView productNameTv = (TextView) childV.findViewById(R.id.product_name_tv);
			TextView productPriceTv = (TextView) childV.findViewById(R.id.product_price_tv);
			TextView productNumTv = (TextView) childV.findViewById(R.id.product_num_tv);
			TextView productDescTv = (TextView) childV.findViewById(R.id.product_desc_tv);
			ImageView statusTagIv = (ImageView) childV.findViewById(R.id.status_tag_iv);
			
			MutipleTextView ttv= (MutipleTextView) childV.findViewById(R.id.ttv);
			
			AfterSaleOrder.Info.Order.OrderProductItem child = list.get(i);
			// Tags are comma-separated, so "a,b" yields two 23dp by 45dp chips with 11dp spacing;
			// an empty tag string leaves the view unconfigured.
			if(!TextUtils.isEmpty(child.getProductTag())){
				ttv.setViewHeight(ViewUtil.dip2px(mcontext, 23));
				ttv.setViewWidth(ViewUtil.dip2px(mcontext, 45));
				ttv.setTextSize(14);
				ttv.setTextColor(Color.WHITE);
				ttv.setBackgroundColor(Color.parseColor("#3dd8c1"));
				ttv.setHorizenSpace(ViewUtil.dip2px(mcontext, 11));
				ttv.setVertialSpace(ViewUtil.dip2px(mcontext, 11));
				String[] tags = child.getProductTag().split(",");
				ttv.setDataList(tags);
			}
			
			productNameTv.setText(child.getProductName());
			// Price is shown with a yuan sign and quantity with a multiplication sign, e.g. 2
			// becomes "×2".
			productPriceTv.setText("￥"+child.getSellPriceF());
			productNumTv.setText("×"+child.getSellNum());
			// The status tag is hidden for every product.
			statusTagIv.setVisibility(View.GONE);
			if(!TextUtils.isEmpty(child.getRemark())){
				productDescTv.setText(child.getRemark());
				productDescTv.setVisibility(View.VISIBLE);
			}else{
				productDescTv.setVisibility(View.GONE);
			}
			
			// Images load only for a non-empty URL, and the listener sets the bitmap when loading
			// completes.
			if(!TextUtils.isEmpty(child.getPicUrl())){
				MsApplication.imageLoader.displayImage(child.getPicUrl(), productIconIv, MsApplication.options, new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String imageUri, View view) {}
					
					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {}
					
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						productIconIv.setImageBitmap(loadedImage);
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {}
				});
			}
			
			panelLyout.addView(childV);
			
			System.out.println(i);
			
			// Separators go only between products, so 3 products get 2 lines and a single product
			// gets none.
			if(i!= list.size()-1){
				View line = new View(mcontext);
				ActionBar.LayoutParams p = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ViewUtil.dip2px(mcontext, 10));
				line.setBackgroundResource(R.drawable.gray_dash_line);
				line.setLayoutParams(p);
				// Dashed-line drawables commonly render as solid lines under hardware
				// acceleration, so this view uses a software layer.
				line.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
				panelLyout.addView(line);
			}
		}
	}
	
	/**
	 * Statuses 0 through 10 share one label and 11 has another. Any other value returns null,
	 * which setText shows as empty text.
	 */
	private String getState(int washStatus) {
		return washStatus==0?"送衣中":(washStatus==1?"送衣中":(washStatus ==2? "送衣中":(washStatus==3?"送衣中":(washStatus==4?"送衣中":(washStatus==5?"送衣中":(washStatus==6?"送衣中":(washStatus==7?"送衣中":(washStatus==8?"送衣中":(washStatus==9? "送衣中":(washStatus==10? "送衣中":(washStatus==11?"已完成":null)))))))))));
	}

}
