/*
 * Handles every click on the option sheet. It crops the scaler's visible rectangle into the
 * dialog's wallpaperBitmap and starts an ApplyWallpaperTask with the Runnable for the chosen
 * target: lock screen, home screen or both. It records the matching key as pendingKey, stores it
 * with the dialog's alpha, and closes the sheet.
 */
package com.weldator.iosapp.kulauncher;

import android.view.View;
import android.widget.TextView;

final class WallpaperOptionListener
    implements android.view.View.OnClickListener
{

    final WallpaperDialog dialog;
    final TextView lockScreenView;
    final TextView homeScreenView;
    final TextView bothView;

    WallpaperOptionListener(WallpaperDialog wallpaperDialog, TextView lockScreen, TextView homeScreen, TextView both)
    {
        dialog = wallpaperDialog;
        lockScreenView = lockScreen;
        homeScreenView = homeScreen;
        bothView = both;
    }

    public final void onClick(View view)
    {
        String s = "";
        // Taken before the branch, so cancel also replaces wallpaperBitmap; the started Runnable
        // receives this same bitmap.
        dialog.wallpaperBitmap = dialog.imageScaler.getVisibleRectangleBitmap();
        if (view == lockScreenView)
        {
            dialog.new ApplyWallpaperTask(dialog.context, new SaveLockscreenWallpaper(dialog, dialog.wallpaperBitmap)).execute("");
            s = "_wallpaperbg";
        } else
        if (view == homeScreenView)
        {
            dialog.new ApplyWallpaperTask(dialog.context, new HomeWallpaperTask(dialog, dialog.wallpaperBitmap)).execute("");
            s = "conf_launcher_wallpaper";
        } else
        if (view == bothView)
        {
            dialog.new ApplyWallpaperTask(dialog.context, new BothWallpaperTask(dialog, dialog.wallpaperBitmap)).execute("");
            s = "conf_both_wallpaper";
        }
        // For cancel s stays empty, so applyWallpaperSetting stores nothing.
        dialog.pendingKey = s;
        dialog.applyWallpaperSetting(s, dialog.alpha);
        if (dialog.optionsDialog != null)
        {
            dialog.optionsDialog.dismiss();
        }
    }
}
