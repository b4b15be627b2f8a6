/*
 * Simulates one media-button press for a given app. sendMediaKey builds a DOWN and an UP key event
 * with the same timestamps and broadcasts each as ACTION_MEDIA_BUTTON, addressed to that package
 * only.
 */
package com.weldator.control.music;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;

/**
 * Presses a media key for one player: a DOWN and an UP ACTION_MEDIA_BUTTON broadcast, limited to
 * the player's package.
 */
public final class MediaKeySender {
	private MediaKeySender() {
	}

	public static void sendMediaKey(Context context, int keyCode, String packageName) {
		// Both events share one down time and event time, so they read as an instant tap.
		long now = SystemClock.uptimeMillis();
		send(context, new KeyEvent(now, now, KeyEvent.ACTION_DOWN, keyCode, 0), packageName);
		send(context, new KeyEvent(now, now, KeyEvent.ACTION_UP, keyCode, 0), packageName);
	}

	private static void send(Context context, KeyEvent event, String packageName) {
		Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
		intent.setPackage(packageName);
		intent.putExtra(Intent.EXTRA_KEY_EVENT, event);
		context.sendBroadcast(intent);
	}
}
