/*
 * Computes every pixel size of the home grid once, from the display metrics and the column and row
 * counts; later, only the icon size and leftInset change, through scaleIcons. The constructor
 * derives values in dependency order. First the icon size, then the horizontal gap, then the cell
 * height from icon plus text. Next the dock height from the cell, and last the page height and
 * vertical gap from what is left. The pages, dock, folder preview and bitmap sizes read these
 * fields directly, so changing one formula moves everything built on it.
 */
package com.weldator.iosapp.kulauncher;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.DisplayMetrics;

/**
 * Grid metrics of the home pages in pixels: the page grid, the icon inside its cell, the icon
 * frame and title size, the folder icon's 3x3 preview and the dock row.
 * A page row starts gapX after leftInset and steps cellWidth + gapX; a column starts gapY after
 * topInset and steps cellHeight + gapY. The page is the screen less the dock.
 */
public final class CellLayout {
	/**
	 * Used by dpToPx: 1 px per dp at density 1, 3 at density 3.
	 */
	private final float density;

	public final int columns;
	public final int rows;
	public final int itemCount;
	public final int cellWidth;
	/** Icon and title: the tappable height of a cell. */
	public final int cellHeight;
	public final int hitHeight;
	/** The icon's size: the cell's width at the icon size setting's percent (scaleIcons). */
	public int iconWidth;
	public int iconHeight;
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

	public final int gapX;
	public final int gapY;
	public int leftInset;
	public final int topInset;
	public final int bottomInset;
	/** The page's width and height. */
	public final int gridWidth;
	public final int gridHeight;
	public final int fullWidth;
	/** Hit slop left and right of a cell. */
	public final int hitLeft;
	public final int hitRight;
	public final int hitOffsetY;
	public final int dragOffsetX;
	/** Where an item sits inside its cell bitmap, room for a title wider than the icon. */
	public final int iconOffsetX;
	public final int iconOffsetY;
	/** One row's step, the entry animation's drop per row. */
	public final int stepOffset;
	public final int folderTravel;
	/** One bitmap per cell instead of one for the whole grid. */
	public boolean highQuality;
	public boolean compact;
	public boolean fullscreen;

	public final int iconGap;
	public final int fixedGapMaxCount = 4;
	public final int maxDockIcons = 5;
	/** From the dock's bottom up to its icons' top. */
	public final int dockIconOffset;
	public final int dockPadding;
	public final int dockEndPadding;
	public final int iconLeftPadding;
	public final int iconTopPadding;
	public final int dotGap;
	public final int dockHeight;

	public CellLayout(Context context, int columns, int rows) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		this.density = dm.density;
		this.columns = columns;
		this.rows = rows;
		this.itemCount = columns * rows;
		// The icon fills at most three quarters of a column and never exceeds 60 dp. Example: 1080
		// px wide, 4 columns, density 3 gives min(180, 202) = 180 px.
		this.iconWidth = Math.min(dpToPx(60), dm.widthPixels * 3 / (4 * columns));
		this.iconHeight = iconWidth;
		// Cells are exactly as wide as the icon; the room for wider titles comes from gapX.
		this.cellWidth = iconWidth;
		this.fullWidth = dm.widthPixels;
		this.gridWidth = dm.widthPixels;
		this.leftInset = 0;
		// The width left after the cells is split into columns + 1 equal gaps, one at each edge
		// and one between cells: (1080 - 720) / 5 = 72.
		this.gapX = (gridWidth - columns * cellWidth) / (columns + 1);
		// Half a gap, so a cell bitmap padded by it on both sides is about one column step wide.
		this.iconOffsetX = gapX / 2;
		this.iconOffsetY = 0;
		// Half a gap on each side, so neighbouring hit boxes meet in the middle of the gap.
		this.hitLeft = gapX / 2;
		this.hitRight = gapX / 2;
		this.hitOffsetY = 0;
		this.dragOffsetX = 0;
		this.iconLeft = 0;
		this.iconTop = 0;
		this.textSize = dpToPxF(12f);
		// Icon, 8 dp, then the rounded text size: 180 + 24 + 36 = 240 at density 3.
		this.cellHeight = iconHeight + dpToPx(8) + Math.round(textSize);
		this.hitHeight = cellHeight;
		this.frameWidth = iconWidth;
		this.frameHeight = iconHeight;
		this.frameInset = dpToPx(4);
		this.padding = dpToPx(7);
		this.cellGap = dpToPx(3);
		// Three squares and two gaps fit inside the icon less the padding on both sides, and
		// integer division drops the remainder: (180 - 42 - 18) / 3 = 40.
		this.cellSize = (iconWidth - 2 * padding - 2 * cellGap) / 3;
		this.previewHeight = 3 * cellSize + 2 * cellGap;

