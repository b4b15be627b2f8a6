package weldator.lwp.solarwind;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the SolarWind native renderer (a native library that is not part of this project).
 * It draws nothing and keeps the last values it was given, so a run can show what reached it.
 */
public final class Native_SolarWind {
	public static int width, height, style, frames;
	public static final int[] parameters = new int[8];
	public static boolean created, destroyed;

	private Native_SolarWind() {
	}

	public static void onSurfaceCreated(GL10 gl, EGLConfig config, int w, int h) {
		created = true;
	}

	public static void onSurfaceChanged(GL10 gl, int w, int h) {
		width = w;
		height = h;
	}

	public static void onDrawFrame(GL10 gl) {
		frames++;
	}

	public static void SetStyle(int value) {
		style = value;
	}

	public static void Setparameter(int id, int value) {
		parameters[id] = value;
	}

	public static void OnDestroy() {
		destroyed = true;
	}
}
