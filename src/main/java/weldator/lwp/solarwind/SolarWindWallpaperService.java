/*
 * Runs the Solar Wind GL wallpaper, mapping values from "com.weldator.lwp.solarwind_preferences"
 * onto Native_SolarWind. Each engine request sets the native style first; onSurfaceChanged resends
 * all seven custom parameters when the style is 5, the customized style, before the superclass
 * handles the change. SolarWindSetting registers the static engine as its preference listener, and
 * a style change refreshes that open screen through the engine's settings field.
 */
package weldator.lwp.solarwind;

import android.content.SharedPreferences;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import weldator.lwp.GLWallpaperService;

public class SolarWindWallpaperService extends GLWallpaperService {
	
	public static SolarWindEngine engine;
	public static boolean enabled = true;
	private SolarWindRenderer renderer;
	
	// order:		classic, cosmic, space, jiggly,undertow,customized
	public static final int []	defaultNum = 			{ 1500,2000, 2000, 1200,900, 900, 1500 };
	/**
	 * These arrays, like defaultNum, are indexed by style number; fallbacks read index 5, e.g.
	 * defaultSize[5] gives 40 when "size" is unset.
	 */
	public static final int []	defaultSize = 			{ 50, 20, 5, 15,20, 40, 50 };
	public static final int []	defaultSpeed = 			{ 10, 10, 15, 10,4, 100, 10 };
	public static final int []	defaultWindSpeed = 		{ 40, 30, 40,40,80, 40, 40 };
	public static final int []	defaultEmitters = 		{ 30,50,300, 400, 40, 400, 30 };
	public static final int []	defaultEmitterSpeed = 	{ 15, 10, 100,15,20,1,15 };
	public static final int []	defaultBlur = 			{ 40,10, 70, 0,50, 50, 40 };
	
	
	@Override
	public WallpaperService.Engine onCreateEngine() {
		if (renderer == null) {
			renderer = new SolarWindRenderer();
		}
		
		SharedPreferences prefs = getSharedPreferences("com.weldator.lwp.solarwind_preferences", MODE_PRIVATE);
		// A missing style key falls back to 5, the customized style; a non-numeric stored string
		// throws NumberFormatException.
		int style = Integer.parseInt(prefs.getString("solarwind_style", "5"));
		Native_SolarWind.SetStyle(style);
		
		engine = new SolarWindEngine();
		return engine;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Native cleanup runs after the superclass shutdown, once per service instance.
		Native_SolarWind.OnDestroy();
	}
	
	final class SolarWindEngine extends GLEngine implements SharedPreferences.OnSharedPreferenceChangeListener {

		/**
		 * Set by SolarWindSetting.onCreate and cleared in its onDestroy only while it still points
		 * to that activity.
		 */
		SolarWindSetting settings;
		
		public SolarWindEngine() {			
			super();
			setRenderer(SolarWindWallpaperService.this.renderer);
			setRenderModeContinuously();
		}
			
		@Override
		public final void onCreate(final SurfaceHolder sh) {
			super.onCreate(sh);
			setTouchEventsEnabled(false);
		}

		@Override
		public final void onSurfaceChanged(final SurfaceHolder sh, final int format, final int width, final int height) {
			SharedPreferences prefs = SolarWindWallpaperService.this.getSharedPreferences("com.weldator.lwp.solarwind_preferences", MODE_PRIVATE);
			int style = Integer.parseInt(prefs.getString("solarwind_style", "5"));
			
			// Preset styles were sent by SetStyle when the engine was requested, so only the
			// customized style needs its parameters resent here.
			if (style == 5) {
				applyParameters(prefs, style);
			}
			
			super.onSurfaceChanged(sh, format, width, height);
		}
		
		/**
		 * For style 5 it sends the seven stored values, each falling back to index 5 of its
		 * default array; any other style goes through SetStyle instead. Either way an open
		 * settings screen is refreshed so its parameter entries are enabled only under style 5.
		 */
		private void applyParameters(SharedPreferences prefs, int style) {
			if (style == 5) {
				Native_SolarWind.Setparameter(6, prefs.getInt("num",defaultNum[style]));
				Native_SolarWind.Setparameter(1, prefs.getInt("solarwind_speed",defaultSpeed[style]));
				Native_SolarWind.Setparameter(0, prefs.getInt("size",defaultSize[style]));
				Native_SolarWind.Setparameter(3, prefs.getInt("windspeed",defaultWindSpeed[style]));
				Native_SolarWind.Setparameter(7, prefs.getInt("emitters",defaultEmitters[style]));
				Native_SolarWind.Setparameter(2, prefs.getInt("emitterspeed",defaultEmitterSpeed[style]));
				Native_SolarWind.Setparameter(4, prefs.getInt("blur",defaultBlur[style]));
			}
			else {
				Native_SolarWind.SetStyle(style);
			}
			
			// settings is null while the settings activity is not open.
			if (settings != null) {
				settings.updateState(prefs);
			}
		}
		
		@Override
		public final void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
			if (key.equals("solarwind_style")) {
				// On this path a missing style key falls back to 0, the classic style, rather than
				// 5.
				int style = Integer.parseInt(prefs.getString("solarwind_style", "0"));			
				applyParameters(prefs, style);
			}
			else if (key.equals("num")) {
				// Single parameter keys are forwarded whatever the current style is, with
				// fallbacks from the customized index 5, e.g. 900 for "num".
				Native_SolarWind.Setparameter(6, prefs.getInt("num",defaultNum[5]));
			}
			else if (key.equals("solarwind_speed")) {
				Native_SolarWind.Setparameter(1, prefs.getInt("solarwind_speed",defaultSpeed[5]));
			}
			else if (key.equals("size")) {
				Native_SolarWind.Setparameter(0, prefs.getInt("size",defaultSize[5]));
			}
			else if (key.equals("windspeed")) {
				Native_SolarWind.Setparameter(3, prefs.getInt("windspeed",defaultWindSpeed[5]));
			}
			else if (key.equals("emitters")) {
				Native_SolarWind.Setparameter(7, prefs.getInt("emitters", defaultEmitters[5]));
			}
			else if (key.equals("emitterspeed")) {
				Native_SolarWind.Setparameter(2, prefs.getInt("emitterspeed",defaultEmitterSpeed[5]));
			}
			else if (key.equals("blur")) {
				Native_SolarWind.Setparameter(4, prefs.getInt("blur",defaultBlur[5]));
			}
		}
	}
}
