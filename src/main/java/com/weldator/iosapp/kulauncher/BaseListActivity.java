/*
 * Makes a bare ListView the whole content and creates the title measurer in onCreate. listView and
 * itemLayout exist only after super.onCreate, and nothing here sets adapter.
 */
package com.weldator.iosapp.kulauncher;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

/** A screen that is one list of icons with titles. */
public class BaseListActivity<T extends IconTitleItem> extends Activity {
	protected ListView listView;
	protected AppListAdapter<T> adapter;
	/** The rows' title font. */
	protected TextMeasurer itemLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		itemLayout = new TextMeasurer(this);
		listView = new ListView(this);
		setContentView(listView);
	}
}
