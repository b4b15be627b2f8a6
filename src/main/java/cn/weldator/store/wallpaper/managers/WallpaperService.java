/*
 * IntentService that, for the change-wallpaper action, queues an uncached Volley image request for
 * the daily wallpaper URL; the bitmap and any error go to listener objects built with this
 * service.
 */
package cn.weldator.store.wallpaper.managers;

import android.app.IntentService;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;

public class WallpaperService extends IntentService {
	private final static String TAG = WallpaperService.class.getName();
	WallpaperManager wallpaperManager;

	/**
	 * Sets the one action that onHandleIntent acts on.
	 */
	public static void start(Context context) {
		context.startService(new Intent(context, WallpaperService.class)
				.setAction("cn.weldator.store.wallpaper.action.CHANGE_WALLPAPER"));
	}

	public WallpaperService() {
		super("WallpaperService");
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		/**
		 * Redeliver the Intent
		 * so that change attempt can be retried
		 */
		setIntentRedelivery(true);
		wallpaperManager = WallpaperManager.getInstance(this);
	}

	@Override
	protected void onHandleIntent(final Intent intent) {
		if (intent != null
				&& "cn.weldator.store.wallpaper.action.CHANGE_WALLPAPER"
						.equals(intent.getAction())) {
			// A max width and height of 0 ask Volley for the image at full size.
			Request<?> request = new ImageRequest(
					WallpaperCategoryStore.baseUrl + "/wallpaper/daily",
					new BitmapResponseListener(this), 0, 0, null, new ErrorReportListener(this));
			// Skipping the Volley cache makes each run download the current daily image.
			request.setShouldCache(false);
			
			WallpaperImageCache.instance.requestQueue.add(request);
		}
	}

	/**
	 * Wraps a Volley error as the cause.
	 */
	static final class ChangeFailedException extends Exception {
		public ChangeFailedException(VolleyError cause) {
			super("Daily changed failed", cause);
		}
	}	
}
