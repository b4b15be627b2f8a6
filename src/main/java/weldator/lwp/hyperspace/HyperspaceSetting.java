package weldator.lwp.hyperspace;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

import weldator.lwp.R;

public class HyperspaceSetting extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The engine reads this file, so the screen writes it.
		getPreferenceManager().setSharedPreferencesName("com.weldator.lwp.hyperspace_preferences");
		addPreferencesFromResource(R.xml.hyperspacesetting);
	}
	
	@Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
		// The three known keys each open an outside page through a view intent; with no app to
		// open it, nothing opens. Every click, handled or not, still goes on to the superclass.
		String key = preference.getKey();
		try {
			if("more".equals(key)) {
				Uri uri = Uri.parse("market://search?q=pub:\"Example Studio\"");
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(it);
			} else if("matrix".equals(key)) {
				Uri uri = Uri.parse("market://details?id=com.example.livewallpaper.matrix3");
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(it);			
			} else if("website".equals(key)) {
				Uri uri = Uri.parse("http://www.studio.example");
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(it);
			}
		} catch (ActivityNotFoundException e) {
		}
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}

}
