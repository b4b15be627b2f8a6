/*
 * Preference screen loaded from launcher_settings. A few keys are intercepted: backup starts a
 * DatabaseBackupTask at once, arranging icons needs a live Home and then closes settings, and
 * restore or reset store the key and ask first, the OK button running the task with it. Preference
 * changes are heard only while resumed and turned into package-local broadcasts or a service
 * start.
 */
package com.weldator.iosapp.kulauncher.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

import com.weldator.iosapp.kulauncher.AppConfig;
import com.weldator.iosapp.kulauncher.ArrangeIconsPrompt;
import com.weldator.iosapp.kulauncher.BackgroundService;
import com.weldator.iosapp.kulauncher.Home;
import com.weldator.iosapp.kulauncher.LauncherPrefs;
import com.weldator.iosapp.kulauncher.R;
import com.weldator.iosapp.kulauncher.utilities.DatabaseBackupTask;

/**
 * The launcher's settings: the page effects, the icons' size and titles (home hears of a change by
 * broadcast), the tools notification, the lock screen, the management screens, arranging the icons
 * (home's prompt, shown on home), and backup, restore and reset of the layout (the rows' keys are
 * DatabaseBackupTask's operations).
 */
public class SettingsActivity4Launcher extends PreferenceActivity
		implements SharedPreferences.OnSharedPreferenceChangeListener, DialogInterface.OnClickListener {
	/**
	 * Set just before the confirmation dialog shows and read when OK is pressed; a later restore
	 * or reset click overwrites it.
	 */
	private String operation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.launcher_settings);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered here and removed in onPause, so the two calls must stay paired or the
		// listener stays attached after the screen leaves.
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
	}

	/** Backup runs at once; restore and reset replace the layout, so they ask first. */
	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen screen, Preference preference) {
		String key = preference.getKey();
		if ("backupDatabase".equals(key)) {
			// The clicked key doubles as the task's operation parameter.
			new DatabaseBackupTask(this).execute(new String[] { key });
			return true;
		} else if ("arrange_icons".equals(key)) {
			Home home = AppConfig.getInstance().getHome();
			// With no Home the click is still consumed, but nothing shows and settings stay open.
			if (home != null) {
				new ArrangeIconsPrompt(home).show();
				finish();
			}
			return true;
		} else if ("restroeDatabase".equals(key) || "defaultDatabase".equals(key)) {
			operation = key;
			new AlertDialog.Builder(this).setTitle(preference.getTitle()).setMessage(R.string.settings_replace_layout)
					.setPositiveButton(android.R.string.ok, this).setNegativeButton(android.R.string.cancel, null).show();
			return true;
		}
		return super.onPreferenceTreeClick(screen, preference);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only the positive button has this listener, so which is not checked.
		new DatabaseBackupTask(this).execute(new String[] { operation });
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		if ("conf_icon_size".equals(key)) {
			// setPackage limits each broadcast to receivers in this app.
			sendBroadcast(new Intent("com_weldator_action_change_icon_size").setPackage(getPackageName()));
		} else if ("conf_title_color".equals(key)) {
			sendBroadcast(new Intent("com_weldator_action_change_title_color").setPackage(getPackageName()));
		} else if ("conf_title_shadow".equals(key)) {
			sendBroadcast(new Intent("com_weldator_action_change_title_shadow").setPackage(getPackageName()));
		} else if ("conf_notification_toggle".equals(key)) {
			// The new state is read through LauncherPrefs rather than from prefs, so its reading
			// of the toggle decides between starting and cancelling.
			if (LauncherPrefs.isNotificationEnabled(this)) {
				startService(new Intent(this, BackgroundService.class).putExtra("control", "startNotification"));
			} else {
				sendBroadcast(new Intent("com_weldator_action_cancel_notification").putExtra("notification_command", 0)
						.setPackage(getPackageName()));
			}
		}
	}
}
