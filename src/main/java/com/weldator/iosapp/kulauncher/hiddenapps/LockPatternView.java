/*
 * Touch events drive all state: a down clears and may start a pattern at the hit dot, moves add
 * each newly hit dot, an up reports the finished pattern, and a cancel clears it. The drawn grid
 * mirrors the pattern list so a dot can join only once, and every callback gets a copy of the
 * list. onDraw paints the dots, the lines between consecutive dots and, while drawing, a line from
 * the last dot to the finger.
 */
package com.weldator.iosapp.kulauncher.hiddenapps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3 x 3 grid of dots; a finger drawn across them makes a pattern, the dots in the order touched.
 * The listener hears the pattern start, grow, end and be cleared.
 */
public class LockPatternView extends View {

	/** A dot of the grid. */
	public static final class Cell {
		public final int row;
		public final int column;

		Cell(int row, int column) {
			this.row = row;
			this.column = column;
		}

		@Override
		public String toString() {
			// Dots are numbered row by row from 0 to 8, so row 1, column 2 is 5;
			// GesturePasswordStore encodes patterns with this string.
			return Integer.toString(row * 3 + column);
		}
	}

	public interface OnPatternListener {
		void onPatternStart();

		void onPatternCleared();

		void onPatternCellAdded(List<Cell> pattern);

		void onPatternDetected(List<Cell> pattern);
	}

	/** Correct draws the pattern in the normal colour, Wrong in red. */
	public enum DisplayMode {
		Correct, Wrong
	}

	private final ArrayList<Cell> pattern = new ArrayList<Cell>();
	/**
	 * Per-dot flag, kept in step with pattern by add and clearPattern; hit skips dots already set.
	 */
	private final boolean[][] drawn = new boolean[3][3];
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnPatternListener listener;
	private boolean tactileFeedback;
	private DisplayMode displayMode = DisplayMode.Correct;
	private float lastX;
	private float lastY;
	/**
	 * True from the first hit dot until up or cancel; a down on empty space leaves it false until
	 * a move hits a dot.
	 */
	private boolean inProgress;

	public LockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnPatternListener(OnPatternListener listener) {
		this.listener = listener;
	}

	public void setTactileFeedbackEnabled(boolean enabled) {
		tactileFeedback = enabled;
	}

	public void setDisplayMode(DisplayMode mode) {
		displayMode = mode;
		invalidate();
	}

	public void clearPattern() {
		pattern.clear();
		drawn[0] = new boolean[3];
		drawn[1] = new boolean[3];
		drawn[2] = new boolean[3];
		displayMode = DisplayMode.Correct;
		invalidate();
	}

	private float cellWidth() {
		return (getWidth() - getPaddingLeft() - getPaddingRight()) / 3f;
	}

	private float cellHeight() {
		return (getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
	}

	private float centerX(int column) {
		return getPaddingLeft() + (column + 0.5f) * cellWidth();
	}

	private float centerY(int row) {
		return getPaddingTop() + (row + 0.5f) * cellHeight();
	}

	/** The dot within a third of a cell of the point, not yet in the pattern. */
	private Cell hit(float x, float y) {
		// Example: a 300 by 300 content area gives 100-pixel cells and a hit half-width of 33.3
		// around each centre, so the hit zone is a square, not a circle.
		float radius = Math.min(cellWidth(), cellHeight()) / 3f;
		for (int row = 0; row < 3; row++) {
			for (int column = 0; column < 3; column++) {
				if (!drawn[row][column] && Math.abs(x - centerX(column)) < radius && Math.abs(y - centerY(row)) < radius) {
					return new Cell(row, column);
				}
			}
		}
		return null;
	}

	private void add(Cell cell) {
		drawn[cell.row][cell.column] = true;
		pattern.add(cell);
		if (tactileFeedback) {
			performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
		}
		if (listener != null) {
			// A copy is passed so a listener may keep it while the view goes on changing its own
			// list.
			listener.onPatternCellAdded(new ArrayList<Cell>(pattern));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A disabled view, as during a lockout, ignores touches and returns false, so no pattern
		// can be drawn.
		if (!isEnabled()) {
			return false;
		}
		lastX = event.getX();
		lastY = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Every new touch starts from an empty pattern, even if the previous one is still
			// shown as Wrong.
			clearPattern();
			if (listener != null) {
				listener.onPatternCleared();
			}
			Cell first = hit(lastX, lastY);
			if (first != null) {
				inProgress = true;
				if (listener != null) {
					listener.onPatternStart();
				}
				add(first);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			Cell cell = hit(lastX, lastY);
			if (cell != null) {
				// A pattern can start on a move when the down missed every dot.
				if (!inProgress) {
					inProgress = true;
					if (listener != null) {
						listener.onPatternStart();
					}
				}
				add(cell);
			}
			break;
		case MotionEvent.ACTION_UP:
			// An up with no dot hit reports nothing; a finished pattern stays drawn until the next
			// down or clearPattern.
			if (inProgress && listener != null) {
				listener.onPatternDetected(new ArrayList<Cell>(pattern));
			}
			inProgress = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			inProgress = false;
			clearPattern();
			if (listener != null) {
				listener.onPatternCleared();
			}
			break;
		default:
			break;
		}
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Dots are drawn at a sixth of the cell, half the hit radius, with lines a third of the
		// dot radius wide.
		float radius = Math.min(cellWidth(), cellHeight()) / 6f;
		int colour = displayMode == DisplayMode.Wrong ? Color.RED : Color.WHITE;
		paint.setStrokeWidth(radius / 3f);
		for (int row = 0; row < 3; row++) {
			for (int column = 0; column < 3; column++) {
				paint.setStyle(drawn[row][column] ? Paint.Style.FILL : Paint.Style.STROKE);
				paint.setColor(drawn[row][column] ? colour : Color.LTGRAY);
				canvas.drawCircle(centerX(column), centerY(row), radius, paint);
			}
		}
		paint.setColor(colour);
		for (int i = 1; i < pattern.size(); i++) {
			Cell a = pattern.get(i - 1);
			Cell b = pattern.get(i);
			canvas.drawLine(centerX(a.column), centerY(a.row), centerX(b.column), centerY(b.row), paint);
		}
		if (inProgress && !pattern.isEmpty()) {
			Cell last = pattern.get(pattern.size() - 1);
			canvas.drawLine(centerX(last.column), centerY(last.row), lastX, lastY, paint);
		}
	}
}
