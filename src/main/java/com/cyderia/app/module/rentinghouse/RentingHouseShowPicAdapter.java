/*
 * Shows a set of picture URLs as square thumbnails in a horizontal list and opens a full picture
 * browser on tap. Each cell loads the thumbnail variant of its URL through the shared image
 * loader. A tap passes the unchanged URL array and the tapped position to PicBrowseDetail.
 */
package com.cyderia.app.module.rentinghouse;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cyderia.app.R;
import com.cyderia.app.application.MsApplication;
import com.cyderia.app.module.forum.PicBrowseDetail;
import com.cyderia.app.util.MsStartActivity;
import com.cyderia.app.util.ViewUtil;

import it.sephiroth.android.library.widget.AbsHListView;

public class RentingHouseShowPicAdapter extends BaseAdapter {

    /**
     * Must not be null, because getCount reads its length.
     */
    private String[] urls;
    private Context showContext;

    public RentingHouseShowPicAdapter(Context context, String[] urls) {
        this.urls = urls;
        this.showContext = context;
    }

    @Override
    public int getCount() {
        return urls.length;
    }

    @Override
    public Object getItem(int position) {
        return urls[position];
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Cells are square, each side a third of the screen width minus 26dp. On a 1080px
            // screen where 26dp converts to 78px, each side is (1080 - 78) / 3 = 334px. Only new
            // views are sized here; recycled views keep their size.
            AbsHListView.LayoutParams llp = new AbsHListView.LayoutParams((ViewUtil.getScreenWith(showContext) - ViewUtil.dip2px(showContext, 26)) / 3, (ViewUtil.getScreenWith(showContext) - ViewUtil.dip2px(showContext,
                    26)) / 3);
            convertView = new ImageView(showContext);
            ((ImageView) convertView).setScaleType(ImageView.ScaleType.FIT_XY);
            convertView.setPadding(10, 10, 10, 10);
            convertView.setLayoutParams(llp);
            convertView.setBackgroundResource(R.color.white);
        }
        String newUrl = getNewUrl(urls[position]);
        MsApplication.imageLoader.displayImage(newUrl, (ImageView) convertView,
                MsApplication.options_gray, MsApplication.animateFirstListener);
        // The listener is set on every bind, so a recycled view opens the position it currently
        // shows.
        setImageViewListener((ImageView) convertView, urls, position);
        return convertView;
    }

    /**
     * 原图地址换成缩略图地址
     */
    private String getNewUrl(String url) {
        // Every occurrence is replaced, so img/original/a.jpg becomes img/thumb/a.jpg. URLs
        // without the word are used as they are.
        if (url.contains("original")) {
            return url.replace("original", "thumb");
        }
        return url;
    }

    private void setImageViewListener(ImageView iv, final String[] urls, final int position) {
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentPic = new Intent(showContext, PicBrowseDetail.class);
                Bundle bundle = new Bundle();
                bundle.putStringArray("URLS_PIC", urls);
                bundle.putInt("URLS_INDEX_PIC", position);
                intentPic.putExtra("BUNDLE_KEY", bundle);
                // The cast requires the adapter to have been built with an Activity context.
                MsStartActivity.startActivity((Activity)showContext, intentPic);
            }
        });
    }

}
