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
		// The engine field stays null until onCreateEngine runs; before that the screen only
		// writes the preferences, which the next engine reads.
		PreferenceManager.getDefaultSharedPreferences(this)
				.registerOnSharedPreferenceChangeListener(
						EuphoriaWallpaperService.engine);
		if (EuphoriaWallpaperService.engine != null)
			EuphoriaWallpaperService.engine.activity = this;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (EuphoriaWallpaperService.engine != null && EuphoriaWallpaperService.engine.activity == this)
			EuphoriaWallpaperService.engine.activity = null;
	}

}
