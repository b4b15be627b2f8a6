/*
 * Shows a preference screen built entirely from the gesture_settings XML resource; the rows and
 * what they store are defined there, not in code.
 */
package com.weldator.iosapp.kulauncher.activity;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.weldator.iosapp.kulauncher.R;

/** The hidden apps' pattern: whether it is asked for, and the way to the hidden apps. */
public class GestureSettingActivity extends PreferenceActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.gesture_settings);
	}
}
