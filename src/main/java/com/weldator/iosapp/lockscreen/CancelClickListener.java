/*
 * Button handler that closes the wallpaper preview; that dialog's dismiss also cleans up its
 * PhotoViewAttacher.
 */
package com.weldator.iosapp.lockscreen;

import android.view.View;

final class CancelClickListener implements View.OnClickListener
{

  CancelClickListener(WallpaperPreviewDialog dialog)
    {
      this.dialog = dialog;
  }

  final WallpaperPreviewDialog dialog;
    @Override
    public final void onClick(View view)
    {
      dialog.dismiss();
    }

}
