/*
 * Tests whether a package fits each dock slot. The first and fourth slots ask the package manager
 * which apps handle a dial intent or an audio-file view intent; the second and third test
 * substrings of the package name. The class names are never used.
 */
package com.weldator.iosapp.kulauncher;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;

/**
 * Picks the first-run dock: the phone, the messages, the browser and the music app, in that order.
 */
public final class AppCategorizer {
	private final Context context;

	public AppCategorizer(Context context) {
		this.context = context;
	}

	private boolean handles(Intent intent, String pkg) {
		List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, 0);
		for (ResolveInfo ri : list) {
			if (ri.activityInfo.packageName.equals(pkg)) {
				return true;
			}
		}
		return false;
	}

	public boolean matchesFirstSlot(String pkg, String cls) {
		return handles(new Intent(Intent.ACTION_DIAL), pkg);
	}

	public static boolean matchesSecondSlot(String pkg, String cls) {
		return pkg != null && (pkg.contains("mms") || pkg.contains("messaging"));
	}

	public static boolean matchesThirdSlot(String pkg) {
		return pkg != null && (pkg.contains("browser") || pkg.equals("com.android.chrome"));
	}

	public boolean matchesFourthSlot(String pkg, String cls) {
		// The mp3 file URI with an audio type serves only to find apps that play audio files.
		return handles(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("file:///x.mp3"), "audio/*"), pkg);
	}
}
