/*
 * Lists wallpapers saved as JPEG files in the wallpaper directory on external storage. reload runs
 * a LocalScanTask, which matches file names in the background and on completion either replaces
 * items and calls onLoaded, or calls onError with request id 0 when the directory is unavailable.
 * There is only one page, so hasNext is false and loadNext throws.
 */
package cn.weldator.store.wallpaper.managers;

import android.os.AsyncTask;
import android.util.Log;

import cn.weldator.store.wallpaper.model.Wallpaper;
import cn.weldator.store.wallpaper.util.WallpaperExecutor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class LocalWallpaperSource implements WallpaperSource {
	/**
	 * The whole name must match: one_wallpaper_a_b_7.jpg gives description a_b (word characters
	 * include the underscore) and number 7.
	 */
	private static Pattern IMAGE_NAME_PATTERN = Pattern
			.compile("one_wallpaper_([\\w .]+)_(\\d+).jpg$");

	public static final class EmptyLoadException extends Exception {
	}

	public final class LocalScanTask extends AsyncTask<Void, Void, List<Wallpaper>> {
		private WallpaperLoadCallback callback;

		LocalScanTask(WallpaperLoadCallback callback) {
			this.callback = callback;
		}

		@Override
		protected final List<Wallpaper> doInBackground(Void... params) {
			File[] files;
			ArrayList<Wallpaper> loaded = null;
			File dir = WallpaperExecutor.getWallpaperDir();
			// A null directory or a failed listing fails the whole scan; an empty directory yields
			// an empty list and still reports onLoaded.
			if (dir != null && dir.listFiles() != null) {
				loaded = new ArrayList<Wallpaper>(100);
				files = dir.listFiles();
				for (File file : files) {
					if (file.isFile()) {
						Log.i("LocalWallpapers", file.getAbsolutePath());
						Matcher matcher = IMAGE_NAME_PATTERN.matcher(file
								.getName());
						if (matcher.matches()) {
							String desc = matcher.group(1);
							int id = Integer.parseInt(matcher.group(2));
							String filepath = "file://" + file.getAbsolutePath();
							// Local ids are offset by 10000000, so number 7 becomes 10000007.
							loaded.add(new Wallpaper(id + 10000000,	desc, "本地壁纸", filepath,
									filepath));
						}
					}
				}
			}
			return loaded;
		}

		@Override
		protected final void onPostExecute(List<Wallpaper> result) {
			// onPostExecute runs on the main thread, so items changes only there.
			if (result != null) {
				// reset the list
				items.clear();
				items.addAll(result);
				callback.onLoaded();
			} else {
				callback.onError(0, new EmptyLoadException());
			}
		}
	}

	private ArrayList<Wallpaper> items;

	public LocalWallpaperSource() {
		items = new ArrayList<Wallpaper>(100);
	}

	@Override
	public final int getId() {
		return -1;
	}

	@Override
	public final String getName() {
		return "本地壁纸";
	}

	@Override
	public final boolean hasNext() {
		return false;
	}

	@Override
	public final long loadNext(WallpaperLoadCallback callback) {
		throw new RuntimeException("You can not load next page for local wallpapers");
	}

	@Override
	public final long reload(WallpaperLoadCallback callback) {
		// always rebind the callback
		LocalScanTask scanTask = new LocalScanTask(callback);
		scanTask.execute();
		return 0;
	}

	/**
	 * There is nothing to cancel: a scan already started still delivers to its callback.
	 */
	@Override
	public final void cancelRequests() {
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Wallpaper getItem(int position) {
		return items.get(position);
	}

	@Override
	public final int indexOf(Wallpaper wallpaper) {
		return items.indexOf(wallpaper);
	}
}
