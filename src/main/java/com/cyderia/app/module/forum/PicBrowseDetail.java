/*
 * Reads a string array of image addresses and a start index from the BUNDLE_KEY bundle in
 * onCreate. getNetData then sets a pager adapter over that array and jumps to the index. Each page
 * is an ImageView made on demand and loaded through the shared MsApplication image loader, and it
 * is removed from the container when the pager drops it.
 */
package com.cyderia.app.module.forum;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cyderia.app.R;
import com.cyderia.app.application.MsApplication;
import com.cyderia.app.base.BaseActivity;

/**
 * 图片浏览：intent 的 BUNDLE_KEY 中 URLS_PIC 为图片地址，URLS_INDEX_PIC 为点击的一张。
 * 从点击的一张开始显示，左右滑动看其余各张。
 */
public class PicBrowseDetail extends BaseActivity {

	private ViewPager pager;
	private String[] urls;
	private int index;

	@Override
	protected void onCreate() {
		Bundle bundle = getIntent().getBundleExtra("BUNDLE_KEY");
		urls = bundle.getStringArray("URLS_PIC");
		// getInt returns 0 when the key is absent, so a missing index opens the first picture.
		index = bundle.getInt("URLS_INDEX_PIC");
		setBaseContentView(R.layout.pic_browse_detail);
	}

	@Override
	protected boolean hasTitle() {
		return true;
	}

	@Override
	protected void loadChildView() {
		pager = (ViewPager) findViewById(R.id.pic_browse_detail_pager);
	}

	@Override
	protected void setChildViewListener() {
	}

	@Override
	protected void getNetData() {
		pager.setAdapter(new PicPagerAdapter());
		// setCurrentItem must follow setAdapter; called before it, the pager would have no pages
		// to move to.
		pager.setCurrentItem(index);
	}

	/**
	 * 每张图片一页
	 */
	private class PicPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return urls.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the view itself as the page key, so an identity comparison
			// is enough here.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView iv = new ImageView(baseContext);
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			MsApplication.imageLoader.displayImage(urls[position], iv, MsApplication.options_gray,
					MsApplication.animateFirstListener);
			container.addView(iv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return iv;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	@Override
	protected void reloadCallback() {
	}

	@Override
	protected String setTitleName() {
		return "查看图片";
	}

	@Override
	protected String setRightText() {
		return null;
	}

	@Override
	protected int setLeftImageResource() {
		return 0;
	}

	@Override
	protected int setMiddleImageResource() {
		return 0;
	}

	@Override
	protected int setRightImageResource() {
		return 0;
	}
}
