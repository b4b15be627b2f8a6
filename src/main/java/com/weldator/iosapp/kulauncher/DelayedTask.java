/*
 * Posts the action as soon as the object is made, so creating it already schedules the action;
 * cancel removes that same Runnable from the handler and has no effect once it has run.
 */
package com.weldator.iosapp.kulauncher;

import android.os.Handler;

/**
 * Runs an action once after a delay unless cancelled first.
 */
final class DelayedTask {
	private final Handler handler;
	private final Runnable action;

	DelayedTask(Handler handler, int delayMs, Runnable action) {
		this.handler = handler;
		this.action = action;
		handler.postDelayed(action, delayMs);
	}

	void cancel() {
		handler.removeCallbacks(action);
	}
}
