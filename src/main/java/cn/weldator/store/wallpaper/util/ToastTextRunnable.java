/*
 * Runnable that shows a short toast of the held text for the held activity; ToastHelper posts it
 * to the UI thread.
 */
package cn.weldator.store.wallpaper.util;

import android.app.Activity;
import android.widget.Toast;

final class ToastTextRunnable implements Runnable {
	final Activity activity;
	final String message;

	ToastTextRunnable(Activity activity, String message) {
		this.activity = activity;
		this.message = message;
	}

	@Override
	public final void run() {
		Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
	}
}
