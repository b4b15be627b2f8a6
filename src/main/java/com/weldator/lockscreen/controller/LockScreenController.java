package com.weldator.lockscreen.controller;

import android.content.Context;

/**
 * Arms and disarms the lock screen. For now it only keeps the application context while armed;
 * the lock screen itself is not built yet.
 */
public final class LockScreenController {
	static Context context;

	private LockScreenController() {
	}

	public static void enable(Context ctx) {
		context = ctx.getApplicationContext();
	}

	public static void disable() {
		context = null;
	}
}
