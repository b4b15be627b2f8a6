/*
 * Adapts the native fireflies code to the wallpaper renderer callbacks. It forwards surface setup
 * and drawing to Native_FireFlies and pads each frame so frames come no faster than one per 40 ms.
 */
package weldator.lwp.fireflies;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import weldator.lwp.GLWallpaperService;

public final class FireFliesRenderer implements GLWallpaperService.GLRenderer {
    @Override
    public final void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }
    
    @Override
    public final void onSurfaceChanged(GL10 gl, int w, int h) {
        // Native setup runs on every surface change rather than in onSurfaceCreated, with a null
        // config, and always just before the native resize call.
        Native_FireFlies.onSurfaceCreated(gl, null, w, h);
        Native_FireFlies.onSurfaceChanged(gl, w, h);
    }
    
    @Override
    public final void onDrawFrame(GL10 gl) {
    	long start = System.currentTimeMillis();
    	Native_FireFlies.onDrawFrame(gl);
    	long time = System.currentTimeMillis() - start;
    	// If drawing took 15 ms, the thread sleeps 25 ms more, so each frame takes at least 40 ms,
    	// about 25 frames per second at most. An interrupt only cuts the wait short.
    	if(time < 40){
    		try{
    			Thread.sleep(40-time);
    		} catch(InterruptedException e){}
    	}
    }
}
