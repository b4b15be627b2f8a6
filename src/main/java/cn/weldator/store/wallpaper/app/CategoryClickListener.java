/*
 * Handles a tap in the category grid: it records the choice, saves it as the current category and
 * closes the chooser.
 */
package cn.weldator.store.wallpaper.app;

import android.view.View;
import android.widget.AdapterView;

import cn.weldator.store.wallpaper.managers.WallpaperSource;
import cn.weldator.store.wallpaper.util.PreferenceHelper;

import com.umeng.analytics.MobclickAgent;

final class CategoryClickListener implements AdapterView.OnItemClickListener {
    final CategoryActivity activity;

    CategoryClickListener(CategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MobclickAgent.onEvent(activity, "select_category", String.valueOf(((WallpaperSource) activity.adapter.getItem(position)).getId()));
        // The id is the adapter's item id, which is the category id; WallpaperStore reads it back
        // from preferences in onActivityResult.
        PreferenceHelper.getInstance().setCategoryId(activity, (int) id);
        activity.selectedIndex = position;
        activity.adapter.notifyDataSetChanged();
        activity.finish();
    }
}
