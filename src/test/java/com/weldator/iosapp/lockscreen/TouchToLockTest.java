/*
 * Checks the floating touch-to-lock button. Turning the settings row on adds a FloatWindowView to
 * the window manager, and a drag on it ends by storing its position. A tap then locks the
 * keyguard, and turning the row off removes the view. Admin is set first so the tap can lock.
 */
package com.weldator.iosapp.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.weldator.iosapp.lockscreen.floatwindow.FloatWindowView;
import com.weldator.iosapp.lockscreen.recevier.LockScreenReceiver;
import com.weldator.lockscreen.R;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Touch to lock: the button shown, dragged to the left edge and kept there, a tap locks, hidden. */
@RunWith(RobolectricTestRunner.class)
public class TouchToLockTest {
	private final Application app = RuntimeEnvironment.getApplication();

	private static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are the same and meta state is 0; x and y are relative to the
		// button.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	private List<View> windows() {
		return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
	}

	@Test
	public void dragToTheEdgeThenTapToLock() {
		DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
		shadowOf(dpm).setActiveAdmin(new ComponentName(app, LockScreenReceiver.class));
		KeyguardManager km = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		View row = settings.findViewById(R.id.touch_to_lock_layout);
		row.performClick();
		assertTrue(SettingsActivityTest.checked(row));
		FloatWindowView button = null;
		// The last FloatWindowView found wins; if none was added, button stays null and the first
		// touch throws.
		for (View v : windows()) {
			if (v instanceof FloatWindowView) {
				button = (FloatWindowView) v;
			}
		}

		// The drag starts at 10,10 and ends at 47,211 after passing 45,210. The stored y is 211
		// minus the 10 of the down point, 201, and x ends at 0, the left edge, rather than 37.
		touch(button, MotionEvent.ACTION_DOWN, 10, 10);
		touch(button, MotionEvent.ACTION_MOVE, 45, 210);
		touch(button, MotionEvent.ACTION_MOVE, 47, 211);
		touch(button, MotionEvent.ACTION_UP, 47, 211);
		// Three seconds of idling let any delayed work after the drop run before the position and
		// the alpha of 136 are read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertFalse(km.isKeyguardLocked());
		SharedPreferences pos = app.getSharedPreferences("control_preferences", 0);
		assertEquals(0, pos.getInt("float_wnd_pos_x", -1));
		assertEquals(201, pos.getInt("float_wnd_pos_y", -1));
		assertEquals(136, button.getDrawable().getAlpha());

		touch(button, MotionEvent.ACTION_DOWN, 20, 20);
		// A down and up at the same point with no move is a tap, and it must lock.
		touch(button, MotionEvent.ACTION_UP, 20, 20);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(km.isKeyguardLocked());

		row.performClick();
		// Turning the row off must take the button out of the window manager.
		assertFalse(windows().contains(button));
	}
}
