/*
 * Callers call start, then call update with each frame's uptime and read getValue; start takes the
 * current value as its origin, so restarting mid-tween continues from wherever the value is.
 */
package com.weldator.iosapp.kulauncher;

import android.view.animation.Interpolator;

/**
 * A value tween driven by the frame clock: after delay ms from startTime, progress runs from 0 to
 * 1 over duration ms through the interpolator, and currentValue from startValue to endValue.
 */
public class TweenAnimation {
	public Interpolator interpolator;
	public float startValue;
	public float endValue;
	public float currentValue;
	public float progress;
	public int duration;
	public int delay;
	public long startTime;

	public float getValue() {
		return currentValue;
	}

	/** Starts now towards endValue from the current value. */
	public void start(int endValue, int duration, int delay) {
		this.startValue = currentValue;
		this.endValue = endValue;
		this.duration = duration;
		this.delay = delay;
		this.progress = 0;
		this.startTime = android.os.SystemClock.uptimeMillis();
	}

	/**
	 * Advances to the time now. True while the tween runs, including the frame that finishes it;
	 * false once it has finished.
	 */
	public boolean update(long now) {
		if (progress >= 1.0f) {
			return false;
		}
		long elapsed = now - startTime - delay;
		// Example: with delay 100 and duration 200, a frame 200 ms after start gives elapsed 100
		// and t 0.5; a zero duration jumps straight to 1.
		float t = elapsed <= 0 ? 0 : duration <= 0 ? 1 : Math.min(1.0f, (float) elapsed / duration);
		// At t 1 the interpolator is skipped, so the last frame lands exactly on endValue.
		setProgress(t >= 1.0f ? 1.0f : interpolator == null ? t : interpolator.getInterpolation(t));
		return true;
	}

	protected void setProgress(float progress) {
		this.progress = progress;
		currentValue = startValue + (endValue - startValue) * progress;
	}
}
