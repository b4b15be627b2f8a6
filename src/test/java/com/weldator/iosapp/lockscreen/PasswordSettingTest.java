/*
 * Sets, changes and clears the lock screen passcode through the settings screen. open clicks a row
 * and stores the intent the settings screen started in asked. It then builds PasswordSetting from
 * that intent, and returnTo later delivers a result for the same intent, so every returnTo must
 * follow an open. Digits are entered by clicking pad keys found by tag, and each step checks the
 * prompt text or whether the screen is finishing.
 */
package com.weldator.iosapp.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;


import com.weldator.lockscreen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The passcode: set from the settings row, changed with a wrong then the right old one, cleared. */
@RunWith(RobolectricTestRunner.class)
public class PasswordSettingTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Static and shared by open and returnTo; it holds the intent of the latest open.
	 */
	private static Intent asked;

	/** Starts the passcode screen the settings screen asked for, as Android would. */
	private static PasswordSetting open(SettingsActivity settings, int rowId) {
		settings.findViewById(rowId).performClick();
		asked = shadowOf(settings).getNextStartedActivity();
		return Robolectric.buildActivity(PasswordSetting.class, asked).setup().get();
	}

	private static void type(PasswordSetting screen, String digits) {
		for (char c : digits.toCharArray()) {
			// Each digit key on the pad carries its digit as a tag, so "1234" clicks the keys
			// tagged "1", "2", "3" and "4".
			screen.passwordPad.findViewWithTag(String.valueOf(c)).performClick();
		}
	}

	private static TextView message(PasswordSetting screen) {
		return (TextView) screen.findViewById(R.id.passwd_message);
	}

	private static void returnTo(ActivityController<SettingsActivity> settings) {
		// Result code 0 with no data; the pause and resume after it make the settings screen go
		// through resume again and show the new passcode state.
		shadowOf(settings.get()).receiveResult(asked, 0, null);
		settings.pause().resume();
	}

	@Test
	public void setChangeAndClear() {
		ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
		SettingsActivity settings = controller.get();

		PasswordSetting screen = open(settings, R.id.lockpassword_layout);
		assertEquals(app.getString(R.string.str_password_new), message(screen).getText().toString());
		type(screen, "1234");
		assertEquals(app.getString(R.string.str_password_confirm), message(screen).getText().toString());
		// A confirmation of 1235 after 1234 does not match and shows the conflict message; the two
		// entries of 1234 that follow start over and then confirm.
		type(screen, "1235");
		assertEquals(app.getString(R.string.str_password_confilict), message(screen).getText().toString());
		type(screen, "1234");
		type(screen, "1234");
		assertTrue(screen.isFinishing());
		assertTrue(PasswordSetting.checkPassword(app, "1234"));
		returnTo(controller);
		assertTrue(SettingsActivityTest.checked(settings.findViewById(R.id.lockpassword_layout)));
		assertEquals(View.VISIBLE, settings.findViewById(R.id.lockpassword_reset_layout).getVisibility());

		screen = open(settings, R.id.lockpassword_reset_layout);
		// Changing asks for the current passcode first: 9999 is rejected in red, then 1234 is
		// accepted and 5678 is entered twice.
		type(screen, "9999");
		assertEquals(app.getString(R.string.passwordIncorrect), message(screen).getText().toString());
		assertEquals(Color.RED, message(screen).getCurrentTextColor());
		type(screen, "1234");
		type(screen, "5678");
		type(screen, "5678");
		assertTrue(screen.isFinishing());
		assertTrue(PasswordSetting.checkPassword(app, "5678"));

		screen = open(settings, R.id.lockpassword_layout);
		// The passcode is now 5678, so 1234 leaves the screen open; after a delete press, 5678
		// finishes the screen and clears the passcode.
		type(screen, "1234");
		assertFalse(screen.isFinishing());
		screen.passwordPad.findViewById(R.id.passwd_num_del).performClick();
		type(screen, "5678");
		assertTrue(screen.isFinishing());
		assertFalse(PasswordSetting.hasPassword(app));
		returnTo(controller);
		assertFalse(SettingsActivityTest.checked(settings.findViewById(R.id.lockpassword_layout)));
		assertEquals(View.GONE, settings.findViewById(R.id.lockpassword_reset_layout).getVisibility());
	}
}
