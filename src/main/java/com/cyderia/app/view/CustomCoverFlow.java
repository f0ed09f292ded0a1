/*
 * Draws a horizontal Gallery of cards in which the card nearest the centre looks normal and the
 * others fade, turn about their vertical axis, shrink and lose colour as they move away. For every
 * child, getChildStaticTransformation measures how far that child's centre is from the strip's
 * centre. It turns that distance into an amount between -1 and 1. The amount then blends each
 * configured effect between "none" and its full setting. Colour is the one effect that cannot go
 * through the Transformation, so it is pushed into the ItemWrapper that holds the card. The
 * setters only store values, and the next layout or scroll picks them up.
 */
package com.cyderia.app.view;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.Gallery;

/**
 * 横向卡片流（订单卡片模式）：居中的卡片为选中项，两侧卡片按离中心的远近
 * 旋转、缩小、变淡和去色。由 CustomCoverFlowAdapter 的子类提供卡片。
 */
@SuppressWarnings("deprecation")
public class CustomCoverFlow extends Gallery {

	/**
	 * Layout params for a card returned by CustomCoverFlowAdapter.getCoverFlowItem.
	 */
	public static class LayoutParams extends Gallery.LayoutParams {
		public LayoutParams(int w, int h) {
			super(w, h);
		}
	}

	/**
	 * With these defaults (alpha, saturation and scale of 1, no rotation) every card draws
	 * unchanged until the setters are called.
	 */
	private float unselectedAlpha = 1.0f;
	private float unselectedSaturation = 1.0f;
	private float unselectedScale = 1.0f;
	private int maxRotation = 0;
	/** 缩放基准点的纵向位置，0 为卡片顶部，1 为底部 */
	private float scaleDownGravity = 0.5f;
	/** 离中心超过此距离的卡片不做变换 */
	private int actionDistance = Integer.MAX_VALUE;
	/** 服务端的订单总数，可能多于已加载的卡片数 */
	private int totalCount;
	/**
	 * One Camera serves every child; the save and restore around each use keep one card's rotation
	 * from adding to the next.
	 */
	private Camera transformationCamera = new Camera();

	public CustomCoverFlow(Context context, AttributeSet attrs) {
		// Gallery itself turns on the static transformations used below and draws the selected
		// card last, on top of its neighbours.
		super(context, attrs);
	}

	/**
	 * Alpha of a card one full step away from the centre; cards in between are interpolated.
	 */
	@Override
	public void setUnselectedAlpha(float unselectedAlpha) {
		// The value goes to Gallery as well, and this copy drives the interpolation in
		// getChildStaticTransformation.
		super.setUnselectedAlpha(unselectedAlpha);
		this.unselectedAlpha = unselectedAlpha;
	}

	/**
	 * Colour saturation of a card one full step away from the centre: 1 keeps its colours, 0
	 * shows it in grey.
	 */
	public void setUnselectedSaturation(float unselectedSaturation) {
		this.unselectedSaturation = unselectedSaturation;
	}

	/**
	 * Scale of a card one full step away from the centre.
	 */
	public void setUnselectedScale(float unselectedScale) {
		this.unselectedScale = unselectedScale;
	}

	/**
	 * Largest turn, in degrees about the vertical axis, of a card one full step from the centre.
	 */
	public void setMaxRotation(int maxRotation) {
		this.maxRotation = maxRotation;
	}

	/**
	 * Where the scaling is anchored vertically: 0 at the top of the card, 1 at the bottom.
	 */
	public void setScaleDownGravity(float scaleDownGravity) {
		this.scaleDownGravity = scaleDownGravity;
	}

	/**
	 * Cards whose centre is further than this many pixels from the strip's centre are drawn
	 * without the effects; Integer.MAX_VALUE applies them to every card.
	 */
	public void setActionDistance(int actionDistance) {
		this.actionDistance = actionDistance;
	}

