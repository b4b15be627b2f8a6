/*
 * Passes GL surface and draw callbacks, including the GL10 and config objects, to Jni. It pads
 * each frame to at least 40 ms.
 */
package weldator.lwp.hyperspace;

import android.content.Context;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import weldator.lwp.GLWallpaperService;

public final class HyperspaceRenderer implements GLWallpaperService.GLRenderer {

    private Context context;
    
    public HyperspaceRenderer(Context ctx) {
        this.context = ctx;
    }
    
    @Override
    public final void onSurfaceCreated(GL10 gl, EGLConfig config) {
        Jni.surfaceCreated(gl, config);
    }
    
    @Override
    public final void onSurfaceChanged(GL10 gl, int w, int h) {
        Jni.surfaceChanged(gl, w, h);
    }
    
    @Override
    public final void onDrawFrame(GL10 gl) {
    	long start = System.currentTimeMillis();
    	Jni.drawFrame(gl);
    	long time = System.currentTimeMillis() - start;
    	// A 10 ms draw is followed by a 30 ms sleep, capping output near 25 frames per second. An
    	// interrupt only ends the wait early.
    	if(time < 40) {
    		try {
    			Thread.sleep(40-time);
    		} catch(InterruptedException e) {}
    	}
    }
}
