package weldator.lwp.euphoria;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import weldator.lwp.R;

public class EuphoriaActivity extends PreferenceActivity {
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		addPreferencesFromResource(R.xml.euphoriasetting);
		// Assumes the wallpaper engine already exists. The engine field stays null until
		// onCreateEngine runs.
		PreferenceManager.getDefaultSharedPreferences(this)
				.registerOnSharedPreferenceChangeListener(
						EuphoriaWallpaperService.engine);
		EuphoriaWallpaperService.engine.activity = this;
	}

}
