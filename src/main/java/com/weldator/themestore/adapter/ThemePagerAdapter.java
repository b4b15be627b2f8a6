/*
 * Supplies the store's three fixed tabs. Each fragment is created on request by position, and each
 * title comes from a string resource through the stored context.
 */
package com.weldator.themestore.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.weldator.themestore.R;
import com.weldator.themestore.fragment.FeaturedFragment;
import com.weldator.themestore.fragment.HotFragment;
import com.weldator.themestore.fragment.LocalFragment;

public final class ThemePagerAdapter extends FragmentPagerAdapter {
    /**
     * Tab order is featured, hot, local. getCount() takes the count from this array, so getItem(position) must
     * handle the same three positions.
     */
    private static final int[] titleResIds = new int[] {
    	R.string.featured, 
    	R.string.hot, 
    	R.string.local 
    };

    private Context context;

    public ThemePagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        // The context is used only to resolve tab titles. ThemeActivity passes the application
        // context.
        this.context = context;
        
    }

    @Override
    public final Fragment getItem(int position) {
        Fragment fragment = null;
        if(position == 0) {
        	fragment = new FeaturedFragment();
        } else if (position == 1) {
            fragment = new HotFragment();
        } else if (position == 2) {
            fragment = new LocalFragment();
        } 
        // Any position other than 0, 1 or 2 returns null. ViewPager only asks for positions below
        // getCount(), which is 3.
        return fragment;
    }

    @Override
    public final int getCount() {
        return titleResIds.length;
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        // Indexes the same array as getCount(). For example, position 1 resolves R.string.hot in
        // the current locale.
        return context.getString(titleResIds[position]);
    }
}
