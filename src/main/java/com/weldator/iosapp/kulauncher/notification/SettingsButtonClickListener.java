/*
 * Opens the system settings screen when the settings row of AllToolsActivity is tapped, after
 * recording an analytics event labelled settings.
 */
package com.weldator.iosapp.kulauncher.notification;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

final class SettingsButtonClickListener implements View.OnClickListener {
	/**
	 * Activity
	 */
	final AllToolsActivity activity;
	
	SettingsButtonClickListener(AllToolsActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick(View v) {
		MobclickAgent.onEvent(activity, "tools_clicked", "settings");
		Intent intent = new Intent(Settings.ACTION_SETTINGS);
        activity.startActivity(intent);
	}

}
