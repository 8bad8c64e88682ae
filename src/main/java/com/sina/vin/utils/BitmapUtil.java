/*
 * Loads pictures in two passes. getOptions reads only the bounds, and getBitmapByPath uses those
 * bounds to pick a power-of-two sample size, decodes, then scales to the exact target. Both passes
 * go through decode, which always closes its stream. saveBitmap and takeScreenShot stand apart;
 * the screenshot is sized by the display metrics so its pixels match screen coordinates.
 */
package com.sina.vin.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.View;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具: reading a picture file scaled to a target size, writing a bitmap as JPEG, and taking a
 * screenshot of an activity.
 */
public class BitmapUtil {

	/**
	 * 获取压缩比: reads only the picture's size into the options.
	 * 
	 * @throws IOException when the file is missing or not a picture
	 */
	public static BitmapFactory.Options getOptions(String path)
			throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// With inJustDecodeBounds set, the decode returns no bitmap and only fills outWidth and
		// outHeight. For a file that is not a picture these stay non-positive, which the check
		// below catches.
		options.inJustDecodeBounds = true;
		decode(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			throw new IOException("无法读取图片: " + path);
		}
		return options;
	}

	/**
	 * 将图片缩放到目标尺寸: decodes the picture at the largest power-of-two reduction that still
	 * covers width x height, then scales it to exactly width x height.
	 * 
	 * @param options the size read by getOptions
	 */
	public static Bitmap getBitmapByPath(String path,
			BitmapFactory.Options options, int width, int height)
			throws IOException {
		int sampleSize = 1;
		// Example: a 3000x2000 picture with a 640x480 target. Size 2 fits (1500x1000) and so does
		// 4 (750x500), but 8 gives 375 < 640. The picture is therefore decoded at 750x500 and then
		// scaled down.
		while (options.outWidth / (sampleSize * 2) >= width
				&& options.outHeight / (sampleSize * 2) >= height) {
			sampleSize *= 2;
		}
		// The options come from getOptions in bounds-only mode; turning that off makes this decode
		// return pixels.
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		Bitmap bitmap = decode(path, options);
		if (bitmap == null) {
			throw new IOException("无法读取图片: " + path);
		}
		// Scaling to exactly width x height ignores the aspect ratio, so a picture of other
		// proportions is stretched.
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	private static Bitmap decode(String path, BitmapFactory.Options options)
			throws IOException {
		FileInputStream in = new FileInputStream(path);
		try {
			// Closing in finally frees the file even when decoding throws; decodeStream itself
			// gives null for data it cannot decode.
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
	}

	/**
	 * 图片写入指定路径 as JPEG, creating missing folders.
	 * 
	 * @return true when the whole picture was written
	 */
	public static boolean saveBitmap(Bitmap bitmap, String path)
			throws IOException {
		File file = new File(path);
		// A bare file name has no parent and no folder is made; if the folders cannot be made, the
		// FileOutputStream below throws.
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		FileOutputStream out = new FileOutputStream(file);
		try {
			// Quality is 90 on a scale of 100; the stream is closed whether compress succeeds or
			// not.
			return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} finally {
			out.close();
		}
	}

	/**
	 * 截屏: draws the activity's whole window into a bitmap of the display's size, so positions
	 * computed from the display metrics (ScanRedBoxView) match the same pixels.
	 */
	public static Bitmap takeScreenShot(Activity activity) {
		View view = activity.getWindow().getDecorView();
		DisplayMetrics display = activity.getResources().getDisplayMetrics();
		Bitmap bitmap = Bitmap.createBitmap(display.widthPixels,
				display.heightPixels, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}
}
