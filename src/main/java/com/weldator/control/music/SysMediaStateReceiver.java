/*
 * Stores the latest player announcement in static fields that MusicController reads, then
 * refreshes the registered controller. Only actions ending in "changed" update the state; any
 * other action just triggers the refresh.
 */
package com.weldator.control.music;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.weldator.control.MusicController;

/**
 * Keeps what the players announce (…metachanged, …playstatechanged: track, playing, duration,
 * position) and tells the music panel; the player choice's stop and restart broadcasts refresh the
 * panel too.
 */
public class SysMediaStateReceiver extends BroadcastReceiver {
	public static String currentTitle = "";
	public static String currentPackage = "";
	public static boolean isPlaying;
	public static long duration;
	/** Position in ms at updateTime (elapsed realtime). */
	public static long position;
	public static long updateTime;
	/** The panel on screen, set by its controller. */
	public static MusicController controller;

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.endsWith("changed")) {
			String pkg = intent.getStringExtra("package");
			// Without a package extra, the action minus its last segment is used, so
			// a.b.metachanged gives a.b.
			currentPackage = pkg != null ? pkg : action.substring(0, action.lastIndexOf('.'));
			if (intent.hasExtra("track")) {
				currentTitle = intent.getStringExtra("track");
			}
			// Missing playing and duration extras keep the previous values, but a missing position
			// resets to 0.
			isPlaying = intent.getBooleanExtra("playing", isPlaying);
			duration = intent.getLongExtra("duration", duration);
			position = intent.getLongExtra("position", 0);
			// Stamps the position so updateProgress can age it while playing.
			updateTime = SystemClock.elapsedRealtime();
		}
		if (controller != null) {
			controller.updateViews();
			controller.callback.onStatusChanged(currentPackage);
		}
	}
}
