package com.weldator.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

/**
 * Bitmap helpers shared by the launcher and the lock screen.
 */
public final class BitmapUtils {
	private BitmapUtils() {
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
		float scale = Math.max((float) width / bitmap.getWidth(), (float) dm.heightPixels / bitmap.getHeight());
		return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
				Math.round(bitmap.getHeight() * scale), true);
	}
}
