/*
 * Settings screen for the plasma wallpaper. It edits the named preference file and registers the
 * running engine as a listener, so zoom, speed and focus changes reach the native code right away.
 */
package weldator.lwp.plasma;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import weldator.lwp.R;

public class PlasmaSetting extends PreferenceActivity{
 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The engine reads this file, so the screen writes it.
		getPreferenceManager().setSharedPreferencesName("com.weldator.lwp.plasma_preferences");
		addPreferencesFromResource(R.xml.plasmasetting);
		// Registers only the engine PlasmaWallpaperService created last, since the static field
		// holds just that one.
		getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(PlasmaWallpaperService.engine);
	}
	
	@Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
		// Adds nothing of its own; every click is handled by the superclass.
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}

}
