/*
 * Static helpers for screen size, unit conversion, hiding the keyboard, one shared waiting dialog,
 * and shaping and encoding bitmaps. The dialog lives in a static field, so the show and dismiss
 * calls must pair up on the main thread, and a second show replaces the first. The bitmap helpers
 * return a new bitmap or string and do not change the input.
 */
package com.cyderia.app.util;

import java.io.ByteArrayOutputStream;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.cyderia.app.R;

/**
 * 尺寸换算、屏幕尺寸、软键盘、等待框和图片处理
 */
public class ViewUtil {

	private static Dialog roundProcessDialog;

	/**
	 * dp转px
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to nearest, e.g. 7 dp at density 1.5 gives 10.5 + 0.5
		// = 11 px.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * px转sp
	 */
	public static int px2sp(Context context, float pxValue) {
		float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		// scaledDensity includes the user's font size setting, e.g. 30 px at 2.0 gives 15 sp.
		return (int) (pxValue / fontScale + 0.5f);
	}

	/**
	 * 屏幕宽度（px）
	 */
	public static int getScreenWith(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	/**
	 * 屏幕高度（px）
	 */
	public static int getScreenHeight(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.heightPixels;
	}

	/**
	 * 隐藏当前获得焦点的输入框的软键盘
	 */
	public static void hideKeyBoard(Activity activity) {
		View view = activity.getCurrentFocus();
		if (view == null) {
			// With no focused view, the decor view still supplies a window token, so the keyboard
			// can be hidden.
			view = activity.getWindow().getDecorView();
		}
		hideKeyBoard(view, activity);
	}

	/**
	 * 隐藏view所在窗口的软键盘
	 */
	public static void hideKeyBoard(View view, Context context) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The window token, not the view itself, selects the window whose keyboard is hidden.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * 光标移到输入框文字末尾
	 */
	public static void setEditTextToEnd(EditText editText) {
		editText.setSelection(editText.getText().length());
	}

	/**
	 * 显示不可取消的圆形等待框（同一时间只有一个）
	 */
	public static void showRoundProcessDialog(Context context) {
		// Dismissing first keeps at most one dialog on screen when show is called twice.
		dismissRoundProcessDialog();
		roundProcessDialog = new Dialog(context, R.style.dialog);
		roundProcessDialog.setContentView(new ProgressBar(context));
		// Neither back nor outside taps close it, so only dismissRoundProcessDialog can.
		roundProcessDialog.setCancelable(false);
		roundProcessDialog.setCanceledOnTouchOutside(false);
		roundProcessDialog.show();
	}

	/**
	 * 关闭等待框
	 */
	public static void dismissRoundProcessDialog() {
		if (roundProcessDialog != null) {
			if (roundProcessDialog.isShowing()) {
				roundProcessDialog.dismiss();
			}
			// Clearing the field makes a later dismiss do nothing and drops the reference to the
			// context the dialog was built with.
			roundProcessDialog = null;
		}
	}

	/**
	 * 把图片裁成圆形（取中间的正方形）
	 */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int size = Math.min(width, height);
		// The offsets center the square, e.g. 400x300 gives size 300, left 50 and top 0.
		int left = (width - size) / 2;
		int top = (height - size) / 2;
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		// SRC_IN keeps bitmap pixels only where the circle was drawn, so the corners stay
		// transparent. The circle must be drawn before this mode is set.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// Shifting by -left and -top puts the middle square at the origin.
		canvas.drawBitmap(bitmap, -left, -top, paint);
		return output;
	}

	/**
	 * 等比缩放图片，使较长的一边为maxSize像素
	 */
	public static Bitmap zoomBitmapProportion(Bitmap bitmap, int maxSize) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// This scales up as well as down and keeps the ratio, e.g. 1000x500 with maxSize 200 gives
		// 0.2 and a 200x100 result.
		float scale = (float) maxSize / Math.max(width, height);
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
	}

	/**
	 * 图片按quality（0-100）压缩为JPEG后转成Base64字符串，用于上传
	 */
	public static String bitmaptoString(Bitmap bitmap, int quality) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
		// NO_WRAP keeps the Base64 text on one line, with no line breaks.
		return Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);
	}
}
