/*
 * Builds the hot tab by reading the shipped theme list through FeaturedFragment.readThemes,
 * keeping the themes whose hot flag is set, and showing them in FeaturedFragment's grid. A tap
 * opens ServicePreviewActivity with the tapped theme.
 */
package com.weldator.themestore.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.weldator.themestore.activity.ServicePreviewActivity;
import com.weldator.themestore.adapter.ThemeSimpleAdapter;
import com.weldator.themestore.model.Theme;

import java.util.ArrayList;
import java.util.List;

/**
 * The hot tab: the themes of the shipped list that are marked hot; a tap opens the theme's preview.
 */
public class HotFragment extends Fragment implements AdapterView.OnItemClickListener {
    ThemeSimpleAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        List<Theme> hot = new ArrayList<Theme>();
        // The asset is parsed again each time the view is made, so no list is kept between views.
        for (Theme theme : FeaturedFragment.readThemes(getActivity())) {
            if (theme.hot) {
                hot.add(theme);
            }
        }
        adapter = new ThemeSimpleAdapter(getActivity(), hot);
        return FeaturedFragment.grid(getActivity(), adapter, this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), ServicePreviewActivity.class);
        // Positions index the filtered list the adapter holds, not the full shipped list.
        intent.putExtra("theme", adapter.themes.get(position));
        startActivity(intent);
    }
}
