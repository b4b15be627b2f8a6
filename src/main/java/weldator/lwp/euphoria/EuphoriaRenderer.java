/*
 * Drives the native Euphoria effect from the GL thread. Surface creation, size changes and every
 * frame are forwarded to Native_Euphoria, and each frame is padded with a sleep to cap the frame
 * rate.
 */
package weldator.lwp.euphoria;

import android.content.Context;
import android.util.Log;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import weldator.lwp.GLWallpaperService;

public final class EuphoriaRenderer implements GLWallpaperService.GLRenderer {
	private int[] textureIds;
	private Context context;

	public EuphoriaRenderer(Context context) {
		textureIds = new int[1];
		this.context = context;
	}

	@Override
	public final void onDrawFrame(GL10 gl) {
		// Only the native draw is timed. If drawing takes 15 ms, the thread sleeps 25 ms; a draw
		// of 40 ms or more gets no sleep.
		long dTime = System.currentTimeMillis();
		Native_Euphoria.onDrawFrame(gl);
		dTime = System.currentTimeMillis() - dTime;
		// Keep each frame at least 40 ms long (about 25 fps).
		if (dTime < 40)
			try {
				Thread.sleep(40 - dTime);
			} catch (InterruptedException e) {
				Log.i("EuphoriaRenderer onDrawFream", "there have a error");
				e.printStackTrace();
			}
	}

	@Override
	public final void onSurfaceChanged(GL10 gl, int width, int height) {
		Log.i("Euphoria", "Render_Before_onSurfaceChange");
		// The new surface width and height go straight to native.
		Native_Euphoria.onSurfaceChanged(gl, width, height);
		Log.i("Euphoria", "Render_After_onSurfaceChange");
	}

	@Override
	public final void onSurfaceCreated(GL10 gl, EGLConfig eglconfig) {
		Native_Euphoria.onSurfaceCreated(gl, eglconfig, 0, 0);
	}

}
