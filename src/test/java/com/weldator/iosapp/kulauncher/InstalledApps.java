/*
 * Registers launcher activities with the package manager of Robolectric's application, so any
 * later MAIN/LAUNCHER query finds them; the tests call it before starting Home.
 */
package com.weldator.iosapp.kulauncher;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import org.robolectric.RuntimeEnvironment;

/** Launcher apps put into Robolectric's package manager for the launcher's tests. */
public final class InstalledApps {
	private InstalledApps() {
	}

	/** One app whose activity pkg.Main is a MAIN/LAUNCHER entry with the given label. */
	public static void install(String pkg, String label) {
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		ComponentName cn = new ComponentName(pkg, pkg + ".Main");
		// addActivityIfNotPresent returns the ActivityInfo already held for a known component, so
		// installing a package twice sets its label again instead of adding a second activity.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(cn).nonLocalizedLabel = label;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(cn, filter);
	}

	/** Apps com.example.app0 .. app(n-1), labelled App 0 .. App n-1. */
	public static void install(int n) {
		for (int i = 0; i < n; i++) {
			install("com.example.app" + i, "App " + i);
		}
	}
}
