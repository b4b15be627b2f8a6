package com.weldator.iosapp.kulauncher;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/**
 * 
 * Interface for items with an icon and title.
 * 
 */
public interface IconTitleItem
{
	
	//Get the icon.
	public Drawable getIcon(Resources res);
	
	//Get the title for displaying.
	public String getTitle();
}
