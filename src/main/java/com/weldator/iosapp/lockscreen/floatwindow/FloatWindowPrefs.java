/*
 * Static helpers that read and write the touch-to-lock button's stored settings in one private
 * preferences file.
 */
package com.weldator.iosapp.lockscreen.floatwindow;

import android.content.Context;

/**
 * Where the touch-to-lock button is kept: prefs file control_preferences, keys float_wnd_pos_x/y
 * (-1: not placed yet), and which of SettingsActivity.floatImageIds it shows.
 */
public final class FloatWindowPrefs {
	private FloatWindowPrefs() {
	}

	/** There is one image, so the index is always 0. */
	public static int getIconIndex(Context context) {
		return 0;
	}

	public static void saveX(Context context, int x) {
		// commit() writes synchronously, so the value is on disk when this returns. x and y are
		// two separate commits, not one transaction.
		context.getSharedPreferences("control_preferences", Context.MODE_PRIVATE).edit().putInt("float_wnd_pos_x", x).commit();
	}

	public static void saveY(Context context, int y) {
		context.getSharedPreferences("control_preferences", Context.MODE_PRIVATE).edit().putInt("float_wnd_pos_y", y).commit();
	}
}
