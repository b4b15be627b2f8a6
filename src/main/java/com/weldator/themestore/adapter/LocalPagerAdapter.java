/*
 * Pages over a theme's category names, one ThemeListFragment per name, each given the theme's
 * package name. Pages have no titles. The categories array is captured at construction, so it must
 * already be non-null. The preview activity ensures this by substituting a one-element array.
 */
package com.weldator.themestore.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.weldator.themestore.fragment.ThemeListFragment;
import com.weldator.themestore.model.Theme;

public final class LocalPagerAdapter extends FragmentPagerAdapter {

    private String[] categoryNames;
    private Theme theme;

    public LocalPagerAdapter(FragmentManager fm, Theme theme) {
        super(fm);
        this.theme = theme;
        categoryNames = theme.categories;
    }

    @Override
    public final Fragment getItem(int position) {
        Fragment fragment = ThemeListFragment.newInstance(categoryNames[position], theme.packageName);
        // A fresh empty Bundle is set as the fragment's arguments after newInstance returns.
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public final int getCount() {
        // One entry per category name. getItem(position) indexes the same array, so a position must be
        // below this count.
        return categoryNames.length;
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        return null;
    }
}
