/*
 * Binds the products of an after-sale order into list rows, each showing the product name, an "x"
 * count, a price with a yen sign and optional comma-separated tags. Every call to bindView
 * inflates a new row, and the row's views are kept in fields that the next call overwrites.
 */
package com.cyderia.app.module.usercenter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyderia.app.R;
import com.cyderia.app.baseadapter.BaseListAdapter;
import com.cyderia.app.baseadapter.ViewHolderUtil;
import com.cyderia.app.entity.AfterSaleOrder;
import com.cyderia.app.util.LogUtil;
import com.cyderia.app.view.MutipleTextView;

import java.util.List;

public class SaleClothesSubListAdapter extends BaseListAdapter<AfterSaleOrder.Info.Order.OrderProductItem> {
	private TextView  num, price,type;
	private AfterSaleOrder.Info.Order.OrderProductItem item;
	private ImageView imageView;
	private static String TAG = "zzzzzzzzz";
	private  MutipleTextView tags;
	public SaleClothesSubListAdapter(List<AfterSaleOrder.Info.Order.OrderProductItem> data, Context context) {
		super(data, context);
	}

	@Override
	public int getCount() {
		LogUtil.d(TAG,"count :"+super.getCount());
		return super.getCount();
	}
	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		LogUtil.d(TAG,"position"+position);
		LogUtil.d(TAG,"datelist:"+dataList.size());
		item = dataList.get(position);
		// convertView is ignored and a new row is inflated for every position.
		convertView = baseInflater.inflate(R.layout.order_washclothes_product_item,parent, false);
		imageView = ViewHolderUtil.getItemView(convertView, R.id.product_icon_iv);
		type = ViewHolderUtil.getItemView(convertView,R.id.product_name_tv);
		num = ViewHolderUtil.getItemView(convertView, R.id.product_num_tv);
		price = ViewHolderUtil.getItemView(convertView,R.id.product_price_tv);
		type = ViewHolderUtil.getItemView(convertView,R.id.product_name_tv);
		tags = ViewHolderUtil.getItemView(convertView,R.id.ttv);
		type.setText(item.getProductName());
		num.setText("x"+item.getSellNum());
		price.setText("\u00A5"+item.getSellPrice());
		// Tags are set only when the string is non-empty; for example "a,b" is split into two
		// tags, "a" and "b".
		if (item.getProductTag()!=null &&!"".equals(item.getProductTag())){
			tags.setDataList(item.getProductTag().split(","));
			}

		return convertView;
	}

}
