/*
 * Launches the tapped row's intent from the owning activity, so the created shortcut arrives in
 * that activity's onActivityResult.
 */
package com.weldator.iosapp.kulauncher;

import android.view.View;
import android.widget.AdapterView;

/** A tap on a shortcut creator starts it; its shortcut comes back as request 0. */
final class ShortcutItemClickListener implements AdapterView.OnItemClickListener {
	final ActivityShortcutManagement activity;

	ShortcutItemClickListener(ActivityShortcutManagement activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The cast throws ClassCastException if the adapter ever holds a row that is not a
		// ListItem.
		ListItem item = (ListItem) parent.getItemAtPosition(position);
		activity.startActivityForResult(item.intent, 0);
	}
}
