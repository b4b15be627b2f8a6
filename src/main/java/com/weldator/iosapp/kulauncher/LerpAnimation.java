package com.weldator.iosapp.kulauncher;

public final class LerpAnimation extends BaseAnimation {
	
	float currentValue = 0;
	float oldTd2 = 0;
	float endValue;
	float progress = 0;
	
	@Override
	protected final void setProgress(float progress) {
		this.progress = progress;
		// Linear blend: with oldTd2 10, endValue 30 and progress 0.25, the value is 15.
		currentValue = oldTd2 + (endValue - oldTd2) * progress;
	}
	
}
