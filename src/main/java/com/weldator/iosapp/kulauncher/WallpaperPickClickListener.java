/*
 * Starts an image pick for the wallpaper. It first suggests the desired wallpaper size to the
 * system, then sends an ACTION_GET_CONTENT intent for images. Mode 0 makes a plain pick with
 * request code 1. Any other mode asks the picker to crop to the wallpaper aspect and write to the
 * activity's crop output file, with request code 2.
 */
package com.weldator.iosapp.kulauncher;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Display;
import android.view.WindowManager;

final class WallpaperPickClickListener
    implements android.content.DialogInterface.OnClickListener
{

    final WallpaperPickHandler manager;
    final Home home;

    WallpaperPickClickListener(WallpaperPickHandler handler, Home home1)
    {
        manager = handler;
        home = home1;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        WallpaperManager wallpaperManager = (WallpaperManager)manager.activity.getSystemService(Context.WALLPAPER_SERVICE);
        Display display = ((WindowManager)manager.activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int width;
        int height;
        // With rotation on, the size is a square at the longer screen side so it fits both
        // orientations; e.g. 1080 by 1920 gives 1920 by 1920.
        if (home.rotationEnabled)
        {
            width = Math.max(display.getWidth(), display.getHeight());
            height = width;
        } else
        {
            width = display.getWidth();
            height = display.getHeight();
        }
        wallpaperManager.suggestDesiredDimensions(width, height);
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        switch (manager.mode)
        {
        default:
            // These string extras are read by the picking app; return-data false with EXTRA_OUTPUT
            // asks for the result in the file rather than in the returned intent.
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", width);
            intent.putExtra("aspectY", height);
            intent.putExtra("scale", false);
            intent.putExtra("return-data", false);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(manager.activity.getCropOutputFile()));
            manager.activity.startActivityForResult(intent, 2);
            return;

        case 0:
            manager.activity.startActivityForResult(intent, 1);
            return;
        }
    }
}
