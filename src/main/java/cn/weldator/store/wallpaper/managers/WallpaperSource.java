/*
 * Contract for a paged list of wallpapers: load or reload with a callback, page with hasNext and
 * loadNext, and read items by position.
 */
package cn.weldator.store.wallpaper.managers;

import cn.weldator.store.wallpaper.model.Wallpaper;

public interface WallpaperSource {
	public int getId();

	public String getName();

	public boolean hasNext();

	public int getCount();

	public long loadNext(WallpaperLoadCallback callback);

	public long reload(WallpaperLoadCallback callback);

	public void cancelRequests();

	public Wallpaper getItem(int position);

	public int indexOf(Wallpaper item);
}
