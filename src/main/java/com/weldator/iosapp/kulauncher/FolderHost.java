package com.weldator.iosapp.kulauncher;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.Vector;

/**
 * A folder icon in edit mode, drawn through its item's animator; expand and collapse open and
 * close it and then run the given action. (Only the state: the folder's animation is edit mode's.)
 */
public class FolderHost extends FolderDrawer {
	final IconAnimator animator;
	private boolean open;

	public FolderHost(AppItem item, IconAnimator animator) {
		super(item);
		this.animator = animator;
	}

	public void expand(Runnable after) {
		expand(0, true, after);
	}

	public void expand(int width, boolean animate, Runnable after) {
		open = true;
		if (after != null) {
			after.run();
		}
	}

	public void collapse(int width, boolean animate, Runnable after) {
		open = false;
		if (after != null) {
			after.run();
		}
	}

	public boolean isOpen() {
		return open;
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
		animator.drawJiggle(remover, canvas, x, y);
	}

	@Override
	public void collectBitmaps(Vector<Bitmap> bitmaps) {
		animator.collectBitmaps(bitmaps);
	}
}
