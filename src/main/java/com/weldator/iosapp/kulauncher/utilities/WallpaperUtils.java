/*
 * Sets the system wallpaper from a JPEG-encoded bitmap and checks whether a live wallpaper is
 * active.
 */
package com.weldator.iosapp.kulauncher.utilities;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;

import java.io.IOException;
import java.io.InputStream;

public final class WallpaperUtils {

	public static void setWallpaper(Context context, Bitmap wallpaperBitmap) {
		InputStream wallpaperInputStream = CommonUtils.bitmapToStream(wallpaperBitmap);
		// A null bitmap yields a null stream, so nothing is set; an IOException is only printed.
		if (null != wallpaperInputStream) {
			WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
			try {
				wallpaperManager.setStream(wallpaperInputStream);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	public static boolean hasWallpaper(Context context) {
		// getWallpaperInfo is non-null only for a live wallpaper, so a static image gives false.
		return WallpaperManager.getInstance(context).getWallpaperInfo() != null;
	}

}
