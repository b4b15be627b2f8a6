/*
 * Settings screen for the fireflies wallpaper. It edits the named preference file and registers
 * the running engine as a change listener, so each edit is passed to the native code while the
 * wallpaper runs.
 */
package weldator.lwp.fireflies;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import weldator.lwp.R;

public class FireFliesSetting extends PreferenceActivity{
 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The engine reads this file, so the screen writes it.
		getPreferenceManager().setSharedPreferencesName("com.weldator.lwp.fireflies_preferences");
		addPreferencesFromResource(R.xml.firefliessetting);
		// Registers whichever engine FireFliesWallpaperService created most recently, because the
		// static field keeps only the last one.
		getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(FireFliesWallpaperService.engine);
		
	}
	
	@Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
		// No preference gets special handling here; every click goes straight to the superclass.
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}

}
