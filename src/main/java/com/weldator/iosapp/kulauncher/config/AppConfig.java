/*
 * A non-instantiable holder of one mutable static flag, false by default.
 */
package com.weldator.iosapp.kulauncher.config;

/**
 * Build-time switches of the launcher's look.
 */
public final class AppConfig {
	/** The dock is drawn without its background bitmap. */
	public static boolean hideDockBackground = false;

	private AppConfig() {
	}
}
