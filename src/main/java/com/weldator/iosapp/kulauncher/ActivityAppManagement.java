/*
 * Lists home's items and renames them. onCreate takes the running Home from AppConfig, closes if
 * there is none, and fills the list from home's items. A tap opens a dialog with the current
 * title, and its OK hands the edit to RenameDialogListener.
 */
package com.weldator.iosapp.kulauncher;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

/** The apps and shortcuts on home; a tap renames one, on home too. */
public class ActivityAppManagement extends BaseListActivity<AppItem> implements AdapterView.OnItemClickListener {
	LauncherDatabase launcherDb;
	AppListAdapter<AppItem> appAdapter;
	/** Home, which draws a renamed item afresh. */
	Home homeUpdater;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		homeUpdater = AppConfig.getInstance().getHome();
		// Home is held weakly, so once it is gone this screen closes at once.
		if (homeUpdater == null) {
			finish();
			return;
		}
		launcherDb = homeUpdater.launcherDb;
		adapter = appAdapter = new AppListAdapter<AppItem>(this, itemLayout, homeUpdater.getHomeItems(false));
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		AppItem item = appAdapter.getItem(position);
		EditText title = new EditText(this);
		title.setText(item.getTitle());
		new AlertDialog.Builder(this).setTitle(R.string.rename_app).setView(title)
				.setPositiveButton(android.R.string.ok, new RenameDialogListener(this, title, item))
				.setNegativeButton(android.R.string.cancel, null).show();
	}
}
