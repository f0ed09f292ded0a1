/*
 * Loads pictures from a path or a stream at a reduced sample size so that the decoded bitmap stays
 * near 800 by 480. It reads the EXIF rotation so that callers can pass it to rotateBitmap, and it
 * asks the media scanner to index a saved photo. getimage and InputToBitmap share sampleSize,
 * which compares the long and short sides separately, so portrait and landscape pictures get the
 * same limit.
 */
package com.cyderia.app.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

/**
 * Decoding, rotating and publishing of the photos that the user takes or picks (avatar, post and
 * renting pictures).
 */
public class BitmapUtil {

	/** A decoded picture is sampled down to fit within this size (long side x short side). */
	private static final float MAX_LONG_SIDE = 800f;
	/**
	 * Paired with MAX_LONG_SIDE inside sampleSize: the short side of the picture is measured
	 * against this value.
	 */
	private static final float MAX_SHORT_SIDE = 480f;

	/**
	 * 按路径读取图片，按比例采样压缩到不超过800x480，避免大图占满内存
	 */
	public static Bitmap getimage(String srcPath) {
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// This first pass only fills outWidth and outHeight and allocates no pixels. The flag must
		// be reset before the second decode, because decoding with it set returns null.
		newOpts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, newOpts);
		newOpts.inSampleSize = sampleSize(newOpts.outWidth, newOpts.outHeight);
		newOpts.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(srcPath, newOpts);
	}

	/**
	 * 从输入流读取图片（采样方式同getimage），再以quality（0-100）的JPEG质量压缩
	 */
	public static Bitmap InputToBitmap(InputStream is, int quality) throws IOException {
		byte[] data;
		// The stream is read fully into memory because it can be read only once, but it is decoded
		// twice: once for the bounds and once for the pixels.
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = is.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			data = bos.toByteArray();
		} finally {
			// The stream is closed here even when a read fails, so callers must not reuse it.
			is.close();
		}
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		newOpts.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, newOpts);
		newOpts.inSampleSize = sampleSize(newOpts.outWidth, newOpts.outHeight);
		newOpts.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, newOpts);
		// A null bitmap means the bytes were not a decodable image, and the JPEG round trip is
		// skipped.
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		byte[] compressed = out.toByteArray();
		return BitmapFactory.decodeByteArray(compressed, 0, compressed.length);
	}

	private static int sampleSize(int width, int height) {
		float longSide = Math.max(width, height);
		float shortSide = Math.min(width, height);
		// Example: a 3264x2448 photo gives 3264/800 = 4.08 and 2448/480 = 5.1, so be is 5. The
		// decoder may round this down to a power of two, here 4.
		int be = (int) Math.max(longSide / MAX_LONG_SIDE, shortSide / MAX_SHORT_SIDE);
		// Pictures already under the limit give be below 1 and are decoded at full size. So do
		// failed bounds reads, where outWidth and outHeight are -1.
		return be < 1 ? 1 : be;
	}

	/**
	 * 读取图片文件EXIF中的旋转角度（0、90、180、270）
	 */
	public static int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			// Only the three plain rotations map to degrees. A missing tag, the normal default and
			// the mirrored orientations all leave 0.
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			// A file whose EXIF cannot be read is treated as unrotated.
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * 将图片旋转degree度；角度为0时原样返回
	 */
	public static Bitmap rotateBitmap(int degree, Bitmap bitmap) {
		// For 0 the same instance is returned and no copy is made. For other angles a new bitmap
		// is made, and the input is not recycled here.
		if (bitmap == null || degree == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		// Passing the full size with the rotation matrix gives the new bitmap the rotated size,
		// e.g. 800x480 turned 90 degrees becomes 480x800. The filter flag smooths the resampling.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * 拍照后通知媒体库扫描该文件，使照片出现在相册中
	 */
	public static void galleryAddPic(Context context, String path) {
		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		// The file URI names the saved photo so that the scanner indexes just that file.
		mediaScanIntent.setData(Uri.fromFile(new File(path)));
		context.sendBroadcast(mediaScanIntent);
	}
}
