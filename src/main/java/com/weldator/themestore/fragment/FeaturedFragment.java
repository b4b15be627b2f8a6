/*
 * Builds the featured tab from the theme list bundled as an asset. readThemes parses it with Gson
 * into Theme objects, grid wraps an adapter in a three-column GridView, and a tap sends the chosen
 * Theme to FeaturedPreviewActivity. readThemes and grid are static and package-visible so the
 * other tabs can reuse them.
 */
package com.weldator.themestore.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.weldator.themestore.activity.FeaturedPreviewActivity;
import com.weldator.themestore.adapter.ThemeListAdapter;
import com.weldator.themestore.model.Theme;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * The featured tab: every theme of the list that ships with the app (assets/themes.json); a tap
 * opens the theme's preview.
 */
public class FeaturedFragment extends Fragment implements AdapterView.OnItemClickListener {
    /**
     * Set in onCreateView; onItemClick indexes its themes list by grid position, so both must keep
     * the same order.
     */
    ThemeListAdapter adapter;

    /** The store's themes, read from assets/themes.json; empty if the file can't be read. */
    static List<Theme> readThemes(Context context) {
        try (Reader reader = new InputStreamReader(context.getAssets().open("themes.json"), "UTF-8")) {
            List<Theme> themes = new Gson().fromJson(reader, new TypeToken<List<Theme>>() {}.getType());
            // Gson gives null for an empty file, so callers always get a list and never null.
            return themes != null ? themes : new ArrayList<Theme>();
        } catch (IOException e) {
            // A missing or unreadable asset gives an empty tab rather than a crash.
            return new ArrayList<Theme>();
        }
    }

    /** A three-column grid of the given adapter whose taps go to listener. */
    static GridView grid(Context context, android.widget.ListAdapter adapter, AdapterView.OnItemClickListener listener) {
        GridView grid = new GridView(context);
        grid.setNumColumns(3);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(listener);
        return grid;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        adapter = new ThemeListAdapter(getActivity(), readThemes(getActivity()));
        return grid(getActivity(), adapter, this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), FeaturedPreviewActivity.class);
        // Theme is Serializable, so the whole object travels in the intent as the extra theme.
        intent.putExtra("theme", adapter.themes.get(position));
        startActivity(intent);
    }
}
