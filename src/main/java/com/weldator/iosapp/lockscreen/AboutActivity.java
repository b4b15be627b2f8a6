/*
 * Sets up the shared title bar inherited from BaseActivity and fills the version field from this
 * package's PackageInfo.
 */
package com.weldator.iosapp.lockscreen;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.weldator.common.activity.BaseActivity;
import com.weldator.lockscreen.R;

/**
 * About the lock screen: its name and version.
 */
public class AboutActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lockscreen_about);
		commonTitleBar.setLeftText(R.string.app_settings);
		commonTitleBar.setTitleText(R.string.lockscreen_about);
		// If the package lookup fails, the version field keeps its layout text.
		try {
			String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			((TextView) findViewById(R.id.about_version)).setText(version);
		} catch (PackageManager.NameNotFoundException e) {
		}
	}
}
