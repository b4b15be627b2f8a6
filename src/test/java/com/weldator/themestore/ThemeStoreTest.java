/*
 * Exercises the theme store under Robolectric: three pager tabs of theme grids, preview screens
 * opened by tapping grid items, and download, apply and delete actions. Each step reads what the
 * app did from the started-activity queue, broadcasts, toasts and preferences. open and tap take
 * intents off Robolectric's queue, so each recorded start is seen once. Grid contents come from
 * the store's bundled data and the fake installed packages.
 */
package com.weldator.themestore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.weldator.launcher.pro.guide.start.StartGuideActivity;
import com.weldator.themestore.activity.FeaturedPreviewActivity;
import com.weldator.themestore.activity.LocalPreviewActivity;
import com.weldator.themestore.activity.ServicePreviewActivity;
import com.weldator.themestore.activity.ThemeActivity;
import com.weldator.themestore.adapter.ThemeSimpleAdapter;
import com.weldator.themestore.model.Theme;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ThemeStoreTest {
    /**
     * Installed as a fake package in the local-theme test so the Local tab lists it.
     */
    private static final String THEME_PKG = "com.op.weldator.launchertheme.ios7.ocean";

    private final Application app = RuntimeEnvironment.getApplication();

    /** The grids of the store's tabs, in tab order (all three stay created). */
    private static List<GridView> grids(Activity store) {
        List<GridView> grids = new ArrayList<GridView>();
        // Every pager child is a ViewGroup whose first child is a grid. This relies on all three
        // pages being created.
        ViewPager pager = (ViewPager) store.findViewById(R.id.pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            grids.add((GridView) ((ViewGroup) pager.getChildAt(i)).getChildAt(0));
        }
        return grids;
    }

    private static String title(GridView grid, int position) {
        return ((Theme) grid.getAdapter().getItem(position)).title;
    }

    /** Taps a grid's item and returns the activity that tap starts, set up as Android would. */
    private <T extends Activity> T open(GridView grid, int position, Class<T> cls) {
        // The click passes no view, and its position doubles as the id.
        grid.performItemClick(null, position, position);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(cls.getName(), started.getComponent().getClassName());
        // The activity is built from the exact recorded intent, so the preview receives the extras
        // the tap set.
        return Robolectric.buildActivity(cls, started).setup().get();
    }

    private Intent tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling runs any work the click posted before the queue is read. The result may be null
        // if nothing was started.
        ShadowLooper.idleMainLooper();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void storeShowsFeaturedHotAndLocalTabs() {
        Activity store = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        ViewGroup tabs = (ViewGroup) store.findViewById(R.id.indicator);
        assertEquals(3, tabs.getChildCount());
        assertEquals("Featured", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("Local", ((TextView) tabs.getChildAt(2)).getText().toString());

        List<GridView> grids = grids(store);
        // The Featured tab holds 4 themes and the Hot tab 2. The Local tab starts with Default.
        assertEquals(4, grids.get(0).getCount());
        assertEquals("Ocean", title(grids.get(0), 0));
        assertEquals(2, grids.get(1).getCount());
        assertEquals("Sunset", title(grids.get(1), 0));
        assertEquals("Default", title(grids.get(2), 0));
    }

    @Test
    public void storeThemePreviewDownloadsOrGuides() {
        // With this set, Robolectric throws when no activity resolves an intent. The download
        // therefore fails, and the store shows its toast and finishes.
        shadowOf(app).checkActivities(true);
        List<GridView> grids = grids(Robolectric.buildActivity(ThemeActivity.class).setup().get());

        Activity featured = open(grids.get(0), 0, FeaturedPreviewActivity.class);
        // The featured preview pages through two images.
        assertEquals(2, ((ViewPager) featured.findViewById(R.id.pager)).getAdapter().getCount());
        tap(featured, R.id.download);
        assertEquals("Sorry,Not able to open!", ShadowToast.getTextOfLatestToast());
        assertTrue(featured.isFinishing());

        // a hot theme goes to the start guide while ThemeConfig is not ready
        Activity hot = open(grids.get(1), 0, ServicePreviewActivity.class);
        // The download from a hot theme goes to the start guide until ThemeConfig is marked ready.
        assertEquals(StartGuideActivity.class.getName(), tap(hot, R.id.download).getComponent().getClassName());
        // once the store is ready to open themes, the hot theme opens its address like any other
        ThemeConfig.setReady2Open();
        tap(hot, R.id.download);
        assertEquals("Sorry,Not able to open!", ShadowToast.getTextOfLatestToast());
        assertTrue(hot.isFinishing());
    }

    @Test
    public void recycledRowShowsHotTagOnlyForHotTheme() {
        GridView featured = grids(Robolectric.buildActivity(ThemeActivity.class).setup().get()).get(0);
        List<Theme> themes = new ArrayList<Theme>();
        for (int i = 0; i < featured.getCount(); i++) {
            themes.add((Theme) featured.getAdapter().getItem(i));
        }
        for (BaseAdapter adapter : new BaseAdapter[] {
                (BaseAdapter) featured.getAdapter(), new ThemeSimpleAdapter(app, themes)}) {
            // Position 1 gets a fresh row whose tag is visible. Reusing that row for position 0
            // must hide the tag, so the adapter has to reset it on a recycled view.
            View sunset = adapter.getView(1, null, featured);
            assertEquals(View.VISIBLE, sunset.findViewById(R.id.tag_iamge).getVisibility());
            View ocean = adapter.getView(0, sunset, featured);
            assertEquals(View.GONE, ocean.findViewById(R.id.tag_iamge).getVisibility());
        }
    }

    @Test
    public void localThemeAppliesAndUninstalls() {
        PackageInfo info = new PackageInfo();
        info.packageName = THEME_PKG;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = THEME_PKG;
        info.applicationInfo.nonLocalizedLabel = "Ocean Theme";
        // The package manager shadow now reports the theme with a label. The Local tab lists it
        // after Default.
        shadowOf(app.getPackageManager()).installPackage(info);
        GridView local = grids(Robolectric.buildActivity(ThemeActivity.class).setup().get()).get(2);
        assertEquals(2, local.getCount());
        assertEquals("Ocean Theme", title(local, 1));

        Activity preview = open(local, 1, LocalPreviewActivity.class);
        // Apply starts Home, broadcasts the theme change to this app's own package with the
        // theme's package name, and records that name under applying_now.
        Intent home = tap(preview, R.id.apply);
        assertEquals("com.weldator.iosapp.kulauncher.Home", home.getComponent().getClassName());
        Intent change = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("com_weldator_action_themecenter_themechange_launcher", change.getAction());
        assertEquals(app.getPackageName(), change.getPackage());
        assertEquals(THEME_PKG, change.getStringExtra("key_change_theme_pkg_name"));
        assertEquals(THEME_PKG, PreferenceManager.getDefaultSharedPreferences(app).getString("applying_now", null));

        // A fresh preview is opened for the delete path.
        preview = open(local, 1, LocalPreviewActivity.class);
        Intent delete = tap(preview, R.id.delete);
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:" + THEME_PKG, delete.getDataString());
        // Removal of an unrelated package is ignored, while removal of this theme finishes the
        // preview.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:other.app")));
        ShadowLooper.idleMainLooper();
        assertFalse(preview.isFinishing());
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + THEME_PKG)));
        ShadowLooper.idleMainLooper();
        assertTrue(preview.isFinishing());
    }
}
