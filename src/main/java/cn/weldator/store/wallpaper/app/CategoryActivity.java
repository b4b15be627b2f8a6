/*
 * Shows the wallpaper categories from the shared source manager in a grid and highlights the one
 * saved in preferences. The adapter and click listener read this activity's manager, adapter and
 * selectedIndex fields directly. A tap stores the new category id and finishes; back leaves the
 * preference untouched.
 */
package cn.weldator.store.wallpaper.app;

import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;

import cn.weldator.store.wallpaper.R;
import cn.weldator.store.wallpaper.managers.DailyChangeScheduler;
import cn.weldator.store.wallpaper.managers.WallpaperSourceManager;
import cn.weldator.store.wallpaper.util.PreferenceHelper;

import com.umeng.analytics.MobclickAgent;

public class CategoryActivity extends android.support.v4.app.FragmentActivity {
    /**
     * Set in onCreate before the grid gets its adapter, because the adapter takes its count and
     * items from it.
     */
    WallpaperSourceManager manager;
    BaseAdapter adapter = new CategoryAdapter(this);
    int selectedIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        manager = DailyChangeScheduler.getInstance().sourceManager;

        // A negative position means the saved id is not among the sources; it is clamped to 0
        // below, so the first category is highlighted.
        int currentSelected = manager.getSourcePosition(PreferenceHelper.getInstance().getCategoryId(this));

        GridView grid = (GridView) findViewById(R.id.category_grid);
        grid.setAdapter(adapter);
        selectedIndex = (currentSelected < 0 ? 0 : currentSelected);
        grid.setOnItemClickListener(new CategoryClickListener(this));
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    public void onBackClick(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        MobclickAgent.onEvent(this, "cancel_select_category");
        super.onBackPressed();
    }
}
