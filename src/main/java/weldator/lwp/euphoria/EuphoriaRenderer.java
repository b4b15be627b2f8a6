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
		long s1 = System.currentTimeMillis();
		Native_Euphoria.onDrawFrame(gl);
		// For example, a 15 ms draw sleeps 25 ms, and a 50 ms draw does not sleep.
		s1 = System.currentTimeMillis() - s1;
		// Keep each frame at least 40 ms long (about 25 fps).
		if (s1 < 40)
			try {
				Thread.sleep(40 - s1);
			} catch (InterruptedException e) {
				Log.i("EuphoriaRenderer onDrawFream", "there have a error");
				e.printStackTrace();
			}
	}

	@Override
	public final void onSurfaceChanged(GL10 gl, int i, int j) {
		Log.i("Euphoria", "Render_Before_onSurfaceChange");
		// The new surface width i and height j go straight to native.
		Native_Euphoria.onSurfaceChanged(gl, i, j);
		Log.i("Euphoria", "Render_After_onSurfaceChange");
	}

	@Override
	public final void onSurfaceCreated(GL10 gl, EGLConfig eglconfig) {
		// Native needs the GL context before any frame is drawn.
		Native_Euphoria.onSurfaceCreated(gl, eglconfig, 0, 0);
	}

}
