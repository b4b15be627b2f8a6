/*
 * Handles a broadcast by recomputing whether a wallpaper is set. It then refreshes the desktop at
 * once, or, while Home is paused, only marks a refresh as pending.
 */
package com.weldator.iosapp.kulauncher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.weldator.iosapp.kulauncher.utilities.WallpaperUtils;

final class ConfigReceiver extends BroadcastReceiver
{
    ConfigReceiver(Home home1)
    {
    	super();
    	home = home1;
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
    	// Stored first, so the calls below run after hasWallpaper matches the current wallpaper.
    	home.hasWallpaper = WallpaperUtils.hasWallpaper(home.getApplicationContext());
        if(home.paused)
            home.markRefreshPending();
        else//运行这一段刷新launcher的代码
        	 home.refreshDesktop();
        // Runs whether or not the refresh was deferred.
        home.updateWallpaperMode();
    }

    final Home home;
}
