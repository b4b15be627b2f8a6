/*
 * Each getter resolves a name with getIdentifier in the theme package's Resources, so a theme only
 * needs resources with matching names. Fallbacks come from the app's own Resources by id.
 */
package com.weldator.iosapp.theme.engine;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.weldator.common.BitmapUtils;

/**
 * The applied theme's resources, looked up by name in the theme package. A name the theme lacks
 * falls back to the app's own resource id, or to null/false when that id is 0.
 */
public final class ThemeResources {
	final Context context;
	final Resources resources;
	final String packageName;

	ThemeResources(Context context, Resources resources, String packageName) {
		this.context = context;
		this.resources = resources;
		this.packageName = packageName;
	}

	private int find(String name, String type) {
		// getIdentifier returns 0 for an unknown name, the same value a null name gets here, so 0
		// means not found throughout.
		return name == null ? 0 : resources.getIdentifier(name, type, packageName);
	}

	public Drawable getDrawable(String name, int defaultId) {
		int id = find(name, "drawable");
		if (id != 0) {
			return resources.getDrawable(id);
		}
		// Theme drawables come from resources, but fallbacks come from context.getResources().
		return defaultId != 0 ? context.getResources().getDrawable(defaultId) : null;
	}

	public Bitmap getBitmap(String name, int defaultId) {
		Drawable drawable = getDrawable(name, defaultId);
		return drawable == null ? null : BitmapUtils.fromDrawable(drawable);
	}

	public boolean getBoolean(String name) {
		int id = find(name, "bool");
		return id != 0 && resources.getBoolean(id);
	}

	public int getColor(String name, int defaultId) {
		int id = find(name, "color");
		// Unlike the other getters, defaultId is passed on unchecked, so callers must give a real
		// colour id.
		return id != 0 ? resources.getColor(id) : context.getResources().getColor(defaultId);
	}
}
