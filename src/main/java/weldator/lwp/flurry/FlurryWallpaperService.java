/*
 * Runs the Flurry wallpaper with no settings. onCreateEngine creates the native-backed renderer
 * once per service, then a new engine that renders it continuously with touch events off. The
 * newest engine is published in a static field.
 */
package weldator.lwp.flurry;

import android.view.SurfaceHolder;

import weldator.lwp.GLWallpaperService;

public class FlurryWallpaperService extends GLWallpaperService { 
    private MyRender renderer;
    public static FlurryEngine engine;
    
    final class FlurryEngine extends GLEngine {
        public FlurryEngine() {
            super();
            // The renderer field is already set here, because onCreateEngine fills it before
            // calling this constructor.
            setRenderer(renderer);
            setRenderModeContinuously();
        }
        
        @Override
        public final void onCreate(SurfaceHolder surfaceHolder) {
        	super.onCreate(surfaceHolder);
        	setTouchEventsEnabled(false);
        }
        
        @Override
        public final void onDestroy() {
        	super.onDestroy();
        }
        
        @Override
        public final void onSurfaceChanged(SurfaceHolder holder, 
        		int format, int width, int height) {
        	super.onSurfaceChanged(holder, format, width, height);
        }
    }
    
    @Override
    public Engine onCreateEngine() {
	    // Every engine from this service shares the same single renderer instance.
	    if(renderer == null) {
	    	 renderer = new MyRender();
	    }
	    engine = new FlurryEngine();
	    return engine;
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    }
}
