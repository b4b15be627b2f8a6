/*
 * Runnable wrapper that calls the fragment's downloadWallpaper, so the save can be submitted to
 * WallpaperExecutor from the click handler.
 */
package cn.weldator.store.wallpaper.app;

final class SaveWallpaperRunnable implements Runnable {
    final WallpaperPageFragment fragment;

    SaveWallpaperRunnable(WallpaperPageFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.downloadWallpaper();
    }
}
