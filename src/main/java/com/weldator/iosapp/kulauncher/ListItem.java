/*
 * The fields are public and filled in by the caller. getIcon ignores its Resources argument and
 * returns the stored drawable, which is null until set.
 */
package com.weldator.iosapp.kulauncher;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/** A row of a list screen: an icon, a title and the intent it stands for. */
public class ListItem implements IconTitleItem {
	public Drawable icon;
	public String title;
	public Intent intent;

	@Override
	public Drawable getIcon(Resources res) {
		return icon;
	}

	@Override
	public String getTitle() {
		return title;
	}
}
