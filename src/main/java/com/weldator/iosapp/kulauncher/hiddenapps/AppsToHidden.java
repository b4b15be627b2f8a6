/*
 * Builds one list of AppItems from Home's items, skipping LongKeyItems, followed by Home's hidden
 * apps, and uses each item's selected flag as its mark. MarkAdapter renders that list,
 * HiddenAppsItemClickListener handles taps, and the apply button's confirmation hands off to
 * ApplyHiddenChangesListener; toHide and toShow are working lists that applyChanges empties after
 * Home refreshes. A live Home is required, and without one the screen closes at once.
 */
package com.weldator.iosapp.kulauncher.hiddenapps;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;

import com.weldator.iosapp.kulauncher.AppConfig;
import com.weldator.iosapp.kulauncher.AppItem;
import com.weldator.iosapp.kulauncher.Home;
import com.weldator.iosapp.kulauncher.LongKeyItem;
import com.weldator.iosapp.kulauncher.R;

import java.util.List;
import java.util.Vector;

/**
 * Every app, the hidden ones marked; a tap marks or unmarks one, and the confirm hides the marked
 * apps from home and shows the unmarked hidden ones again.
 */
public class AppsToHidden extends Activity implements View.OnClickListener {
	final List<AppItem> apps = new Vector<AppItem>();
	final List<AppItem> toHide = new Vector<AppItem>();
	final List<AppItem> toShow = new Vector<AppItem>();
	Home home;
	boolean changed;
	BaseAdapter adapter;

	/** The apps' titles, checked when marked. */
	static final class MarkAdapter extends BaseAdapter {
		final AppsToHidden activity;

		MarkAdapter(AppsToHidden activity) {
			this.activity = activity;
		}

		@Override
		public int getCount() {
			return activity.apps.size();
		}

		@Override
		public Object getItem(int position) {
			return activity.apps.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused as they are, but their text and check are always reset, so
			// state from another position never shows.
			CheckedTextView row = (CheckedTextView) (convertView != null ? convertView
					: LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_multiple_choice, parent, false));
			AppItem item = activity.apps.get(position);
			row.setText(item.getTitle());
			row.setChecked(item.selected);
			return row;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		home = AppConfig.getInstance().getHome();
		// Without Home there is nothing to list, and every later step dereferences home.
		if (home == null) {
			finish();
			return;
		}
		setContentView(R.layout.apps_to_hidden);
		ListView list = (ListView) findViewById(R.id.apps_hidden_list);
		adapter = new MarkAdapter(this);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new HiddenAppsItemClickListener(this));
		findViewById(R.id.apps_hidden_apply).setOnClickListener(this);
		// refreshList must come after the adapter is created, because it notifies the adapter.
		refreshList();
	}

	/** The apps on home, unmarked, then the hidden ones, marked. */
	void refreshList() {
		for (AppItem item : home.getHomeItems(false)) {
			if (!(item instanceof LongKeyItem)) {
				// The flag is reset on the item object itself, since selected doubles as the mark.
				item.selected = false;
				apps.add(item);
			}
		}
		// Appended without clearing apps; refreshList runs once, from onCreate.
		apps.addAll(home.launcherDb.loadHiddenApps(home, true));
		adapter.notifyDataSetChanged();
	}

	/** Home shows the change; what was applied is forgotten, so a second confirm applies only its own. */
	void applyChanges() {
		toHide.clear();
		toShow.clear();
		home.refreshIndicator();
		home.refreshItem(null);
	}

	@Override
	public void onClick(View v) {
		// OK runs ApplyHiddenChangesListener; cancel does nothing and keeps the marks.
		new AlertDialog.Builder(this).setMessage(R.string.apps_hidden_confirm)
				.setPositiveButton(android.R.string.ok, new ApplyHiddenChangesListener(this))
				.setNegativeButton(android.R.string.cancel, null).show();
	}
}
