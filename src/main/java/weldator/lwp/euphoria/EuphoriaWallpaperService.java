/*
 * Hosts the wallpaper. Each engine request loads three texture assets into native code, sets the
 * viewport from the display size and the style from preferences, then returns a new engine bound
 * to one shared renderer. The newest engine is kept in a static field so the settings screen can
 * register it as a preference listener, and it pushes speed and style changes to native code.
 * Native state is released when the service is destroyed.
 */
package weldator.lwp.euphoria;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.InputStream;

import weldator.lwp.GLWallpaperService;

public final class EuphoriaWallpaperService extends GLWallpaperService {
	/**
	 * Overwritten by every onCreateEngine call, so it holds only the most recently created engine;
	 * the settings screen reads it.
	 */
	public static EuphoriaEngine engine;
	private EuphoriaRenderer renderer;

	@Override
	public final WallpaperService.Engine onCreateEngine() {
		loadTexture(1, "plasmamap.dat");
		loadTexture(2, "stringymap.dat");
		loadTexture(3, "linesmap.dat");
		DisplayMetrics dm = getApplicationContext().getResources()
				.getDisplayMetrics();
		Native_Euphoria.setViewport(dm.widthPixels, dm.heightPixels);
		Native_Euphoria.setStyle(Integer.parseInt(PreferenceManager
				.getDefaultSharedPreferences(this).getString("euphoria_style",
						"1600")));

		// Created once per service and reused by every later engine.
		if (renderer == null)
			renderer = new EuphoriaRenderer(this);
		return (engine = new EuphoriaEngine());

	}

	// Reads a 256x256 texture from the assets and hands it to the native side.
	private void loadTexture(int id, String fileName) {
		try {
			InputStream is = getAssets().open(fileName);
			// The buffer is sized from available() and filled by a single read. Any exception is
			// swallowed, so setTexture is not called for that asset.
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer, 0, size);
			Native_Euphoria.setTexture(id, buffer, 256, 256);
			is.close();
		} catch (Exception e) {
		}
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		Native_Euphoria.OnDestroy();
	}

	final class EuphoriaEngine extends GLEngine implements
			android.content.SharedPreferences.OnSharedPreferenceChangeListener {
		public EuphoriaActivity activity;
		private int currentStyle;

		public EuphoriaEngine() {
			super();
			currentStyle = 0;
			// The renderer must be set before setRenderModeContinuously(). onCreateEngine creates it before
			// constructing the engine.
			setRenderer(renderer);
			setRenderModeContinuously();
		}

		@Override
		public final void onCreate(SurfaceHolder surfaceholder) {
			super.onCreate(surfaceholder);
			setTouchEventsEnabled(false);
		}

		@Override
		public final void onSharedPreferenceChanged(
				SharedPreferences preferences, String key) {
			if (key.equals("euphoria_speed")) {
				Native_Euphoria.setSpeed(Integer.parseInt(preferences
						.getString(key, "2")));
			} else if (key.endsWith("euphoria_style")) {
				// Matches any key ending in euphoria_style. The style reaches native code only
				// when it differs from the last value seen here; currentStyle starts at 0 and is
				// not updated by onCreateEngine, so the first non-zero style change always goes
				// through.
				int style = Integer.parseInt(preferences.getString(key, "1600"));
				if (style != currentStyle) {
					currentStyle = style;
					Native_Euphoria.setStyle(style);
				}
			}
		}

		@Override
		public final void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			Log.i("Euphoria", "Engine_onSurfaceChange");
			super.onSurfaceChanged(holder, format, width, height);
		}
		
		@Override
		public final void onOffsetsChanged(float xOffset, float yOffset,
	            float xOffsetStep, float yOffsetStep,
	            int xPixelOffset, int yPixelOffset) {
			Log.i("onOffsetsChanged", "xOffset = " + xOffset);
			Log.i("onOffsetsChanged", "yOffset = " + yOffset);
			Log.i("onOffsetsChanged", "xOffsetStep = " + xOffsetStep);
			Log.i("onOffsetsChanged", "yOffsetStep = " + yOffsetStep);
			Log.i("onOffsetsChanged", "xPixelOffset = " + xPixelOffset);
			Log.i("onOffsetsChanged", "yPixelOffset = " + yPixelOffset);
			super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
		}
	}
}
