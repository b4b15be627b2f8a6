/*
 * Sends GL lifecycle callbacks to Native_SolarWind, serving both as a GLSurfaceView.Renderer and
 * as the wallpaper renderer, and stretches each frame to at least 40 ms by sleeping after the
 * native draw, about 25 frames per second.
 */
package weldator.lwp.solarwind;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import weldator.lwp.GLWallpaperService;

public final class SolarWindRenderer implements GLSurfaceView.Renderer, GLWallpaperService.GLRenderer {
	
	@Override
	public final void onDrawFrame(GL10 gl) {
		
		long dTime = System.currentTimeMillis();
		Native_SolarWind.onDrawFrame(gl);
		dTime = System.currentTimeMillis() - dTime;
		// cap the frame rate at about 25 frames per second
		if(dTime < 40) {
			try {
				// E.g. a 10 ms draw sleeps 30 ms; an interrupt prints the stack trace and ends the
				// wait early.
				Thread.sleep(40 - dTime);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public final void onSurfaceChanged(GL10 gl, int width, int height) {
		Native_SolarWind.onSurfaceChanged(gl, width, height);
	}		
	
	@Override
	public final void onSurfaceCreated(GL10 gl, EGLConfig config) {
		Native_SolarWind.onSurfaceCreated(gl, config, 0, 0);
	}
}
