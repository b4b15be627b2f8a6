/*
 * Forwards a tap on a grid cell to the tool at the same position in the activity's tools list,
 * which matches the grid because ToolsAdapter reads that same list.
 */
package com.weldator.iosapp.kulauncher.notification;

import android.view.View;
import android.widget.AdapterView;

final class ToolItemClickListener implements AdapterView.OnItemClickListener {
	/**
	 * Activity
	 */
	final AllToolsActivity activity;
	
	ToolItemClickListener(AllToolsActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		NotificationTool tool = activity.tools.get(position);
		tool.onClick();
	}

}
