/*
 * Runs the float button's timed steps on the main thread. Message 200 glides the button by its
 * velocity every 10 ms and clamps it inside the screen. 202 stores the final spot, 203 and 204 set
 * the image alpha, and 201 shows the button.
 */
package com.weldator.iosapp.lockscreen.floatwindow;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.WindowManager;

/**
 * Moves the released button on by its step every 10 ms until it reaches an edge of the screen,
 * then saves its position and dims it two seconds later.
 */
final class FloatWindowHandler extends Handler {
	private final FloatWindowView view;

	FloatWindowHandler(FloatWindowView view) {
		// The main looper means every step changes the window on the UI thread, whatever thread
		// builds the handler.
		super(Looper.getMainLooper());
		this.view = view;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 200:
			WindowManager.LayoutParams lp = view.layoutParams;
			int maxX = view.screenWidth - view.viewWidth;
			int maxY = view.screenHeight - view.viewHeight;
			int x = lp.x + (int) view.velocityX;
			int y = lp.y + (int) view.velocityY;
			lp.x = Math.max(0, Math.min(maxX, x));
			lp.y = Math.max(0, Math.min(maxY, y));
			view.updateLayout();
			// The test uses the unclamped x and y. With maxX 600, lp.x 590 and velocityX 20, x is
			// 610, so lp.x becomes 600 and gliding stops.
			if (x <= 0 || x >= maxX || y <= 0 || y >= maxY) {
				sendEmptyMessage(202);
				// The dim is queued after the save, so a 204 sent in between is overridden two
				// seconds later.
				sendEmptyMessageDelayed(203, 2000);
			} else {
				sendEmptyMessageDelayed(200, 10);
			}
			break;
		case 201:
			view.show();
			break;
		case 202:
			FloatWindowPrefs.saveX(view.context, view.layoutParams.x);
			FloatWindowPrefs.saveY(view.context, view.layoutParams.y);
			break;
		case 203:
			view.setDrawableAlpha(136);
			break;
		case 204:
			view.setDrawableAlpha(255);
			break;
		}
	}
}
