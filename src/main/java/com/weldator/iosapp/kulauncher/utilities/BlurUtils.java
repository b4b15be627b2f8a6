/*
 * Loads the ImgFun native library once, when the class initialises, records the outcome in
 * libraryLoaded, and times a native blur call.
 */
package com.weldator.iosapp.kulauncher.utilities;

import android.graphics.Bitmap;
import android.util.Log;

public final class BlurUtils {

	public static boolean libraryLoaded = true; 
	
	static {
		try {
			System.loadLibrary("ImgFun");
			libraryLoaded = true;
		} catch (Throwable e) {
			Log.d("utilities", "The load problem");
			libraryLoaded = false;
		}
	}
	
	public static long blurBitmap(Bitmap bm, Bitmap handleBitMap) {
        long begin = System.currentTimeMillis();

        NativeMethods.fastBlur(bm, handleBitMap, bm.getWidth(), bm.getHeight(), 100);
        // The source bitmap is recycled here, so the caller must not draw or reuse bm afterwards;
        // the return value is the elapsed milliseconds.
        bm.recycle();
        long end = System.currentTimeMillis();
        long delta = end - begin;
		return delta;
	}
}
