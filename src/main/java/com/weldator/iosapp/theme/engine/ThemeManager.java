/*
 * ensureLoaded reads the stored package once, gets that package's Resources from the package
 * manager and wraps them in a ThemeResources that every getter uses. applyTheme stores a new
 * package and forces a reload. All state lives on one instance tied to the application context
 * from AppConfig.
 */
package com.weldator.iosapp.theme.engine;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.Xml;

import com.weldator.iosapp.kulauncher.AppConfig;
import com.weldator.iosapp.kulauncher.LauncherPrefs;
import com.weldator.iosapp.kulauncher.R;
import com.weldator.iosapp.kulauncher.theme.AppFilter;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

/**
 * The applied icon theme. Its package is kept in the "applying_now" preference; the app's own
 * package is the default theme (type 0), any other installed package a theme (type 1) whose
 * resources and assets are read by name.
 */
public final class ThemeManager {
	private static ThemeManager instance;

	public final Context context;
	public int themeType;
	public String themePackage;
	public ThemeResources themeResources;
	private boolean loaded;

	private ThemeManager(Context context) {
		this.context = context;
	}

	/** One manager for the running application instance. */
	public static synchronized ThemeManager getInstance() {
		Context app = AppConfig.getInstance().getContext();
		// An identity check: when AppConfig hands out a different context, a new manager is built
		// and loaded against it.
		if (instance == null || instance.context != app) {
			instance = new ThemeManager(app);
			instance.ensureLoaded();
		}
		return instance;
	}

	/** Loads the applied theme once; a theme package that is gone falls back to the default. */
	public synchronized void ensureLoaded() {
		if (loaded) {
			return;
		}
		String pkg = LauncherPrefs.getApplyingNow(context);
		Resources resources = context.getResources();
		// The app's own package needs no lookup; its own Resources are the default theme.
		if (!pkg.equals(context.getPackageName())) {
			try {
				resources = context.getPackageManager().getResourcesForApplication(pkg);
			} catch (PackageManager.NameNotFoundException e) {
				// resources still holds the app's own Resources here, so the fallback is
				// consistent: the app package, type 0.
				pkg = context.getPackageName();
			}
		}
		themePackage = pkg;
		themeType = pkg.equals(context.getPackageName()) ? 0 : 1;
		themeResources = new ThemeResources(context, resources, pkg);
		// Set last, so an exception above leaves the manager unloaded and the next call tries
		// again.
		loaded = true;
	}

	public synchronized void applyTheme(String pkg) {
		LauncherPrefs.setApplyingNow(context, pkg);
		// Clearing the flag makes ensureLoaded reread the preference just written. If that package
		// is not installed, the default theme loads, though the preference keeps the name.
		loaded = false;
		ensureLoaded();
	}

	/** A parser over the theme's asset of that name, or null when the theme has none. */
	public XmlPullParser openFile(String name) {
		ensureLoaded();
		try {
			InputStream in = themeResources.resources.getAssets().open(name);
			XmlPullParser parser = Xml.newPullParser();
			// A null encoding lets the parser detect it from the XML declaration.
			parser.setInput(in, null);
			return parser;
		} catch (Exception e) {
			return null;
		}
	}

	public Drawable getDefaultMask() {
		// Falls back to the app's own appicon_mask when the theme has no drawable named iconmask.
		return themeResources.getDrawable("iconmask", R.drawable.appicon_mask);
	}

	/** The theme's first "iconback" of the filter, or null when it names none. */
	public Drawable getIconBackground(AppFilter filter) {
		// A default id of 0 means that a theme lacking the named drawable also gives null.
		return filter == null || filter.iconBacks.isEmpty() ? null
				: themeResources.getDrawable(filter.iconBacks.get(0), 0);
	}

	/** The theme's first "iconupon" of the filter, or null when it names none. */
	public Drawable getIconOverlay(AppFilter filter) {
		return filter == null || filter.iconUpons.isEmpty() ? null
				: themeResources.getDrawable(filter.iconUpons.get(0), 0);
	}
}
