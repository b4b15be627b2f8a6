/*
 * Keeps one static flag. LockScreenController sets it when its window goes up and clears it on
 * unlock, and isRebroadcastEnabled just reports it.
 */
package com.weldator.iosapp.lockscreen.settings;

/**
 * Whether the lock screen is showing. While it is, each notification is broadcast a second time,
 * 3 s later, so a lock screen still being built does not miss it.
 */
public final class NotificationSettings {
	private static boolean locked;

	private NotificationSettings() {
	}

	public static void setLocked(boolean isLocked) {
		locked = isLocked;
	}

	public static boolean isRebroadcastEnabled() {
		return locked;
	}
}
