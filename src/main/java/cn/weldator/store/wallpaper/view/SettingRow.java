/*
 * Draws a red dot after the row's children whenever the notify flag is set. setNotify stores the
 * flag and invalidates the row, so the next draw adds or drops the dot.
 */
package cn.weldator.store.wallpaper.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A row of the settings menu, laid out from XML; setNotify shows a red dot at its right end.
 */
public class SettingRow extends LinearLayout {
	private boolean notify;
	private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SettingRow(Context context, AttributeSet attrs) {
		super(context, attrs);
		dotPaint.setColor(0xFFFF3B30);
	}

	public void setNotify(boolean notify) {
		this.notify = notify;
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (notify) {
			// The radius is 4 dp in pixels; with a density of 2 it is 8 px.
			float radius = 4 * getResources().getDisplayMetrics().density;
			// The centre sits one radius inside the right padding, so the dot just touches it.
			canvas.drawCircle(getWidth() - getPaddingRight() - radius, getHeight() / 2f, radius, dotPaint);
		}
	}
}
