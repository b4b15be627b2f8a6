/*
 * Runnable for the home-screen option: sets a screen-scaled version of the bitmap as the system
 * wallpaper and recycles it. Unlike the other two wallpaper tasks, it saves no file.
 */
package com.weldator.iosapp.kulauncher;

import android.graphics.Bitmap;

import com.weldator.common.BitmapUtils;
import com.weldator.iosapp.kulauncher.utilities.WallpaperUtils;

final class HomeWallpaperTask
    implements Runnable
{

    final WallpaperDialog owner;
    final Bitmap bitmap;

    HomeWallpaperTask(WallpaperDialog wallpaperdialog, Bitmap bitmap1)
    {
        owner = wallpaperdialog;
        bitmap = bitmap1;
    }

    public final void run()
    {
        // A null result from scaleToScreen skips setting the wallpaper.
        Bitmap bitmap1 = BitmapUtils.scaleToScreen(owner.context, bitmap, true);
        if (bitmap1 != null)
        {
            WallpaperUtils.setWallpaper(owner.context, bitmap1);
            bitmap1.recycle();
        }
    }
}
