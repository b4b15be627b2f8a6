/*
 * Relays GL surface callbacks to Native_Skyrocket and paces frames by sleeping away whatever
 * remains of a 40 ms budget after each native draw.
 */
package weldator.lwp.skyrocket;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import weldator.lwp.GLWallpaperService;

public final class SkyrocketRenderer implements GLWallpaperService.GLRenderer {
	
	@Override
	public final void onSurfaceCreated(GL10 gl, EGLConfig config) {
		Native_Skyrocket.onSurfaceCreated(gl, config);
	}
	
	@Override
	public final void onDrawFrame(GL10 gl) {
		
		long dTime = System.currentTimeMillis();
		Native_Skyrocket.onDrawFrame(gl);
		// E.g. a 15 ms draw sleeps 25 ms, while a draw of 40 ms or more does not sleep; an
		// interrupted sleep just ends the wait early.
		dTime = System.currentTimeMillis() - dTime;
		// cap the frame rate at about 25 frames per second
		if(dTime < 40)
			try {
				Thread.sleep(40 - dTime);
			} catch (InterruptedException e) {
			}
	}
	
	@Override
	public final void onSurfaceChanged(GL10 gl, int width, int height) {
		Native_Skyrocket.onSurfaceChanged(gl, width, height);
	}		
}