		this.iconGap = dpToPx(16);
		this.dockPadding = dpToPx(10);
		this.dockEndPadding = dpToPx(10);
		this.iconLeftPadding = dpToPx(8);
		this.iconTopPadding = dpToPx(8);
		this.dotGap = dpToPx(6);
		// The dock is sized from the cell so that a docked icon and its title fit: 240 + 12 = 252,
		// plus 60 gives a 312 px dock at density 3.
		this.dockIconOffset = cellHeight + dpToPx(4);
		this.dockHeight = dockIconOffset + dpToPx(20);

		this.topInset = dpToPx(20);
		// The page gets the screen height less the dock.
		this.gridHeight = dm.heightPixels - dockHeight;
		// Vertical gaps share the space below topInset, like gapX, but never drop below 4 dp.
		// Example: 1920 px high gives (1608 - 60 - 960) / 5 = 117.
		this.gapY = Math.max(dpToPx(4), (gridHeight - topInset - rows * cellHeight) / (rows + 1));
		this.bottomInset = gapY;
		// One row's step; the folder's travel uses the same value.
		this.stepOffset = cellHeight + gapY;
		this.folderTravel = cellHeight + gapY;
	}

	/** The icons at percent of the cell's width, centred where the cells were; the cells keep their size. */
	public void scaleIcons(int percent) {
		// Only the icon changes; cells, gaps and the folder preview's cellSize keep their
		// constructor values. Example: 80 percent of a 180 px cell gives a 144 px icon and
		// leftInset 18.
		iconWidth = iconHeight = cellWidth * percent / 100;
		leftInset = (cellWidth - iconWidth) / 2;
	}

	public int dpToPx(int dp) {
		// Rounded to the nearest pixel: 7 dp at density 1.5 is 10.5, which rounds to 11.
		return Math.round(dp * density);
	}

	public float dpToPxF(float dp) {
		return dp * density;
	}

	/** The cell box of the cell whose top-left is (x, y), with its hit slop. */
	public Rect rectAt(int x, int y) {
		// The cell is widened by half a gap on each side, so a touch anywhere between two cells
		// hits one of them.
		return new Rect(x - hitLeft, y, x + cellWidth + hitRight, y + cellHeight);
	}

	/** The top-left of cell i of a page. */
	public Point cellOrigin(int i) {
		// Cells fill row by row: with 4 columns, i = 5 is column 1 of row 1.
		return new Point(leftInset + gapX + (i % columns) * (cellWidth + gapX),
				topInset + gapY + (i / columns) * (cellHeight + gapY));
	}

	/** A cell and its gap: one column's step. */
	public int getGridWidth() {
		return cellWidth + gapX;
	}

	/** A dock slot and its gap. */
	public int getItemWidth() {
		return iconWidth + iconGap;
	}

	/** The gap that fits count icons between the dock's paddings. */
	public int gapFor(int count) {
		// Spreads count icons across the screen less both paddings, with count - 1 gaps between
		// them. A count of 1 avoids dividing by zero, and a negative result becomes 0. Example:
		// 1080 px, 30 px paddings and four 180 px icons give (1080 - 60 - 720) / 3 = 100.
		return Math.max(0, (fullWidth - 2 * dockPadding - count * iconWidth) / Math.max(1, count - 1));
	}
}
