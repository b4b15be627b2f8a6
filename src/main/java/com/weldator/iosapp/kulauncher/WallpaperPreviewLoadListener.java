/*
 * Connects one image load started in WallpaperDialog.showPreview to the loading indicator and
 * preview ImageView that showPreview inflated and passed in.
 */
package com.weldator.iosapp.kulauncher;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.weldator.common.BitmapUtils;

final class WallpaperPreviewLoadListener extends SimpleImageLoadingListener
{

    final WallpaperDialog owner;
    final LinearLayout loadingView;
    final ImageView previewView;

    WallpaperPreviewLoadListener(WallpaperDialog wallpaperdialog, LinearLayout linearlayout, ImageView imageview)
    {
        owner = wallpaperdialog;
        loadingView = linearlayout;
        previewView = imageview;
    }

    /**
     * This overload makes the loading view visible.
     */
    public final void onLoadingStarted(String s, View view)
    {
        super.onLoadingStarted(s, view);
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * This overload hides the loading view and shows a screen-sized copy of the loaded
     * bitmap.
     */
    public final void onLoadingComplete(String s, View view, Bitmap bitmap)
    {
        loadingView.setVisibility(View.GONE);
        // Unlike the wallpaper tasks, which pass true, the preview passes false; the scaled result
        // is what the preview displays.
        bitmap = BitmapUtils.scaleToScreen(owner.context, bitmap, false);
        // The PhotoViewAttacher attached in showPreview crops from this image when an option is
        // clicked.
        previewView.setImageBitmap(bitmap);
    }
}
