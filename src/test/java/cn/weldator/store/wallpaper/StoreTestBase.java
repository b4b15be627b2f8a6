/*
 * Base class for Robolectric tests of the wallpaper store. Before each test it points
 * WallpaperCategoryStore at a local stub server, resets animation and storage state, and rebuilds
 * the app's singletons through restartApp. Helpers wait on finished Volley requests, toasts or any
 * condition while pumping the main looper. Other helpers drag a view with touch events and collect
 * the card image views that have bitmaps.
 */
package cn.weldator.store.wallpaper;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.android.volley.RequestQueue;

import cn.weldator.store.wallpaper.app.WallpaperStore;
import cn.weldator.store.wallpaper.managers.DailyChangeScheduler;
import cn.weldator.store.wallpaper.managers.WallpaperCategoryStore;
import cn.weldator.store.wallpaper.managers.WallpaperImageCache;
import cn.weldator.store.wallpaper.view.image.WallpaperImageView;
import stubserver.WallpaperStoreServer;

/**
 * Runs the store against the replacement server on 127.0.0.1. The application's singletons outlive
 * one test in Robolectric, so each test has the application make them afresh for its own context.
 */
public abstract class StoreTestBase {
    /**
     * Started once and shared by every test of a class until stopServer.
     */
    static WallpaperStoreServer server;
    /** An address where nothing listens: the server is down. */
    protected static final String DOWN = "http://127.0.0.1:9";

    @Before
    public void startServerAndApp() throws Exception {
        if (server == null) {
            server = WallpaperStoreServer.start();
        }
        // Set before restartApp, so the new singletons send their requests to the stub server.
        WallpaperCategoryStore.baseUrl = server.url();
        // Clears animations the previous test left running, which would otherwise carry over in
        // the same process.
        com.nineoldandroids.animation.ValueAnimator.clearAllAnimations();
        // Gives the app mounted external storage for each test.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        restartApp();
    }

    @AfterClass
    public static void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** Makes the application create its wallpaper singletons again, as a new process would. */
    protected static void restartApp() throws Exception {
        // Stops the old queue's threads before the cache that owns it is dropped.
        if (WallpaperImageCache.instance != null) {
            queue().stop();
        }
        WallpaperImageCache.instance = null;
        // The scheduler keeps its singleton in a private static field, which is cleared by
        // reflection so that onCreate builds a new one.
        Field scheduler = DailyChangeScheduler.class.getDeclaredField("instance");
        scheduler.setAccessible(true);
        scheduler.set(null, null);
        // onCreate runs again on the same Application object; queue() afterwards reads the request
        // queue of whatever cache instance it has made.
        app().onCreate();
        finished.clear();
        // The list is emptied and the listener goes on the new queue, so waitForRequest sees only
        // requests finished after this restart.
        queue().addRequestFinishedListener(request -> finished.add(request.getUrl()));
    }

    /** The urls of the requests the app's queue has finished (answered or failed). */
    protected static final List<String> finished = new java.util.concurrent.CopyOnWriteArrayList<>();

    /**
     * Reads the private requestQueue field of the current cache instance by reflection.
     */
    protected static RequestQueue queue() throws Exception {
        Field queue = WallpaperImageCache.class.getDeclaredField("requestQueue");
        queue.setAccessible(true);
        return (RequestQueue) queue.get(WallpaperImageCache.instance);
    }

    protected static void waitForRequest(String part) throws InterruptedException {
        // Matches any finished url that contains part, whether it was answered or failed.
        waitFor("request " + part, () -> finished.stream().anyMatch(url -> url.contains(part)));
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Idles the main looper while background threads work, until the condition holds (30 s at most). */
    protected static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // Example: a condition that turns true after 3 rounds returns after about 60 ms of sleep;
        // after 30000 ms the assertion fails the test.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(20);
            // Runs main-looper tasks due within the next 50 ms of the looper's clock, so callbacks
            // posted from background threads get delivered.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
    }

    protected static void waitForToast(String text) throws InterruptedException {
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Starts the store as the launcher would and waits until cards of the first page have images. */
    protected static ActivityController<WallpaperStore> startStore() throws InterruptedException {
        // setup drives the activity through create, start, postCreate, resume and visible before
        // waiting.
        ActivityController<WallpaperStore> controller = Robolectric.buildActivity(WallpaperStore.class).setup();
        View root = controller.get().getWindow().getDecorView();
        waitFor("card images", () -> loadedCards(root).size() > 0);
        return controller;
    }

    /** Drags a finger down (dy > 0) or up the middle of the view, as a user pulls a list. */
    protected static void drag(View view, float dy) {
        float x = view.getWidth() / 2f;
        // A downward drag starts near the top and an upward one near the bottom, leaving room for
        // the move. Example: height 1000 and dy 300 give a down at y 100, moves at 130, 160 … 400,
        // and an up at 400.
        float y = dy > 0 ? view.getHeight() * 0.1f : view.getHeight() * 0.9f;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves 10 ms apart, each a tenth of dy further along.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    protected static List<WallpaperImageView> loadedCards(View view) {
        List<WallpaperImageView> cards = new ArrayList<>();
        // A card counts only once its bitmap is set; a view that is neither a card nor a group
        // adds nothing.
        if (view instanceof WallpaperImageView && ((WallpaperImageView) view).getBitmap() != null) {
            cards.add((WallpaperImageView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                cards.addAll(loadedCards(((ViewGroup) view).getChildAt(i)));
            }
        }
        return cards;
    }
}
