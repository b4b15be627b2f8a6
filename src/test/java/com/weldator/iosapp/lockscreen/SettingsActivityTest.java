/*
 * Checks the lock screen settings rows: the lock and music switches, the notification row and the
 * admin-based shake and touch options. Each test builds SettingsActivity and clicks rows. It reads
 * results from the row checkboxes, default SharedPreferences and the activities and services the
 * shadow app recorded. For shake, the admin grant is simulated by setting the active admin and
 * calling LockScreenReceiver with the enabled broadcast. The uninstall helper then removes admin
 * again. checked is also used by the other lock screen tests.
 */
package com.weldator.iosapp.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;


import com.weldator.iosapp.lockscreen.recevier.LockScreenReceiver;
import com.weldator.iosapp.lockscreen.service.LockScreenService;
import com.weldator.iosapp.lockscreen.service.ShakeService;
import com.weldator.lockscreen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The settings rows; device admin asked for, granted (the admin broadcast) and removed. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final ComponentName admin = new ComponentName(app, LockScreenReceiver.class);
	private final DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);

	static boolean checked(View row) {
		// The checkbox id comes from the launcher's R class, so every settings row is assumed to
		// hold one with that id.
		return ((CheckBox) row.findViewById(com.weldator.iosapp.kulauncher.R.id.item_check)).isChecked();
	}

	@Test
	public void lockAndMusicSwitchesAreStoredAndStartTheService() {
		SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		// Fresh state: touch to lock is shown, while the uninstall helper and passcode reset rows
		// stay hidden until admin or a passcode exists.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.touch_to_lock_layout).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.uninstall_helper_layout).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.lockpassword_reset_layout).getVisibility());

		activity.findViewById(R.id.lockscreen_switch_layout).performClick();
		assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("key_kulockscreen_enable", false));
		// Turning the lock screen on stores the flag and starts LockScreenService, the first
		// started service.
		assertEquals(LockScreenService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		activity.findViewById(R.id.str_music_widget_layout).performClick();
		assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("key_music_enable", false));

		activity.findViewById(R.id.ll_snsapp_noti_layout).performClick();
		assertEquals(LockShowSnsAppActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// After the notification row has been opened once, a new settings screen hides its new
		// tag, so the visit is stored beyond one activity instance.
		activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		assertEquals(View.GONE, activity.findViewById(R.id.ll_snsapp_noti_layout).findViewById(com.weldator.iosapp.kulauncher.R.id.item_new_tag).getVisibility());
	}

	@Test
	public void shakeAsksForAdminThenLocksAndTheHelperRemovesAdmin() {
		SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		View shake = activity.findViewById(R.id.shake_to_lock_layout);
		shake.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		View ok = dialog.findViewById(R.id.lockscreen_ok);
		// OK stays disabled until the warning checkbox is ticked.
		assertFalse(ok.isEnabled());
		dialog.findViewById(R.id.dm_warning_read_check).performClick();
		ok.performClick();
		Intent request = shadowOf(activity).getNextStartedActivity();
		assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, request.getAction());
		assertEquals(admin, request.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
		// The request names LockScreenReceiver as admin and carries type "shake", so the grant can
		// be tied to the shake row.
		assertEquals("shake", request.getStringExtra("type"));

		// the system grants admin and tells the receiver; its broadcast refreshes the screen
		shadowOf(dpm).setActiveAdmin(admin);
		new LockScreenReceiver().onReceive(app, new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED));
		// Idling delivers what the receiver sent, so the screen has refreshed before its rows are
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(checked(shake));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.uninstall_helper_layout).getVisibility());
		Intent started;
		// Other services may have been started first, so started services are drained until
		// ShakeService turns up or none are left.
		do {
			started = shadowOf(app).getNextStartedService();
		} while (started != null && !started.getComponent().getClassName().equals(ShakeService.class.getName()));
		assertTrue(started != null);

		// the shake service locks through the policy manager
		ShakeServiceTest.shake(Robolectric.buildService(ShakeService.class).create());
		assertTrue(((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardLocked());

		activity.findViewById(R.id.uninstall_helper_layout).performClick();
		// Confirming the helper's dialog must remove admin, hide the helper row and turn shake
		// off.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dpm.isAdminActive(admin));
		assertEquals(View.GONE, activity.findViewById(R.id.uninstall_helper_layout).getVisibility());
		assertFalse(checked(shake));
		// The default of true makes a missing key fail, so the flag must be stored as false.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("key_kulockscreen_shake_enable", true));
	}

	@Test
	public void cancellingTheAdminDialogLeavesTheRowOff() {
		SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		View touch = activity.findViewById(R.id.touch_to_lock_layout);
		touch.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.lockscreen_cancel).performClick();
		assertFalse(checked(touch));
		// As with shake, the default of true means only a stored false passes.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("key_kulockscreen_oneclick_enable", true));
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
	}
}
