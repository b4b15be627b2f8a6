/*
 * Shows a single preview page of an installed theme. newInstance records the drawable name and the
 * package. onCreateView loads that drawable from the package through ImageLoader.loadBitmap and
 * fits it in an ImageView.
 */
package com.weldator.themestore.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.weldator.themestore.util.ImageLoader;

/**
 * One page of an installed theme's preview: the drawable named by the category in the theme
 * package. The page keeps them in fields (LocalPagerAdapter gives it a fresh argument bundle).
 */
public class ThemeListFragment extends Fragment {
    private String category;
    private String packageName;

    public static ThemeListFragment newInstance(String category, String packageName) {
        ThemeListFragment fragment = new ThemeListFragment();
        fragment.category = category;
        fragment.packageName = packageName;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView image = new ImageView(getActivity());
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Index 0 looks up the category name as given; a missing package or drawable gives a null
        // bitmap and leaves the view empty.
        image.setImageBitmap(ImageLoader.loadBitmap(getActivity(), packageName, category, 0));
        return image;
    }
}
