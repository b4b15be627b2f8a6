/*
 * Holds the home activity and the pick mode together for one wallpaper pick; it has no behaviour
 * of its own.
 */
package com.weldator.iosapp.kulauncher;

/**
 * A gallery pick for the home wallpaper: mode 0 takes the image as it is, any other mode asks for
 * a crop into the activity's crop file (see WallpaperPickClickListener and Home.onActivityResult).
 */
final class WallpaperPickHandler {
	final Home activity;
	final int mode;

	WallpaperPickHandler(Home activity, int mode) {
		this.activity = activity;
		this.mode = mode;
	}
}
