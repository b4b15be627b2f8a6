/*
 * A started, unbound service that keeps a screen-off receiver registered for as long as it lives.
 * Every start re-checks the lock screen switch and arms LockScreenController while the switch is
 * on. A screen-off while the switch is off ends the service instead of showing anything.
 */
package com.weldator.iosapp.lockscreen.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.weldator.iosapp.lockscreen.util.AnalyticsEvent;
import com.weldator.lockscreen.controller.LockScreenController;

/**
 * Keeps the lock screen armed while it is switched on: each screen-off brings it up. It is
 * restarted if the system stops it, and stops itself once the switch is off.
 */
public class LockScreenService extends Service {
	private final BroadcastReceiver screenOffReceiver = new ScreenOffReceiver();

	@Override
	public void onCreate() {
		super.onCreate();
		// The receiver is registered in code in onCreate and removed in onDestroy. Screen-off
		// broadcasts only reach receivers registered this way, so they arrive only while the
		// service lives.
		registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (AnalyticsEvent.isLockScreenEnabled(this)) {
			LockScreenController.enable(this);
		} else {
			stopSelf();
		}
		// START_STICKY makes the system recreate the service after killing it, possibly with a
		// null intent, which this method never reads.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(screenOffReceiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	final class ScreenOffReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (AnalyticsEvent.isLockScreenEnabled(context)) {
				// show() itself ignores the call while the controller is disarmed or a window is
				// already up.
				LockScreenController.show();
			} else {
				stopSelf();
			}
		}
	}
}
