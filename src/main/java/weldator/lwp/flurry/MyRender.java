/*
 * Passes each GL callback to a native function in the flurry library, ignoring the GL10 and
 * EGLConfig arguments.
 */
package weldator.lwp.flurry;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import weldator.lwp.GLWallpaperService;

class MyRender implements GLWallpaperService.GLRenderer {
    int state = 0;
    
    public MyRender() {
    	
    }

    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        glinit(); 
    }

    public void onSurfaceChanged(GL10 gl, int width, int height) {
    	glonchange(width,height); 
    }

    public void onDrawFrame(GL10 gl) {
    	gldraw();
    }
    
    static {
        // Runs when the class is first initialized, so the library is loaded before any native
        // method here can be called.
        System.loadLibrary("flurry");
    }

    private static native void glinit();
    private static native void glonchange(int width,int height);
    private static native void gldraw();
}
