package cn.weldator.store.wallpaper.app;

import android.graphics.Bitmap;
import android.graphics.Rect;

import cn.weldator.store.wallpaper.model.Wallpaper;

/**
 * In WallpaperStore, every method copes with a null source: counts are 0, getWallpaper returns
 * null, and the load methods only refresh the list.
 */
public interface WallpaperHost {
    void loadRemote();

    void loadLocal();

    boolean isAvailable();

    int getCount();

    Wallpaper getWallpaper(int index);

    void showWallpaper(Wallpaper info, Bitmap temp, Rect bounds);
}
