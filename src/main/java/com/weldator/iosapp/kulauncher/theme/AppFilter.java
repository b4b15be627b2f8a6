/*
 * A mutable data holder with no logic; the lists start empty and scale at 1.0 until a parser fills
 * them, and only the theme package is fixed.
 */
package com.weldator.iosapp.kulauncher.theme;

import java.util.ArrayList;
import java.util.List;

/**
 * A theme's icon rules from its appfilter.xml (filled by IconConfigParser): the names of its icon
 * backgrounds, overlays and masks, and the scale of the app's own image.
 */
public final class AppFilter {
	public final String themePackage;
	public final List<String> iconBacks = new ArrayList<String>();
	public final List<String> iconUpons = new ArrayList<String>();
	public final List<String> iconMasks = new ArrayList<String>();
	public float scale = 1.0f;

	public AppFilter(String themePackage) {
		this.themePackage = themePackage;
	}
}
