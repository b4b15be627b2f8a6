/*
 * Wraps an IconAnimator and adds a timed grow-and-scroll. expand and collapse record the start
 * time and the from/to scroll offsets, and drawJiggle interpolates both from the clock on every
 * frame. A single delayed Runnable on the main looper ends the motion. It writes the final offset,
 * then runs the caller's action and then the drawer callback. A new run removes the previous post
 * first, so only the latest action fires. Pooled bitmaps, attach and recycle all belong to the
 * wrapped animator.
 */
package com.weldator.iosapp.kulauncher;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.Vector;

/**
 * An item in edit mode that a dragged icon hovers over. expand opens it: over 200 ms it grows a
 * little and, for a folder, its preview strip scrolls to width (the page where the next item
 * lands, IconPage.computeWidth); collapse shrinks it back, scrolling to width. Each then runs the
 * given action. The item is drawn live (a folder's preview changes) and jiggles with it.
 */
public class FolderHost extends FolderDrawer {
	private static final int DURATION = 200;
	/**
	 * Fully open the item is drawn at 1.15 times its size.
	 */
	private static final float GROWTH = 0.15f;

	final IconAnimator animator;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean open;
	private long start;
	private int fromOffset;
	private int toOffset;

	public FolderHost(AppItem item, IconAnimator animator) {
		super(item);
		this.animator = animator;
	}

	public void expand(Runnable after) {
		// With no width given the folder keeps its current strip offset, so only the growth moves.
		expand(item instanceof IconPage ? ((IconPage) item).scrollOffset : 0, true, after);
	}

	public void expand(int width, boolean animate, Runnable after) {
		open = true;
		run(width, animate, after);
	}

	public void collapse(int width, boolean animate, Runnable after) {
		open = false;
		run(width, animate, after);
	}

	public boolean isOpen() {
		return open;
	}

	private void run(int width, boolean animate, final Runnable after) {
		fromOffset = item instanceof IconPage ? ((IconPage) item).scrollOffset : 0;
		toOffset = width;
		// start 0 means at rest: progress() reports 1 and the item jumps to the end state.
		start = animate ? SystemClock.uptimeMillis() : 0;
		// Removes every pending post of this host's handler, so an earlier expand's action never
		// runs after a later collapse.
		handler.removeCallbacksAndMessages(null);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Clearing start holds drawing at the end state.
				start = 0;
				if (item instanceof IconPage) {
					((IconPage) item).scrollOffset = toOffset;
				}
				if (after != null) {
					after.run();
				}
				if (drawerCallback != null) {
					drawerCallback.run();
				}
			}
		}, animate ? DURATION : 0);
	}

	/** 0 to 1 through the running expand or collapse, 1 at rest. */
	private float progress() {
		// Example: 100 ms into the 200 ms run gives 0.5; past 200 ms it stays 1.
		return start == 0 ? 1f : Math.min(1f, (SystemClock.uptimeMillis() - start) / (float) DURATION);
	}

	@Override
	public void attach(ItemRemover remover) {
		animator.attach(remover);
	}

	@Override
	public void recycle(ItemRemover remover) {
		animator.recycle(remover);
	}

	@Override
	public void drawJiggle(ItemRemover remover, Canvas canvas, int x, int y) {
		float p = progress();
		// Opening grows from 1 to 1.15 with progress and closing shrinks from 1.15 back to 1; at
		// rest an open host stays at 1.15 and a closed one at 1.
		float scale = 1f + GROWTH * (open ? p : 1f - p);
		CellLayout layout = remover.layout;
		canvas.save();
		canvas.scale(scale, scale, x + layout.iconWidth / 2f, y + layout.iconHeight / 2f);
		// For a folder the offset is written on every frame so its preview strip follows the
		// motion: from 0 to 300 at p 0.5 draws at 150.
		if (item instanceof IconPage) {
			((IconPage) item).scrollOffset = Math.round(fromOffset + (toOffset - fromOffset) * p);
			item.draw(layout, remover.holder, remover.paint, canvas, x, y, null, 0);
		} else {
			animator.drawJiggle(remover, canvas, x, y);
		}
		canvas.restore();
	}

	@Override
	public void collectBitmaps(Vector<Bitmap> bitmaps) {
		animator.collectBitmaps(bitmaps);
	}
}
