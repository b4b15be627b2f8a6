/*
 * Drives frame-by-frame animation of RenderView objects on its own thread and asks the renderer's
 * surface to redraw after each tick. Work moves through maps guarded by lock. detach moves an
 * animation from attached into next and wakes the thread. Each tick swaps next into current,
 * advances each active animation, and puts those still running back into next. When next stays
 * empty the thread idles until notifyWork or resume, and release ends the loop.
 */
package com.weldator.ku3d.animation;

import com.weldator.ku3d.render.ViewSpec;
import com.weldator.ku3d.view.RenderView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public final class AnimationEngine {
	public ViewSpec renderer = null;

	/**
	 * Pause between ticks in milliseconds; 16 gives roughly 60 ticks per second before processing
	 * time is added.
	 */
	int sleepMillis = 16;
	
	/**
	 * Guards the swap of current and next and all changes to next and attached.
	 */
	public final Object lock = new Object();
    /**
     * Double buffer with next: each tick swaps the two map objects, so next is refilled while
     * current is iterated.
     */
    public Map<RenderView, Animation> current = new LinkedHashMap<RenderView, Animation>();
    public Map<RenderView, Animation> next = new LinkedHashMap<RenderView, Animation>();
    /**
     * Animations bound to a view but not yet running; detach moves matching entries into next.
     */
    public final Map<RenderView, Animation> attached = new LinkedHashMap<RenderView, Animation>();

	
	public AnimationEngine(ViewSpec renderer) {
		this.renderer = renderer;
	}
	
	/**
	 * Its own monitor carries the paused and idle flags and the wakeups, separate from lock.
	 */
	public final class EngineThread implements Runnable {

		private boolean paused = false;
		private boolean idle = false;
		
		/**
		 * The loop runs only while this equals the running thread; release sets it to null so run
		 * returns after its current tick.
		 */
		public Thread owner;
		
		public synchronized void release() {
			owner = null;
			notify();
		}
		
		public synchronized void pause() {
			this.paused = true;
		}
		
		/**
		 * Clears both flags so the wait loop in run falls through even when no work is queued.
		 */
		public synchronized void resume() {
			this.idle = false;
			this.paused = false;
			notify();
		}
		
		/** Goes idle unless detach() queued work since the caller saw next empty. */
		private synchronized void waitForWork() {
			// Reads next under lock so an entry put by detach just before this is seen and idle
			// stays false.
			synchronized (lock) {
				this.idle = AnimationEngine.this.next.isEmpty();
			}
		}
		
		/**
		 * Request work start immediately
		 */
		public synchronized void notifyWork() {
			this.idle = false;
			notify();
		}

		@Override
		public final void run() {
			boolean keepOnAnimation = true;
			Thread current = Thread.currentThread();
			// last marks when the previous tick's sleep began, so elapsed covers the sleep plus
			// processing time.
			long now, last = System.currentTimeMillis();
			while (this.owner == current) {
				// After the swap, next holds the map iterated last tick; clearing it leaves room
				// only for re-queued or newly detached animations.
				synchronized (lock) {
					Map<RenderView, Animation> temp = AnimationEngine.this.current;
					AnimationEngine.this.current = AnimationEngine.this.next;
					AnimationEngine.this.next = temp;
					AnimationEngine.this.next.clear();
				}
				
				now = System.currentTimeMillis();
				long elapsed = now - last;
				for (Map.Entry<RenderView, Animation> e : AnimationEngine.this.current.entrySet()) {
					RenderView ro = e.getKey();
					Animation animation = e.getValue();

					{
						if (!animation.active) {
							continue;
						}

						if (animation.active) {
							animation.elapsed += elapsed;
							// Nothing is applied until the delay has passed, then progress runs 0
							// to 1 over duration: with delay 100 and duration 200, elapsed 200
							// gives 0.5 and elapsed 350 is clamped to 1.
							if (animation.elapsed >= animation.delay) {
								float progress = (animation.elapsed - animation.delay) / (float) animation.duration;
								if (progress > 1) {
									progress = 1;
								}

								float interpolatedTime = animation.interpolator.interpolate(progress);
								
								animation.applyFrame(ro, interpolatedTime);
								animation.lastValue = interpolatedTime;
								
								if (animation.listener != null) {
								}
								
								// A one-shot animation ends and is not re-queued; a repeating one
								// resets elapsed, so it waits out its delay again.
								if (animation.elapsed >= animation.delay + animation.duration) {
									if (!animation.repeat) {
										animation.end();
										if (animation.listener != null) {
											animation.listener.onEnd();
										}
										
										keepOnAnimation = false;
									} else {
										// Restart the repeating animation
										animation.lastValue = 0;
										animation.elapsed = 0;
									}
								}
							}
						} else {
							keepOnAnimation = false;
						}

						// Only live animations go back into next, under lock because detach also
						// writes it.
						if (keepOnAnimation) {
							synchronized (lock) {
								AnimationEngine.this.next.put(ro, animation);
							}
						}
						
						// Reset for each entry so one finished animation does not drop the ones
						// after it.
						keepOnAnimation = true;
					}
				}

				if (this.owner == current) {
					renderer.surfaceView.requestRender();
					AnimationEngine.this.current.clear();
					
					// With nothing queued the thread idles; a detach racing this check still
					// leaves idle false, because waitForWork rechecks under lock and notifyWork
					// clears idle afterwards.
					if (AnimationEngine.this.next.isEmpty()) {
						waitForWork();
					}
				}
				
				synchronized (this) {
					try {
						// Blocks while paused or idle until resume, notifyWork or release; last is
						// taken after this wait, so paused time is not counted, and the timed wait
						// then spaces ticks by sleepMillis.
						while ((this.paused || this.idle) && this.owner == current) {
							wait();
						}
						last = System.currentTimeMillis();
						wait(sleepMillis);
					} catch (InterruptedException e) {}
				}
			}
		}
	}

	public final EngineThread engineThread = new EngineThread();

	/**
	 * Moves every attached entry whose value equals the animation into next, so one animation can
	 * start on several views; removal comes after the scan because removing during entrySet
	 * iteration throws ConcurrentModificationException.
	 */
	public final void detach(Animation animation) {
		if (animation != null) {
			boolean found = false;
			synchronized (lock) {
				ArrayList<RenderView> detached = new ArrayList<RenderView>(attached.size());
				for (Map.Entry<RenderView, Animation> e : attached.entrySet()) {
					if (e.getValue().equals(animation)) {
						found = true;
						next.put(e.getKey(), e.getValue());
						detached.add(e.getKey());
					}
				}
				for (RenderView ro : detached) {
					attached.remove(ro);
				}
			}
			// Null or unattached animations change nothing and do not wake the thread.
			if (found) {
				engineThread.notifyWork();
			}
		}
	}
	
	/**
	 * Thrown to indicate that a {@link RenderView} already has an attached
	 * {@link Animation} while another one is to be attached.
	 */
	public static final class AnimationConflictException extends Exception {
		
		public AnimationConflictException(RenderView ro, Animation conflict, Animation newAnimation) {
			super(String.format("The view(%s) has attached animation %s but want to attach another animation(%s). You should detach the old animation first.", ro, conflict, newAnimation));
		}
		
	}
}
