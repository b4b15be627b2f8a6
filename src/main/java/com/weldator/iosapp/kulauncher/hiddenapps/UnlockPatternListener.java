/*
 * Wired to the unlock screen's LockPatternView, it reads and writes that activity's fields:
 * failCount, the handler with its clear and unlock tasks, and the count-down timer. Starting or
 * clearing a pattern cancels a pending message reset; a finished pattern is judged, and unless it
 * unlocks or locks out, the message resets two seconds later.
 */
package com.weldator.iosapp.kulauncher.hiddenapps;

import android.os.CountDownTimer;

import com.weldator.iosapp.kulauncher.AppConfig;
import com.weldator.iosapp.kulauncher.R;

import java.util.List;

/**
 * Checks a drawn pattern: the right one opens the hidden apps; a short one is refused; a wrong one
 * shakes the prompt, and the fifth wrong one in a row locks the pattern for 30 seconds.
 */
final class UnlockPatternListener implements LockPatternView.OnPatternListener {
	static final int MAX_FAILS = 5;
	final AppsHiddenUnlockGestureActivity activity;

	UnlockPatternListener(AppsHiddenUnlockGestureActivity activity) {
		this.activity = activity;
	}

	/** The lockout's count-down in the prompt; the pattern is open again when it ends. */
	static final class LockoutTimer extends CountDownTimer {
		final AppsHiddenUnlockGestureActivity activity;

		LockoutTimer(AppsHiddenUnlockGestureActivity activity) {
			super(30000, 1000);
			this.activity = activity;
		}

		@Override
		public void onTick(long left) {
			// The seconds left are rounded up for display: 29400 ms left shows 30, and 400 ms
			// shows 1.
			activity.messageView.setText(activity.getString(R.string.gesture_locked, (int) (left / 1000) + 1));
		}

		@Override
		public void onFinish() {
			activity.lockPatternView.setEnabled(true);
			// After a lockout the count starts from zero, giving five more tries.
			AppsHiddenUnlockGestureActivity.resetFailCount(activity);
			activity.clearMessageTask.run();
		}
	}

	@Override
	public void onPatternStart() {
		activity.handler.removeCallbacks(activity.clearMessageTask);
	}

	@Override
	public void onPatternCleared() {
		activity.handler.removeCallbacks(activity.clearMessageTask);
	}

	@Override
	public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
	}

	@Override
	public void onPatternDetected(List<LockPatternView.Cell> pattern) {
		if (pattern.size() < 4) {
			activity.lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
			// A short pattern is not counted as a failure.
			AppsHiddenUnlockGestureActivity.showPatternLengthError(activity);
		} else if (AppConfig.getInstance().gesturePasswordStore.checkPattern(pattern)) {
			AppsHiddenUnlockGestureActivity.resetFailCount(activity);
			activity.messageView.setText(R.string.gesture_right);
			// Returns before the two-second reset is posted, so the success message stays until
			// the unlock task runs.
			activity.handler.postDelayed(activity.unlockDelayTask, 300);
			return;
		} else {
			activity.failCount++;
			activity.lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
			activity.messageView.startAnimation(activity.shakeAnimation);
			// Example: after four misses failCount is 4 and the message shows 1 try left; the
			// fifth miss reaches 5 and locks.
			if (activity.failCount >= MAX_FAILS) {
				activity.lockPatternView.clearPattern();
				// Disabling the view makes its onTouchEvent ignore touches until
				// LockoutTimer.onFinish enables it again.
				activity.lockPatternView.setEnabled(false);
				AppsHiddenUnlockGestureActivity.showToast(activity, activity.getString(R.string.gesture_locked, 30));
				activity.countDownTimer = new LockoutTimer(activity).start();
				return;
			}
			activity.messageView.setText(activity.getString(R.string.gesture_wrong, MAX_FAILS - activity.failCount));
		}
		activity.handler.postDelayed(activity.clearMessageTask, 2000);
	}
}
