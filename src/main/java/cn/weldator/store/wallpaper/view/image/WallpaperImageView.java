/*
 * Loads a bound wallpaper's image through the shared Volley loader. setWallpaper cancels the old
 * request and clears the image. onResponse keeps a bitmap only for the current wallpaper's URL.
 * onErrorResponse drops the request, so binding the same wallpaper again retries.
 */
package cn.weldator.store.wallpaper.view.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import cn.weldator.store.wallpaper.managers.WallpaperImageCache;
import cn.weldator.store.wallpaper.model.Wallpaper;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

/**
 * Shows one wallpaper's image, fetched through WallpaperImageCache's image loader. Binding another
 * wallpaper cancels the request of the one before; until its image arrives the view shows the
 * loading image, if one is set, on a grey ground.
 */
public class WallpaperImageView extends ImageView implements ImageLoader.ImageListener {
	private Wallpaper wallpaper;
	private Bitmap bitmap;
	private ImageLoader.ImageContainer request;

	public WallpaperImageView(Context context) {
		super(context);
		setScaleType(ScaleType.CENTER_CROP);
		setBackgroundColor(0xFF303030);
	}

	public void setWallpaper(Wallpaper wallpaper) {
		// If the wallpaper is the same and already has an image or a request in flight, there is
		// nothing to do. After a failure both are null, so a rebind asks again.
		if (wallpaper == this.wallpaper && (bitmap != null || request != null)) {
			return;
		}
		if (request != null) {
			// Cancelled so the old wallpaper's answer is not delivered to this view.
			request.cancelRequest();
			request = null;
		}
		this.wallpaper = wallpaper;
		bitmap = null;
		setImageDrawable(null);
		if (wallpaper != null) {
			request = WallpaperImageCache.instance.imageLoader.get(getWallpaperUrl(), this, 0, 0);
		}
	}

	public Wallpaper getWallpaper() {
		return wallpaper;
	}

	/**
	 * The loaded image, or null while it is loading or failed.
	 */
	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setLoadingImage(Bitmap loading) {
		if (bitmap == null) {
			setImageBitmap(loading);
		}
	}

	/**
	 * Both the request and the response check use this, so an override changes them together.
	 */
	protected String getWallpaperUrl() {
		return wallpaper.url;
	}

	@Override
	public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
		// An immediate answer without a bitmap only says the request was queued.
		if (response.getBitmap() != null && wallpaper != null && response.getRequestUrl().equals(getWallpaperUrl())) {
			// Only a bitmap for the current wallpaper's URL gets here, so a late answer for an
			// earlier binding never replaces the image.
			bitmap = response.getBitmap();
			request = null;
			setImageBitmap(bitmap);
		}
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		request = null;
	}
}
