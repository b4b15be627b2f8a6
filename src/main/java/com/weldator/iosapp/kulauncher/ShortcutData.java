/*
 * fromIntent reads the standard shortcut extras. It needs a shortcut intent and a name, then takes
 * the icon as a Bitmap extra if one is present. Otherwise it looks up the ShortcutIconResource in
 * the creating package's resources. A missing icon extra or an unknown package still returns the
 * data, with icon left null.
 */
package com.weldator.iosapp.kulauncher;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Parcelable;

import com.weldator.common.BitmapUtils;

/**
 * A shortcut as a shortcut-creating activity or an install broadcast hands it over: its title,
 * the intent it starts and its icon (a bitmap, or an icon resource of the creating app).
 */
final class ShortcutData {
	String title;
	Intent intent;
	Bitmap icon;

	/** Null when the intent carries no shortcut intent or no name. */
	static ShortcutData fromIntent(Intent data) {
		Parcelable target = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		String name = data.getStringExtra(Intent.EXTRA_SHORTCUT_NAME);
		if (!(target instanceof Intent) || name == null) {
			return null;
		}
		ShortcutData sd = new ShortcutData();
		sd.title = name;
		sd.intent = (Intent) target;
		Parcelable icon = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON);
		if (icon instanceof Bitmap) {
			sd.icon = (Bitmap) icon;
		} else {
			Parcelable res = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
			if (res instanceof Intent.ShortcutIconResource) {
				Intent.ShortcutIconResource ir = (Intent.ShortcutIconResource) res;
				try {
					Context ctx = AppConfig.getInstance();
					Resources r = ctx.getPackageManager().getResourcesForApplication(ir.packageName);
					// resourceName is looked up with no default type or package. getIdentifier
					// gives 0 when it finds nothing, and that 0 goes to BitmapUtils.decode as it
					// is.
					sd.icon = BitmapUtils.decode(r, r.getIdentifier(ir.resourceName, null, null));
				} catch (PackageManager.NameNotFoundException e) {
					// When the package cannot be found, the shortcut keeps its title and intent
					// without an icon.
					sd.icon = null;
				}
			}
		}
		return sd;
	}
}
