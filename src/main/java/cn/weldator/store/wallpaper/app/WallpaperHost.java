/*
 * Defines the calls the card list uses to page a wallpaper source, read its items and open the
 * full-screen viewer.
 */
package cn.weldator.store.wallpaper.app;

import android.graphics.Bitmap;
import android.graphics.Rect;

import cn.weldator.store.wallpaper.model.Wallpaper;

public interface WallpaperHost {
    void loadNext();

    void reload();

    boolean hasNext();

    int getCount();

    Wallpaper getWallpaper(int index);

    void showWallpaper(Wallpaper wallpaper, Bitmap preview, Rect bounds);
}
