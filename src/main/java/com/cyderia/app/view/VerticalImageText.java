/*
 * Builds a compound LinearLayout holding an ImageView and a TextView inflated from
 * vertical_image_text_layout. The attribute constructor reads a title, an image resource and an
 * optional width, inflates the layout into itself, then applies them. The one-argument constructor
 * inflates nothing, so the child references stay null. setImage and setText check for null but
 * setTextColor and setImageSrc do not, so those two need the attribute constructor. Touches are
 * intercepted at this layout, so the children never receive them.
 */
package com.cyderia.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyderia.app.R;

/**
 * 上下结构图文控件
 */
public class VerticalImageText extends LinearLayout {
	private Context mContext = null;
	private ImageView mImageView = null;
	private TextView mTextView = null;
	/** 选中时字体颜色，默认是一种浅蓝 */
	private int CHECKED_COLOR = Color.rgb(0x1d, 0x76, 0xc7);
	/** 非选中时字体颜色，默认灰色 */
	private int UNCHECKED_COLOR = Color.GRAY;
	/** 默认ICON的宽 */
	private final static int DEFAULT_IMAGE_WIDTH = 64;
	/** 默认ICON的高 */
	private final static int DEFAULT_IMAGE_HEIGHT = 64;

	public VerticalImageText(Context context) {
		super(context);
		this.mContext = context;
	}

	public VerticalImageText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;

		// 获取XML属性
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.ImageTextAttrs);
		// 获取TEXT字符串属性
		String title = mTypedArray.getString(0);
		// 获取图片地址
		int image = mTypedArray.getResourceId(1, 0);
		// 宽
		float width = 0;
		// The default is 0 dp, so width stays 0 unless the attribute is given, and 0 leaves the
		// ImageView's own layout width in place.
		width = mTypedArray.getDimension(2, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				width, getResources().getDisplayMetrics()));

		mTypedArray.recycle();

		LayoutInflater mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// With attachToRoot true, inflate returns this layout itself, so the next line sets this
		// view's own parameters to wrap_content.
		View mView = mLayoutInflater.inflate(R.layout.vertical_image_text_layout, this, true);

		mView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		// 查找控件
		mImageView = (ImageView) mView.findViewById(R.id.image_image_text);
		mTextView = (TextView) mView.findViewById(R.id.text_image_text);
		mTextView.setText(title);

		ViewGroup.LayoutParams layoutParams = mImageView.getLayoutParams();
		if (width != 0) {
			layoutParams.width = (int) width;
		}
		mImageView.setLayoutParams(layoutParams);
		mImageView.setImageResource(image);
	}

	/**
	 * 设置ICON
	 * 
	 * @param resId
	 *            设置中间的ICON
	 */
	public void setImage(int resId) {
		if (mImageView != null) {
			mImageView.setImageResource(resId);
			// Resets the icon to 64 by 64. Layout params are in pixels, so this size does not
			// scale with density.
			setImageSize(DEFAULT_IMAGE_WIDTH, DEFAULT_IMAGE_HEIGHT);
		}
	}

	/**
	 * 设置文字
	 */
	public void setText(String text) {
		if (mTextView != null) {
			mTextView.setText(text);
			// Also resets the colour to grey, so a colour set earlier with setTextColor is
			// replaced.
			mTextView.setTextColor(UNCHECKED_COLOR);
		}
	}

	/**
	 * 设置ICON图片大小
	 */
	private void setImageSize(int width, int height) {
		if (mImageView != null) {
			ViewGroup.LayoutParams layoutParams = mImageView.getLayoutParams();
			layoutParams.width = width;
			layoutParams.height = height;
			mImageView.setLayoutParams(layoutParams);
		}
	}

	/**
	 * 设置中间文字颜色
	 */
	public void setTextColor(int resId) {
		// TextView.setTextColor(int) takes a colour value, so pass a colour here rather than a
		// resource id.
		mTextView.setTextColor(resId);
	}

	/**
	 * 修改图片资源
	 */
	public void setImageSrc(int resId) {
		mImageView.setImageResource(resId);
	}

	// 拦截触屏事件
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Returning true for every event routes each touch sequence to this layout's own
		// onTouchEvent, so the control reacts as one unit.
		return true;
	}

}
