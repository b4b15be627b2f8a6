/*
 * Creates the cache folder when constructed and starts one background writer bound to it. cacheDir
 * is static, so the last instance made sets the path that every reader sees.
 */
package com.weldator.iosapp.kulauncher;

import android.content.Context;

import java.io.File;

/**
 * The icons' disk cache: one PNG per app, before masking, in the app's cache folder "icons",
 * written in the background by its IconWriter.
 */
public final class DiskIconCache {
	public static String cacheDir;
	public final IconWriter writer;

	public DiskIconCache(Context context) {
		File dir = new File(context.getCacheDir(), "icons");
		dir.mkdirs();
		cacheDir = dir.getAbsolutePath();
		writer = new IconWriter(dir);
		writer.start();
	}

	public static String fileName(String packageName, String className) {
		// A missing class name leaves an empty part: (p, null) gives "p_.png", and (p, p.Main)
		// gives "p_p.Main.png".
		return packageName + "_" + (className == null ? "" : className) + ".png";
	}
}
