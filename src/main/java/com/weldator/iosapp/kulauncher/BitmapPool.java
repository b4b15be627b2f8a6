/*
 * Keeps every bitmap it creates in owned and those not handed out in free. obtain takes a bitmap
 * out of free and release puts it back. Nothing here removes a bitmap from owned or recycles it,
 * so the pool only grows, through expand. Every method locks the pool.
 */
package com.weldator.iosapp.kulauncher;

import android.graphics.Bitmap;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

/**
 * Reusable bitmaps of one size. obtain() hands out a free one or null when none is left;
 * expand() adds one more. Only bitmaps the pool made can be released back to it.
 */
public final class BitmapPool {
	private final int width;
	private final int height;
	private final Bitmap.Config config;
	private final Set<Bitmap> owned = new HashSet<Bitmap>();
	private final Vector<Bitmap> free = new Vector<Bitmap>();

	public BitmapPool(int width, int height, Bitmap.Config config, int count) {
		this.width = width;
		this.height = height;
		this.config = config;
		for (int i = 0; i < count; i++) {
			expand();
		}
	}

	public synchronized Bitmap obtain() {
		// Takes from the end, so the bitmap released last is reused first; null tells the caller
		// that none is free.
		return free.isEmpty() ? null : free.remove(free.size() - 1);
	}

	public synchronized void expand() {
		// Each expand allocates a full bitmap at once: 200 x 300 at ARGB_8888 is 240,000 bytes.
		Bitmap bitmap = Bitmap.createBitmap(width, height, config);
		owned.add(bitmap);
		free.add(bitmap);
	}

	/** False for a bitmap that is not the pool's; a bitmap already free is not added twice. */
	public synchronized boolean release(Bitmap bitmap) {
		if (bitmap == null || !owned.contains(bitmap)) {
			return false;
		}
		// The contains check keeps a double release from putting the same bitmap into free twice.
		if (!free.contains(bitmap)) {
			free.add(bitmap);
		}
		return true;
	}

	public synchronized void releaseAll(Collection<Bitmap> bitmaps) {
		for (Bitmap bitmap : bitmaps) {
			release(bitmap);
		}
	}
}
