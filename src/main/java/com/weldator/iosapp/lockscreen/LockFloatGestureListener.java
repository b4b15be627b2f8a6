/*
 * Gesture callback fed by LockFloatView.onTouchEvent. Its only effect is to record the vertical
 * fling velocity in the owner's flingVelocityY, which the release logic reads to decide whether an
 * upward swipe opens the camera.
 */
package com.weldator.iosapp.lockscreen;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class LockFloatGestureListener implements
		GestureDetector.OnGestureListener {
	final LockFloatView owner;

	LockFloatGestureListener(LockFloatView floatView) {
		owner = floatView;
	}

	@Override
	public final boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2,
			float velocityX, float velocityY) {
		// Negative values mean an upward fling, since screen y grows downward.
		owner.flingVelocityY = velocityY;
		// The return value is discarded by the owner, which ignores what the detector reports.
		return false;
	}

	@Override
	public final void onLongPress(MotionEvent e) {
	}

	@Override
	public final boolean onScroll(MotionEvent e1, MotionEvent e2,
			float distanceX, float distanceY) {
		return false;
	}

	@Override
	public final void onShowPress(MotionEvent e) {
	}

	@Override
	public final boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
}
