/*
 * Fills each row of a car-wash product list from a ProductListBean.Infor.Child: name, description,
 * price, a struck-through market price and the first product picture, which the application's
 * shared image loader fetches asynchronously. Each row's reserve button records an analytics event
 * and opens WashCarReserve. It passes a ProductParam holding the row's product id with quantity 1,
 * the same id as text, and the service id last given to setServiceId.
 */
package com.cyderia.app.module.washcar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyderia.app.R;
import com.cyderia.app.application.MsApplication;
import com.cyderia.app.baseadapter.BaseListAdapter;
import com.cyderia.app.baseadapter.ViewHolderUtil;
import com.cyderia.app.entity.ProductListBean;
import com.cyderia.app.module.order.ProductParam;
import com.cyderia.app.util.MsStartActivity;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class WashCarListAdapter extends BaseListAdapter<ProductListBean.Infor.Child> {
	// 服务Id
	private int serviceId;
	// 数据源
	private List<ProductListBean.Infor.Child> dataList;
	// 上下文
	private Context mContext;
	
    /**
     * This value is read when a reserve button is clicked, not when the row is bound, so a later
     * call changes the service id sent from rows already on screen.
     */
    public void setServiceId(int serviceId) {
		this.serviceId = serviceId;
	}

	/**
	 * The same list goes to the base adapter and is kept here. bindView indexes it directly, so
	 * position must stay within this list's size.
	 */
	public WashCarListAdapter(List<ProductListBean.Infor.Child> dataList, Context context) {
		super(dataList, context);
		this.dataList = dataList;
		this.mContext = context;
	}

	@Override
    public View bindView(int position, View convertView, ViewGroup parent) {
	    // A row is inflated only when there is no recycled convertView to reuse; a recycled one
	    // keeps its old contents until the fields below overwrite them.
	    if (convertView == null) {
        	convertView = baseInflater.inflate(R.layout.washcar_list_item, parent, false);
		}
	    
	    TextView washcarTitleTv = ViewHolderUtil.<TextView>getItemView(convertView, R.id.washcar_title_tv);
	    final ImageView washcarIconIv = ViewHolderUtil.<ImageView>getItemView(convertView, R.id.washcar_icon_iv);
	    TextView washcarDescTv = ViewHolderUtil.<TextView>getItemView(convertView, R.id.washcar_desc_tv);
	    TextView washcarPriceTv = ViewHolderUtil.<TextView>getItemView(convertView, R.id.washcar_price_tv_1);
	    TextView washcarMarketPriceTv = ViewHolderUtil.<TextView>getItemView(convertView, R.id.washcar_marketprice_tv);
	    Button button = ViewHolderUtil.<Button>getItemView(convertView, R.id.reserve_btn);
	    
	    final ProductListBean.Infor.Child child = dataList.get(position);
	    // String concatenation turns a null name or description into the text "null".
	    washcarTitleTv.setText("" + child.getProductName());
	    washcarDescTv.setText("" + child.getProductDesc());
	    washcarPriceTv.setText("\uffe5"+child.getProductPrice());
	    washcarMarketPriceTv.setText("\uffe5"+child.getMarketPrice());
	    washcarMarketPriceTv.getPaint().setAntiAlias(true);
	    // setFlags replaces every paint flag, so anti-aliasing has to be listed again alongside
	    // the strike-through.
	    washcarMarketPriceTv.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG|Paint.STRIKE_THRU_TEXT_FLAG);
	    
	    // A product with no picture, or an empty URL, leaves the recycled row's old image in place.
	    if(!child.getProductPtures().isEmpty() && !TextUtils.isEmpty(child.getProductPtures().get(0).getPicUrl())){
	    	// Only the first picture is used. onLoadingComplete sets the bitmap on the captured
	    	// view and the other callbacks do nothing, so a failed or cancelled load leaves the
	    	// view's earlier image.
	    	MsApplication.imageLoader.displayImage(child.getProductPtures().get(0).getPicUrl(), washcarIconIv, MsApplication.options, new ImageLoadingListener(){
				@Override
				public void onLoadingStarted(String arg0, View arg1) {}
				@Override
				public void onLoadingFailed(String arg0, View arg1,FailReason arg2) {}
				@Override
				public void onLoadingComplete(String arg0, View arg1,Bitmap arg2) {
					washcarIconIv.setImageBitmap(arg2);
				}
				@Override
				public void onLoadingCancelled(String arg0, View arg1) {}
	    	});
	    }
	    
	    // A new listener is attached on every bind so it captures this position's child, and a
	    // recycled row always reserves its current product.
	    button.setOnClickListener(new View.OnClickListener() {
		    
		    @Override
		    public void onClick(View arg0) {
		        MobclickAgent.onEvent(mContext, "02071");  
		        // 产品Id及数量
				ProductParam params = new ProductParam();
				// The order parameter carries exactly one product, with a sell count of 1.
				List<ProductParam.ProductBean> list = new ArrayList<ProductParam.ProductBean>();
				ProductParam.ProductBean mProductBean = new ProductParam.ProductBean();
				mProductBean.setProductId(child.getProductId());
				mProductBean.setSellNum(1);
				list.add(mProductBean);
				params.setProductArray(list);
				
				String prodIds = child.getProductId() + "";
		        Intent mIntent = new Intent(mContext, WashCarReserve.class);
		        mIntent.putExtra("jsons", params);
		        mIntent.putExtra("prodIds", prodIds);
		        mIntent.putExtra("serviceId", serviceId);
		        // The cast needs that context to be an Activity at click time; any other Context
		        // throws ClassCastException here.
		        MsStartActivity.startActivity((Activity)mcontext, mIntent);
		    }
	    });
        return convertView;
    }

}
