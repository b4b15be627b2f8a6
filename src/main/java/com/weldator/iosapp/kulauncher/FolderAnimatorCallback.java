/*
 * Holds the FolderOpenHandler next to the item and, when drawing, passes the call to the item's
 * own drawJiggle, so the item's current drawer decides the look.
 */
package com.weldator.iosapp.kulauncher;

import android.graphics.Canvas;

/**
 * The drawer of a folder just made around one item: it draws that item until the folder opens,
 * then runs the handler.
 */
final class FolderAnimatorCallback extends FolderDrawer {
	final FolderOpenHandler handler;

	FolderAnimatorCallback(AppItem item, FolderOpenHandler handler) {
		super(item);
		this.handler = handler;
	}

	@Override
	public void drawJiggle(ItemRemover remover, Canvas canvas, int x, int y) {
		item.drawJiggle(remover, canvas, x, y);
	}
}