	/**
	 * Total number of orders on the server, which may be more than the cards loaded so far.
	 */
	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	/**
	 * The effects grow with the distance of the card's centre from the strip's centre: nothing at
	 * the centre, in full one step away, where a step is half the strip plus half the card.
	 */
	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		final int coverFlowCenter = getWidth() / 2;
		final int childWidth = child.getWidth();
		final int childHeight = child.getHeight();
		final int childCenter = child.getLeft() + childWidth / 2;
		final int distance = childCenter - coverFlowCenter;

		// The Transformation object is reused between children, so it is reset before anything is
		// set on it.
		t.clear();
		t.setTransformationType(Transformation.TYPE_BOTH);

		float effectsAmount = 0f;
		// Example: with a strip 1000 wide, a card 400 wide and its left edge at 700, the distance
		// is 900 - 500 = 400 and the step is 700, so effectsAmount is about 0.571. Beyond
		// actionDistance it stays 0 and the card is drawn as if centred.
		if (Math.abs(distance) <= actionDistance) {
			float step = (getWidth() + childWidth) / 2.0f;
			// Cards more than a step away are clamped to full effect; the sign is kept only for
			// the direction of the turn.
			effectsAmount = Math.min(1.0f, Math.max(-1.0f, distance / step));
		}
		final float amount = Math.abs(effectsAmount);

		// Linear blend from 1 at the centre to unselectedAlpha at one step: with unselectedAlpha
		// 0.3 and amount 0.571, the alpha is -0.7 × 0.571 + 1 = 0.6.
		t.setAlpha((unselectedAlpha - 1) * amount + 1);

		// Only children wrapped in ItemWrapper can be desaturated; other children get every other
		// effect but keep their colours.
		if (child instanceof ItemWrapper) {
			((ItemWrapper) child).setSaturation((unselectedSaturation - 1) * amount + 1);
		}

		final Matrix matrix = t.getMatrix();
		if (maxRotation != 0) {
			transformationCamera.save();
			// The negated amount turns cards right of the centre one way and cards on the left the
			// other way, by at most maxRotation degrees.
			transformationCamera.rotateY(-effectsAmount * maxRotation);
			transformationCamera.getMatrix(matrix);
			transformationCamera.restore();
			// The turn is about the card's vertical centre line.
			matrix.preTranslate(-childWidth / 2.0f, -childHeight / 2.0f);
			matrix.postTranslate(childWidth / 2.0f, childHeight / 2.0f);
		}
		if (unselectedScale != 1) {
			// Example: with unselectedScale 0.8 and amount 0.571, the zoom is -0.2 × 0.571 + 1 ≈
			// 0.886.
			final float zoom = (unselectedScale - 1) * amount + 1;
			final float pivotX = childWidth / 2.0f;
			final float pivotY = childHeight * scaleDownGravity;
			// The scale is applied after any rotation and is anchored at the horizontal middle, at
			// the height that scaleDownGravity picks.
			matrix.postTranslate(-pivotX, -pivotY);
			matrix.postScale(zoom, zoom);
			matrix.postTranslate(pivotX, pivotY);
		}
		// Always true, so Gallery applies the transformation to every child, including the centred
		// one.
		return true;
	}

	/**
	 * Holds one card so that its colours can be desaturated through a layer paint.
	 */
	static class ItemWrapper extends FrameLayout {

		private float saturation = 1f;
		private Paint paint = new Paint();
		private ColorMatrix colorMatrix = new ColorMatrix();

		ItemWrapper(Context context) {
			super(context);
		}

		void setSaturation(float saturation) {
			// Transformations run on every frame of a scroll; skipping an unchanged value avoids
			// building a new filter each time.
			if (saturation == this.saturation) {
				return;
			}
			this.saturation = saturation;
			// At full saturation the layer is dropped, so a centred card is drawn directly with no
			// filter.
			if (saturation >= 1f) {
				setLayerType(LAYER_TYPE_NONE, null);
			} else {
				// Saturation 0 gives grey, and values in between blend towards full colour.
				colorMatrix.setSaturation(saturation);
				paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
				// A hardware layer drawn with this paint applies the colour filter to the whole
				// card and its children at once.
				setLayerType(LAYER_TYPE_HARDWARE, paint);
			}
		}
	}
}
