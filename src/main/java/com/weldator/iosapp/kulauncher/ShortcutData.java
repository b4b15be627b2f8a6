package com.weldator.iosapp.kulauncher;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;

import com.weldator.common.BitmapUtils;

/**
 * A shortcut as an app hands it over (an install-shortcut broadcast or a create-shortcut result):
 * its name, the intent it starts and its icon, given as a bitmap or as a resource of its package.
 */
final class ShortcutData {
	String title;
	Intent intent;
	Bitmap icon;

	/** Null without a name or an intent. */
	static ShortcutData fromIntent(Intent data) {
		if (data == null) {
			return null;
		}
		String title = data.getStringExtra(Intent.EXTRA_SHORTCUT_NAME);
		Intent intent = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		if (title == null || intent == null) {
			return null;
		}
		ShortcutData shortcut = new ShortcutData();
		shortcut.title = title;
		shortcut.intent = intent;
		Parcelable icon = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON);
		if (icon instanceof Bitmap) {
			shortcut.icon = (Bitmap) icon;
		} else {
			Parcelable res = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
			if (res instanceof Intent.ShortcutIconResource && AppConfig.getInstance() != null) {
				shortcut.icon = loadIcon(AppConfig.getInstance(), (Intent.ShortcutIconResource) res);
			}
		}
		return shortcut;
	}

	private static Bitmap loadIcon(Context context, Intent.ShortcutIconResource res) {
		try {
			Resources resources = context.getPackageManager().getResourcesForApplication(res.packageName);
			Drawable drawable = resources.getDrawable(resources.getIdentifier(res.resourceName, null, null));
			return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : BitmapUtils.fromDrawable(drawable);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		} catch (Resources.NotFoundException e) {
			return null;
		}
	}
}
