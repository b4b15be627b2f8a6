/*
 * Runnable posted on the unlock screen's handler and also run directly when a lockout ends; it
 * writes that activity's views, so it must run on the main thread.
 */
package com.weldator.iosapp.kulauncher.hiddenapps;

import com.weldator.iosapp.kulauncher.R;

/** Back to the prompt, the pattern wiped. */
final class ClearMessageTask implements Runnable {
	final AppsHiddenUnlockGestureActivity activity;

	ClearMessageTask(AppsHiddenUnlockGestureActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.messageView.setText(R.string.gesture_draw);
		activity.lockPatternView.clearPattern();
	}
}
