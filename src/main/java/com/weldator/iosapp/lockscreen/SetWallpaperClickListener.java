/*
 * Set-button handler: it crops the preview's visible rectangle into the dialog's bitmap, starts
 * the background save, and stores the dialog's mode under the name that saveWallpaper returns.
 */
package com.weldator.iosapp.lockscreen;

import android.view.View;

final class SetWallpaperClickListener implements View.OnClickListener
{

  SetWallpaperClickListener(WallpaperPreviewDialog dialog)
    {
      this.dialog = dialog;
  }
  final WallpaperPreviewDialog dialog;


    @Override
    public final void onClick(View view)
    {
      dialog.bitmap = dialog.previewScaler.getVisibleRectangleBitmap();
      String str = dialog.saveWallpaper(this.dialog.bitmap);
      dialog.saveWallpaperPref(str, this.dialog.mode);
    }
}
