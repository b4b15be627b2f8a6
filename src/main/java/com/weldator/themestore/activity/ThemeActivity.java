/*
 * Main store screen with three tabs (featured, hot, local), built by ThemePagerAdapter. A tab
 * indicator is tied to the pager, and the title bar shows the theme_name string.
 */
package com.weldator.themestore.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Window;

import com.weldator.common.activity.BaseActivity;
import com.weldator.themestore.R;
import com.weldator.themestore.adapter.ThemePagerAdapter;
import com.viewpagerindicator.TabPageIndicator;

public class ThemeActivity extends BaseActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.theme_activity);

        ThemePagerAdapter adapter = new ThemePagerAdapter(getApplicationContext(), fragmentManager);
        ViewPager pager = (ViewPager)findViewById(R.id.pager);
        pager.setAdapter(adapter);
        // With three pages, a limit of two keeps every tab's fragment alive. For example, from tab
        // 0, tab 2 is only two pages away.
        pager.setOffscreenPageLimit(2);
        TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(pager);
        commonTitleBar.setTitleText(R.string.theme_name);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    
    // Failures while restoring saved state are ignored.
    @Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
	    // If the superclass throws partway through, any state it restored before the exception
	    // stays in place, and the rest keeps its defaults.
	    try {
		super.onRestoreInstanceState(savedInstanceState);
	    } catch (Exception e) {
		
	    }
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
