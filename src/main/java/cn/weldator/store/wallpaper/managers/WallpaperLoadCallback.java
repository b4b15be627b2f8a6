package cn.weldator.store.wallpaper.managers;

/**
 * the callback for loading wallpapers from some sources
 * 
 */
public interface WallpaperLoadCallback {
	/**
	 * when a page has been loaded
	 */
	public void onLoaded();

	/**
	 * when an attempt cancelled
	 */
	public void onCancelled(long requestId);

	/**
	 * when an error occurred when trying to load a page
	 */
	public void onError(long requestId, Exception ex);
}
