package com.weldator.iosapp.kulauncher;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;

import java.util.Vector;

/**
 * An item rendered once into a cell bitmap of the renderer's pool and drawn from it while it
 * animates (the entry animation, jiggling). (Only the rendering: the jiggle itself is edit mode's.)
 */
public class IconAnimator extends FolderDrawer {
	final CellLayout layout;
	public Bitmap bitmap;

	public IconAnimator(CellLayout layout, AppItem item) {
		super(item);
		this.layout = layout;
	}

	@Override
	public void attach(ItemRemover remover) {
		if (bitmap != null) {
			return;
		}
		bitmap = remover.bitmapPool.obtain();
		if (bitmap == null) {
			remover.bitmapPool.expand();
			bitmap = remover.bitmapPool.obtain();
		}
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(0, PorterDuff.Mode.SRC);
		item.drawIcon(layout, remover.holder, canvas, layout.iconOffsetX, layout.iconOffsetY, null);
		item.drawTitle(layout, remover.holder, remover.paint, canvas, layout.iconOffsetX, layout.iconOffsetY, null);
	}

	@Override
	public void recycle(ItemRemover remover) {
		if (bitmap != null && remover != null) {
			remover.bitmapPool.release(bitmap);
		}
		bitmap = null;
	}

	@Override
	public void drawJiggle(ItemRemover remover, Canvas canvas, int x, int y) {
		drawJiggle(remover, canvas, x, y, null, 1.0f);
	}

	/** The rendered cell at the item's place, at alpha 0 to 1. */
	public void drawJiggle(ItemRemover remover, Canvas canvas, int x, int y, Paint paint, float alpha) {
		attach(remover);
		Paint p = paint == null ? new Paint(Paint.FILTER_BITMAP_FLAG) : paint;
		p.setAlpha(Math.round(255 * alpha));
		canvas.drawBitmap(bitmap, x - layout.iconOffsetX, y - layout.iconOffsetY, p);
	}

	@Override
	public void collectBitmaps(Vector<Bitmap> bitmaps) {
		if (bitmap != null) {
			bitmaps.add(bitmap);
			bitmap = null;
		}
	}
}
