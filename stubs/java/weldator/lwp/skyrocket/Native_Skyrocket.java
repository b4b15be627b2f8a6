package weldator.lwp.skyrocket;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the Skyrocket native renderer (a native library that is not part of this project).
 * It draws nothing and keeps the last values it was given, so a run can show what reached it.
 */
public final class Native_Skyrocket {
	public static int width, height, starDensity, particleDensity, frames;
	public static boolean created, cloudsOn, starOn;

	private Native_Skyrocket() {
	}

	public static void onSurfaceCreated(GL10 gl, EGLConfig config) {
		created = true;
	}

	public static void onSurfaceChanged(GL10 gl, int w, int h) {
		width = w;
		height = h;
	}

	public static void onDrawFrame(GL10 gl) {
		frames++;
	}

	public static void setCloudsOn(boolean on) {
		cloudsOn = on;
	}

	public static void setStarOn(boolean on) {
		starOn = on;
	}

	public static void setStarDensity(int value) {
		starDensity = value;
	}

	public static void setParticleDensity(int value) {
		particleDensity = value;
	}
}
