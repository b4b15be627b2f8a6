/*
 * Keeps one cell bitmap per item, borrowed from the renderer's pool. attach fills it once with the
 * icon and title, drawJiggle rotates and draws it on every frame, and recycle or collectBitmaps
 * give it up. drawJiggle calls attach itself, so the first frame renders the bitmap when nothing
 * has done so before. A non-null bitmap field means the cell is rendered and this animator holds
 * it.
 */
package com.weldator.iosapp.kulauncher;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.SystemClock;

import java.util.Vector;

/**
 * The jiggle of edit mode: the item rendered once into a cell bitmap of the renderer's pool and
 * drawn from it rocking a few degrees about the icon's centre, each item in its own phase, with
 * the delete badge in the icon's top-left corner (the dp(26) corner that hitTest3 and the dock
 * take as a delete tap) on items that can be deleted: not folders, not fixed, not system.
 */
public class IconAnimator extends FolderDrawer {
	/**
	 * PERIOD is the length of one full rock in milliseconds, and ANGLE is the peak tilt in degrees
	 * either way.
	 */
	private static final int PERIOD = 260;
	private static final float ANGLE = 2.5f;

	final CellLayout layout;
	public Bitmap bitmap;
	private final int phase;

	public IconAnimator(CellLayout layout, AppItem item) {
		super(item);
		this.layout = layout;
		// Masking the sign bit keeps the remainder non-negative, so phase lies in 0..259. Items
		// with different identity hashes therefore swing out of step.
		this.phase = (System.identityHashCode(item) & 0x7fffffff) % PERIOD;
	}

	@Override
	public void attach(ItemRemover remover) {
		if (bitmap != null) {
			return;
		}
		// An empty pool gives null, so the pool is expanded once and asked again.
		bitmap = remover.bitmapPool.obtain();
		if (bitmap == null) {
			remover.bitmapPool.expand();
			bitmap = remover.bitmapPool.obtain();
		}
		Canvas canvas = new Canvas(bitmap);
		// Replaces every pixel with transparent, because a pooled bitmap can still hold an earlier
		// item's drawing.
		canvas.drawColor(0, PorterDuff.Mode.SRC);
		// Icon and title are drawn at the layout's icon offsets, so the bitmap keeps a cell's
		// arrangement. drawJiggle subtracts the same offsets to put the icon back at (x, y).
		item.drawIcon(layout, remover.holder, canvas, layout.iconOffsetX, layout.iconOffsetY, null);
		item.drawTitle(layout, remover.holder, remover.paint, canvas, layout.iconOffsetX, layout.iconOffsetY, null);
	}

	@Override
	public void recycle(ItemRemover remover) {
		if (bitmap != null && remover != null) {
			remover.bitmapPool.release(bitmap);
		}
		// Cleared even when remover is null, so the next attach obtains and renders a bitmap
		// afresh.
		bitmap = null;
	}

	@Override
	public void drawJiggle(ItemRemover remover, Canvas canvas, int x, int y) {
		drawJiggle(remover, canvas, x, y, null, 1.0f);
	}

	/** The rendered cell at the item's place, rocking, at alpha 0 to 1, with its delete badge. */
	public void drawJiggle(ItemRemover remover, Canvas canvas, int x, int y, Paint paint, float alpha) {
		attach(remover);
		// A paint passed in by the caller has its alpha overwritten here.
		Paint p = paint == null ? new Paint(Paint.FILTER_BITMAP_FLAG) : paint;
		p.setAlpha(Math.round(255 * alpha));
		// t is the fraction 0..1 of the period. For example, uptime 1000 with phase 40 gives 1040
		// % 260 = 0, so t is 0 and there is no tilt. 65 ms later t is 0.25, sin is 1, and the tilt
		// is +2.5 degrees.
		double t = ((SystemClock.uptimeMillis() + phase) % PERIOD) / (double) PERIOD;
		canvas.save();
		canvas.rotate((float) (ANGLE * Math.sin(2 * Math.PI * t)), x + layout.iconWidth / 2f, y + layout.iconHeight / 2f);
		canvas.drawBitmap(bitmap, x - layout.iconOffsetX, y - layout.iconOffsetY, p);
		if (!(item instanceof IconPage) && !item.fixed && !item.system) {
			// Drawn before restore so the badge rocks with the icon, using the paint's rounded
			// alpha.
			drawBadge(canvas, x, y, p.getAlpha());
		}
		canvas.restore();
	}

	/** A dark disc with a white ring and a white cross. */
	private void drawBadge(Canvas canvas, int x, int y, int alpha) {
		// The disc has an 11 dp radius and its centre sits 6 dp in from the icon's top-left, so
		// part of it lies beyond the corner.
		float r = layout.dpToPxF(11);
		float cx = x + layout.dpToPxF(6);
		float cy = y + layout.dpToPxF(6);
		Paint badge = new Paint(Paint.ANTI_ALIAS_FLAG);
		badge.setColor(Color.argb(alpha, 40, 40, 40));
		canvas.drawCircle(cx, cy, r, badge);
		badge.setColor(Color.argb(alpha, 255, 255, 255));
		badge.setStyle(Paint.Style.STROKE);
		badge.setStrokeWidth(layout.dpToPxF(2));
		canvas.drawCircle(cx, cy, r, badge);
		// Each arm of the cross reaches 45% of the radius from the centre, drawn with the same 2
		// dp white stroke as the ring.
		float d = r * 0.45f;
		canvas.drawLine(cx - d, cy - d, cx + d, cy + d, badge);
		canvas.drawLine(cx - d, cy + d, cx + d, cy - d, badge);
	}

	@Override
	public void collectBitmaps(Vector<Bitmap> bitmaps) {
		// Hands the bitmap to the caller and forgets it, so a later recycle does not release it to
		// the pool as well.
		if (bitmap != null) {
			bitmaps.add(bitmap);
			bitmap = null;
		}
	}
}
