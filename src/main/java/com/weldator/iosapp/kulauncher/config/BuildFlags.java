/*
 * Compile-time constants, all false; as static final booleans, branches that test them can be
 * folded away by the compiler.
 */
package com.weldator.iosapp.kulauncher.config;

/**
 * Build flags: debug build, channel build and the alternate edition's icon set.
 */
public final class BuildFlags {
	public static final boolean debug = false;
	/** Channel builds pick the notification default by channel (LauncherPrefs). */
	public static final boolean channelBuild = false;
	/** The alternate edition uses its own settings and theme-store icons. */
	public static final boolean alternateEdition = false;

	private BuildFlags() {
	}
}
