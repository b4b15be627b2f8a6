/*
 * Opens Home's preview mode and works through its tabs, themes, wallpapers, page effects, tools
 * and other toggles, checking what each entry changes. setUp installs ten apps and a theme package
 * whose resources come from the theme apk, with WallpaperManagerShadow catching any wallpaper set.
 * Home starts only after that, so it lists the theme. tap opens preview mode with the menu key
 * when needed, selects a tab in the bottom bar, scrolls that tab's list until the entry is wholly
 * shown and clicks it; the tests then read prefs, adapters, started intents and the captured
 * wallpaper.
 */
package com.weldator.iosapp.kulauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.TextView;
import android.widget.ImageView;

import cn.weldator.store.wallpaper.WallpaperManagerShadow;

import com.nineoldandroids.animation.ValueAnimator;
import com.weldator.iosapp.kulauncher.activity.ChooserForWpActivity;
import com.weldator.iosapp.kulauncher.activity.SettingsActivity4Launcher;
import com.weldator.themestore.activity.ThemeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The preview panel under the pages, opened from home: themes, wallpapers, effects, tools, other toggles. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WallpaperManagerShadow.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreviewPanelTest {
	/**
	 * LauncherPrefs.getApplyingNow reports this name once the theme's entry is tapped.
	 */
	static final String THEME = "com.op.weldator.launchertheme.blue";
	private Home home;

	@Before
	public void setUp() throws Exception {
		ValueAnimator.clearAllAnimations();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// A static field, cleared so a wallpaper from an earlier test is not taken for one set
		// here.
		WallpaperManagerShadow.wallpaper = null;
		Context app = RuntimeEnvironment.getApplication();
		InstalledApps.install(10);
		// a theme package: the tests' theme apk under a theme package name
		PackageInfo info = new PackageInfo();
		info.packageName = THEME;
		shadowOf(app.getPackageManager()).installPackage(info);
		AssetManager assets = AssetManager.class.newInstance();
		assets.addAssetPath(new File("target/test-theme.apk").getAbsolutePath());
		Resources res = app.getResources();
		ShadowPackageManager.resources.put(THEME, new Resources(assets, res.getDisplayMetrics(), res.getConfiguration()));
		// Built after the package is registered, so Home's theme list has two entries.
		home = Robolectric.buildActivity(Home.class).setup().get();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	@After
	public void tearDown() {
		ShadowPausedAsyncTask.reset();
	}

	/** Opens preview mode with the menu key and the tab; scrolls the list to the entry shown and taps it. */
	private GridView tap(int tab, int position) {
		if (!home.isPreviewMode()) {
			// The key is sent only when preview mode is off, so a panel already open stays open.
			home.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		}
		home.bottomBar.getChildAt(tab).performClick();
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		GridView list = home.previewLists[tab];
		// The list sits two levels inside a HorizontalScrollView, which the tab must have made
		// visible.
		HorizontalScrollView scroll = (HorizontalScrollView) list.getParent().getParent();
		assertEquals(View.VISIBLE, scroll.getVisibility());
		View entry = list.getChildAt(position);
		// Scrolls the entry's left edge into view; the check below needs its whole rectangle shown
		// and a nonzero width, so the click never goes to an entry off screen or not laid out.
		scroll.scrollTo(entry.getLeft(), 0);
		Rect shown = new Rect();
		assertTrue("entry " + position + " is not shown", entry.getGlobalVisibleRect(shown) && shown.width() == entry.getWidth() && shown.height() == entry.getHeight() && entry.getWidth() > 0);
		list.performItemClick(entry, position, position);
		// Two seconds let theme and wallpaper work posted by the click finish.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		return list;
	}

	/** Within JPEG's rounding. */
	static void assertColor(int expected, int actual) {
		for (int shift = 0; shift < 32; shift += 8) {
			// Tolerance 4 per channel, one more than the icon checks; e.g. expected 0x2E against
			// 0x31 passes.
			assertTrue(Integer.toHexString(actual), Math.abs((expected >>> shift & 0xFF) - (actual >>> shift & 0xFF)) <= 4);
		}
	}

	/**
	 * All pixels row by row, so icons before and after a theme change compare with Arrays.equals.
	 */
	private static int[] pixels(Bitmap b) {
		int[] p = new int[b.getWidth() * b.getHeight()];
		b.getPixels(p, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		return p;
	}

	@Test
	public void previewModeOpensAndAThemeAppliedRedrawsTheIcons() {
		home.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		assertTrue(home.isPreviewMode());
		assertEquals(View.INVISIBLE, home.dock.getVisibility());
		assertEquals(2, home.themes.size()); // the app's own theme and the package
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		// Every tab label in the bottom bar fits on one line once laid out.
		for (int i = 0; i < home.bottomBar.getChildCount(); i++) {
			assertEquals(1, ((TextView) home.bottomBar.getChildAt(i)).getLineCount());
		}
		AppItem item = home.getPage(1).getIcon(0);
		int[] before = pixels(item.icon);

		// Entry 1 is the theme package and entry 0 the app's own theme; each tap redraws the
		// icons, so their pixels differ from the previous ones.
		tap(0, 1);
		assertEquals(THEME, LauncherPrefs.getApplyingNow(home));
		assertEquals(1, home.themeAdapter.selectedIndex);
		int[] themed = pixels(home.getPage(1).getIcon(0).icon);
		assertFalse(java.util.Arrays.equals(before, themed));
		tap(0, 0);
		assertEquals(home.getPackageName(), LauncherPrefs.getApplyingNow(home));
		assertFalse(java.util.Arrays.equals(themed, pixels(home.getPage(1).getIcon(0).icon)));

		tap(0, 2); // after the last theme: the theme store
		assertEquals(ThemeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		// Back leaves preview mode and shows the dock again.
		home.onBackPressed();
		assertFalse(home.isPreviewMode());
		assertEquals(View.VISIBLE, home.dock.getVisibility());
	}

	@Test
	public void aBuiltInWallpaperAndAPickedImageAreSet() throws Exception {
		// Entry 2 of the wallpaper tab sets a built-in wallpaper at once; entry 0 starts
		// ChooserForWpActivity instead.
		tap(1, 2);
		assertNotNull(WallpaperManagerShadow.wallpaper);
		assertColor(0xFF2E7D32, WallpaperManagerShadow.wallpaper.getPixel(1, 1));

		tap(1, 0);
		Intent chooser = shadowOf(home).getNextStartedActivity();
		assertEquals(ChooserForWpActivity.class.getName(), chooser.getComponent().getClassName());
		// The chooser is started with the intent Home sent, then handed a one-colour PNG's Uri
		// through onActivityResult.
		Activity activity = Robolectric.buildActivity(ChooserForWpActivity.class, chooser).setup().get();
		File picked = new File(activity.getCacheDir(), "picked.png");
		Bitmap image = Bitmap.createBitmap(60, 100, Bitmap.Config.ARGB_8888);
		image.eraseColor(0xFFFF5722);
		try (FileOutputStream out = new FileOutputStream(picked)) {
			image.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(activity).callOnActivityResult(123, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		Dialog preview = ShadowDialog.getLatestDialog();
		ImageView view = (ImageView) preview.findViewById(R.id.wp_preview);
		// The preview fills in later, so this polls for up to ten seconds, sleeping and idling the
		// looper 20 ms at a time, until the image view has a drawable with width and the loading
		// view is gone.
		long deadline = System.currentTimeMillis() + 10000;
		while (view.getDrawable() == null || view.getDrawable().getIntrinsicWidth() <= 0 || preview.findViewById(R.id.loading).getVisibility() != View.GONE) {
			assertTrue("the picked image is not previewed", System.currentTimeMillis() < deadline);
			Thread.sleep(20);
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
		}
		// Set opens an options dialog whose set_hs button sets the wallpaper and closes the
		// preview.
		preview.findViewById(R.id.set).performClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		Dialog options = ShadowDialog.getLatestDialog();
		options.findViewById(R.id.set_hs).performClick();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertNotNull(WallpaperManagerShadow.wallpaper);
		Bitmap set = WallpaperManagerShadow.wallpaper;
		assertColor(0xFFFF5722, set.getPixel(set.getWidth() / 2, set.getHeight() / 2));
		assertEquals(255, LauncherPrefs.getIntPref(home, "conf_launcher_wallpaper", -1));
		assertFalse(preview.isShowing());
	}

	@Test
	public void anEffectChosenIsKeptForThePageTurns() {
		int last = home.effects.size() - 1;
		// The last effect index is stored as DeviceModel's animation mode and becomes the
		// adapter's selection.
		tap(2, last);
		assertEquals(last, DeviceModel.getAniMode());
		assertEquals(last, home.effectAdapter.selectedIndex);
		// Rows built fresh with getView show what the adapter draws for each index: the selection
		// image only on the chosen row, not on the one before it.
		View row = home.effectAdapter.getView(last, null, home.previewLists[2]);
		assertEquals(View.VISIBLE, row.findViewById(R.id.img_list_item_selected).getVisibility());
		assertEquals(View.GONE, home.effectAdapter.getView(last - 1, null, home.previewLists[2]).findViewById(R.id.img_list_item_selected).getVisibility());
	}

	@Test
	public void toolsOpenTheirScreensAndTheOtherTogglesSwitch() {
		// Tool entry 2 opens the launcher's settings and entry 3 the system settings action.
		tap(3, 2);
		assertEquals(SettingsActivity4Launcher.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		tap(3, 3);
		assertEquals("android.settings.SETTINGS", shadowOf(home).getNextStartedActivity().getAction());

		// The start value is read first, so the check holds either way; BackgroundService is
		// expected only when the tap turned notifications on.
		boolean notification = LauncherPrefs.isNotificationEnabled(home);
		tap(4, 1);
		assertEquals(!notification, LauncherPrefs.isNotificationEnabled(home));
		if (!notification) {
			assertEquals(BackgroundService.class.getName(), shadowOf(home).getNextStartedService().getComponent().getClassName());
		}
		tap(4, 0); // home is not the default launcher: it asks to become it
		Intent asked = shadowOf(home).getNextStartedActivity();
		assertTrue(asked.hasCategory(Intent.CATEGORY_HOME));
		// Entry 2 switches the lock screen pref on.
		tap(4, 2);
		assertTrue(LauncherPrefs.getBooleanPref(home, "key_kulockscreen_enable", false));
	}
}
