/*
 * Wraps an app item as an Android Drawable so it can go wherever a Drawable is expected. Drawing
 * hands off to the item's own icon drawing at the top-left corner of the bounds. The intrinsic
 * size comes from the cell layout's icon width and height.
 */
package com.weldator.iosapp.kulauncher;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public final class IconDrawable extends Drawable {
	
	private AppItem item;
	private CellLayout iconSize;
	private BitmapHolder renderer;
	
	public IconDrawable(CellLayout iconSize, BitmapHolder renderer, AppItem item) {
		this.item = item;
		this.iconSize = iconSize;
		this.renderer = renderer;
	}
	
	@Override
	public final void draw(Canvas canvas) {
		Rect bounds = getBounds();
		item.drawIcon(iconSize, renderer, canvas, bounds.left, bounds.top, null);
	}

	@Override
	public final int getIntrinsicHeight() {
		// Views that size themselves from a drawable's intrinsic size get exactly the grid's icon
		// dimensions.
		return iconSize.iconHeight;
	}

	@Override
	public final int getIntrinsicWidth() {
		return iconSize.iconWidth;
	}

	@Override
	public final int getOpacity() {
		return 0;
	}

	@Override
	public final void setAlpha(int arg0) {
		
	}

	@Override
	public final void setColorFilter(ColorFilter cf) {
		
	}
}
