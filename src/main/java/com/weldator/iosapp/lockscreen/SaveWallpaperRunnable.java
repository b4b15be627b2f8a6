/*
 * Job run off the main thread by WallpaperPreviewDialog.PreviewLoadTask: it writes the captured
 * bitmap as the JPEG file lockscreen_wp in the app's files directory, or writes nothing when the
 * bitmap is null.
 */
package com.weldator.iosapp.lockscreen;

import android.graphics.Bitmap;

final class SaveWallpaperRunnable implements Runnable
{

  SaveWallpaperRunnable(WallpaperPreviewDialog dialog,
                        Bitmap bitmap)
    {
      this.outer = dialog;
      this.bitmap = bitmap;
  }

  final Bitmap bitmap;
  final WallpaperPreviewDialog outer;

  public final void run()
    {
      if (bitmap != null){

          ImageFileSaver.saveBitmap(bitmap, outer.context.getFilesDir().toString(), "lockscreen_wp", Bitmap.CompressFormat.JPEG);
      }
    }
}
