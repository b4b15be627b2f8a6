/*
 * Loads a theme's bitmap through ImageLoader, using the adapter's context and displayIndex. It
 * stores the result in the adapter's shared bitmap field, then sets it on the row's thumbnail. It
 * runs on whatever thread it is posted to.
 */
package com.weldator.themestore.adapter;

import com.weldator.themestore.model.Theme;
import com.weldator.themestore.util.ImageLoader;

final class BitmapLoadTask implements Runnable {

	final ThemeAdapter adapter;

	final Theme theme;

	final ThemeAdapter.ThemeAdapterHolder holder;

	BitmapLoadTask(ThemeAdapter adapter, Theme theme, ThemeAdapter.ThemeAdapterHolder holder) {
		this.adapter = adapter;
		this.theme = theme;
		this.holder = holder;
	}

	@Override
	public final void run() {
		  this.adapter.bitmap = ImageLoader.loadBitmap(this.adapter.context,
							this.theme.packageName, this.theme.imagePath, this.adapter.displayIndex);
		this.holder.thumbnail.setImageBitmap(this.adapter.bitmap);
	}
}
