/*
 * Lists the products of one order, showing each product's name, price with "￥" and "元", quantity
 * and picture. Pictures are loaded through MsApplication's universal image loader. setEnterType(1)
 * makes prices bold, which OrderListAdapter uses. getCount and getItem read this class's own
 * reference to the list passed to the constructor.
 */
package com.cyderia.app.module.order;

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
import com.cyderia.app.entity.OrderListBean;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class OrderListSubAdapter extends ArrayAdapter<OrderListBean.Infor.Child.OrderBean>
{
    private List<OrderListBean.Infor.Child.OrderBean> dataList;
    private Context mContext;
    /**
     * Starts at 0. Only the value 1 changes how rows are drawn.
     */
    private int enterType = 0;

    public OrderListSubAdapter(Context context, int resource, List<OrderListBean.Infor.Child.OrderBean> data)
    {
        super(context, resource, data);
        this.dataList = data;
        this.mContext = context;
    }
    
    public void setEnterType(int enterType)
    {
	this.enterType = enterType;
    }

    @Override
    public int getCount()
    {
        return dataList.size();
    }

    @Override
    public OrderListBean.Infor.Child.OrderBean getItem(int position)
    {
        return dataList.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        // A new view is inflated on every call and convertView is ignored, so no state from an
        // earlier row carries over.
        View view = LayoutInflater.from(mContext).inflate(R.layout.order_sublist_item, parent, false);
        final ImageView productIconIv = ViewHolderUtil.getItemView(view, R.id.product_icon_iv);
        TextView productTitleTv = ViewHolderUtil.getItemView(view, R.id.product_title_tv);
        TextView productPriceTv = ViewHolderUtil.getItemView(view, R.id.product_price_tv);
        TextView productNumTv = ViewHolderUtil.getItemView(view, R.id.product_num_tv);

        productTitleTv.setText(dataList.get(position).getProductName());
        productPriceTv.setText("￥" + dataList.get(position).getSellPriceFtoY() + "元");
        
        // Fake bold is only ever turned on here. Because each row is a fresh view, it does not
        // leak into other rows.
        if(1 == enterType)
        {
    	    productPriceTv.getPaint().setFakeBoldText(true);
        }
        
        productNumTv.setText("数量：" + dataList.get(position).getSellNum());
        // A null or empty picture URL skips loading and leaves the layout's own image in place.
        if (!TextUtils.isEmpty(dataList.get(position).getProPicUrl()))
        {
			MsApplication.imageLoader.displayImage(dataList.get(position).getProPicUrl(), productIconIv, MsApplication.options,
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View loadingView) {
						}

						@Override
						public void onLoadingFailed(String imageUri, View loadingView,
								FailReason failReason) {
						}

						@Override
						public void onLoadingComplete(String imageUri, View loadingView,
								Bitmap loadedImage) {
							// Only a finished load sets the bitmap, on the ImageView captured for
							// this row. Failure and cancel leave the view as the loader left it.
							productIconIv.setImageBitmap(loadedImage);
						}

						@Override
						public void onLoadingCancelled(String imageUri, View loadingView) {
						}
					});
		}
        return view;
    }
}
