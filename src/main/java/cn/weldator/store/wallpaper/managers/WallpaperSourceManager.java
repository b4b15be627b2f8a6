/*
 * Contract for a positioned list of wallpaper sources with load listeners and a cache directory; a
 * source can be found by position or by id.
 */
package cn.weldator.store.wallpaper.managers;

import java.io.File;

public interface WallpaperSourceManager {
	public int getCount();

	public WallpaperSource getSource(int position);

	public int getSourcePosition(int id);

	public void addListener(WallpaperSourceManager.Listener listener);

	public void removeListener(WallpaperSourceManager.Listener listener);

	public void setCacheDir(File cacheDir);

	public void saveCache(File cacheDir);

	public interface Listener {
		public void onLoadFailure();

		public void onLoadSuccess();
	}

}
