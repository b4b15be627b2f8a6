/*
 * Holds analytics event name constants under the label lockscreen. It also holds two readers for
 * switches in the default preferences, both going through PrefsHelper.
 */
package com.weldator.iosapp.lockscreen.util;

import android.content.Context;

/**
 * The lock screen's analytics event names, and the two switches the events report on.
 */
public final class AnalyticsEvent {
	public static final String LABEL = "lockscreen";
	public static final String SHAKE_ENABLE_EVENT = "lock_shake_enable";
	public static final String SHAKE_DISABLE_EVENT = "lock_shake_disable";
	public static final String TOUCH_ENABLE_EVENT = "lock_touch_enable";
	public static final String TOUCH_DISABLE_EVENT = "lock_touch_disable";
	public static final String MUSIC_ENABLE_EVENT = "lock_music_enable";
	public static final String MUSIC_DISABLE_EVENT = "lock_music_disable";
	public static final String SNS_ENABLE_EVENT = "lock_sns_enable";
	public static final String SNS_DISABLE_EVENT = "lock_sns_disable";
	public static final String BG_WALLPAPER_EVENT = "lock_bg_wallpaper";
	public static final String PASSWORD_SET_EVENT = "lock_password_set";
	public static final String PASSWORD_FAIL_EVENT = "lock_password_fail";

	private AnalyticsEvent() {
	}

	public static boolean isLockScreenEnabled(Context context) {
		// Reads false until the key is written, so a fresh install starts with the lock screen
		// off. LockScreenService stops itself whenever this is false.
		return PrefsHelper.getBoolean(context, "key_kulockscreen_enable", false);
	}

	public static boolean isMusicEnabled(Context context) {
		// Also defaults to false. LockScreenController makes the music panel visible only when
		// this is true.
		return PrefsHelper.getBoolean(context, "key_music_enable", false);
	}
}
