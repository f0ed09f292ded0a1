/*
 * Binds each ServiceBean row into a list item showing a picture, name, description, several prices
 * and a quantity stepper. bindView reuses or inflates the row view, fills it from dataList at that
 * position, and attaches plus and minus listeners. The listeners change the bean's quantity,
 * refresh the whole list and send message code 2 to the Handler passed to the constructor. The
 * view and bean fields hold only the row most recently bound, since every bindView call overwrites
 * them.
 */
package com.cyderia.app.module.homekeep;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyderia.app.R;
import com.cyderia.app.baseadapter.BaseListAdapter;
import com.cyderia.app.baseadapter.ViewHolderUtil;
import com.cyderia.app.entity.ServiceBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class HomeKeepAdapter extends BaseListAdapter<ServiceBean> {

    private ServiceBean homekeep;
    private ImageButton addButton;// +
    private ImageButton reduceButton;// -
    private TextView homeKeepNum;// 数量
    private TextView clothesTitle;// 商品标题
    private TextView homekeepDesc;// 描述
    private TextView maketPrice;//市场价
    private TextView cyderiaPrice;//公司价
    private TextView preferentialPrice;//优惠价
    private ImageView view;
    private Handler handler;
    /**
     * Replaced on each bind by the current bean's picture list, so its initial empty list is never
     * read.
     */
    List<ServiceBean.PicInfo> pics = new ArrayList<ServiceBean.PicInfo>();

    public HomeKeepAdapter(List<ServiceBean> data, Context context,Handler handler) {
        super(data, context);
        this.handler = handler;
    }

    @Override
    public View bindView(final int position, View convertView, ViewGroup parent) {

        homekeep = dataList.get(position);
        if (convertView == null) {
            convertView = baseInflater.inflate(R.layout.buywater_list_item, parent, false);
        }
        // A bean with no pictures gets a single-space URL instead of an index-out-of-bounds error
        // on get(0).
        pics = homekeep.getProductPtures();
        view = (ImageView) ViewHolderUtil.getItemView(convertView, R.id.water_iv);
        String pic_url;
        if (pics.size() == 0) {
            pic_url = " ";
        } else {
            pic_url = pics.get(0).getPicUrl();
        }
        ImageLoader.getInstance().displayImage(pic_url, view);
        clothesTitle = (TextView) ViewHolderUtil.getItemView(convertView, R.id.water_title_tv);
        clothesTitle.setText(homekeep.getProductName());

        homekeepDesc = (TextView) ViewHolderUtil.getItemView(convertView, R.id.water_desc_tv);
        homekeepDesc.setText(homekeep.getProductDesc());

        cyderiaPrice = (TextView) ViewHolderUtil.getItemView(convertView, R.id.water_cyderia_price_tv);
        cyderiaPrice.setText(String.valueOf(homekeep.getCareerPrice()));

        maketPrice = (TextView) ViewHolderUtil.getItemView(convertView, R.id.water_market_price_tv);
        maketPrice.setText(String.valueOf(homekeep.getProductPrice()));

        preferentialPrice = (TextView) ViewHolderUtil.getItemView(convertView, R.id.water_Preferential_price_tv);


        addButton = (ImageButton) ViewHolderUtil.getItemView(convertView, R.id.add_btn);
        reduceButton = (ImageButton) ViewHolderUtil.getItemView(convertView, R.id.reduce_btn);
        homeKeepNum = (TextView) ViewHolderUtil.getItemView(convertView, R.id.num_tv);


        SpannableString preferentialPriceSpan = new SpannableString(mcontext.getResources().getString(R.string.preferential_price_lable) + homekeep.getProductPrice() + "元");
        // The colour span starts at index 5 and runs for the length of the price's string form.
        // For example, price 30 gives "30", so indices 5 to 7 (exclusive) are coloured; that is
        // the price only when the label string is five characters long.
        preferentialPriceSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#ff7a7a")), 5, String.valueOf(homekeep.getProductPrice()).length() + 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        preferentialPrice.setText(preferentialPriceSpan);
        maketPrice.getPaint().setAntiAlias(true);
        // Setting the flags replaces the paint's existing flags, so anti-aliasing is included
        // again alongside strike-through.
        maketPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);


        SpannableString marketPriceSpan = new SpannableString(mcontext.getResources().getString(R.string.market_price_lable) + homekeep.getMarketPrice() + "元");
        marketPriceSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#ff7a7a")), 5, String.valueOf(homekeep.getMarketPrice()).length() + 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        maketPrice.setText(marketPriceSpan);
        // With a quantity of zero or less, the count and minus button are hidden, so the row shows
        // only the default plus icon.
        if (dataList.get(position).getNum() <= 0) {
            homeKeepNum.setVisibility(View.INVISIBLE);
            homeKeepNum.setText("0");
            reduceButton.setVisibility(View.INVISIBLE);
            addButton.setBackgroundResource(R.drawable.add_default);
        } else {
            addButton.setBackgroundResource(R.drawable.add_select);
            homeKeepNum.setVisibility(View.VISIBLE);
            reduceButton.setVisibility(View.VISIBLE);
            homeKeepNum.setText(dataList.get(position).getNum() + "");

        }

        reduceButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reads through dataList and the captured position rather than the homekeep field,
                // because that field points at whichever row was bound last.
                int num = dataList.get(position).getNum();
                num = num - 1;
                // Clamps at zero: a quantity of 1 becomes 0, and a quantity of 0 would become -1
                // but is stored as 0.
                dataList.get(position).setNum(num > 0 ? num : 0);
                // Rebinding the list re-runs bindView, which applies the new quantity to the count
                // text and button visibility.
                notifyDataSetChanged();
                handler.sendEmptyMessage(2);

            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int num = dataList.get(position).getNum();
                num = num + 1;
                // No upper limit is applied, so each tap adds one.
                dataList.get(position).setNum(num);
                notifyDataSetChanged();
                handler.sendEmptyMessage(2);

            }
        });
        return convertView;
    }
}
