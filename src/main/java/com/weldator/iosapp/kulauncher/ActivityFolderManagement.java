/*
 * Lists home's folders and renames them. onCreate takes the running Home or closes, fills the list
 * with home.getHomeItems(true), and hands scrolling to FolderScrollListener. IconLoader fills a
 * folder's missing icons and lays out its preview. A tap keeps the folder and its edit box in
 * fields that the dialog's OK reads.
 */
package com.weldator.iosapp.kulauncher;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;

/**
 * The folders on home with their previews, loaded as they scroll into view; a tap renames one,
 * on home too.
 */
public class ActivityFolderManagement extends BaseListActivity<AppItem>
		implements AdapterView.OnItemClickListener, DialogInterface.OnClickListener, Runnable {
	Home home;
	IconLoader iconLoader;
	private FolderScrollListener scrollListener;
	private IconPage renamed;
	private EditText titleEdit;

	/** Lays a folder's items out into its preview, their icons loaded first. */
	static final class IconLoader {
		final Home home;

		IconLoader(Home home) {
			this.home = home;
		}

		void load(AppItem item) {
			IconPage folder = (IconPage) item;
			for (AppItem child : folder.getItems()) {
				// Only icons not yet loaded are fetched, so a folder seen again costs only the
				// layout.
				if (child.icon == null) {
					home.iconCache.loadIcon(child);
				}
			}
			folder.layoutItems(home.iconMetrics);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		home = AppConfig.getInstance().getHome();
		if (home == null) {
			finish();
			return;
		}
		iconLoader = new IconLoader(home);
		adapter = new AppListAdapter<AppItem>(this, itemLayout, home.getHomeItems(true));
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		scrollListener = new FolderScrollListener(this);
		listView.setOnScrollListener(scrollListener);
		// Posted so it runs after the list has laid out its first rows.
		listView.post(this);
	}

	/** The listed folders are home's own: those marked off the list are drawn on home again. */
	@Override
	protected void onPause() {
		super.onPause();
		for (int i = 0; i < adapter.getCount(); i++) {
			adapter.getItem(i).setVisible(true);
		}
	}

	/** The first rows shown get their previews as after a scroll. */
	@Override
	public void run() {
		scrollListener.onScrollStateChanged(listView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Kept in fields because this activity is the one OK listener for every dialog; a later
		// tap replaces them.
		renamed = (IconPage) adapter.getItem(position);
		titleEdit = new EditText(this);
		titleEdit.setText(renamed.getTitle());
		new AlertDialog.Builder(this).setTitle(R.string.rename_folder).setView(titleEdit)
				.setPositiveButton(android.R.string.ok, this).setNegativeButton(android.R.string.cancel, null).show();
	}

	/** A blank title keeps the old one. */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The text is trimmed, so spaces alone count as blank.
		String title = titleEdit.getText().toString().trim();
		if (title.length() > 0) {
			// The database is written first, then the item, this list and home are updated.
			home.launcherDb.renameFolder(renamed, title);
			renamed.setTitle(title);
			adapter.notifyDataSetChanged();
			home.refreshItem(renamed);
		}
	}
}
