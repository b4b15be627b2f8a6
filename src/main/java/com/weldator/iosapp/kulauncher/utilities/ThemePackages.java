/*
 * Holds two fixed lists of theme package names, legacy and iOS-style, in a nested holder class;
 * the outer class only groups them and has no members of its own.
 */
package com.weldator.iosapp.kulauncher.utilities;

/**
 * Manage the theme package list
 *
 */
public final class ThemePackages {
	
	public static final class ThemePackageLists {
		
		/**all legacy theme packages**/
		public final static String[] legacyPackages = new String[]{	
			"com.gau.go.launcherex.theme",
			"com.op.weldator.launchertheme",
			"com.op.pro.weldator.launchertheme"
		};
		
		/**all ios theme packages**/
		public final static String[] iosPackages = new String[]{	
			"com.op.weldator.launchertheme.ios7",
			"com.op.weldator.launchertheme.ios2",
			"com.op.weldator.launchertheme.iospro"
		};
		
	}
}
