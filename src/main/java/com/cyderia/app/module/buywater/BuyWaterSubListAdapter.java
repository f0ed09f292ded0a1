/*
 * Shows the read-only product lines of an order preview: name, a price chosen by type, quantity
 * sold and first picture. Each getView call inflates a fresh row, so nothing carries over between
 * positions. setType picks the price field that later getView calls read.
 */
package com.cyderia.app.module.buywater;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyderia.app.R;
import com.cyderia.app.application.MsApplication;
import com.cyderia.app.baseadapter.ViewHolderUtil;
import com.cyderia.app.entity.PreviewOrderBean;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class BuyWaterSubListAdapter extends ArrayAdapter<PreviewOrderBean.Infor.PreviewOrder.Child> {

	private Context mContext;
	private List<PreviewOrderBean.Infor.PreviewOrder.Child> dataList;
	/**
	 * Defaults to 1, so the product price is shown unless setType(0) is called.
	 */
	private int type = 1;

	public BuyWaterSubListAdapter(Context context, int resource,
			List<PreviewOrderBean.Infor.PreviewOrder.Child> objects) {
		super(context, resource, objects);
		// getCount and getItem read this list directly rather than the superclass storage.
		this.dataList = objects;
		this.mContext = context;
	}

	/**
	 * 0 shows the offer price, anything else the product price.
	 */
	public void setType(int type) {
		this.type = type;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public PreviewOrderBean.Infor.PreviewOrder.Child getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView productIconIv;
		TextView productTitleTv;
		TextView productPriceTv;
		TextView productNumTv;
		// convertView is ignored and a new row is inflated each time, so no field needs resetting.
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.order_sublist_item, parent, false);
		productIconIv = (ImageView) ViewHolderUtil.getItemView(view,
				R.id.product_icon_iv);
		productTitleTv = (TextView) ViewHolderUtil.getItemView(view,
				R.id.product_title_tv);
		productPriceTv = (TextView) ViewHolderUtil.getItemView(view,
				R.id.product_price_tv);
		productNumTv = (TextView) ViewHolderUtil.getItemView(view,
				R.id.product_num_tv);
		productTitleTv.setText(dataList.get(position).getProductName());
		// With type 0 an item with offer price 12 reads "￥12元"; any other type uses the product
		// price in the same format.
		if(type == 0) {
			productPriceTv.setText("￥" + dataList.get(position).getOfferPrice()
				+ "元");
		} else {			
			productPriceTv.setText("￥" + dataList.get(position).getProductPrice()
					+ "元");
		}
		productNumTv.setText("数量：" + dataList.get(position).getSellNum());
		// Items without pictures are skipped before the URL check.
		if (!dataList.get(position).getProductPtures().isEmpty()
				&& !TextUtils.isEmpty(dataList.get(position).getProductPtures().get(0)
				.getPicUrl())) {
			// A picture is requested only when the first picture has a non-empty URL; otherwise
			// the freshly inflated icon keeps its layout default.
			MsApplication.imageLoader.displayImage(dataList.get(position)
					.getProductPtures().get(0).getPicUrl(), productIconIv,
					MsApplication.options, new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							productIconIv.setImageBitmap(loadedImage);
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
						}
					});
		}
		return view;
	}
}
