package weldator.lwp.euphoria;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the Euphoria native renderer (a native library that is not part of this project).
 * It draws nothing and keeps the last values it was given, so a run can show what reached it.
 */
public final class Native_Euphoria {
	public static int width, height, viewportWidth, viewportHeight, style, speed, frames;
	public static boolean created, destroyed;
	public static final int[] textureSizes = new int[4];

	private Native_Euphoria() {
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

	public static void setViewport(int w, int h) {
		viewportWidth = w;
		viewportHeight = h;
	}

	public static void setStyle(int value) {
		style = value;
	}

	public static void setSpeed(int value) {
		speed = value;
	}

	public static void setTexture(int id, byte[] data, int w, int h) {
		textureSizes[id] = data.length;
	}

	public static void OnDestroy() {
		destroyed = true;
	}
}
