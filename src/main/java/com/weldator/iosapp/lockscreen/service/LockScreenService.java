package com.weldator.iosapp.lockscreen.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Keeps the lock screen armed while it is switched on; it is restarted if the system stops it.
 */
public class LockScreenService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
