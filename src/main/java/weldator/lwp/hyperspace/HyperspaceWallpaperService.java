/*
 * Runs the hyperspace wallpaper, creating a fresh engine with its own renderer on each request. An
 * engine's onCreate builds and installs the renderer, starts continuous rendering and initializes
 * the native side. Its onDestroy tears the native side down only for non-preview engines. Star
 * count, speed and tunnel settings are read again each time the engine becomes visible, so edits
 * from the settings screen take effect the next time the wallpaper is shown. Wallpaper offset
 * changes are ignored.
 */
package weldator.lwp.hyperspace;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.SurfaceHolder;

import weldator.lwp.GLWallpaperService;

public class HyperspaceWallpaperService extends GLWallpaperService { 
    
    @Override
    public Engine onCreateEngine() {
        return new HyperspaceEngine();
    }
    
    private final class HyperspaceEngine extends GLEngine {
        private Context context;
    
        private HyperspaceRenderer renderer;
        
        @Override
        public final void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            this.context = getApplicationContext();
            renderer = new HyperspaceRenderer(this.context);
            // The renderer is installed after super.onCreate and before continuous mode is
            // switched on.
            setRenderer(renderer);
    	    setRenderModeContinuously();
            Jni.onCreate();
	    }
    	
        @Override
    	public final void onDestroy(){
    		super.onDestroy();
    		// A preview engine closing skips Jni.onDestroy, which leaves the native state in place
    		// for any other engine still running.
    		if(! isPreview()){
	    	    Jni.onDestroy();
    		}
    	}
    
        /**
         * Empty, so scrolling between home screens does not move or change the scene.
         */
        @Override
        public final void onOffsetsChanged(float xOffset, float yOffset,
            float xOffsetStep, float yOffsetStep,
            int xPixelOffset, int yPixelOffset) {

        }
        
        @Override
        public final void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
        }
    
        @Override
        public final void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
        }
    
        @Override
        public final void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
        }
    
        @Override
        public final void onVisibilityChanged(boolean visible) {
    	    super.onVisibilityChanged(visible);
    	    // Settings are pushed only when the engine becomes visible, not when it is hidden.
    	    if(visible){
        		//get our settings
        		SharedPreferences sp = getSharedPreferences("com.weldator.lwp.hyperspace_preferences", MODE_PRIVATE);
                //upload our preferences to jni
                Jni.setStarsCount(sp.getInt("stars_count", 500));
                // Defaults are 500 stars and speed 5 when the keys are absent.
                Jni.setSpeed(sp.getInt("stars_speed", 5));
                // The tunnel flag, on by default, is passed as 1 or 0.
                Jni.setTunnels(sp.getBoolean("tunnel", true) ? 1 : 0);
            }
        }
    }
}
