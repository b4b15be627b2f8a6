/*
 * Runs the Skyrocket GL wallpaper: one renderer per service instance is shared by every engine,
 * and each engine's onCreate pushes the cloud, star and density settings from the
 * "com.weldator.lwp.skyrocket_preferences" file into Native_Skyrocket. onSharedPreferenceChanged
 * forwards one changed key at a time. Star density is cached in the service's starDensity field,
 * which both paths write, so an unchanged density is not resent.
 */
package weldator.lwp.skyrocket;

import android.content.SharedPreferences;
import android.graphics.PointF;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import weldator.lwp.GLWallpaperService;

public class SkyrocketWallpaperService extends GLWallpaperService {
	
	public static SkyrocketEngine engine;
	private SkyrocketRenderer renderer;
	private int starDensity;
	
	public SkyrocketWallpaperService() {
		super();
		// Overwritten by the stored value, whose fallback is "25", whenever an engine's onCreate
		// runs.
		starDensity = 10;
	}
	
	@Override
	public WallpaperService.Engine onCreateEngine() {
		if (renderer == null) {
			renderer = new SkyrocketRenderer();
		}
		engine = new SkyrocketEngine();
		return engine;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	final class SkyrocketEngine extends GLEngine implements SharedPreferences.OnSharedPreferenceChangeListener {
		
		int counter = 0;
		PointF position = new PointF();
		PointF target = new PointF();
		float scale = 1.0f;
		
		public SkyrocketEngine() {			
			super();
			setRenderer(SkyrocketWallpaperService.this.renderer);
			setRenderModeContinuously();
		}
			
		@Override
		public final void onCreate(final SurfaceHolder sh) {
			super.onCreate(sh);
			// The settings are read and sent after the superclass setup.
			setTouchEventsEnabled(false);
			
			// Setting sky preferences
			SharedPreferences prefs = SkyrocketWallpaperService.this.getSharedPreferences("com.weldator.lwp.skyrocket_preferences", MODE_PRIVATE);
			Native_Skyrocket.setCloudsOn(prefs.getBoolean("clouds_appear", true));
			Native_Skyrocket.setStarOn(prefs.getBoolean("stars_appear", true));
			// Densities are stored as strings and parsed, so a non-numeric value throws
			// NumberFormatException.
			String result = prefs.getString("star_density", "25");
			SkyrocketWallpaperService.this.starDensity = Integer.valueOf(result);
			Native_Skyrocket.setStarDensity(SkyrocketWallpaperService.this.starDensity);
			Native_Skyrocket.setParticleDensity(Integer.valueOf(prefs.getString("particle_density","15")));
		}

		@Override
		public final void onDestroy() {
			super.onDestroy();
		}
		
		@Override
		public final void onSurfaceChanged(final SurfaceHolder sh, final int format, final int width, final int height) {
			super.onSurfaceChanged(sh, format, width, height);
		}

		@Override
		public final void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
			if (key.equals("clouds_appear")) {
				Native_Skyrocket.setCloudsOn(prefs.getBoolean("clouds_appear", true));
			}
			else if (key.equals("stars_appear")) {
				Native_Skyrocket.setStarOn(prefs.getBoolean("stars_appear", true));
			}
			else if (key.equals("star_density")) {
				int newDensity = Integer.valueOf(prefs.getString("star_density", "25"));
				// Only a value that differs from the cache reaches native code; e.g. cached 25 and
				// stored 25 does nothing, and the cache updates only after the native call.
				if(newDensity != SkyrocketWallpaperService.this.starDensity) {
					Native_Skyrocket.setStarDensity(newDensity);
					SkyrocketWallpaperService.this.starDensity = newDensity;
				}
			}
			else if (key.equals("particle_density")) {
				// Particle density is not cached, so every change to this key is sent.
				Native_Skyrocket.setParticleDensity(Integer.valueOf(prefs.getString("particle_density","15")));
			}
		}
	}
}
