/*
 * Starts Home over twenty fake apps titled after fruits, sends it broadcasts and checks what its
 * receivers change: app installs and removals on the pages, the dock and the stored layout;
 * shortcut and badge broadcasts; the arrange prompt's sorting; and layout broadcasts held back
 * while paused. setUp installs every app before starting, so the first layout holds them all. send
 * and the other steps idle the main looper for a second so receivers and the work they post finish
 * before the asserts. titles and find read the current items back through collectItems.
 */
package com.weldator.iosapp.kulauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.nineoldandroids.animation.ValueAnimator;
import com.weldator.iosapp.kulauncher.activity.SettingsActivity4Launcher;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** What home's receivers do to the pages and the dock; arranging the icons. */
@RunWith(RobolectricTestRunner.class)
public class HomeReceiversTest {
	/**
	 * The titles are not in alphabetical order, so the first layout, made in install order, is
	 * unsorted, which the arrange test relies on.
	 */
	private static final String[] FRUITS = { "Mango", "Apple", "Pear", "Kiwi", "Banana", "Cherry", "Lime", "Fig", "Date", "Grape",
			"Lemon", "Olive", "Peach", "Plum", "Quince", "Melon", "Orange", "Papaya", "Guava", "Apricot" };
	private ActivityController<Home> controller;
	private Home home;

	@Before
	public void setUp() {
		ValueAnimator.clearAllAnimations();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// App i gets the package com.example.app followed by i and the title FRUITS[i], so
		// com.example.app5 is Banana.
		for (int i = 0; i < FRUITS.length; i++) {
			InstalledApps.install("com.example.app" + i, FRUITS[i]);
		}
		home = start();
	}

	@After
	public void tearDown() {
		ShadowPausedAsyncTask.reset();
	}

	private Home start() {
		controller = Robolectric.buildActivity(Home.class).setup();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		return controller.get();
	}

