/*
 * Holds one WindowManager.LayoutParams for the button window, created when the holder is built.
 */
package com.weldator.iosapp.lockscreen.floatwindow;

import android.content.Context;
import android.view.WindowManager;

/**
 * The button window's position and size.
 */
final class PositionHolder {
	final WindowManager.LayoutParams params = new WindowManager.LayoutParams();

	PositionHolder(Context context) {
	}
}
