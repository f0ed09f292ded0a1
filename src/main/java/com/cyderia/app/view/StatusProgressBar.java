/*
 * Draws a square circular progress gauge: a grey ring, a white disc inside it, a centred caption,
 * a progress arc over the ring, and four status icons at the top, right, bottom and left of the
 * ring. The three-argument constructor reads colours, sizes, max, text visibility and style from
 * styled attributes, and converts the defaults to pixels through the display metrics. onDraw
 * rebuilds everything from the fields on each frame with one shared Paint, and picks the icon set
 * from status and rewashStatus. Only setProgress requests a redraw; the other setters store values
 * that show on the next draw.
 */
package com.cyderia.app.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.ThumbnailUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import com.cyderia.app.R;

public class StatusProgressBar extends View {
	/** 外部圆环 */
	private int roundColor;
	/** 内部进度圆环 */
	private int roundProgressColor;
	/**
	 * Reused for every layer in onDraw, so each step there sets stroke width, colour and style
	 * again before drawing.
	 */
	private Paint paint;
	/** 圆环中间的文字 */
	private String text = "";
	/** 状态栏设置的字体颜色 */
	private int textColor;
	/** 状态栏文字默认大小 */
	private float textSize = 18;
	/** 外圆环圆弧宽度 */
	private float roundWidth = 28;
	/** 圆环的最大值 */
	private int max;
	/** 进度条的当前进度 */
	private int progress;
	/** 是否显示中间的进度 */
	private boolean textIsDisplayable;
	/** 样式：实心圆 、空心圆 */
	private int style;
	/**
	 * Values of style: STROKE draws an outlined arc and the caption, while FILL draws a pie wedge
	 * and hides the caption.
	 */
	public static final int STROKE = 0;
	public static final int FILL = 1;
	/** 工装当前状态 start、process、finish */
	private int status = -1;
	/** 是否是重洗中 */
	private boolean rewashStatus = false;
	/** 其他状态描述 说明为什么处于当前状态 */
	private String otherDesc = "";

	/**
	 * Used to turn the dp and sp defaults and the icon sizes into pixels.
	 */
	DisplayMetrics dm;

	public StatusProgressBar(Context context) {
		this(context, null);
	}

