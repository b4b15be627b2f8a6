/*
 * Base class for animations driven by an engine. start() resets progress, binds the ViewSpec and
 * hands any attached view to that ViewSpec's animation engine. applyFrame turns progress into time
 * for update(). end() and stop() both deactivate and unbind; finish() adds onEnd and stop() adds
 * onCancel.
 */
package com.weldator.ku3d.animation;

import com.weldator.ku3d.animation.interpolator.Interpolator;
import com.weldator.ku3d.render.ViewSpec;
import com.weldator.ku3d.view.RenderView;

/**
 * Subclasses override applyFrame or update for their effect, and reset or onAttach for setup.
 */
public abstract class Animation {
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

	/** Multiplies the elapsed time update() is given. */
	protected float speed = 1.0f;
	/** The view attach() gave; start() hands it to the engine. */
	RenderView view;
	
	/**
	 * 重写此方法实现子类动画效果
	 */
	public void applyFrame(RenderView ro, float progress) {
		// With duration 400 and progress 0.25, update gets 100 ms.
		update(ro, progress * duration);
	}

	/** A frame by time: elapsedTime is the milliseconds since start (with the default interpolator). */
	protected void update(RenderView ro, float elapsedTime) {}

	public void start(ViewSpec renderer) {
		// Clears progress so a reused instance starts from zero; the engine only ever adds to
		// elapsed.
		lastValue = 0;
		elapsed = 0;
		this.renderer = renderer;
		active = true;
		// reset runs after the fields are cleared and the renderer is set, so subclasses can use
		// the renderer there.
		reset(renderer);
		// Must come after the renderer is set, since detach reaches the engine through
		// renderer.animationEngine.
		detach();
	}

	protected void reset(ViewSpec renderer) {}

	public void attach(RenderView rv) {
		view = rv;
		onAttach(rv);
	}

	/** Moves the attached view into the engine's queue, which runs it from the next tick. */
	protected void detach() {
		if (view != null) {
			// The view-to-animation entry is written under the engine's own lock.
			synchronized (renderer.animationEngine.lock) {
				renderer.animationEngine.attached.put(view, this);
			}
			renderer.animationEngine.detach(this);
		}
	}

	/** Ends the animation and calls onEnd. */
	public void finish() {
		end();
		if (listener != null) {
			listener.onEnd();
		}
	}
	
	/**
	 * 立即停止动画且不回调onEnd
	 */
	public final void stop() {
		// The existing comment says no onEnd, but listeners still hear onCancel here.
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
		// renderer is cleared, so detach must not run again until a new start() sets it.
		renderer = null;
	}

	public void onAttach(RenderView rv) {}
	
	public static interface Listener {
		void onStart();
		void onEnd();
		void onCancel();
	}
}
