/*
 * Tests the full-screen viewer opened from a card and the actions it offers. openViewer is the
 * shared entry: it taps the first loaded card and waits for the viewer fragment, its pager and the
 * current page's image, so every test starts on a fully shown page. The tests then page through
 * and zoom back, set the page as the system wallpaper and read it back from
 * WallpaperManagerShadow, save it as a JPEG under Pictures and list it in my wallpapers, and try
 * saving and listing with the storage removed.
 */
package cn.weldator.store.wallpaper.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.View;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.weldator.store.wallpaper.R;
import cn.weldator.store.wallpaper.StoreTestBase;
import cn.weldator.store.wallpaper.WallpaperManagerShadow;
import cn.weldator.store.wallpaper.managers.LocalWallpaperSource;
import cn.weldator.store.wallpaper.model.Wallpaper;
import cn.weldator.store.wallpaper.view.image.WallpaperImageView;

/** The viewer, set wallpaper, save wallpaper, my wallpapers. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WallpaperManagerShadow.class)
public class WallpaperViewerTest extends StoreTestBase {

    /** Taps the first card with an image and waits until its page is shown with its full image. */
    static WallpaperPageFragment openViewer(WallpaperStore store) throws InterruptedException {
        // Only a card whose image has loaded can open the viewer with a picture to zoom from.
        WallpaperImageView card = loadedCards(store.cardFragment.getView()).get(0);
        card.performClick();
        waitFor("viewer", () -> store.getSupportFragmentManager().findFragmentByTag("wallpaper") != null);
        WallpaperPageFragment page = (WallpaperPageFragment) store.getSupportFragmentManager().findFragmentByTag("wallpaper");
        waitFor("zoom in", () -> page.pager.getVisibility() == View.VISIBLE);
        // The pager opens on the tapped wallpaper's index in the current source.
        assertEquals(store.source.indexOf(card.getWallpaper()), page.pager.getCurrentItem());
        waitFor("page image", page::isCurrentPageLoaded);
        return page;
    }

    @Test
    public void viewerZoomsInPagesAndZoomsBack() throws Exception {
        WallpaperStore store = startStore().get();
        WallpaperPageFragment page = openViewer(store);
        View root = page.getView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.extra_info).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.control_buttons).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.placeholder).getVisibility());
        // A request whose URL contains a height query must have gone out for the shown page.
        waitForRequest("?height=");

        page.pager.setCurrentItem(1, false);
        waitFor("second page image", page::isCurrentPageLoaded);
        assertEquals(store.getWallpaper(1), page.getCurrentPageView().getWallpaper());
        // settling near the end of the first page asks for the next one
        page.pager.setCurrentItem(11, false);
        // Passing 0, the idle scroll state, tells the fragment the pager has settled; at index 11
        // of 12 it asks for the next page, and the adapter grows to 16.
        page.onPageScrollStateChanged(0);
        waitFor("next page", () -> page.pager.getAdapter().getCount() == 16);

        store.onBackPressed();
        waitFor("zoom back", () -> store.getSupportFragmentManager().findFragmentByTag("wallpaper") == null);
        assertNotNull(store.cardFragment.getView());
    }

    @Test
    public void setWallpaperGivesThePageToTheSystem() throws Exception {
        // Cleared before the store starts, so only this set can fill it.
        WallpaperManagerShadow.wallpaper = null;
        WallpaperStore store = startStore().get();
        WallpaperPageFragment page = openViewer(store);
        page.getView().findViewById(R.id.btn_set_wallpaper).performClick();
        waitForToast(store.getString(R.string.toast_wallpaper_set));
        // The system gets the page's own bitmap, checked through its width.
        assertEquals(page.getCurrentPageView().getBitmap().getWidth(), WallpaperManagerShadow.wallpaper.getWidth());
    }

    @Test
    public void saveWritesAJpegOnceAndMyWallpapersReadsItBack() throws Exception {
        WallpaperStore store = startStore().get();
        WallpaperPageFragment page = openViewer(store);
        Wallpaper shown = page.getCurrentPageView().getWallpaper();
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "one-wallpaper");
        View save = page.getView().findViewById(R.id.btn_download_wallpaper);
        save.performClick();
        waitForToast(store.getString(R.string.wallpaper_downloaded, dir.getAbsolutePath()));
        // The file name is built from the name without ".png" and the id; for example, "lake.png"
        // with id 104 gives one_wallpaper_lake_104.jpg.
        File file = new File(dir, "one_wallpaper_" + shown.name.replace(".png", "") + "_" + shown.wallpaperId + ".jpg");
        assertTrue(file.length() > 0);
        // The file now exists, so a second save writes nothing and says so.
        save.performClick();
        waitForToast(store.getString(R.string.wallpaper_exists));

        store.onBackPressed();
        waitFor("viewer closed", () -> store.getSupportFragmentManager().findFragmentByTag("wallpaper") == null);
        store.findViewById(R.id.action_local).performClick();
        waitFor("my wallpapers", () -> store.source instanceof LocalWallpaperSource && store.getCount() == 1);
        // Saved wallpapers are listed with the store id plus 10000000, so 104 becomes 10000104.
        assertEquals(10000000 + shown.wallpaperId, store.getWallpaper(0).wallpaperId);
        assertEquals("file://" + file.getAbsolutePath(), store.getWallpaper(0).url);
        waitFor("my wallpaper's card", () -> loadedCards(store.cardFragment.getView()).size() == 1);
    }

    @Test
    public void withoutExternalStorageSaveAndMyWallpapersSaySo() throws Exception {
        WallpaperStore store = startStore().get();
        WallpaperPageFragment page = openViewer(store);
        // The storage is removed only after the viewer is open, so the save is what meets it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        page.getView().findViewById(R.id.btn_download_wallpaper).performClick();
        waitForToast(store.getString(R.string.external_storage_not_available));

        store.onBackPressed();
        waitFor("viewer closed", () -> store.getSupportFragmentManager().findFragmentByTag("wallpaper") == null);
        // Cleared so that the next wait cannot match the toast from the save.
        ShadowToast.reset();
        store.findViewById(R.id.action_local).performClick();
        waitForToast(store.getString(R.string.external_storage_not_available));
        // The store stays on category 1 with its cards still listed.
        assertEquals(1, store.source.getId());
        assertTrue(store.cardFragment.adapter.getCount() > 0);
    }
}
