/*
 * Builds a banner from a ViewPager with a row of dot views laid over its bottom edge.
 * setImageResources makes one ImageView and one dot per URL, lets the listener load each picture
 * and receive its clicks, then sets a new adapter serving those same views. A Handler-posted task
 * moves one page on every CYCLE_DELAY milliseconds and reposts itself, wrapping from the last page
 * to the first. startImageCycle and pushImageCycle add or remove that task and record whether
 * cycling is on, which dispatchTouchEvent reads to resume after a touch. Selecting a page, by
 * swipe or by the task, recolours the dots.
 */
package com.cyderia.app.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页广告轮播：ViewPager 显示图片，底部圆点标出当前页，每隔几秒自动翻到下一张。
 */
public class ViewPagerLayout extends FrameLayout {

	/**
	 * onImageClick gets the index of the picture in the list given to setImageResources;
	 * displayImage loads each picture into its ImageView.
	 */
	public interface ImageCycleViewListener {
		void onImageClick(int position, View imageView);

		void displayImage(String imageURL, ImageView imageView);
	}

	/** 自动翻页间隔 */
	private static final long CYCLE_DELAY = 3000;
	private static final int DOT_SELECTED_COLOR = Color.parseColor("#3dd8c1");
	private static final int DOT_NORMAL_COLOR = Color.parseColor("#d2d2d2");

	private ViewPager mViewPager;
	private LinearLayout mDotGroup;
	/**
	 * One view per picture; the adapter adds and removes these same instances instead of creating
	 * new ones.
	 */
	private List<ImageView> mImageViews = new ArrayList<ImageView>();
	private Handler mHandler = new Handler();
	/**
	 * True between startImageCycle and pushImageCycle; a touch pause leaves it unchanged.
	 */
	private boolean isCycling;

	private Runnable mCycleTask = new Runnable() {
		@Override
		public void run() {
			if (mImageViews.size() > 1) {
				// Wraps around; for example, with three pictures, page 2 moves to (2 + 1) % 3 = 0.
				mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mImageViews.size());
			}
			// Reposts even with zero or one picture, so the task stays scheduled until it is
			// removed.
			mHandler.postDelayed(mCycleTask, CYCLE_DELAY);
		}
	};

	public ViewPagerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mViewPager = new ViewPager(context);
		addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mDotGroup = new LinearLayout(context);
		mDotGroup.setGravity(Gravity.CENTER);
		LayoutParams dotLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
		dotLp.bottomMargin = dp(8);
		addView(mDotGroup, dotLp);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showDot(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	/**
	 * Replaces the pictures, shows the first one and starts the automatic cycling.
	 */
	public void setImageResources(List<String> imageUrlList, final ImageCycleViewListener listener) {
		mImageViews.clear();
		mDotGroup.removeAllViews();
		int dotSize = dp(6);
		for (int i = 0; i < imageUrlList.size(); i++) {
			final int position = i;
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// position is the index in the URL list, fixed when the view was built.
					listener.onImageClick(position, v);
				}
			});
			// Called once per view before the adapter is set.
			listener.displayImage(imageUrlList.get(i), imageView);
			mImageViews.add(imageView);

			View dot = new View(getContext());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dotSize, dotSize);
			// Half a dot of margin on each side puts a full dot's width between neighbouring dots.
			lp.leftMargin = dotSize / 2;
			lp.rightMargin = dotSize / 2;
			mDotGroup.addView(dot, lp);
		}
		// A single picture needs no dots.
		mDotGroup.setVisibility(mImageViews.size() > 1 ? VISIBLE : GONE);
		// A new adapter, because the set of views has just changed.
		mViewPager.setAdapter(new ImageAdapter());
		mViewPager.setCurrentItem(0);
		// Colours the first dot directly, so it is marked even if no page-selected callback
		// follows.
		showDot(0);
		startImageCycle();
	}

	/**
	 * Starts (or restarts) turning to the next picture every few seconds.
	 */
	public void startImageCycle() {
		// Removing first keeps only one copy queued; two copies would turn pages twice as often.
		mHandler.removeCallbacks(mCycleTask);
		mHandler.postDelayed(mCycleTask, CYCLE_DELAY);
		isCycling = true;
	}

	/**
	 * Stops the automatic cycling.
	 */
	public void pushImageCycle() {
		mHandler.removeCallbacks(mCycleTask);
		isCycling = false;
	}

	/**
	 * Cycling pauses while a finger is on the banner and resumes when it is lifted, unless it had
	 * been stopped.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Only removes the task; isCycling stays set so that lifting the finger restarts it.
			mHandler.removeCallbacks(mCycleTask);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (isCycling) {
				// Restarting waits a full CYCLE_DELAY after the finger is lifted.
				startImageCycle();
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private void showDot(int position) {
		for (int i = 0; i < mDotGroup.getChildCount(); i++) {
			// Each dot gets its own oval drawable in the selected or normal colour.
			GradientDrawable circle = new GradientDrawable();
			circle.setShape(GradientDrawable.OVAL);
			circle.setColor(i == position ? DOT_SELECTED_COLOR : DOT_NORMAL_COLOR);
			mDotGroup.getChildAt(i).setBackground(circle);
		}
	}

	private int dp(float dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	private class ImageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mImageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key object is the ImageView itself.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = mImageViews.get(position);
			// destroyItem detaches the same view, so it can be added again when the page returns.
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
