/*
 * Shows a short toast from any thread by handing a runnable to runOnUiThread, which runs it at
 * once when already on the UI thread.
 */
package cn.weldator.store.wallpaper.util;

import android.app.Activity;

public final class ToastHelper {
	public static void showToast(Activity activity, String message) {
		activity.runOnUiThread(new ToastTextRunnable(activity, message));
	}

	public static void showToast(Activity activity, int messageRes) {
		activity.runOnUiThread(new ToastResRunnable(activity, messageRes));
	}
}
