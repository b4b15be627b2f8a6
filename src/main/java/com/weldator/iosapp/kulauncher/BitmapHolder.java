/*
 * Creates drawing resources for the pages lazily and keeps them for the holder's lifetime. The
 * folder background is decoded once on first request and the pressed filter is built once. The two
 * lazy getters are synchronized, so two threads cannot both build them. newTextPaint instead makes
 * a new paint on each call, using titleColor as it is at that moment.
 */
package com.weldator.iosapp.kulauncher;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.ColorMatrixColorFilter;
import android.view.animation.Interpolator;

import com.weldator.common.BitmapUtils;

import java.lang.ref.SoftReference;

/**
 * Drawing resources shared by the pages: the folder icon's background and filters and tables that
 * are built once and kept.
 */
public final class BitmapHolder {
	public final Resources resources;
	public SoftReference<ColorMatrixColorFilter> dimFilter;
	public Interpolator accelInterpolator;
	public int[] restorePositions;
	/** The folder title's clear button. */
	public SoftReference<Bitmap> clearIcon;
	private Bitmap folderBackground;
	private ColorMatrixColorFilter pressedFilter;
	/** The titles' colour, the launcher settings' conf_title_color. */
	public int titleColor = Color.WHITE;

	public BitmapHolder(Resources resources) {
		this.resources = resources;
	}

	/** The folder icon's background. */
	public synchronized Bitmap getBitmap() {
		if (folderBackground == null) {
			folderBackground = BitmapUtils.decode(resources, R.drawable.folder_icon_bg);
		}
		return folderBackground;
	}

	/** An anti-aliased paint for icon titles in the title colour at 12 dp. */
	public Paint newTextPaint() {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(titleColor);
		// 12 dp in pixels: density 2 gives 24 px.
		paint.setTextSize(12 * resources.getDisplayMetrics().density);
		return paint;
	}

	/** Darkens a pressed icon to 60%, keeping its alpha. */
	public synchronized ColorMatrixColorFilter getPressedColorFilter() {
		if (pressedFilter == null) {
			// The rows scale red, green and blue by 0.6 and copy alpha: a white pixel (255, 255,
			// 255) becomes (153, 153, 153).
			pressedFilter = new ColorMatrixColorFilter(new float[] { 0.6f, 0, 0, 0, 0, 0, 0.6f, 0, 0, 0,
					0, 0, 0.6f, 0, 0, 0, 0, 0, 1, 0 });
		}
		return pressedFilter;
	}
}
