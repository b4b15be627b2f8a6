/*
 * Runnable that shows a short toast of a string resource for the held activity; ToastHelper posts
 * it to the UI thread.
 */
package cn.weldator.store.wallpaper.util;

import android.app.Activity;
import android.widget.Toast;

final class ToastResRunnable implements Runnable {
	final Activity activity;
	final int messageResId;

	ToastResRunnable(Activity activity, int messageResId) {
		this.activity = activity;
		this.messageResId = messageResId;
	}

	@Override
	public final void run() {
		Toast.makeText(activity, messageResId, Toast.LENGTH_SHORT).show();
	}
}
