/*
 * Runnable for the lock-screen option. It writes the bitmap as a JPEG named lockscreen_wp in the
 * app's files directory and leaves the system wallpaper as it is; a null bitmap writes nothing.
 */
package com.weldator.iosapp.kulauncher;

import android.graphics.Bitmap;

import com.weldator.iosapp.kulauncher.utilities.CommonUtils;

final class SaveLockscreenWallpaper
    implements Runnable
{

    final WallpaperDialog owner;
    final Bitmap bitmap;

    SaveLockscreenWallpaper(WallpaperDialog wallpaperdialog, Bitmap bitmap1)
    {
        owner = wallpaperdialog;
        bitmap = bitmap1;
    }

    public final void run()
    {
        if (bitmap != null)
        {
            CommonUtils.saveBitmap(bitmap, owner.context.getFilesDir().toString(), "lockscreen_wp", Bitmap.CompressFormat.JPEG);
        }
    }
}
