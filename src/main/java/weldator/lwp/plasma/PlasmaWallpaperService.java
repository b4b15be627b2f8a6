/*
 * Runs the plasma wallpaper on a continuous GL loop with touch events off. onCreateEngine creates
 * one shared renderer per service, then a new engine, which it publishes statically for the
 * settings screen to register as a listener. When an engine is created, it reads zoom, speed and
 * focus from the preference file and sends them to native code through MyRender's static setters.
 * Later edits arrive through onSharedPreferenceChanged, which reloads just the changed key with
 * the same defaults. The renderer must exist before the engine constructor runs, because that
 * constructor passes it to setRenderer.
 */
package weldator.lwp.plasma;

import android.content.SharedPreferences;
import android.view.SurfaceHolder;

import weldator.lwp.GLWallpaperService;

public class PlasmaWallpaperService extends GLWallpaperService { 
    private MyRender renderer;
    /**
     * Holds only the most recently created engine; the settings screen reads it when it opens.
     */
    public static PlasmaEngine engine;
    /**
     * onSharedPreferenceChanged matches incoming keys against these names to choose the setting to
     * reload.
     */
    private final String zoomKey = "plasma_zoom";
    private final String speedKey = "plasma_speed";;
    private final String focusKey = "plasma_focus";;
    
    final class PlasmaEngine extends GLEngine
    	implements SharedPreferences.OnSharedPreferenceChangeListener {
        public PlasmaEngine() {
            super();
            // The renderer field is already set, because onCreateEngine creates it before
            // constructing the engine.
            setRenderer(renderer);
            setRenderModeContinuously();
        }
        private int zoom;
        private int speed;
        private int focus;
        
        @Override
        public final void onCreate(SurfaceHolder surfaceHolder) {
        	super.onCreate(surfaceHolder);
        	setTouchEventsEnabled(false);
        	SharedPreferences preferences = getSharedPreferences(
        			"com.weldator.lwp.plasma_preferences", MODE_PRIVATE);

        	// If the keys are missing, the defaults are zoom 10, speed 12 and focus 7.
        	zoom = preferences.getInt(zoomKey, 10);
        	MyRender.setzoom(zoom);
        	
        	speed = preferences.getInt(speedKey, 12);
        	MyRender.setspeed(speed);
        	
        	focus = preferences.getInt(focusKey, 7);
        	MyRender.setfocus(focus);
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
        
        @Override
        public final void onSharedPreferenceChanged(SharedPreferences preferences,
        		String key) {
        	// Exactly one setting is reloaded per matching key; any other key is ignored.
        	if(key.equals(zoomKey)){
        		zoom = preferences.getInt(zoomKey, 10);
        		MyRender.setzoom(zoom);
        	}
        	else if(key.equals(speedKey)){
        		speed = preferences.getInt(speedKey, 12);
        		MyRender.setspeed(speed);
        	}
        	else if(key.equals(focusKey)){
        		focus = preferences.getInt(focusKey, 7);
        		MyRender.setfocus(focus);
        	}
        }
    }
    
    @Override
    public Engine onCreateEngine() {
	    // Created once per service instance and shared by every engine it returns.
	    if(renderer == null){
	    	 renderer = new MyRender();
	    }
        engine = new PlasmaEngine();
        return engine;
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    }
}