	/**
	 * Idling for a second after the broadcast lets the receiver and any redraws or database writes
	 * it posts finish before the caller checks.
	 */
	private void send(Intent intent) {
		home.sendBroadcast(intent);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	private List<String> titles() {
		List<String> titles = new ArrayList<String>();
		// Titles keep the order collectItems returns, which the arrange test compares against a
		// sorted copy.
		for (AppItem item : home.collectItems(false, false)) {
			titles.add(item.getTitle());
		}
		return titles;
	}

	/**
	 * The search is linear by key and returns null when no item matches, which the removal checks
	 * rely on.
	 */
	private AppItem find(String key) {
		for (AppItem item : home.collectItems(true, false)) {
			if (key.equals(item.getKey())) {
				return item;
			}
		}
		return null;
	}

	@Test
	public void anAppInstalledOrRemovedChangesThePagesAndTheDock() {
		// The package is installed before the ADDED broadcast is sent, so home can load the app's
		// label and icon when it handles it.
		InstalledApps.install("com.example.radio", "Radio");
		send(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.radio")));
		AppItem radio = find("com.example.radio");
		assertNotNull(radio);
		assertNotNull(radio.icon);
		// Pages are numbered from 1, so getPage(getPageCount()) is the last page, and the new app
		// must be its last icon.
		SpringBoardPage last = home.getPage(home.getPageCount());
		assertEquals(radio, last.getIcons().get(last.getIcons().size() - 1));
		// Stored indices run page by page after itemCount dock indices. For example, with an
		// itemCount of 20, two pages and a last page holding 3 icons, the new app is stored at
		// 20*2+3-1 = 42.
		assertEquals(home.iconMetrics.itemCount * home.getPageCount() + last.getIcons().size() - 1,
				home.launcherDb.getItemLocation(radio).itemIndex);

		// Removing both the new app and the first docked app leaves both unfindable and shrinks
		// the dock from its four icons to three.
		String docked = home.dock.getIcon(0).getKey();
		send(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.radio")));
		send(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + docked)));
		assertNull(find("com.example.radio"));
		assertNull(find(docked));
		assertEquals(3, home.dock.getCount());
		// an update (replacing) removes nothing
		Intent update = new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.app5"));
		// EXTRA_REPLACING set to true marks the removal as part of an update, so com.example.app5
		// has to stay.
		send(update.putExtra(Intent.EXTRA_REPLACING, true));
		assertNotNull(find("com.example.app5"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aShortcutBroadcastAddsAnIconWhenAllowedAndABadgeShowsACount() {
		Bitmap icon = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
		Intent shortcut = new Intent(Home.ACTION_INSTALL_SHORTCUT).putExtra(Intent.EXTRA_SHORTCUT_NAME, "Inbox")
				.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:me@example.com")))
				.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
		send(shortcut);
		// The shortcut is ignored until the allowShortcut setting is tapped on. Sent again after
		// that, it is appended last, raises a toast and stores exactly one shortcut id.
		assertFalse(titles().contains("Inbox")); // not allowed by default
		LauncherScreensTest.tap(Robolectric.buildActivity(SettingsActivity4Launcher.class).setup().get(), "allowShortcut");
		send(shortcut);
		assertEquals("Inbox", titles().get(titles().size() - 1));
		assertEquals("Shortcut \"Inbox\" created", ShadowToast.getTextOfLatestToast());
		assertEquals(1, home.launcherDb.getShortcutIds().size());

		AppItem app = find("com.example.app7");
		// size is the smaller of the bitmap width and the configured icon width, and r is a sixth
		// of it. The sampled point (size-r, r/3) sits near the top-right corner; for a size of 96
		// that is (80, 5).
		int size = Math.min(app.icon.getWidth(), home.iconMetrics.iconWidth);
		int r = size / 6;
		assertFalse(app.icon.getPixel(size - r, r / 3) == 0xFFE53935);
		// The item is fetched again after each broadcast because the badge gives it a new icon; a
		// count of 3 must paint the checked badge colour at the sampled point.
		send(new Intent(Home.ACTION_BADGE_COUNT).putExtra("badge_count_package_name", "com.example.app7")
				.putExtra("badge_count_class_name", "com.example.app7.Main").putExtra("badge_count", 3));
		app = find("com.example.app7");
		PreviewPanelTest.assertColor(0xFFE53935, app.icon.getPixel(size - r, r / 3));
		// Only the class name is sent here, and a count of 0 removes the badge again.
		send(new Intent(Home.ACTION_BADGE_COUNT).putExtra("badge_count_class_name", "com.example.app7.Main").putExtra("badge_count", 0));
		assertFalse(find("com.example.app7").icon.getPixel(size - r, r / 3) == 0xFFE53935);
	}

	@Test
	public void arrangingSortsThePagesByTitleAndKeepsTheOrder() {
		List<String> sorted = titles();
		// TreeSet sorts the titles and drops duplicates; the titles are distinct, so this shows
		// that the start order is unsorted.
		assertFalse(sorted.equals(new ArrayList<String>(new java.util.TreeSet<String>(sorted))));
		AlertDialog prompt = new ArrangeIconsPrompt(home).show();
		assertTrue(prompt.isShowing());
		// Confirming the prompt sorts the icons by title and shows a toast. Restarting the
		// activity afterwards shows that the new order was stored and is read back.
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		sorted = new ArrayList<String>(new java.util.TreeSet<String>(titles()));
		assertEquals(sorted, titles());
		assertEquals("Icons arranged", ShadowToast.getTextOfLatestToast());
		controller.pause().stop().destroy();
		home = start();
		assertEquals(sorted, titles());
	}

	@Test
	public void layoutBroadcastsWaitWhileHomeIsPaused() {
		// An angle of 90 turns rotation on.
		send(new Intent(Home.ACTION_ROTATION_ANGLE).putExtra("angle_num", 90));
		assertTrue(home.rotationEnabled);
		// While home is paused, a layout reload is only recorded as a request. Resuming and idling
		// carries it out and clears the count.
		controller.pause();
		send(new Intent(Home.ACTION_LAYOUT_RELOAD));
		assertEquals(1, home.pendingUpdate.reloadRequest);
		controller.resume();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(0, home.pendingUpdate.reloadRequest);
		// Twenty fruit apps plus the launcher's own two entries remain after the deferred reload.
		assertEquals(FRUITS.length + 2, home.collectItems(true, true).size());
		// A full reload while home is resumed runs at once, leaving nothing pending and the item
		// count unchanged.
		send(new Intent(Home.ACTION_RELOAD));
		assertFalse(home.reloadState.pending);
		assertEquals(FRUITS.length + 2, home.collectItems(true, true).size());
	}
}
