/*
 * Classifies an app either by substring tests on its lower-cased package name or by comparing it
 * with one exact package name. Three tests match only this app's own activities, looking for a
 * word in the activity's class name instead of the package. Each test is independent, so a package
 * can satisfy several; "camera.video" is both a camera and a video app.
 */
package com.weldator.iosapp.kulauncher;

import android.content.Context;

/**
 * Tells the apps that get a special icon by their package and activity names.
 */
public final class AppMatcher {
	private final String ownPackage;

	public AppMatcher(Context context) {
		this.ownPackage = context.getPackageName();
	}

	/**
	 * A case-insensitive substring test against any of the words; a null name never matches.
	 * Example: "com.x.Gallery3D" matches "gallery".
	 */
	private static boolean has(String name, String... words) {
		if (name == null) {
			return false;
		}
		String lower = name.toLowerCase();
		for (String word : words) {
			if (lower.contains(word)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True only for an activity of this very app whose class name contains the word, so another
	 * app with a class of that name does not match.
	 */
	private boolean own(String pkg, String cls, String word) {
		return ownPackage.equals(pkg) && has(cls, word);
	}

	public boolean isGallery(String pkg, String cls) {
		// Either a word in the package or one exact package is enough.
		return has(pkg, "gallery") || "com.google.android.apps.photos".equals(pkg);
	}

	public boolean isEmail(String pkg, String cls) {
		return has(pkg, "email");
	}

	public boolean isMusic(String pkg, String cls) {
		return has(pkg, "music");
	}

	public boolean isLauncherSettings(String pkg, String cls) {
		return own(pkg, cls, "settingsactivity4launcher");
	}

	public boolean isRecommend(String pkg, String cls) {
		return own(pkg, cls, "recommend");
	}

	public boolean isThemeStore(String pkg, String cls) {
		return own(pkg, cls, "themestore");
	}

	public static boolean isWeather(String pkg, String cls) {
		return has(pkg, "weather");
	}

	public static boolean isStock(String pkg, String cls) {
		// Either word is enough: a package containing "finance" counts as a stock app.
		return has(pkg, "stock", "finance");
	}

	public static boolean isCamera(String pkg, String cls) {
		return has(pkg, "camera");
	}

	public static boolean isVideo(String pkg, String cls) {
		return has(pkg, "video");
	}

	public static boolean isSettings(String pkg, String cls) {
		return "com.android.settings".equals(pkg);
	}

	public static boolean isCalculator(String pkg, String cls) {
		return has(pkg, "calculator");
	}

	public static boolean isMaps(String pkg, String cls) {
		return "com.google.android.apps.maps".equals(pkg);
	}

	public static boolean isNotes(String pkg, String cls) {
		return has(pkg, "notes", "notepad", "memo");
	}

	/**
	 * The tests from here on compare with one exact package each; a package that merely contains
	 * it does not match.
	 */
	public static boolean isGmail(String pkg) {
		return "com.google.android.gm".equals(pkg);
	}

	public static boolean isMarket(String pkg) {
		return "com.android.vending".equals(pkg);
	}

	public static boolean isYoutube(String pkg) {
		return "com.google.android.youtube".equals(pkg);
	}

	public static boolean isFacebook(String pkg) {
		return "com.facebook.katana".equals(pkg);
	}

	public static boolean isTwitter(String pkg) {
		return "com.twitter.android".equals(pkg);
	}

	public static boolean isWhatsapp(String pkg) {
		return "com.whatsapp".equals(pkg);
	}
}
