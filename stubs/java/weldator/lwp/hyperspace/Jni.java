package weldator.lwp.hyperspace;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the Hyperspace native renderer (a native library that is not part of this project).
 * It draws nothing and keeps the last values it was given, so a run can show what reached it.
 */
public final class Jni {
	public static int width, height, starsCount, speed, tunnels, frames, instances;
	public static boolean created;

	private Jni() {
	}

	public static void surfaceCreated(GL10 gl, EGLConfig config) {
		created = true;
	}

	public static void surfaceChanged(GL10 gl, int w, int h) {
		width = w;
		height = h;
	}

	public static void drawFrame(GL10 gl) {
		frames++;
	}

	public static void onCreate() {
		instances++;
	}

	public static void onDestroy() {
		instances--;
	}

	public static void setStarsCount(int value) {
		starsCount = value;
	}

	public static void setSpeed(int value) {
		speed = value;
	}

	public static void setTunnels(int value) {
		tunnels = value;
	}
}
