/*
 * onCreate stores the instance and initialises the image loader with defaults. The static helpers
 * use that instance, so they work only after onCreate has run. Home is held through a weak
 * reference, so getHome returns null once Home is gone, and callers must check for it.
 */
package com.weldator.iosapp.kulauncher;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.weldator.iosapp.kulauncher.hiddenapps.GesturePasswordStore;
import com.weldator.iosapp.kulauncher.utilities.CommonUtils;

import java.lang.ref.WeakReference;

/**
 * The application: keeps its one instance and sets up the image loader once for every part.
 * It also holds the running Home (set by Home) and the launcher's process-wide settings.
 */
public class AppConfig extends Application {
	public static AppConfig instance;
	/** The launcher database's file name. */
	public static final String DATABASE_NAME = "launcher.db";

	/** Pages draw their icons live each frame, which the per-icon page effects need. */
	public static boolean highQuality = true;

	/**
	 * Starts empty, so getHome gives null until Home sets it.
	 */
	public WeakReference<Home> homeRef = new WeakReference<Home>(null);
	/** The hidden apps' pattern. */
	public GesturePasswordStore gesturePasswordStore = new GesturePasswordStore();

	public static AppConfig getInstance() {
		return instance;
	}

	public Context getContext() {
		return this;
	}

	public Home getHome() {
		return homeRef.get();
	}

	public static CommonUtils.Channel getChannel() {
		return CommonUtils.getChannel(instance);
	}

	/** The particle layer needs OpenGL ES 2. */
	public static boolean isParticleSupported() {
		ActivityManager am = (ActivityManager) instance.getSystemService(Context.ACTIVITY_SERVICE);
		// reqGlEsVersion keeps the major version in its upper 16 bits, so 0x20000 is 2.0.
		return am.getDeviceConfigurationInfo().reqGlEsVersion >= 0x20000;
	}

	/** Icons are built at the device's density (IconCache raises low densities itself). */
	public static boolean useHigherIconDensity() {
		return false;
	}

	/** The tools notification is allowed in this build. */
	public static boolean isNotificationDisabled() {
		return false;
	}

	/** The push tag of this install: its channel. */
	public static String getPushTag() {
		return getChannel().name();
	}

	public static String getVersionName() {
		try {
			return instance.getPackageManager().getPackageInfo(instance.getPackageName(), 0).versionName;
		} catch (android.content.pm.PackageManager.NameNotFoundException e) {
			// An empty name is returned when the package cannot be found.
			return "";
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before anything else, so the static getters work from here on.
		instance = this;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
}
