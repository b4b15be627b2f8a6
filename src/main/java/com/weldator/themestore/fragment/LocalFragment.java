/*
 * Lists the themes found on the device. localThemes always puts the app's own theme first, then
 * adds each installed package that matches a theme prefix, and theme() builds every entry with the
 * same preview drawable name. The list is built in onCreateView and rebuilt in onResume, and a tap
 * sends the chosen Theme to LocalPreviewActivity.
 */
package com.weldator.themestore.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.weldator.iosapp.kulauncher.utilities.ThemePackages;
import com.weldator.themestore.R;
import com.weldator.themestore.activity.LocalPreviewActivity;
import com.weldator.themestore.adapter.ThemeAdapter;
import com.weldator.themestore.model.Theme;

import java.util.ArrayList;
import java.util.List;

/**
 * The local tab: the app's own built-in theme and every installed package whose name starts with
 * one of the launcher's theme prefixes. A theme package shows its drawable "theme_preview".
 */
public class LocalFragment extends Fragment implements AdapterView.OnItemClickListener {
    /**
     * Drawable name looked up inside each theme package, used both as the image and as the one
     * category.
     */
    static final String PREVIEW = "theme_preview";
    ThemeAdapter adapter;

    public static List<Theme> localThemes(Context context) {
        List<Theme> themes = new ArrayList<Theme>();
        // The built-in theme uses this app's package name, so it is item 0 even when nothing else
        // is installed.
        themes.add(theme(context.getPackageName(), context.getString(R.string.theme_default)));
        PackageManager pm = context.getPackageManager();
        // Flag 0 asks only for basic package info; each package is checked against both prefix
        // lists.
        for (PackageInfo info : pm.getInstalledPackages(0)) {
            if (isTheme(info.packageName, ThemePackages.ThemePackageLists.legacyPackages)
                    || isTheme(info.packageName, ThemePackages.ThemePackageLists.iosPackages)) {
                // The title is the package's application label as the user sees it.
                themes.add(theme(info.packageName, String.valueOf(pm.getApplicationLabel(info.applicationInfo))));
            }
        }
        return themes;
    }

    /**
     * Plain prefix match: returns true on the first prefix the name starts with, and false for an
     * empty prefix array.
     */
    private static boolean isTheme(String packageName, String[] prefixes) {
        for (String prefix : prefixes) {
            if (packageName.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    private static Theme theme(String packageName, String title) {
        Theme theme = new Theme();
        theme.packageName = packageName;
        theme.title = title;
        theme.imagePath = PREVIEW;
        // A single category holding the drawable name; ThemeListFragment loads a drawable by its
        // category name.
        theme.categories = new String[] {PREVIEW};
        return theme;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        adapter = new ThemeAdapter(getActivity(), localThemes(getActivity()));
        return FeaturedFragment.grid(getActivity(), adapter, this);
    }

    /** Back from a preview: themes may have been applied or removed. */
    @Override
    public void onResume() {
        super.onResume();
        // onResume runs after onCreateView, so adapter is already set when the list is refreshed.
        adapter.updateThemes(localThemes(getActivity()));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), LocalPreviewActivity.class);
        intent.putExtra("theme", (Theme) adapter.getItem(position));
        startActivity(intent);
    }
}
