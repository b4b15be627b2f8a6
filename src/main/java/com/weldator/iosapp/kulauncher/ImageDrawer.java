/*
 * Wraps a folder item. drawJiggle draws the folder in place without rotation. moveTo posts one
 * step to the main looper that sets the folder's scrollOffset and then runs the after action and
 * the drawerCallback, in that order.
 */
package com.weldator.iosapp.kulauncher;

import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;

/**
 * Draws a folder icon while an item goes into it: moveTo scrolls the preview strip to the page
 * holding the given position (page * 10 + slot) and then runs the action and the drawer callback;
 * setItem names the item on its way in (null: none).
 */
public final class ImageDrawer extends FolderDrawer {
	private final Handler handler = new Handler(Looper.getMainLooper());
	AppItem entering;

	public ImageDrawer(IconPage folder) {
		super(folder);
	}

	public void setItem(AppItem item) {
		entering = item;
	}

	public void moveTo(int position, boolean animate, final Runnable after) {
		final IconPage folder = (IconPage) item;
		// The page is position / 10, and negative positions count as page 0. For example, position
		// 23 gives page 2.
		final int offset = Math.max(0, position) / 10;
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Home home = AppConfig.getInstance().getHome();
				if (home != null) {
					// One page of the strip is three cells and two gaps wide. With cellSize 100
					// and cellGap 10, page 2 scrolls to 2 * (300 + 20) = 640. When there is no
					// home the offset stays as it was, but the callbacks still run.
					folder.scrollOffset = offset * (3 * home.iconMetrics.cellSize + 2 * home.iconMetrics.cellGap);
				}
				if (after != null) {
					after.run();
				}
				if (drawerCallback != null) {
					drawerCallback.run();
				}
			}
		}, animate ? 200 : 0);
	}

	@Override
	public void drawJiggle(ItemRemover remover, Canvas canvas, int x, int y) {
		item.draw(remover.layout, remover.holder, remover.paint, canvas, x, y, null, 0);
	}
}
