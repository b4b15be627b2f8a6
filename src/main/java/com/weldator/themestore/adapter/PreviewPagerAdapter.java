/*
 * Pages over a theme's preview names, one ServiceFragment per name, with no page titles.
 */
package com.weldator.themestore.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.weldator.themestore.fragment.ServiceFragment;
import com.weldator.themestore.model.Theme;

public final class PreviewPagerAdapter extends FragmentPagerAdapter {

    private String[] previewNames;

    public PreviewPagerAdapter(FragmentManager fm, Theme theme) {
        super(fm);
        // previews must be non-null, since getCount() reads its length.
        previewNames = theme.previews;
    }

    @Override
    public final Fragment getItem(int position) {
        // ViewPager only asks for positions below getCount(), so the index stays inside
        // previewNames.
        return ServiceFragment.newInstance(previewNames[position]);
    }

    @Override
    public final int getCount() {
        return previewNames.length;
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        return null;
    }
}
