package com.weldator.ku3d.animation;

import com.weldator.ku3d.animation.interpolator.Interpolator;
import com.weldator.ku3d.render.ViewSpec;
import com.weldator.ku3d.view.RenderView;

public abstract class Animation2 {
	/**
	 * Milliseconds, because the engine adds wall-clock milliseconds to elapsed; progress is
	 * (elapsed - delay) / duration.
	 */
	public long duration = 100000000;
	long delay = 0;
	long elapsed;
	float lastValue;

	public boolean active;
	public ViewSpec renderer;
	public Listener listener;

	Interpolator interpolator = Interpolator.DEFAULT;

	boolean repeat = false;
	
	/**
	 * 重写此方法实现子类动画效果
	 */
	public abstract void applyFrame(RenderView ro, float progress);

	public void start(ViewSpec renderer) {
		// Clears progress so a reused instance starts from zero; the engine only ever adds to
		// elapsed.
		lastValue = 0;
		elapsed = 0;
	}
	
	/**
	 * 立即停止动画且不回调onEnd
	 */
	public final void stop() {
		active = false;
		renderer = null;
		if (listener != null) {
			listener.onCancel();
		}
	}
	
	/**
	 * 停止动画，本身不回调监听器
	 */
	public void end() {
		active = false;
		renderer = null;
	}

	public void onAttach(RenderView rv) {}
	
	private final boolean reserved = false;
	public static interface Listener {
		void onStart();
		void onEnd();
		void onCancel();
	}
}
