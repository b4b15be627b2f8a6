/*
 * The base drawer an AppItem uses while it is in a special drawing state; the item points to it
 * through its drawer field. Every call receives the ItemRemover that holds the layout, holder,
 * text paint and pool. attach and recycle bracket the drawer's use of pooled resources, and
 * together with collectBitmaps they do nothing here; subclasses override them.
 */
package com.weldator.iosapp.kulauncher;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.Vector;

/**
 * Draws an item in a state of its own (jiggling, a folder opening) in place of its plain draw.
 * attach takes what the drawer draws from the renderer, recycle gives it back. This base draws
 * the item as it is.
 */
public class FolderDrawer {
	protected final AppItem item;
	/** Run when the drawer's own animation ends. */
	protected Runnable drawerCallback;

	public FolderDrawer(AppItem item) {
		this.item = item;
	}

	public void setDrawerCallback(Runnable callback) {
		drawerCallback = callback;
	}

	public void attach(ItemRemover remover) {
	}

	public void recycle(ItemRemover remover) {
	}

	public void drawJiggle(ItemRemover remover, Canvas canvas, int x, int y) {
		// Calls the item's plain draw rather than item.drawJiggle, which would hand the call
		// straight back to the item's drawer.
		item.draw(remover.layout, remover.holder, remover.paint, canvas, x, y, null, 0);
	}

	/** Hands the drawer's pooled bitmaps to the caller, who returns them to the pool. */
	public void collectBitmaps(Vector<Bitmap> bitmaps) {
	}
}
