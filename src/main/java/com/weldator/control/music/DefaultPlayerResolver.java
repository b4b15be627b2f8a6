/*
 * Maps the lower-cased manufacturer name to a music player package by substring tests in a fixed
 * order. A null manufacturer counts as empty, and anything unmatched gets com.android.music.
 */
package com.weldator.control.music;

import android.os.Build;

/**
 * The device's own music player package, by maker; the stock player elsewhere.
 */
public final class DefaultPlayerResolver {
	private DefaultPlayerResolver() {
	}

	public static String getDefaultPlayer() {
		String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
		if (maker.contains("samsung")) {
			return "com.sec.android.app.music";
		} else if (maker.contains("htc")) {
			return "com.htc.music";
		} else if (maker.contains("xiaomi")) {
			return "com.miui.player";
		} else if (maker.contains("sony")) {
			return "com.sonyericsson.music";
		}
		return "com.android.music";
	}
}
