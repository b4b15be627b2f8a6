/*
 * beginDrag records where the finger holds the item, and moveTo follows the finger. animateDrop
 * starts dropStep, a frame loop that slides the item's top-left to the target; at the end it takes
 * the item, calls the callback and has home's dropHelper finish the drop. dragPoint always holds
 * the finger position, and the item's top-left is dragPoint minus the grab offset. takeItem clears
 * settling, so a dropStep still pending afterwards returns without effect.
 */
package com.weldator.iosapp.kulauncher;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.View;

/**
 * The drag layer over the whole home screen: it draws the item being dragged where the finger
 * holds it, and on a drop slides it to its new place, hands it to a callback there and lets home
 * finish the drop. Coordinates are the home root's.
 */
public final class ItemCallbacks extends View {
	/** Receives the dropped item at its new place. */
	public interface ItemCallback {
		void onItemReady(AppItem item);
	}

	private static final int DROP_DURATION = 150;

	final Home home;
	public AppItem dragItem;
	/** The drop is under way: no further moves. */
	public boolean settling;
	/** 5: the drop was cancelled. */
	public int state;
	private final Point dragPoint = new Point();
	private int grabX;
	private int grabY;
	private int fromX;
	private int fromY;
	private int toX;
	private int toY;
	private long dropStart;
	private ItemCallback dropCallback;
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

	public ItemCallbacks(Home home) {
		super(home);
		this.home = home;
		setWillNotDraw(false);
	}

	/** Starts dragging item, drawn at (left, top), held by the finger at (x, y). */
	public void beginDrag(AppItem item, int left, int top, int x, int y) {
		dragItem = item;
		// The finger's offset from the item's top-left, kept so the item does not jump under the
		// finger.
		grabX = x - left;
		grabY = y - top;
		dragPoint.set(x, y);
		settling = false;
		state = 0;
		invalidate();
	}

	public boolean isDragging() {
		return dragItem != null;
	}

	public void moveTo(int x, int y) {
		dragPoint.set(x, y);
		invalidate();
	}

	/**
	 * Returns the live Point itself, so later moves change what callers see.
	 */
	public Point getDragPoint() {
		return dragPoint;
	}

	/** Slides the dragged item so that its top-left comes to (x, y), then hands it to the callback. */
	public void animateDrop(int x, int y, ItemCallback callback) {
		if (dragItem == null) {
			return;
		}
		// The slide starts from where the item is drawn at that moment.
		fromX = dragPoint.x - grabX;
		fromY = dragPoint.y - grabY;
		toX = x;
		toY = y;
		dropCallback = callback;
		dropStart = SystemClock.uptimeMillis();
		settling = true;
		post(dropStep);
	}

	private final Runnable dropStep = new Runnable() {
		@Override
		public void run() {
			if (!settling) {
				return;
			}
			// t runs from 0 to 1 over 150 ms. At 75 ms, t is 0.5, so a top-left moving from 0 to
			// 100 is drawn at 50.
			float t = Math.min(1f, (SystemClock.uptimeMillis() - dropStart) / (float) DROP_DURATION);
			// The grab offset is added back because dragPoint stores the finger position and
			// onDraw subtracts it again.
			dragPoint.set(Math.round(fromX + (toX - fromX) * t) + grabX, Math.round(fromY + (toY - fromY) * t) + grabY);
			invalidate();
			if (t < 1f) {
				// Repeats about every 16 ms, roughly one frame at 60 Hz.
				postDelayed(this, 16);
				return;
			}
			// takeItem clears dragItem and settling before the callback runs, so the callback sees
			// the drag already over.
			AppItem item = takeItem();
			if (item != null && dropCallback != null) {
				dropCallback.onItemReady(item);
			}
			dropCallback = null;
			home.dropHelper.finishDrop(false, null);
		}
	};

	/** Ends the drag and returns the dragged item. */
	public AppItem takeItem() {
		AppItem item = dragItem;
		dragItem = null;
		settling = false;
		invalidate();
		return item;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		AppItem item = dragItem;
		if (item == null) {
			return;
		}
		CellLayout layout = home.iconMetrics;
		int x = dragPoint.x - grabX;
		int y = dragPoint.y - grabY;
		canvas.save();
		// While dragging, the item is drawn 15% larger about its icon centre at alpha 220. During
		// the drop it returns to full size and full opacity.
		float scale = settling ? 1f : 1.15f;
		canvas.scale(scale, scale, x + layout.iconWidth / 2f, y + layout.iconHeight / 2f);
		paint.setAlpha(settling ? 255 : 220);
		item.drawIcon(layout, home.bitmapHolder, canvas, x, y, paint);
		canvas.restore();
	}
}
