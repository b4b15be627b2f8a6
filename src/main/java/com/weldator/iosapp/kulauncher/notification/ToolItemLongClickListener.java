package com.weldator.iosapp.kulauncher.notification;

import android.view.View;
import android.widget.AdapterView;

final class ToolItemLongClickListener implements AdapterView.OnItemLongClickListener {
	/**
	 * Activity
	 */
	final AllToolsActivity activity;
	
	/**
	 * Keeps the hosting screen so a long press can look up its tool list.
	 */
	ToolItemLongClickListener(AllToolsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		NotificationTool tool = activity.tools.get(position);
		tool.onLongClick();
		// Returning false leaves the long press unconsumed, so the platform may still deliver the
		// ordinary item click on release.
		return false;
	}
}
