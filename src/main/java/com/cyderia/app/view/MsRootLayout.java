package com.cyderia.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 可监听尺寸变化的根布局。软键盘弹出或收起时窗口高度改变，界面据此调整。
 */
public class MsRootLayout extends RelativeLayout {

	/**
	 * Receives every size change of the layout. A height smaller than oldh usually means the soft
	 * keyboard has opened.
	 */
	public interface OnResizeListener {
		void OnResize(int w, int h, int oldw, int oldh);
	}

	private OnResizeListener mListener;

	public MsRootLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnResizeListener(OnResizeListener listener) {
		mListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mListener != null) {
			// This also runs on the first layout, with oldw and oldh of 0, which is not a keyboard
			// change.
			mListener.OnResize(w, h, oldw, oldh);
		}
	}
}
