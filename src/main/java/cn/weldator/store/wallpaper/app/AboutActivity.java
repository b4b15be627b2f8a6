/*
 * Shows a fixed screen: onCreate only inflates the activity_about layout, and no code fills its
 * views.
 */
package cn.weldator.store.wallpaper.app;

import android.app.Activity;
import android.os.Bundle;

import cn.weldator.store.wallpaper.R;

/**
 * Shows the app's name and version.
 */
public class AboutActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
	}
}
