/*
 * Checks the store's wallpaper list against the test server. The first test covers the first page
 * of twelve Nature wallpapers, a failed reload, the second and last page loaded by pulling up, and
 * the first page reloaded by pulling down. It then checks the category and page caches written on
 * pause, which a fresh process shows while the server is down. The second test shows that a store
 * destroyed before its request fails stays silent, while a live store without a cache toasts the
 * error and finishes. The third waits for the image cache to stop growing, then checks that
 * clearing it reports that size and deletes the files.
 */
package cn.weldator.store.wallpaper.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import cn.weldator.store.wallpaper.R;
import cn.weldator.store.wallpaper.StoreTestBase;
import cn.weldator.store.wallpaper.managers.WallpaperCategoryStore;

/** Browse with paging and caches, clear cache, and the start with the server down. */
@RunWith(RobolectricTestRunner.class)
public class StoreBrowseTest extends StoreTestBase {

    @Test
    public void browsesPagesAndKeepsThemBetweenStarts() throws Exception {
        ActivityController<WallpaperStore> controller = startStore();
        WallpaperStore store = controller.get();
        assertEquals(1, store.source.getId());
        assertEquals("Nature", store.source.getName());
        assertEquals(12, store.getCount());
        PullToRefreshListView list = store.cardFragment.refreshView;
        // BOTH while a next page exists, so the list can be pulled from either end.
        assertEquals(PullToRefreshBase.Mode.BOTH, list.getMode());

        // a reload that fails keeps the next page where it was
        String server = WallpaperCategoryStore.baseUrl;
        WallpaperCategoryStore.baseUrl = DOWN;
        // This reload must fail against DOWN; the later pull still gets page 2, which shows the
        // failure left the next page as it was.
        store.reload();
        waitForRequest(DOWN + "/category/1.json");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the list settles after the error
        // The server is restored before the pull, so only the reload saw the outage.
        WallpaperCategoryStore.baseUrl = server;

        // pull up at the end: the second and last page
        list.getRefreshableView().setSelection(store.cardFragment.adapter.getCount() - 1);
        waitFor("list at its end", () -> list.getRefreshableView().getLastVisiblePosition()
                == list.getRefreshableView().getCount() - 1);
        // Dragging upward by 80% of the list's height pulls from the end; page 2 adds 4
        // wallpapers, taking 12 to 16.
        drag(list, -list.getHeight() * 0.8f);
        waitFor("second page", () -> store.getCount() == 16 && !list.isRefreshing());
        assertFalse(store.hasNext());
        // With no page left, only pulling from the start remains.
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, list.getMode());
        assertEquals(104, store.getWallpaper(3).wallpaperId);

        // pull down at the top: the first page again
        list.getRefreshableView().setSelection(0);
        waitFor("list at its top", () -> list.getRefreshableView().getFirstVisiblePosition() <= 1);
        drag(list, list.getHeight() * 0.8f);
        // Pulling down replaces the list with page 1 alone, so the count drops back to 12 instead
        // of growing.
        waitFor("first page again", () -> store.getCount() == 12 && !list.isRefreshing());
        assertTrue(store.hasNext());

        // The caches appear only after the pause and may be written off the main thread, so the
        // test waits for both files to be non-empty.
        controller.pause();
        File files = store.getFilesDir();
        waitFor("caches", () -> new File(files, "categories.cache").length() > 0
                && new File(files, "category_1.cache").length() > 0);

        // a new process with the server down shows the cached page
        WallpaperCategoryStore.baseUrl = DOWN;
        restartApp();
        // The cached page is already shown right after setup, before the failing categories
        // request comes back.
        WallpaperStore again = Robolectric.buildActivity(WallpaperStore.class).setup().get();
        assertEquals(12, again.getCount());
        assertEquals("Nature", again.source.getName());
        waitForRequest(DOWN + "/categories");
        // With cached content shown, the failed request must not close the store, unlike the
        // uncached case below.
        assertFalse(again.isFinishing());
    }

    @Test
    public void withoutServerOrCacheTheStoreSaysSoAndCloses() throws Exception {
        WallpaperCategoryStore.baseUrl = DOWN;
        // a store left before the answer comes hears nothing of it
        queue().stop();
        Robolectric.buildActivity(WallpaperStore.class).setup().pause().stop().destroy();
        queue().start();
        waitForRequest(DOWN + "/categories");
        assertNull(ShadowToast.getTextOfLatestToast());

        WallpaperStore store = Robolectric.buildActivity(WallpaperStore.class).setup().get();
        // This store has no cache, so the same failure toasts and finishes it.
        waitForToast(store.getString(R.string.download_network_error));
        assertTrue(store.isFinishing());
    }

    @Test
    public void clearCacheEmptiesTheImageCacheAndTellsItsSize() throws Exception {
        WallpaperStore store = startStore().get();
        File cache = new File(store.getCacheDir(), "wallpaper");
        // the cards' images may still be going into the cache: measure it once it holds still
        File[] files = null;
        long size = 0;
        // Reads the cache size every 300 ms, for up to 10 s, until two readings in a row match;
        // last starts at -1, so at least one reading is always taken.
        for (long last = -1, end = System.currentTimeMillis() + 10000; size != last && System.currentTimeMillis() < end; ) {
            last = size;
            Thread.sleep(300);
            ShadowLooper.idleMainLooper();
            files = cache.listFiles();
            size = 0;
            for (File f : files) {
                size += f.length();
            }
        }
        assertTrue(files.length > 0);
        store.menu.findViewById(R.id.setting_clear).performClick();
        // The expected text puts the size in KB with two decimals; for example, 5120 bytes gives "
        // 5.00 KB".
        waitForToast(store.getString(R.string.cache_size_free, String.format(" %.2f KB", size / 1024.0)));
        for (File f : files) {
            assertFalse(f.exists());
        }
    }
}
