/*
 * Application subclass that runs after the base setup. It makes sure the shared wallpaper image
 * cache exists, initialises the daily wallpaper change scheduler, and on pre-Honeycomb devices
 * disables the wallpaper store activity.
 */
package com.weldator.iosapp.kulauncher;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.os.Build;

import cn.weldator.store.wallpaper.app.WallpaperStore;
import cn.weldator.store.wallpaper.managers.DailyChangeScheduler;
import cn.weldator.store.wallpaper.managers.WallpaperImageCache;

public class OneApp extends AppConfig {
	public void onCreate() {
		super.onCreate();
		// The cache is created only when no instance exists yet, so an existing one is kept.
		if (WallpaperImageCache.instance == null)
		{
			WallpaperImageCache.instance = new WallpaperImageCache(this);
		}
		
		DailyChangeScheduler.init(this);
		// Below Honeycomb the WallpaperStore activity is disabled without killing the app.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
		{
			final ComponentName component = new ComponentName(this,
			        WallpaperStore.class);
			getPackageManager()
			        .setComponentEnabledSetting(component, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
		}
	}
}
