package weldator.lwp.solarwind;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;

import weldator.lwp.R;

public class SolarWindSetting extends PreferenceActivity {

	/**
	 * Indexed by the stored style number 0 to 5; any other value makes updateState throw
	 * ArrayIndexOutOfBoundsException.
	 */
	private static final int [] styleNameIds = {
		R.string.solarwind_style_classic,
		R.string.solarwind_style_cosmic,
		R.string.solarwind_style_space,
		R.string.solarwind_style_jiggly,
		R.string.solarwind_style_undertow,
		R.string.solarwind_style_customized,
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The engine reads this file, so the screen writes it.
		getPreferenceManager().setSharedPreferencesName("com.weldator.lwp.solarwind_preferences");
		addPreferencesFromResource(R.xml.solarwindsetting);
		
		SharedPreferences prefs = getPreferenceManager().getSharedPreferences();
		// SolarWindWallpaperService.engine is null until an engine is created. The engine gets this
		// activity so style changes can refresh these entries.
		prefs.registerOnSharedPreferenceChangeListener(SolarWindWallpaperService.engine);
		if (SolarWindWallpaperService.engine != null)
			SolarWindWallpaperService.engine.settings = this;
		
		updateState(prefs);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// the engine no longer refreshes a closed screen
		if (SolarWindWallpaperService.engine != null && SolarWindWallpaperService.engine.settings == this)
			SolarWindWallpaperService.engine.settings = null;
	}
	
	public final void updateState(SharedPreferences prefs) {
		int style = Integer.parseInt(prefs.getString("solarwind_style", "0"));
		PreferenceCategory group = (PreferenceCategory) getPreferenceScreen().getPreference(0);
		// only the customized style allows editing the individual parameters
		boolean enabled = style == 5;
		
		// Relies on the fixed layout of solarwindsetting: first category entry 0 shows the style,
		// entries 1 and 2 and the second category's entry 0 are the parameters.
		Preference preference = group.getPreference(1);
		preference.setEnabled(enabled);
		preference.setSelectable(enabled);
		
		preference = group.getPreference(2);
		preference.setEnabled(enabled);
		preference.setSelectable(enabled);
		
		group.getPreference(0).setSummary(getResources().getString(styleNameIds[style]));
		
		group = (PreferenceCategory) getPreferenceScreen().getPreference(1);
		preference = group.getPreference(0);
		preference.setEnabled(enabled);
		preference.setSelectable(enabled);
	}
}
