/*
 * Runnable for the both-screens option. It writes the bitmap as a JPEG named lockscreen_wp in the
 * app's files directory. It then sets a screen-scaled version as the system wallpaper.
 */
package com.weldator.iosapp.kulauncher;

import android.graphics.Bitmap;

import com.weldator.common.BitmapUtils;
import com.weldator.iosapp.kulauncher.utilities.CommonUtils;
import com.weldator.iosapp.kulauncher.utilities.WallpaperUtils;

final class BothWallpaperTask
    implements Runnable
{

    final WallpaperDialog owner;
    final Bitmap bitmap;

    BothWallpaperTask(WallpaperDialog wallpaperdialog, Bitmap bitmap1)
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
        // Only the bitmap returned by scaleToScreen is recycled here; a null result skips setting
        // the wallpaper.
        Bitmap bitmap1 = BitmapUtils.scaleToScreen(owner.context, bitmap, true);
        if (bitmap1 != null)
        {
            WallpaperUtils.setWallpaper(owner.context, bitmap1);
            bitmap1.recycle();
        }
    }
}
