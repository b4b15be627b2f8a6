/*
 * Loads one theme's preview bitmap through ThemePreviewLoader, using the owning adapter's context
 * and imageHeight with the theme's package name and image path, and sets it on the holder's image
 * view.
 */
package com.weldator.iosapp.kulauncher;

import android.graphics.Bitmap;

import com.weldator.themestore.model.Theme;
import com.weldator.themestore.util.ThemePreviewLoader;

final class ThemeImageTask implements Runnable {
	final Theme theme;
	final ThemeListAdapter.ThemeViewHolder holder;
	final ThemeListAdapter adapter;

	ThemeImageTask(ThemeListAdapter owner, Theme theme,
			ThemeListAdapter.ThemeViewHolder holder) {
		super();
		adapter = owner;
		this.theme = theme;
		this.holder = holder;
	}

	@Override
	public final void run() {
		Bitmap bitmap = ThemePreviewLoader
			.loadPreview(
				adapter.context,
				theme.packageName,
				theme.imagePath,
				adapter.imageHeight
			);
		holder.image.setImageBitmap(bitmap);
	}
}
