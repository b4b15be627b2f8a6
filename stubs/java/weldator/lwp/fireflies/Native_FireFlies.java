package weldator.lwp.fireflies;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the FireFlies native renderer (a native library that is not part of this project).
 * It draws nothing and keeps the last values it was given, so a run can show what reached it.
 */
public final class Native_FireFlies {
	public static int width, height, tailLength, tailWidth, tailOpacity, frames;
	public static boolean created;

	private Native_FireFlies() {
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

	public static void setTailLength(int value) {
		tailLength = value;
	}

	public static void setTailWidth(int value) {
		tailWidth = value;
	}

	public static void setTailOpacity(int value) {
		tailOpacity = value;
	}
}
