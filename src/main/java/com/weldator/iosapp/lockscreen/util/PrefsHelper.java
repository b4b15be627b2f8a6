/*
 * Typed getters and setters over the context's default shared preferences. Every setter uses
 * commit(), so a write has finished when the call returns.
 */
package com.weldator.iosapp.lockscreen.util;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The lock screen's settings, all in the default shared preferences.
 */
public final class PrefsHelper {
	private PrefsHelper() {
	}

	/**
	 * The caller picks the default; both readers in AnalyticsEvent pass false.
	 */
	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defValue);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).commit();
	}

	/** An unset key reads 0xFF (a wallpaper alpha of fully opaque, a "new" tag not yet seen). */
	public static int getInt(Context context, String key) {
		// LockScreenController hands the value for _wallpaperbg straight to ImageView.setAlpha.
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, 0xFF);
	}

	public static void putInt(Context context, String key, int value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).commit();
	}
}
