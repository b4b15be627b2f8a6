/*
 * Forwards each GL surface callback to a native function of the "shell" library; the GL10 and
 * config arguments are not passed on.
 */
package weldator.lwp.shell;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import weldator.lwp.GLWallpaperService;

class MyRender implements GLWallpaperService.GLRenderer {

	int counter = 0;

	public MyRender() {
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		glinit();
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		glonchange(width, height);

	}

	@Override
	public void onDrawFrame(GL10 gl) {

		gldraw();

	}

	static {
		// This runs once, when the class is first used, so the natives are bound before any
		// callback; a missing library fails class setup.
		System.loadLibrary("shell");
	}

	private static native void glinit();

	private static native void gldraw();

	private static native void glonchange(int width, int height);

}
