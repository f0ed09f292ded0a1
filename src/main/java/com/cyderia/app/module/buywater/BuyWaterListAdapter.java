/*
 * Binds each product of a shopping list to a row that shows its name, description, three prices
 * and first picture, plus a quantity stepper, and turns taps on the plus and minus buttons into
 * changes of the product's stored count. The adapter keeps the same list it hands to its
 * superclass, so the click handlers write into the very objects the rows are drawn from. After
 * each change it redraws all rows with notifyDataSetChanged and then reports the product id, the
 * new count, both prices and a step of +1 or -1 to the callback.
 */
package com.cyderia.app.module.buywater;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyderia.app.R;
import com.cyderia.app.application.MsApplication;
import com.cyderia.app.baseadapter.BaseListAdapter;
import com.cyderia.app.baseadapter.ViewHolderUtil;
import com.cyderia.app.entity.ProductListBean;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class BuyWaterListAdapter extends BaseListAdapter<ProductListBean.Infor.Child> {
	/**
	 * Same list object passed to the superclass; bindView reads it and setProductNum writes into
	 * it.
	 */
	private List<ProductListBean.Infor.Child> mdata;
	private BuyWaterList.CallbackEvent callbackEvent;
	private Activity mActivity;
	public BuyWaterListAdapter(List<ProductListBean.Infor.Child> data, Context context,
			BuyWaterList.CallbackEvent callbackEvent) {
		super(data, context);
		this.mdata = data;
		// The cast fails with ClassCastException for a non-Activity context; the activity is used
		// only to read the price label strings.
		mActivity = (Activity) context;
		this.callbackEvent = callbackEvent;
	}

	@Override
	public View bindView(final int position, View convertView, ViewGroup parent) {
		ImageView waterIcon;
		TextView waterTitleTv;
		TextView waterDescTv;
		TextView cydeRiaPriceTv;
		TextView preferentialPriceTv;
		TextView marketPriceTv;
		TextView numTv;
		if (null == convertView) {
			convertView = baseInflater.inflate(R.layout.buywater_list_item, parent, false);
		}
		waterIcon = (ImageView)ViewHolderUtil.getItemView(convertView, R.id.water_iv);
		waterTitleTv = (TextView)ViewHolderUtil.getItemView(convertView, R.id.water_title_tv);
		waterDescTv = (TextView)ViewHolderUtil.getItemView(convertView, R.id.water_desc_tv);
		cydeRiaPriceTv = (TextView)ViewHolderUtil.getItemView(convertView, R.id.water_cyderia_price_tv);
		preferentialPriceTv = (TextView)ViewHolderUtil.getItemView(convertView, R.id.water_Preferential_price_tv);
		marketPriceTv = (TextView)ViewHolderUtil.getItemView(convertView, R.id.water_market_price_tv);
		numTv = (TextView)ViewHolderUtil.getItemView(convertView, R.id.num_tv);
		waterTitleTv.setText(mdata.get(position).getProductName());
		waterDescTv.setText(mdata.get(position).getProductDesc());
		cydeRiaPriceTv.setText(String.valueOf(mdata.get(position).getCareerPrice()));
		preferentialPriceTv.setText(mActivity.getResources().getString(R.string.preferential_price_lable) + mdata.get(position).getProductPrice() + "元");
		marketPriceTv.getPaint().setAntiAlias(true);
		// setFlags replaces all paint flags, leaving strike-through plus anti-alias, so the market
		// price is drawn crossed out; the setAntiAlias call above sets a bit that is kept here
		// anyway.
		marketPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		marketPriceTv.setText(mActivity.getResources().getString(R.string.market_price_lable) + mdata.get(position).getMarketPrice() + "元");
		// Only the first picture is shown; a product with no picture or an empty URL gets a
		// cleared icon.
		if(!mdata.get(position).getProductPtures().isEmpty() && !TextUtils.isEmpty(mdata.get(position).getProductPtures().get(0).getPicUrl())) {
			// Uses the app-wide loader and options; only a completed load sets the bitmap, while
			// start, failure and cancel leave the view as the loader left it.
			MsApplication.imageLoader.displayImage(mdata.get(position).getProductPtures().get(0).getPicUrl(), waterIcon, MsApplication.options, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}
				
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					waterIcon.setImageBitmap(loadedImage);
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			});
		} else {
			// Stops an earlier request started for this recycled view from finishing later and
			// drawing another product's picture.
			MsApplication.imageLoader.cancelDisplayTask(waterIcon);
			waterIcon.setImageDrawable(null);
		}
		ImageButton reduceButton = (ImageButton)ViewHolderUtil.getItemView(convertView, R.id.reduce_btn);
		ImageButton addButton = (ImageButton)ViewHolderUtil.getItemView(convertView, R.id.add_btn);
		// A count of zero or less hides the number and the minus button and shows the plain plus
		// icon; a count of 3, for example, shows "3", the minus button and the selected plus icon.
		if(mdata.get(position).getProductNum() <= 0) {
			numTv.setVisibility(View.INVISIBLE);
			numTv.setText("0");
			reduceButton.setVisibility(View.INVISIBLE);
			addButton.setBackgroundResource(R.drawable.add_default);
		} else {
			addButton.setBackgroundResource(R.drawable.add_select);
			numTv.setVisibility(View.VISIBLE);
			reduceButton.setVisibility(View.VISIBLE);
			numTv.setText(String.valueOf(mdata.get(position).getProductNum()));
		}
		// Listeners are attached again on every bind so they capture this call's position and act
		// on the product the row now shows.
		reduceButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clamped at zero: a count of 0 gives -1, stores 0 and reports 0 with a step of
				// -1.
				int number = mdata.get(position).getProductNum() - 1;
				mdata.get(position).setProductNum(number > 0 ? number:0);
				notifyDataSetChanged();
				callbackEvent.numberChange(mdata.get(position).getProductId(), number > 0 ? number:0, mdata.get(position).getProductPrice(), mdata.get(position).getCareerPrice(), -1);
			}
		});
		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No upper limit: a count of 2 becomes 3, which is stored and reported with a step
				// of 1.
				int number = mdata.get(position).getProductNum() + 1;
				mdata.get(position).setProductNum(number);
				notifyDataSetChanged();
				callbackEvent.numberChange(mdata.get(position).getProductId(), number, mdata.get(position).getProductPrice(), mdata.get(position).getCareerPrice(), 1);
			}
		});
		return convertView;
	}
}
