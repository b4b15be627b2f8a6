package com.weldator.iosapp.kulauncher;

/** A row of the add-shortcut screen: an activity that creates shortcuts. */
public final class ShortcutItem extends ListItem {
}
