/*
 * shortcutId is -1 until something sets it. usesMemoryCleanIcon returns false for a null intent or
 * a missing extra, because equals is called on the literal and so tolerates a null extra.
 */
package com.weldator.iosapp.kulauncher;

/**
 * A user shortcut (table shortcuts): its row id, title, icon and the intent it starts. A string
 * extra EXTRA_TYPE of the intent tells special shortcuts apart.
 */
public final class LongKeyItem extends AppItem {
	public static final String EXTRA_TYPE = "shortcut_type";
	public long shortcutId = -1;

	/** The memory-clean shortcut shows the theme's memory-clean icon. */
	public static boolean usesMemoryCleanIcon(LongKeyItem item) {
		return item.intent != null && "memoryClean".equals(item.intent.getStringExtra(EXTRA_TYPE));
	}
}
