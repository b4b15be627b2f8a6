/*
 * The layout-id setContentView fills commonTitleBar and fragmentManager for subclasses once the
 * layout is set. Both stay null until that overload is called.
 */
package com.weldator.common.activity;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.weldator.common.view.CommonTitleBar;
import com.weldator.iosapp.kulauncher.R;

/**
 * The base of the store and settings screens: it sets no content itself, and once a subclass sets
 * its layout it holds the layout's title bar and the fragment manager.
 */
public class BaseActivity extends FragmentActivity {
	protected CommonTitleBar commonTitleBar;
	protected FragmentManager fragmentManager;

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// This is null when the layout has no view with this id.
		commonTitleBar = (CommonTitleBar) findViewById(R.id.common_title_bar);
		fragmentManager = getSupportFragmentManager();
	}
}
