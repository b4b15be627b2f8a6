package com.weldator.iosapp.kulauncher;

public final class LerpAnimation extends TweenAnimation {
	
	@Override
	protected final void setProgress(float progress) {
		this.progress = progress;
		// Linear blend: with startValue 10, endValue 30 and progress 0.25, the value is 15.
		currentValue = startValue + (endValue - startValue) * progress;
	}
	
}
