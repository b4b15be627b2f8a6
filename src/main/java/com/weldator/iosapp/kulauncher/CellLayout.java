package com.weldator.iosapp.kulauncher;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Grid metrics of the home pages in pixels: the page grid, the icon inside its cell, the icon
 * frame and title size, and the folder icon's 3x3 preview.
 */
public final class CellLayout {
	private final float density;

	public final int columns;
	public final int rows;
	public final int cellWidth;
	public final int iconWidth;
	public final int iconHeight;
	/** The icon's offset inside its cell. */
	public final int iconLeft;
	public final int iconTop;
	public final float textSize;
	public final int frameWidth;
	public final int frameHeight;
	public final int frameInset;
	public boolean useMusicIcon = true;

	/** Folder icon preview: a 3x3 grid of cellSize squares cellGap apart, padding from the edge. */
	public final int padding;
	public final int cellGap;
	public final int cellSize;
	public final int previewHeight;

	public CellLayout(Context context, int columns, int rows) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		this.density = dm.density;
		this.columns = columns;
		this.rows = rows;
		this.cellWidth = dm.widthPixels / columns;
		this.iconWidth = dpToPx(60);
		this.iconHeight = iconWidth;
		this.iconLeft = Math.max(0, (cellWidth - iconWidth) / 2);
		this.iconTop = dpToPx(8);
		this.textSize = dpToPxF(12f);
		this.frameWidth = iconWidth;
		this.frameHeight = iconHeight;
		this.frameInset = dpToPx(4);
		this.padding = dpToPx(7);
		this.cellGap = dpToPx(3);
		this.cellSize = (iconWidth - 2 * padding - 2 * cellGap) / 3;
		this.previewHeight = 3 * cellSize + 2 * cellGap;
	}

	public int dpToPx(int dp) {
		return Math.round(dp * density);
	}

	public float dpToPxF(float dp) {
		return dp * density;
	}
}
