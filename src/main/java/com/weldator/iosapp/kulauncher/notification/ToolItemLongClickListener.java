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
		// The long press is consumed, so the release does not also deliver the item click.
		return true;
	}
}
