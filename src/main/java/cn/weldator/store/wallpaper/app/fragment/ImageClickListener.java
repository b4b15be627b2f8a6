/*
 * Handles taps on the adapter's image views by measuring the tapped view's visible rectangle on
 * screen and passing its wallpaper, its bitmap and that rectangle to the host's showWallpaper.
 */
package cn.weldator.store.wallpaper.app.fragment;

import android.graphics.Rect;
import android.view.View;

import cn.weldator.store.wallpaper.view.image.WallpaperImageView;

final class ImageClickListener implements View.OnClickListener {
	final CardFragment fragment;

	ImageClickListener(CardFragment owner) {
		this.fragment = owner;
	}

	@Override
	public final void onClick(final View view) {
		WallpaperImageView imageView = (WallpaperImageView) view;
		Rect bounds = new Rect();
		imageView.getGlobalVisibleRect(bounds);
		fragment.callback.showWallpaper(imageView.getWallpaper(), imageView.getBitmap(), bounds);
	}
}
