/*
 * Image loader callback for a Uri preview: once loading finishes, it rotates the bitmap by the
 * media store orientation from WallpaperPreviewDialog.readOrientation, scales it with
 * BitmapUtils.scaleToScreen and shows it in the preview ImageView.
 */
package com.weldator.iosapp.lockscreen;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.weldator.common.BitmapUtils;

final class PreviewImageCallback extends SimpleImageLoadingListener
{

  PreviewImageCallback(WallpaperPreviewDialog dialog,
                       Object source, ImageView imageView)
    {
      super();
      this.outer = dialog;
      this.source = source;
      this.imageView = imageView;
  }

  final WallpaperPreviewDialog outer;
  final Object source;
  final ImageView imageView;
    @Override
    public final void onLoadingComplete(String imageUri, View view, Bitmap loaded)
    {
      // createPreviewView attaches this callback only for Uri sources, so the cast holds for those
      // calls.
      int rotation = outer.readOrientation((Uri)source);

      Bitmap rotated = loaded;
      if (loaded != null){
          // apply the orientation stored in the media database
          if (rotation != 0) {
              Matrix matrix = new Matrix();
              matrix.postRotate(rotation);
              rotated = Bitmap.createBitmap(loaded, 0, 0, loaded.getWidth(), loaded.getHeight(), matrix, true);
          }
      }


      // A null loaded bitmap reaches scaleToScreen as null, and a zero rotation passes the
      // original bitmap through.
      Bitmap res = BitmapUtils.scaleToScreen(outer.context, rotated, false);
      imageView.setImageBitmap(res);
    }


}
