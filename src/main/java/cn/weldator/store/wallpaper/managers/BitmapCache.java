/*
 * Singleton handing one bitmap from setBitmap to a single consumeBitmap call through a weak
 * reference, which never keeps the bitmap alive.
 */
package cn.weldator.store.wallpaper.managers;

import android.graphics.Bitmap;

import java.lang.ref.WeakReference;

public final class BitmapCache {
	private static BitmapCache instance = new BitmapCache();

	public static BitmapCache getInstance() {
		return instance;
	}

	private BitmapCache() {
	}

	private WeakReference<Bitmap> bitmapRef;

	public final void setBitmap(Bitmap bitmap) {
		bitmapRef = new WeakReference<Bitmap>(bitmap);
	}

	/**
	 * Reads only once: it returns null if nothing was set, the bitmap was collected, or it was
	 * already consumed.
	 */
	public final Bitmap consumeBitmap() {
		Bitmap b = null;
		if (bitmapRef != null) {
			b = bitmapRef.get();
			bitmapRef = null;
		}
		return b;
	}
}
