/*
 * A lazily created singleton that owns at most one FloatWindowView, built on the first enable with
 * the application context from AppConfig and reused after that.
 */
package com.weldator.lockscreen;

import com.weldator.iosapp.kulauncher.AppConfig;
import com.weldator.iosapp.lockscreen.floatwindow.FloatWindowView;

/**
 * Keeps the touch-to-lock button: enable() shows it, disable() hides it.
 */
public final class LockScreenManager {
	private static LockScreenManager instance;
	private FloatWindowView floatView;

	public static LockScreenManager getInstance() {
		if (instance == null) {
			instance = new LockScreenManager();
		}
		return instance;
	}

	public void enable() {
		if (floatView == null) {
			floatView = new FloatWindowView(AppConfig.getInstance().getContext());
		}
		floatView.show();
	}

	public void disable() {
		if (floatView != null) {
			// The view is kept after hiding, so the next enable shows the same one again.
			floatView.hide();
		}
	}
}
