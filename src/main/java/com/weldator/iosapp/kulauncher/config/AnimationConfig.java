/*
 * Mutable static flags with no setters or logic; any code may flip them at run time.
 */
package com.weldator.iosapp.kulauncher.config;

/**
 * Switches for the page drawing: no animations at all, or icons laid out without the entry
 * animation.
 */
public final class AnimationConfig {
	public static boolean noAnimation = false;
	public static boolean useStaticLayout = false;

	private AnimationConfig() {
	}
}
