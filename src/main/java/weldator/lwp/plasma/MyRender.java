/*
 * Passes GL callbacks to native functions in the ReallySlick library and exposes three setters.
 * PlasmaWallpaperService uses those setters to send its zoom, speed and focus settings to the
 * native code.
 */
package weldator.lwp.plasma;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import weldator.lwp.GLWallpaperService;

class MyRender implements GLWallpaperService.GLRenderer {
	int state = 0;

	public MyRender() {

	}

	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		glinit();
	}

	public void onSurfaceChanged(GL10 gl, int width, int height) {
		glonchange(width, height);
	}

	public void onDrawFrame(GL10 gl) {
		gldraw();
	}

	static {
		// Calling a setter from the engine initializes this class first, so the library is loaded
		// even if no GL callback has run yet.
		System.loadLibrary("ReallySlick");
	}

	/**
	 * Public so the engine can push settings straight to native code.
	 */
	public static native void setfocus(int value);
	
	public static native void setspeed(int value);
	
	public static native void setzoom(int value);

	private static native void glinit();

	private static native void glonchange(int width, int height);

	private static native void gldraw();
}
