/*
 * Engine lifecycle callbacks only change shared flags and wake the GLThread through update and
 * resize. The thread waits on its own monitor until a frame is due, creates its EGL context and
 * window surface on the first due frame, and tears them down when told to exit. stopThread joins
 * the thread, so EGL is released before the engine's surface or the engine itself goes away. A
 * null renderer keeps the thread waiting, so nothing is drawn until setRenderer has been called.
 */
package weldator.lwp;

import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;

import javax.microedition.khronos.opengles.GL10;

/**
 * A wallpaper service whose engines draw with OpenGL ES 1.x. Each engine owns one GL thread, made
 * with its surface, that calls the renderer and swaps while the wallpaper is visible. The renderers
 * draw through their native code on the thread's current context, so they get no GL object.
 */
public class GLWallpaperService extends WallpaperService {

	public interface GLRenderer {
		void onSurfaceCreated(GL10 gl, javax.microedition.khronos.egl.EGLConfig config);

		void onSurfaceChanged(GL10 gl, int width, int height);

		void onDrawFrame(GL10 gl);
	}

	@Override
	public Engine onCreateEngine() {
		return new GLEngine();
	}

	/**
	 * renderer, continuously and visible are written by the engine's callbacks and read by
	 * GLThread inside its wait loop.
	 */
	public class GLEngine extends Engine {
		private GLRenderer renderer;
		private GLThread glThread;
		/**
		 * False means draw only after the first frame or a size or surface change; true means draw
		 * on every pass of the loop.
		 */
		private boolean continuously;
		private boolean visible;

		public GLEngine() {
			super();
		}

		public void setRenderer(GLRenderer renderer) {
			this.renderer = renderer;
		}

		/** Draws frame after frame instead of only after a surface change. */
		public void setRenderModeContinuously() {
			continuously = true;
			if (glThread != null) {
				// Wakes the thread so a waiting loop sees the new mode; false means do not exit.
				glThread.update(false);
			}
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			super.onVisibilityChanged(visible);
			this.visible = visible;
			if (glThread != null) {
				glThread.update(false);
			}
		}

		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			super.onSurfaceCreated(holder);
			// Ends any earlier thread first, so an engine never has two threads drawing on one
			// holder.
			stopThread();
			glThread = new GLThread(holder);
			glThread.start();
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
			if (glThread != null) {
				// The first resize gives the thread a non-zero width, and the thread draws nothing
				// until it has one.
				glThread.resize(width, height);
			}
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			// Stops first, so the thread has destroyed its EGL surface before the holder's surface
			// is released.
			stopThread();
			super.onSurfaceDestroyed(holder);
		}

		@Override
		public void onDestroy() {
			stopThread();
			super.onDestroy();
		}

		/**
		 * Sets exit and blocks until the thread has run its finally block. An interrupt while
		 * joining is passed on by restoring the flag, and the thread reference is dropped either
		 * way.
		 */
		private void stopThread() {
			if (glThread != null) {
				glThread.update(true);
				try {
					glThread.join();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				glThread = null;
			}
		}

		private final class GLThread extends Thread {
			private final SurfaceHolder holder;
			/**
			 * Once set it stays set, because update ORs it in, so a later update(false) cannot
			 * undo a stop.
			 */
			private boolean exit;
			private boolean sizeChanged;
			/**
			 * Set after the first frame; from then on, with continuously false, the thread sleeps
			 * until sizeChanged.
			 */
			private boolean drawn;
			private int width;
			private int height;

			GLThread(SurfaceHolder holder) {
				super("GLThread");
				this.holder = holder;
			}

			synchronized void update(boolean exit) {
				this.exit |= exit;
				notifyAll();
			}

			synchronized void resize(int width, int height) {
				this.width = width;
				this.height = height;
				sizeChanged = true;
				notifyAll();
			}

			@Override
			public void run() {
				EGLDisplay display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
				// The two arrays receive the EGL major and minor version, which nothing reads.
				EGL14.eglInitialize(display, new int[2], 0, new int[2], 1);
				EGLConfig[] configs = new EGLConfig[1];
				// Asks for one config with at least a 16-bit depth buffer and uses the first
				// match.
				EGL14.eglChooseConfig(display, new int[] { EGL14.EGL_DEPTH_SIZE, 16, EGL14.EGL_NONE }, 0,
						configs, 0, 1, new int[1], 0);
				EGLConfig config = configs[0];
				EGLContext context = null;
				EGLSurface surface = null;
				try {
					while (true) {
						boolean changed;
						int w, h;
						synchronized (this) {
							// Sleeps while no stop is asked and no frame is due: not visible, no
							// size yet, no renderer, or already drawn in on-demand mode with no
							// new size. Example: a visible on-demand engine that has drawn its
							// first frame waits here until resize or exit.
							while (!exit && (!visible || width == 0 || renderer == null
									|| (drawn && !sizeChanged && !continuously))) {
								wait();
							}
							if (exit) {
								return;
							}
							// Copied and cleared under the lock, so a resize that arrives during
							// the draw sets sizeChanged again and is drawn on the next pass.
							changed = sizeChanged;
							sizeChanged = false;
							w = width;
							h = height;
						}
						// Created lazily on the thread that uses it, at the first due frame.
						if (context == null) {
							context = EGL14.eglCreateContext(display, config, EGL14.EGL_NO_CONTEXT,
									new int[] { EGL14.EGL_NONE }, 0);
						}
						if (surface == null) {
							surface = EGL14.eglCreateWindowSurface(display, config, holder,
									new int[] { EGL14.EGL_NONE }, 0);
							// Bound to this thread before any renderer call, since the renderer
							// draws on the current context.
							EGL14.eglMakeCurrent(display, surface, surface, context);
							renderer.onSurfaceCreated(null, null);
							// A new surface always gets onSurfaceChanged too, with the latest
							// size.
							changed = true;
						}
						if (changed) {
							renderer.onSurfaceChanged(null, w, h);
						}
						renderer.onDrawFrame(null);
						drawn = true;
						// Only a lost context leads to a rebuild; any other swap failure leaves
						// the context and surface in place.
						if (!EGL14.eglSwapBuffers(display, surface)
								&& EGL14.eglGetError() == EGL14.EGL_CONTEXT_LOST) {
							// The context is gone: make a new one and tell the renderer again.
							EGL14.eglDestroySurface(display, surface);
							EGL14.eglDestroyContext(display, context);
							surface = null;
							context = null;
						}
					}
				} catch (InterruptedException e) {
					// stopped
				} finally {
					// Runs both on the return after exit and on an interrupt: it unbinds the
					// context, destroys whatever exists and terminates the display.
					EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE,
							EGL14.EGL_NO_CONTEXT);
					if (surface != null) {
						EGL14.eglDestroySurface(display, surface);
					}
					if (context != null) {
						EGL14.eglDestroyContext(display, context);
					}
					EGL14.eglTerminate(display);
				}
			}
		}
	}
}
