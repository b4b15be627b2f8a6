/*
 * Static helpers that create, copy, encode, decode and scale bitmaps, each a thin wrapper over
 * Bitmap or BitmapFactory. fromDrawable and scaleToScreen add sizing rules of their own.
 */
package com.weldator.common;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import java.io.ByteArrayOutputStream;

/**
 * Bitmap helpers shared by the launcher, the lock screen and the stores.
 */
public final class BitmapUtils {

	private BitmapUtils() {
	}

	public static Bitmap createBitmap(int width, int height, Bitmap.Config config) {
		return Bitmap.createBitmap(width, height, config);
	}

	/** A copy in the given config; the source is kept. */
	public static Bitmap convert(Bitmap bitmap, Bitmap.Config config) {
		// The copy is mutable, as the true flag asks.
		return bitmap.copy(config, true);
	}

	/** PNG bytes of the bitmap. */
	public static byte[] toBytes(Bitmap bitmap) {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		// PNG is lossless, so the quality of 100 has no effect on the bytes.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
		return os.toByteArray();
	}

	public static Bitmap decode(byte[] data) {
		return decode(data, null);
	}

	public static Bitmap decode(byte[] data, BitmapFactory.Options options) {
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}

	public static Bitmap decode(Resources resources, int id) {
		return BitmapFactory.decodeResource(resources, id);
	}

	public static Bitmap loadBitmap(Context context, int id) {
		return decode(context.getResources(), id);
	}

	/**
	 * A new bitmap with the drawable drawn at its intrinsic size, so callers may recycle it without
	 * touching a bitmap the resources share.
	 */
	public static Bitmap fromDrawable(Drawable drawable) {
		// A drawable with no intrinsic size reports -1, for example a plain colour. The floor of 1
		// still gives a 1x1 bitmap instead of an invalid size.
		int width = Math.max(1, drawable.getIntrinsicWidth());
		int height = Math.max(1, drawable.getIntrinsicHeight());
		Bitmap bitmap = createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}

	public static Bitmap resize(Bitmap bitmap, int width, int height) {
		// The true flag turns on filtering while scaling.
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/**
	 * Scales the bitmap, keeping its aspect ratio, to the smallest size that covers the screen
	 * (twice the screen's width when wide, for a wallpaper that scrolls with the pages). Null
	 * gives null.
	 */
	public static Bitmap scaleToScreen(Context context, Bitmap bitmap, boolean wide) {
		if (bitmap == null) {
			return null;
		}
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int width = wide ? dm.widthPixels * 2 : dm.widthPixels;
		// The larger ratio wins, so both sides reach the target. A 1000x1000 image on a 720x1280
		// screen scales by 1.28 to 1280x1280; with wide the target width is 1440, so it scales by
		// 1.44 to 1440x1440.
		float scale = Math.max((float) width / bitmap.getWidth(), (float) dm.heightPixels / bitmap.getHeight());
		return resize(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale));
	}
}
