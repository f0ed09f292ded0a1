/*
 * Fills each buywater_list_item row with a ServiceBean's picture, name, prices and a quantity
 * stepper. bindView finds the row's views through ViewHolderUtil on every call, stores them in
 * shared fields that the next bind overwrites, and sets the quantity controls from the bean's num.
 * The plus and minus buttons change num on the bean in dataList, rebind the list and send message
 * 2 to the handler given to the constructor, so the beans themselves carry the chosen quantities.
 */
package com.cyderia.app.module.washclothes;

import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyderia.app.R;
import com.cyderia.app.application.MsApplication;
import com.cyderia.app.baseadapter.BaseListAdapter;
import com.cyderia.app.baseadapter.ViewHolderUtil;
import com.cyderia.app.entity.ServiceBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class WashClothesAdapter extends  BaseListAdapter<ServiceBean>  {
	private ImageView clothesView;
	private TextView clothesTitle;
	private TextView cyderiaPrice;
	private TextView maketPrice;
	private TextView preferentialPrice;
	private ImageButton addClothes;
	private ImageButton reduceClothes;
	private TextView clothesNum;
	private TextView clothesDesc;
	private ServiceBean clothes;
	private int position;
	List<ServiceBean.PicInfo> pics;
    private Handler handler;
	public WashClothesAdapter(List<ServiceBean> data, Context context,
			Handler handler) {
		super(data, context);
		this.handler = handler;
	}

	

	@Override
	public View bindView(final int position, View convertView, ViewGroup parent) {

		clothes = dataList.get(position);
		if (convertView == null) {
			convertView = baseInflater.inflate(
					R.layout.buywater_list_item, parent,
					false);
		}
		clothesView = ViewHolderUtil.getItemView(convertView,
				R.id.water_iv);
		 pics = clothes.getProductPtures();
		 String pic_url;
			// A service with no pictures gets a one-space URL instead of its first picture, so
			// displayImage is still called for the row.
			if (pics.size()==0) {
				pic_url = " ";
			}else{
				 pic_url = pics.get(0).getPicUrl();
			}
		 
		System.out.println("pic_url" +pic_url);
		MsApplication applicationContext = (MsApplication) mcontext.getApplicationContext();
		ImageLoader.getInstance().displayImage(pic_url,
				clothesView, MsApplication.options);

		clothesTitle = ViewHolderUtil.getItemView(convertView,
				R.id.water_title_tv);
		clothesTitle.setText(clothes.getProductName());
		cyderiaPrice = ViewHolderUtil.getItemView(convertView,
				R.id.water_cyderia_price_tv);
		cyderiaPrice.setText(String.valueOf(clothes.getCareerPrice()));
		maketPrice = ViewHolderUtil.getItemView(convertView,
				R.id.water_market_price_tv);
		preferentialPrice = ViewHolderUtil.getItemView(convertView,
				R.id.water_Preferential_price_tv);
		addClothes =  ViewHolderUtil.getItemView(convertView, R.id.add_btn);
		reduceClothes =  ViewHolderUtil.getItemView(convertView, R.id.reduce_btn);
		clothesNum =  ViewHolderUtil.getItemView(convertView, R.id.num_tv);
		clothesDesc =  ViewHolderUtil.getItemView(convertView, R.id.water_desc_tv);
		clothesDesc.setText(clothes.getProductDesc());

		// Label text from resources, followed by the product price and 元; for example, a price of
		// 12.5 is shown as the label, then 12.5, then 元.
		SpannableString preferentialPriceSpan = new SpannableString(mcontext
				.getResources().getString(R.string.preferential_price_lable)
				+ clothes.getProductPrice() + "元");
		
		preferentialPrice.setText(preferentialPriceSpan);

		maketPrice.getPaint().setAntiAlias(true);// 抗锯齿 
		// setFlags replaces all paint flags, so anti-aliasing is passed again together with the
		// strike-through.
		maketPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); // 设置中划线
		SpannableString marketPriceSpan = new SpannableString(mcontext
				.getResources().getString(R.string.market_price_lable)
				+ clothes.getMarketPrice() + "元");
	
		maketPrice.setText(marketPriceSpan);
		
		
		// With num 0 or less, the count and the minus button are hidden and the plus button uses
		// its default background. Rebinding after each click keeps this in step with the bean.
		if (dataList.get(position).getNum() <= 0) {
			clothesNum.setVisibility(View.INVISIBLE);
			clothesNum.setText("0");
			reduceClothes.setVisibility(View.INVISIBLE);
			addClothes.setBackgroundResource(R.drawable.add_default);
		}  else {
			addClothes.setBackgroundResource(R.drawable.add_select);
			clothesNum.setVisibility(View.VISIBLE);
			reduceClothes.setVisibility(View.VISIBLE);
			clothesNum.setText(String.valueOf(dataList.get(position).getNum()));
		}

		

		// 减少衣服件数
		reduceClothes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The count is clamped at 0: from 1 or from 0, the new value is 0.
				int num = dataList.get(position).getNum() - 1;

				dataList.get(position).setNum(num <= 0 ? 0 : num);
				// Rebinds the visible rows so the count and button visibility follow the new num;
				// message 2 then tells the handler's owner that a quantity changed.
				notifyDataSetChanged();
				Message message = Message.obtain();
				message.what = 2;
				handler.sendMessage(message);

			}
		});

		// 增加衣服件数
		addClothes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// No upper limit is applied to num.
				int num = dataList.get(position).getNum() + 1;
				dataList.get(position).setNum(num);
				notifyDataSetChanged();
				Message message = Message.obtain();
				message.what = 2;
				handler.sendMessage(message);

			}
		});

		return convertView;
	}

}
