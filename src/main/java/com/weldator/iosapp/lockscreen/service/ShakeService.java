/*
 * The running instance is kept in a static field so stop() can end it without a context; onCreate
 * sets it and onDestroy clears it. Each accelerometer sample is divided by standard gravity, and
 * the length of that vector is compared with the threshold. A phone lying still reads about 1 g.
 */
package com.weldator.iosapp.lockscreen.service;

import android.app.Service;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.IBinder;
import android.os.SystemClock;

import com.weldator.iosapp.lockscreen.SettingsActivity;

/**
 * Shake to lock: while running it listens to the accelerometer, and a jolt above 2.5 g locks the
 * device through the policy manager (at most once a second, and only while this app is device
 * admin).
 */
public class ShakeService extends Service implements SensorEventListener {
	private static final float SHAKE_G = 2.5F;
	private static ShakeService instance;
	private SensorManager sensorManager;
	/**
	 * Starts at -1000 so a shake in the first second after boot still passes the gap check: an
	 * elapsedRealtime of 500 gives a gap of 1500.
	 */
	private long lastShake = -1000;

	public static void start(Context context) {
		context.startService(new Intent(context, ShakeService.class));
	}

	public static void stop() {
		if (instance != null) {
			instance.stopSelf();
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		// On a device without an accelerometer no listener is registered, so the service runs but
		// never locks.
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor != null) {
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
		}
	}

	@Override
	public void onDestroy() {
		sensorManager.unregisterListener(this);
		instance = null;
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0] / SensorManager.GRAVITY_EARTH;
		float y = event.values[1] / SensorManager.GRAVITY_EARTH;
		float z = event.values[2] / SensorManager.GRAVITY_EARTH;
		long now = SystemClock.elapsedRealtime();
		// Readings of (20, 5, 10) m/s² give about (2.04, 0.51, 1.02) g and a length of about 2.34,
		// which is below 2.5. A second spike 800 ms after a lock is ignored.
		if (Math.sqrt(x * x + y * y + z * z) > SHAKE_G && now - lastShake > 1000) {
			// The time is stamped before the admin check, so a shake without admin rights still
			// starts the one-second pause.
			lastShake = now;
			// lockNow throws SecurityException unless the app is an active admin, which is why
			// this check comes first.
			if (SettingsActivity.isDeviceAdminActive(this)) {
				((DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE)).lockNow();
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
