/*
 * Adds nothing to FolderDrawer; a held slot is recognised by this type alone.
 */
package com.weldator.iosapp.kulauncher;

/**
 * Marks a slot held open for a dragged item; unjiggle empties such slots.
 */
public final class PlaceholderDrawer extends FolderDrawer {
	public PlaceholderDrawer(AppItem item) {
		super(item);
	}
}
