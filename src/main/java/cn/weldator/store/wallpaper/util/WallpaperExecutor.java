/*
 * Singleton wrapping one single-thread executor, so submitted tasks run one at a time in
 * submission order; it also resolves the wallpaper folder under the public Pictures directory.
 */
package cn.weldator.store.wallpaper.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 用以执行一些类型单一的异步任务
 * 
 */
public final class WallpaperExecutor {
	private static WallpaperExecutor instance = new WallpaperExecutor();
	private ExecutorService executor;

	public static WallpaperExecutor getInstance() {
		return instance;
	}

	private WallpaperExecutor() {
		executor = Executors.newSingleThreadExecutor();
	}

	public final Future<?> submit(Runnable task) {
		return executor.submit(task);
	}

	/**
	 * Get the wallpapers directory
	 * 
	 * @return the directory if external storage is mounted, null otherwise
	 */
	public static File getWallpaperDir() {
		File dir = null;
		boolean mExternalStorageAvailable = false;
		String state = Environment.getExternalStorageState();

		// A read-only mount is not MEDIA_MOUNTED, so it also yields null.
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			// We can read and write the media
			mExternalStorageAvailable = true;
		}

		if (mExternalStorageAvailable) {
			dir = new File(Environment
					.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
					"one-wallpaper");
			// A failed mkdirs is only logged: the path is still returned and may not exist.
			if (!dir.exists() && !dir.mkdirs()) {
				Log.e("WallpaperDownload", "Directory not created");
			}
		}
		return dir;
	}
}
