/*
 * Feeds accelerometer readings to ShakeService and checks that a strong reading locks the keyguard
 * only while LockScreenReceiver is device admin. shake sends a mild reading that must not lock,
 * then a strong one, and always destroys the service it ends with. SettingsActivityTest also calls
 * it.
 */
package com.weldator.iosapp.lockscreen;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;


import com.weldator.iosapp.lockscreen.recevier.LockScreenReceiver;
import com.weldator.iosapp.lockscreen.service.ShakeService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** Shake to lock: a jolt locks the device while the app is admin; a tilt or no admin does not. */
@RunWith(RobolectricTestRunner.class)
public class ShakeServiceTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/** Creates the device's accelerometer if needed and sends the running service a tilt, then a jolt. */
	static void shake(ServiceController<ShakeService> service) {
		SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		Sensor sensor = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// Without an accelerometer the service had no sensor when it was created, so one is added
		// and a new service is created to run its setup with the sensor present.
		if (sensor == null) {
			sensor = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
			shadowOf(sm).addSensor(sensor);
			// The parameter is reassigned, so the caller's controller is destroyed here and the
			// new one at the end.
			service.destroy();
			service = Robolectric.buildService(ShakeService.class).create();
		}
		KeyguardManager km = (KeyguardManager) RuntimeEnvironment.getApplication().getSystemService(Context.KEYGUARD_SERVICE);
		// Values of 4, 0 and 9.8 must leave the keyguard unlocked.
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[] {4F, 0F, 9.8F}).build());
		assertFalse(km.isKeyguardLocked());
		// Values of 25, 8 and 9.8 make the reading the caller's assertion expects to lock the
		// keyguard when admin is active.
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[] {25F, 8F, 9.8F}).build());
		service.destroy();
	}

	@Test
	public void aJoltLocksOnlyWhileAdmin() {
		KeyguardManager km = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
		shake(Robolectric.buildService(ShakeService.class).create());
		// Without admin even the strong reading must not lock.
		assertFalse(km.isKeyguardLocked());

		DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
		shadowOf(dpm).setActiveAdmin(new ComponentName(app, LockScreenReceiver.class));
		shake(Robolectric.buildService(ShakeService.class).create());
		assertTrue(km.isKeyguardLocked());
	}
}
