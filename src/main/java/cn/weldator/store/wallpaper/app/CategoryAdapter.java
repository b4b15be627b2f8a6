/*
 * Backs the category grid with the activity's source manager, so the count and items are read from
 * the manager on each call rather than from a copied list. Each cell is a label whose selected
 * state marks the activity's selectedIndex.
 */
package cn.weldator.store.wallpaper.app;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.weldator.store.wallpaper.R;
import cn.weldator.store.wallpaper.managers.WallpaperSource;

final class CategoryAdapter extends BaseAdapter {
    final CategoryActivity activity;

    CategoryAdapter(CategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final int getCount() {
        return activity.manager.getCount();
    }

    private WallpaperSource getCategory(int position) {
        return activity.manager.getSource(position);
    }

    @Override
    public final Object getItem(int position) {
        return getCategory(position);
    }

    @Override
    public final long getItemId(int position) {
        // Item ids are the category ids. hasStableIds lets the grid keep them across
        // notifyDataSetChanged, and the click listener stores this id.
        return getCategory(position).getId();
    }

    @Override
    public final boolean hasStableIds() {
        return true;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if (convertView == null) {
            view = activity.getLayoutInflater().inflate(R.layout.grid_category_name, parent, false);
        } else {
            view = convertView;
        }
        // The cell layout must have the TextView as its first child; recycled views are relabeled
        // and reselected each time.
        TextView label = (TextView) ((ViewGroup) view).getChildAt(0);
        label.setText(getCategory(position).getName());
        label.setSelected(position == activity.selectedIndex);
        return view;
    }
}
