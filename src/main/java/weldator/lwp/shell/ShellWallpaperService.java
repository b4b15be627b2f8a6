package weldator.lwp.shell;

import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import weldator.lwp.GLWallpaperService;

/**
 * Provides a GL wallpaper whose engines all draw through one MyRender, created on the first engine
 * request and reused afterward. Each new engine replaces the static engine reference, renders
 * continuously, and ignores touch.
 */
public class ShellWallpaperService extends GLWallpaperService {

	public static ShellEngine engine;
	private MyRender renderer;

	@Override
	public WallpaperService.Engine onCreateEngine() {
		if(renderer == null) {
			renderer = new MyRender();
		}
		engine = new ShellEngine();
		return engine;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	final class ShellEngine extends GLEngine {

		public ShellEngine() {
			super();
			// onCreateEngine assigns renderer before it constructs the engine, so this passes a
			// non-null renderer.
			setRenderer(ShellWallpaperService.this.renderer);
			setRenderModeContinuously();
		}

		@Override
		public final void onCreate(SurfaceHolder sh) {
			super.onCreate(sh);
			setTouchEventsEnabled(false);
		}

		@Override
		public final void onDestroy() {
			super.onDestroy();
		}
		
		@Override
		public final void onSurfaceChanged(SurfaceHolder sh, int format, int width, int height) {
			super.onSurfaceChanged(sh, format, width, height);
		}
	}
}
