/*
 * Builds launcher icons through IconCache inside a Robolectric-started Home and checks their
 * pixels: the fallback for a missing bitmap, the default theme's masked icon on its plate, the
 * dialer's and clock's own icons, and an icon theme installed as a package. install registers a
 * launcher activity and turns it into an AppItem through Home, and build runs a fresh IconCache
 * over that item. Pixels are read in native graphics mode and compared channel by channel with
 * assertColor.
 */
package com.weldator.iosapp.kulauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.weldator.iosapp.kulauncher.items.ShortcutIcon;
import com.weldator.iosapp.theme.engine.ThemeManager;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPackageManager;

/** Icons as Home builds them: the default theme's mask and plate, special icons, a theme package. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IconCacheTest {
	private static final int GREY = 0xFF9E9E9E; // def_app_icon
	private Home home;
	private PackageManager pm;
	private CellLayout grid;

	@Before
	public void setUp() {
		// setup() takes Home through create, start and resume, so its package manager and
		// resources are ready before the grid and caches are built on it.
		home = Robolectric.buildActivity(Home.class).setup().get();
		pm = home.getPackageManager();
		// A 4 by 5 grid whose iconWidth is the size every built icon must have.
		grid = new CellLayout(home, 4, 5);
	}

	/**
	 * Adds pkg.Main as a MAIN/LAUNCHER activity; when handled is given, the same ResolveInfo also
	 * answers that intent, which is how the dialer's package answers ACTION_DIAL. The item comes
	 * from Home.createAppItem, so it gets whatever item type Home gives that package.
	 */
	private AppItem install(String pkg, Intent handled) throws Exception {
		ComponentName cn = new ComponentName(pkg, pkg + ".Main");
		ActivityInfo ai = shadowOf(pm).addActivityIfNotPresent(cn);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(pm).addIntentFilterForActivity(cn, filter);
		ResolveInfo ri = new ResolveInfo();
		ri.activityInfo = ai;
		if (handled != null) {
			shadowOf(pm).addResolveInfoForIntent(handled, ri);
		}
		return home.createAppItem(ri, pm, false);
	}

	/**
	 * A new IconCache on each call, so no icon from an earlier build is reused; loadIcon stores
	 * its result in item.icon rather than returning it.
	 */
	private Bitmap build(AppItem item) {
		IconCache cache = new IconCache(home, grid, new AppMatcher(home), new TextMeasurer(home), new LauncherDatabase(home));
		cache.loadIcon(item, false);
		return item.icon;
	}

	/**
	 * Checks the four 8-bit channels as shift goes 0, 8, 16, 24 with a tolerance of 3 each, to
	 * absorb rounding from scaling and blending; e.g. 0xFF9E9E9E against 0xFF9C9F9E passes, no
	 * channel being more than 2 apart. A failure reports the actual colour in hex.
	 */
	private static void assertColor(int expected, int actual) {
		for (int shift = 0; shift < 32; shift += 8) {
			assertTrue(Integer.toHexString(actual), Math.abs((expected >>> shift & 0xFF) - (actual >>> shift & 0xFF)) <= 3);
		}
	}

	@Test
	public void defaultThemeMasksTheAppIconOnATintedPlate() throws Exception {
		// no bitmap at all gives the default icon, left whole for the next app's icon
		Bitmap fallback = new IconCache(home, grid, new AppMatcher(home), new TextMeasurer(home), new LauncherDatabase(home)).applyMaskAndFrame(null);
		assertColor(GREY, fallback.getPixel(fallback.getWidth() / 2, fallback.getHeight() / 2));
		Bitmap icon = build(install("com.example.reader", null));
		assertEquals(grid.iconWidth, icon.getWidth());
		// (2, 2) lies outside the mask's rounded corner, so it must be fully transparent.
		assertEquals(0, Color.alpha(icon.getPixel(2, 2)));
		int w = icon.getWidth();
		assertColor(GREY, icon.getPixel(w / 2, w / 2));
		// between the round icon and the mask's edge: the plate, opaque and of another colour
		int plate = icon.getPixel(w / 8, w / 8 + w / 16);
		assertEquals(255, Color.alpha(plate));
		assertNotEquals(GREY, plate);
	}

	@Test
	public void dialerAndClockGetTheirSpecialIcons() throws Exception {
		// Answering ACTION_DIAL is what gives this package item type 1; its built icon then has
		// the given colour at its centre instead of the grey.
		AppItem dialer = install("com.example.phone", new Intent(Intent.ACTION_DIAL));
		assertEquals(1, dialer.itemType);
		Bitmap icon = build(dialer);
		assertColor(0xFF4CAF50, icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2));

		// Only the package differs from the reader app, yet Home makes it a ShortcutIcon, drawn
		// opaque black at its centre.
		AppItem clock = install("com.example.deskclock", null);
		assertTrue(clock instanceof ShortcutIcon);
		icon = build(clock);
		assertColor(0xFF000000, icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2));
	}

	@Test
	public void themeFromAPackagesAppfilterGivesItsBackgroundAndMask() throws Exception {
		String theme = "com.example.icontheme";
		PackageInfo info = new PackageInfo();
		info.packageName = theme;
		shadowOf(pm).installPackage(info);
		// A bare AssetManager given only the apk's path, so the Resources built on it, with Home's
		// metrics and configuration, resolve from that apk whenever the launcher asks for the
		// theme package's resources.
		AssetManager assets = AssetManager.class.newInstance();
		assets.addAssetPath(new File("target/test-theme.apk").getAbsolutePath());
		Resources res = home.getResources();
		ShadowPackageManager.resources.put(theme, new Resources(assets, res.getDisplayMetrics(), res.getConfiguration()));
		// applyTheme changes the shared ThemeManager instance, so the IconCache that build creates
		// next draws with the theme's background and mask.
		ThemeManager.getInstance().applyTheme(theme);

		Bitmap icon = build(install("com.example.reader", null));
		int w = icon.getWidth();
		// Unlike the default theme's mask, this one leaves (w/8, w/8) transparent.
		assertEquals(0, Color.alpha(icon.getPixel(w / 8, w / 8)));
		// The half-scale app image spans w/4 to 3w/4, e.g. 32 to 96 for 128 pixels, so its grey
		// shows at the centre and w*28/100 = 35 falls just inside its corner.
		assertColor(GREY, icon.getPixel(w / 2, w / 2));
		// inside the half-scale app image, outside its round content: the theme background
		assertColor(0xFF0000FF, icon.getPixel(w * 28 / 100, w * 28 / 100));
	}
}
