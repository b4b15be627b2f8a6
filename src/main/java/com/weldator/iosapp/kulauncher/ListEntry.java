/*
 * A plain holder built once per row. Every field is fixed at construction except wallpaper, which
 * is set afterwards on built-in wallpaper entries.
 */
package com.weldator.iosapp.kulauncher;

/**
 * One entry of a preview panel list: its title, icon, the preference or effect key it stands for
 * with that preference's default, and for a built-in wallpaper the image it sets.
 */
final class ListEntry {
	final String title;
	final int iconRes;
	final String key;
	final boolean defaultValue;
	int wallpaper;

	ListEntry(String title, int iconRes, String key, boolean defaultValue) {
		this.title = title;
		this.iconRes = iconRes;
		this.key = key;
		this.defaultValue = defaultValue;
	}
}
