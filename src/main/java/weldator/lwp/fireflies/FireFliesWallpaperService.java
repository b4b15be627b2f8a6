/*
 * Runs the fireflies wallpaper on a continuous GL render loop. onCreateEngine builds one shared
 * renderer, then a new engine, and publishes that engine in a static field that the settings
 * screen registers as a preference listener. When an engine is created, it reads the tail length,
 * width and opacity from the preference file and pushes them to Native_FireFlies. Later edits
 * arrive through onSharedPreferenceChanged, which reloads only the key that changed. The renderer
 * must exist before an engine is constructed, because the engine constructor hands it to
 * setRenderer.
 */
package weldator.lwp.fireflies;

import android.content.SharedPreferences;
import android.view.SurfaceHolder;

import weldator.lwp.GLWallpaperService;

public class FireFliesWallpaperService extends GLWallpaperService { 
    private FireFliesRenderer renderer;
    /**
     * Static so the settings activity can reach it; each call to onCreateEngine replaces it with
     * the newest engine.
     */
    public static FireFliesEngine engine;
    private final String tag = "FireFlies";
    /**
     * onSharedPreferenceChanged compares incoming keys against these three names to decide which
     * setting to reload.
     */
    private final String tailLengthKey = "fireflies_tail_length";
    private final String tailWidthKey = "fireflies_tail_width";
    private final String tailOpacityKey = "fireflies_tail_opacity";
    
    final class FireFliesEngine extends GLEngine
    	implements SharedPreferences.OnSharedPreferenceChangeListener {
        public FireFliesEngine() {
            super();
            // Reads the outer service's renderer field, which onCreateEngine fills before
            // constructing the engine.
            setRenderer(renderer);
            setRenderModeContinuously();
        }
        private int tailLength;
        private int tailWidth;
        private int tailOpacity;
        
        @Override
        public final void onCreate(SurfaceHolder surfaceHolder) {
        	super.onCreate(surfaceHolder);
        	setTouchEventsEnabled(false);
        	SharedPreferences preferences = getSharedPreferences(
        			"com.weldator.lwp.fireflies_preferences", MODE_PRIVATE);

        	// If the file lacks these keys, the defaults are 22 for length, 25 for width and 60
        	// for opacity.
        	tailLength = preferences.getInt(tailLengthKey, 22);
        	Native_FireFlies.setTailLength(tailLength);
        	
        	tailWidth = preferences.getInt(tailWidthKey, 25);
        	Native_FireFlies.setTailWidth(tailWidth);
        	
        	tailOpacity = preferences.getInt(tailOpacityKey, 60);
        	Native_FireFlies.setTailOpacity(tailOpacity);
        }
        
        @Override
        public final void onSurfaceChanged(SurfaceHolder holder, 
        		int format, int width, int height) {
        	super.onSurfaceChanged(holder, format, width, height);
        }
        
        @Override
        public final void onSharedPreferenceChanged(SharedPreferences preferences,
        		String key) {
        	// Only one setting is reloaded per call; a key matching none of the three is ignored.
        	if(key.equals(tailLengthKey)){
                tailLength = preferences.getInt(tailLengthKey, 22);
                Native_FireFlies.setTailLength(tailLength);
        	}
        	else if(key.equals(tailWidthKey)){
        		tailWidth = preferences.getInt(tailWidthKey, 25);
        		Native_FireFlies.setTailWidth(tailWidth);
        	}
        	else if(key.equals(tailOpacityKey)){
        		tailOpacity = preferences.getInt(tailOpacityKey, 22);
        		Native_FireFlies.setTailOpacity(tailOpacity);
        	}
        }
    }
    
    @Override
    public Engine onCreateEngine() {
	    // Built once per service and shared by every engine it creates, for example a preview and
	    // the live wallpaper.
	    if(renderer == null){
	    	 renderer = new FireFliesRenderer();
	    }
        engine = new FireFliesEngine();
        return engine;
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    }
}