	public StatusProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public StatusProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint = new Paint();
		// Each value is read by its index in the StatusProgressBar styleable array, so indices 0
		// to 7 must follow the attribute order declared there. Attributes left unset fall back to
		// the given defaults.
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.StatusProgressBar);
		// Set before the reads below because the textSize and roundWidth defaults are converted
		// from the field initial values, 18 sp and 28 dp; at density 2.0 the ring width default
		// becomes 56 px.
		dm = getResources().getDisplayMetrics();
		// 获取自定义属性和默认值(外层圆环颜色)
		roundColor = mTypedArray.getColor(0, Color.parseColor("#f0f0f0"));
		// 内层小圆环颜色值
		roundProgressColor = mTypedArray.getColor(1, Color.parseColor("#62decc"));
		// 字体颜色
		textColor = mTypedArray.getColor(3, Color.parseColor("#787878"));
		// 字符串大小
		textSize = mTypedArray.getDimension(4,
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, dm));
		// 圆环宽度
		roundWidth = mTypedArray.getDimension(2,
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, roundWidth, dm));
		// 进度条最大值
		max = mTypedArray.getInteger(5, 100);
		// 是否显示中间字符串
		textIsDisplayable = mTypedArray.getBoolean(6, true);
		// 样式
		style = mTypedArray.getInt(7, STROKE);

		// Done after the last read; the TypedArray is not touched afterwards.
		mTypedArray.recycle();
	}

	/**
	 * Layers are drawn back to front: ring, white disc, caption, progress arc, icons. Centre and
	 * radius come from getWidth() alone, so the height is taken to equal the width. With width 200
	 * and roundWidth 28, centre is 100 and radius is 86, so the 28 px stroke covers 72 to 100 px
	 * from the centre.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		/**
		 * 画外圆环
		 */
		// 圆点坐标
		int centre = this.getWidth() / 2;
		// 外圆半径
		int radius = (int) (centre - roundWidth / 2);
		// 设置圆环的颜色
		paint.setColor(roundColor);
		paint.setStyle(Paint.Style.STROKE);
		// 设置空心圆的宽度框
		paint.setStrokeWidth(roundWidth);
		// 消除锯齿
		paint.setAntiAlias(true);
		// 画出外圆，空心圆
		canvas.drawCircle(centre, centre, radius, paint);

		/**
		 * 画内圆，实心圆（白色）
		 */
		paint.setStrokeWidth(0);
		paint.setColor(Color.parseColor("#ffffff"));
		paint.setStyle(Paint.Style.FILL_AND_STROKE);

		// A radius of centre - roundWidth reaches the inner edge of the ring. In the example above
		// that is 100 - 28 = 72, so the disc fills exactly the hole.
		canvas.drawCircle(centre, centre, centre - roundWidth, paint);
		Log.e("log", centre + "");

		/**
		 * 画圆弧中的进度和百分比
		 */
		// 设置文字的属性
		paint.setStrokeWidth(0);
		paint.setColor(textColor);
		paint.setTextSize(textSize);
		// 文字
		int percent = (int) (((float) progress / (float) max) * 100);
		// 文字的宽度
		if (rewashStatus) { // 是否重洗
			// In rewash mode the caption is red, 6 px larger and 40 px higher. otherDesc is drawn
			// 40 px lower with a separate paint that uses textColor and is 10 px smaller.
			paint.setColor(Color.parseColor("#ff6868"));
			paint.setTextSize(textSize + 6);
			float textWidth = paint.measureText(text);
			Paint otherPaint = new Paint();
			otherPaint.setStrokeWidth(0);
			otherPaint.setColor(textColor);
			otherPaint.setTextSize(textSize - 10);
			// The horizontal offset for otherDesc is taken from the width of this fixed
			// three-character string, not from otherDesc itself.
			float textWidth1 = otherPaint.measureText("送货中");

			if (textIsDisplayable && style == STROKE) {
				// With textSize 36 the caption baseline lands at centre + 2 and the otherDesc
				// baseline at centre + 66.
				canvas.drawText(text, centre - textWidth / 2, centre + (textSize + 6) - 40, paint);
				// otherDesc is empty until it is set, so nothing is drawn below the text before
				// then.
				canvas.drawText(otherDesc, centre - textWidth1 / 2, centre + (textSize - 10) + 40, otherPaint);
			}
		} else {
			float textWidth = paint.measureText(text);
			if (textIsDisplayable && style == STROKE) {
				// Adding half the text size to the baseline roughly centres the glyphs vertically.
				// The caption is drawn only in STROKE style with textIsDisplayable set.
				canvas.drawText(text, centre - textWidth / 2, centre + textSize / 2, paint);
			}
		}

		/**
		 * 画出进度条
		 */
		paint.setStrokeWidth(roundWidth);
		// Uses the same stroke width and the same oval as the grey ring, so the coloured arc lies
		// exactly over it.
		paint.setColor(roundProgressColor);
		// 用于定义的圆弧的形状和大小的界限
		RectF oval = new RectF(centre - radius, centre - radius, centre + radius, centre + radius);
		switch (style) {
		case STROKE: { // 空心圆
			paint.setStyle(Paint.Style.STROKE);
			// The sweep uses integer arithmetic: progress 50 with max 100 gives 180 degrees. max 0
			// gives an empty sweep. The start angle of -90 puts the beginning of the arc at
			// 12 o'clock.
			canvas.drawArc(oval, -90, max == 0 ? 0 : 360 * progress / max, false, paint);
			break;
		}
		// useCenter true with FILL_AND_STROKE paints a pie slice from the centre, covering part of
		// the white disc.
		case FILL: { // 实心圆
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			// In FILL mode progress 0 is skipped so that no empty wedge is drawn. max 0 is skipped
			// as well.
			if (progress != 0 && max != 0) {
				canvas.drawArc(oval, -90, 360 * progress / max, true, paint);
			}
			break;
		}
		}

		// Icons for current or finished steps are 30 dp and pending ones are 24 dp; at density 2.0
		// that is 60 px and 48 px.
		int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, dm);// 状态图片的大小定位30dip
		int size2 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, dm);// 状态图片的大小定位24dip

		System.out.println("status =================" + status);

		// status -1 shows four pending icons. (getRoundWidth() - size2) / 2 centres a small icon
		// across the ring stroke: with roundWidth 56 and size2 48 the inset is 4 px from each
		// edge, and the right and bottom positions mirror it from getWidth().
		if (status == -1) {
			Bitmap default3 = getBitMap(getResources(), R.drawable.older_status_default, size2, size2);

			canvas.drawBitmap(default3, centre - (size2 / 2), (getRoundWidth() - size2) / 2, paint);
			canvas.drawBitmap(default3, getWidth() - size2 - (getRoundWidth() - size2) / 2, centre - (size2 / 2), paint);
			canvas.drawBitmap(default3, centre - (size2 / 2), getWidth() - size2 - (getRoundWidth() - size2) / 2, paint);
			canvas.drawBitmap(default3, (getRoundWidth() - size2) / 2, centre - (size2 / 2), paint);
		}
		// status: start
		else if (status == 0) {
			// status 0 replaces the top icon with the larger start icon, drawn from y 0, and
			// leaves the other three pending.
			Bitmap default1 = getBitMap(getResources(), R.drawable.older_status_start, size, size);
			Bitmap default3 = getBitMap(getResources(), R.drawable.older_status_default, size2, size2);

			canvas.drawBitmap(default1, centre - (size / 2), 0, paint);
			canvas.drawBitmap(default3, getWidth() - size2 - (getRoundWidth() - size2) / 2, centre - (size2 / 2), paint);
			canvas.drawBitmap(default3, centre - (size2 / 2), getWidth() - size2 - (getRoundWidth() - size2) / 2, paint);
			canvas.drawBitmap(default3, (getRoundWidth() - size2) / 2, centre - (size2 / 2), paint);

		}
		// status: process
		else if (status == 1) {
			// status 1 also marks the right position with the ok icon, placed at getWidth() -
			// roundWidth - 2 rather than with the pending-icon inset.
			Bitmap default1 = getBitMap(getResources(), R.drawable.older_status_start, size, size);
			Bitmap default2 = getBitMap(getResources(), R.drawable.older_status_ok, size, size);
			Bitmap default3 = getBitMap(getResources(), R.drawable.older_status_default, size2, size2);

			canvas.drawBitmap(default1, centre - (size / 2), 0, paint);
			canvas.drawBitmap(default2, getWidth() - getRoundWidth() - 2, centre - (size / 2), paint);
			canvas.drawBitmap(default3, centre - (size2 / 2), getWidth() - size2 - (getRoundWidth() - size2) / 2, paint);
			canvas.drawBitmap(default3, (getRoundWidth() - size2) / 2, centre - (size2 / 2), paint);
		}
		// status:process2
		else if (status == 2) {
			// status 2 adds the ok icon at the bottom, leaving only the left position pending.
			Bitmap default1 = getBitMap(getResources(), R.drawable.older_status_start, size, size);
			Bitmap default2 = getBitMap(getResources(), R.drawable.older_status_ok, size, size);
			Bitmap default3 = getBitMap(getResources(), R.drawable.older_status_default, size2, size2);

			canvas.drawBitmap(default1, centre - (size / 2), 0, paint);
			canvas.drawBitmap(default2, getWidth() - getRoundWidth() - 2, centre - (size / 2), paint);
			canvas.drawBitmap(default2, centre - (size / 2), getWidth() - getRoundWidth(), paint);
			canvas.drawBitmap(default3, (getRoundWidth() - size2) / 2, centre - (size2 / 2), paint);
		}
		// status:process3
		else if (status == 3) {
			// status 3 fills all four positions. The left one shows the rewashing icon while
			// rewashStatus is set and the ok icon otherwise.
			Bitmap default1 = getBitMap(getResources(), R.drawable.older_status_start, size, size);
			Bitmap default2 = getBitMap(getResources(), R.drawable.older_status_ok, size, size);
			canvas.drawBitmap(default1, centre - (size / 2), 0, paint);
			canvas.drawBitmap(default2, getWidth() - getRoundWidth() - 2, centre - (size / 2), paint);
			canvas.drawBitmap(default2, centre - (size / 2), getWidth() - getRoundWidth(), paint);

			if (rewashStatus) {
				Bitmap default4 = getBitMap(getResources(), R.drawable.older_status_rewashing, size, size);
				canvas.drawBitmap(default4, -2, centre - (size / 2), paint);
			} else {
				canvas.drawBitmap(default2, -2, centre - (size / 2), paint);
			}
		}
		// status:finish
		else if (status == 4) {
			// status 4 swaps the top icon for the finish icon and shows ok at the other three. Any
			// status outside -1 to 4 draws no icons.
			Bitmap finish = getBitMap(getResources(), R.drawable.older_status_finish, size, size);
			Bitmap default2 = getBitMap(getResources(), R.drawable.older_status_ok, size, size);
			canvas.drawBitmap(finish, centre - (size / 2), 0, paint);
			canvas.drawBitmap(default2, getWidth() - getRoundWidth() - 2, centre - (size / 2), paint);
			canvas.drawBitmap(default2, centre - (size / 2), getWidth() - getRoundWidth(), paint);
			canvas.drawBitmap(default2, -2, centre - (size / 2), paint);
		}
	}

	/**
	 * Decodes the full resource, then scales and centre-crops it to width by height. onDraw calls
	 * this for every icon on every frame, so each draw decodes the bitmaps again.
	 */
	public Bitmap getBitMap(Resources res, int resourceId, int width, int height) {
		Bitmap bitmap = BitmapFactory.decodeResource(res, resourceId);
		return ThumbnailUtils.extractThumbnail(bitmap, width, height);
	}

	/**
	 * The max and progress accessors lock on the view, so setProgress can be called from a worker
	 * thread alongside setMax.
	 */
	public synchronized int getMax() {
		return max;
	}

	/**
	 * 设置进度的最大值
	 */
	public synchronized void setMax(int max) {
		// max 0 is accepted here; onDraw then draws no progress arc.
		if (max < 0) {
			throw new IllegalArgumentException("max not less than 0");
		}
		this.max = max;
	}

	/**
	 * 获取进度.需要同步
	 */
	public synchronized int getProgress() {
		return progress;
	}

	/**
	 * 设置进度，此为线程安全控件，由于考虑多线的问题，需要同步 刷新界面调用postInvalidate()能在非UI线程刷新
	 */
	public synchronized void setProgress(int progress) {
		if (progress < 0) {
			throw new IllegalArgumentException("progress not less than 0");
		}
		// Values above max are clamped: with max 100, setProgress(150) stores 100 and redraws.
		if (progress > max) {
			progress = max;
		}
		if (progress <= max) {
			this.progress = progress;
			postInvalidate();
		}

	}

	public int getCricleColor() {
		return roundColor;
	}

	public void setCricleColor(int cricleColor) {
		this.roundColor = cricleColor;
	}

	public int getCricleProgressColor() {
		return roundProgressColor;
	}

	public void setCricleProgressColor(int cricleProgressColor) {
		this.roundProgressColor = cricleProgressColor;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public float getTextSize() {
		return textSize;
	}

	/**
	 * Takes pixels directly, unlike the attribute default, which is converted from sp.
	 */
	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	public float getRoundWidth() {
		return roundWidth;
	}

	/**
	 * Also shifts the icon insets in onDraw, which reads this value through getRoundWidth().
	 */
	public void setRoundWidth(float roundWidth) {
		this.roundWidth = roundWidth;
	}

	public int getStatus() {
		return status;
	}

	/**
	 * Values -1 to 4 select the icon layouts in onDraw. The change appears on the next redraw.
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	// 是否重洗中
	public void setRewashStatus(boolean rewashStatus) {
		// Changes the caption layout in onDraw and, when status is 3, the left icon.
		this.rewashStatus = rewashStatus;
	}

	// 设置其他状态的描述
	public void setOtherDesc(String otherDesc) {
		// Drawn only while rewashStatus is set and the style is STROKE with text enabled.
		this.otherDesc = otherDesc;
	}
}
