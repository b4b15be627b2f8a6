/*
 * drawIcon draws the normal icon through AppItem, then, when the item is visible and has an icon,
 * calls drawOverlay, which does nothing unless dynamicClock is set. The hands are computed from
 * the system clock on each call, so they show the time of the latest draw.
 */
package com.weldator.iosapp.kulauncher.items;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.weldator.iosapp.kulauncher.AppItem;
import com.weldator.iosapp.kulauncher.BitmapHolder;
import com.weldator.iosapp.kulauncher.CellLayout;

import java.util.Calendar;

/**
 * The clock app's item. With a theme that supports a dynamic clock its icon is the dial plate and
 * drawOverlay draws the current time's hands on it.
 */
public final class ShortcutIcon extends AppItem {
	public boolean dynamicClock;
	public int secondHandColor;
	public int minuteHourHandColor;

	/** The dial with the hands on it. */
	@Override
	public void drawIcon(CellLayout layout, BitmapHolder holder, Canvas canvas, int x, int y, Paint paint) {
		super.drawIcon(layout, holder, canvas, x, y, paint);
		if (visible && icon != null) {
			// A null paint counts as fully opaque; otherwise the hands share the icon paint's
			// alpha.
			drawOverlay(layout, canvas, x, y, paint == null ? 255 : paint.getAlpha());
		}
	}

	/** The hands over an icon whose top-left is (x, y), at alpha 0 to 255. */
	public void drawOverlay(CellLayout layout, Canvas canvas, int x, int y, int alpha) {
		if (!dynamicClock) {
			return;
		}
		Calendar now = Calendar.getInstance();
		float cx = x + layout.iconWidth / 2f;
		float cy = y + layout.iconHeight / 2f;
		float radius = Math.min(layout.iconWidth, layout.iconHeight) / 2f;
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setColor(minuteHourHandColor);
		// The hand colour's own alpha is scaled by the requested alpha: 128 with an opaque colour
		// gives 128, and with a colour alpha of 128 gives 64.
		paint.setAlpha(alpha * Color.alpha(minuteHourHandColor) / 255);
		float minutes = now.get(Calendar.MINUTE) + now.get(Calendar.SECOND) / 60f;
		paint.setStrokeWidth(radius / 12);
		// Hour hand: 30 degrees per hour plus the minutes' share, so 3:30 gives (3 + 0.5) * 30 =
		// 105 degrees.
		hand(canvas, paint, cx, cy, radius * 0.5f, (now.get(Calendar.HOUR) + minutes / 60f) * 30);
		paint.setStrokeWidth(radius / 16);
		hand(canvas, paint, cx, cy, radius * 0.72f, minutes * 6);
		paint.setColor(secondHandColor);
		paint.setAlpha(alpha * Color.alpha(secondHandColor) / 255);
		paint.setStrokeWidth(radius / 30);
		hand(canvas, paint, cx, cy, radius * 0.8f, now.get(Calendar.SECOND) * 6);
	}

	private static void hand(Canvas canvas, Paint paint, float cx, float cy, float length, float degrees) {
		double a = Math.toRadians(degrees);
		// Angles run clockwise from twelve o'clock: sin gives x, and y is subtracted because
		// canvas y grows downward.
		canvas.drawLine(cx, cy, cx + (float) (length * Math.sin(a)), cy - (float) (length * Math.cos(a)), paint);
	}
}
