package com.weldator.iosapp.kulauncher;

import android.graphics.Point;

/**
 * The drag layer: the item being dragged, where the finger holds it and the drop that hands it
 * to a callback. (Only the state: the dragged icon's drawing and the drop's slide are edit mode's.)
 */
public final class ItemCallbacks {
	/** Receives the dropped item at its new place. */
	public interface ItemCallback {
		void onItemReady(AppItem item);
	}

	public AppItem dragItem;
	/** The drop is under way: no further moves. */
	public boolean settling;
	/** 5: the drop was cancelled. */
	public int state;
	private final Point dragPoint = new Point();
	private int grabX;
	private int grabY;

	/** Starts dragging item, drawn at (left, top), held by the finger at (x, y). */
	public void beginDrag(AppItem item, int left, int top, int x, int y) {
		dragItem = item;
		grabX = x - left;
		grabY = y - top;
		dragPoint.set(x, y);
		settling = false;
		state = 0;
	}

	public boolean isDragging() {
		return dragItem != null;
	}

	public void moveTo(int x, int y) {
		dragPoint.set(x, y);
	}

	public Point getDragPoint() {
		return dragPoint;
	}

	/** Drops the dragged item at (x, y) and hands it to the callback. */
	public void animateDrop(int x, int y, ItemCallback callback) {
		AppItem item = takeItem();
		dragPoint.set(x + grabX, y + grabY);
		if (item != null && callback != null) {
			callback.onItemReady(item);
		}
	}

	/** Ends the drag and returns the dragged item. */
	public AppItem takeItem() {
		AppItem item = dragItem;
		dragItem = null;
		settling = false;
		return item;
	}
}
