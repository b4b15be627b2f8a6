/*
 * Holds the pool, layout, bitmap holder and text paint that IconAnimator and the drawers read
 * from. The second constructor shares all of these but the paint. remove hands an item's icon back
 * to the pool. release only sets idle and frees nothing.
 */
package com.weldator.iosapp.kulauncher;

import android.graphics.Paint;

/**
 * Renders items into cell bitmaps taken from a pool (IconCache.renderItem) and takes them back
 * when an item leaves the home screen.
 */
public final class ItemRemover {
	public final BitmapPool bitmapPool;
	public final CellLayout layout;
	public final BitmapHolder holder;
	public final Paint paint;
	/** Set while no jiggle preload runs on the page that draws through this renderer. */
	public boolean idle;

	public ItemRemover(BitmapPool bitmapPool, CellLayout layout, BitmapHolder holder, Paint paint) {
		this.bitmapPool = bitmapPool;
		this.layout = layout;
		this.holder = holder;
		this.paint = paint;
	}

	/** The same pool, layout and holder with another text paint. */
	public ItemRemover(ItemRemover other, Paint paint) {
		this(other.bitmapPool, other.layout, other.holder, paint);
	}

	/** A removed item's cell bitmap goes back to the pool. */
	public void remove(AppItem item) {
		// The icon field is cleared only when the pool reports that it took the bitmap; otherwise
		// it stays on the item.
		if (bitmapPool.release(item.icon)) {
			item.icon = null;
		}
	}

	/** A renderer copy is done: it stops being used for drawing. */
	public void release() {
		idle = true;
	}
}
