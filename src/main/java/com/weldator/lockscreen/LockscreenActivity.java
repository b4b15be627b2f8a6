/*
 * Exposes the live activity through a static field set in onCreate.
 */
package com.weldator.lockscreen;

import android.app.Activity;
import android.os.Bundle;

/**
 * The empty, see-through task started under the lock screen's window while it shows; the window
 * sends it back when it hides.
 */
public class LockscreenActivity extends Activity {
	private static LockscreenActivity instance;

	public static LockscreenActivity getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
	}

	@Override
	protected void onDestroy() {
		// Compared before clearing because a newer instance may already have taken the field, and
		// it must not be lost when the old one is destroyed.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
}
