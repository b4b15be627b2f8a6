/*
 * Drives the launcher's settings screen and the screens it opens against a running Home with
 * twenty apps, and checks what each row changes in Home: effect and title options, icon size,
 * arranging, added shortcuts, renamed apps and folders, folders drawn while their screen is open,
 * and backup, reset, restore and import of the layout. Home and the settings are both started in
 * setUp. Every start, tap, dialog confirm and reload then idles the main looper for a second, with
 * async tasks run inline, so the work they post is done before the asserts read Home.
 */
package com.weldator.iosapp.kulauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.nineoldandroids.animation.ValueAnimator;
import com.weldator.iosapp.kulauncher.activity.SettingsActivity4Launcher;
import com.weldator.iosapp.lockscreen.SettingsActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The launcher's settings and the screens they open, acting on home. */
@RunWith(RobolectricTestRunner.class)
public class LauncherScreensTest {
	private Home home;
	private SettingsActivity4Launcher settings;

	@Before
	public void setUp() {
		// Drops any animations still running before Home starts.
		ValueAnimator.clearAllAnimations();
		// Async tasks run on the calling thread, so database loads finish within the looper idles;
		// tearDown resets the executor.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// App 0 .. App 19, installed before Home starts so its first load places them.
		InstalledApps.install(20);
		home = start(Home.class, null);
		settings = start(SettingsActivity4Launcher.class, null);
	}

	@After
	public void tearDown() {
		ShadowPausedAsyncTask.reset();
	}

	private static <T extends Activity> T start(Class<T> cls, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
		// A second of idling lets work posted during setup, such as Home's page load, finish
		// before the activity is used.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		return controller.get();
	}

	/** Taps the row of the key as the list does; the activity it starts, if any. */
	static Intent tap(PreferenceActivity screen, String key) {
		PreferenceScreen root = screen.getPreferenceScreen();
		ListAdapter rows = root.getRootAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			if (key.equals(((Preference) rows.getItem(i)).getKey())) {
				root.onItemClick(screen.getListView(), null, i, i);
				ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
				return shadowOf(screen).getNextStartedActivity();
			}
		}
		fail(key);
		return null;
	}

	private static void confirm() {
		// Presses OK on the newest dialog, then lets what it posts run.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	private void reload() {
		home.reload(0);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	/**
	 * Home's item keys in the order getHomeItems gives them, so two layouts compare equal only
	 * with the same items in the same places.
	 */
	private List<String> layout() {
		List<String> keys = new ArrayList<String>();
		for (AppItem item : home.getHomeItems(false)) {
			keys.add(item.getKey());
		}
		return keys;
	}

	/**
	 * The first home item with that title, or null when none has it.
	 */
	private AppItem find(String title) {
		for (AppItem item : home.getHomeItems(false)) {
			if (title.equals(item.getTitle())) {
				return item;
			}
		}
		return null;
	}

	/** The effect toggles and icon options the launcher reads, the notification and lock screen rows. */
	@Test
	public void settingsStoreTheLaunchersOptionsAndTellHome() {
		// One tap each: afterwards swing and Y rotate read as on and entry animation as off
		// through LauncherPrefs.
		tap(settings, "key_swing_effect_enable");
		tap(settings, "key_y_rotate_effect_enable");
		tap(settings, "key_entry_animation_enable");
		assertTrue(LauncherPrefs.isSwingEffectEnabled(home));
		assertTrue(LauncherPrefs.isYRotateEffectEnabled(home));
		assertFalse(LauncherPrefs.isEntryAnimationEnabled(home));

		tap(settings, "conf_title_shadow");
		// Item 2 of the list dialog is stored as the string "2", and the change is broadcast to
		// Home's package alone.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals("2", LauncherPrefs.getStringPref(home, "conf_title_shadow"));
		List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// The newest broadcast is the one the choice sent.
		Intent sent = broadcasts.get(broadcasts.size() - 1);
		assertEquals("com_weldator_action_change_title_shadow", sent.getAction());
		assertEquals(home.getPackageName(), sent.getPackage());

		// The notification row starts BackgroundService; the lock screen row starts the lock
		// screen's SettingsActivity.
		tap(settings, "conf_notification_toggle");
		assertEquals(BackgroundService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
		assertEquals(SettingsActivity.class.getName(), tap(settings, "key_kulockscreen_enable").getComponent().getClassName());
	}

	/**
	 * Opens the list dialog of the row and picks the item at that index.
	 */
	private void choose(String key, int item) {
		tap(settings, key);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	/** Icon size 80%, black titles and no shadow reach home's icons, titles and pages, and stay after a restart. */
	@Test
	public void iconSizeAndTitleStyleReachHomeAndStay() {
		// Before any choice an icon is as wide as a cell.
		int full = home.iconMetrics.cellWidth;
		assertEquals(full, find("App 3").icon.getWidth());
		// Item 0 of icon size is 80 percent, item 1 of title colour black and item 0 of title
		// shadow none, as the checks below show.
		choose("conf_icon_size", 0);
		choose("conf_title_color", 1);
		choose("conf_title_shadow", 0);
		// The checks run on the Home that saw the choices, then on a new Home started after it, so
		// the options must come back from stored prefs; e.g. a 100-pixel cell gives 80-pixel icons
		// both times.
		for (int restart = 0; restart < 2; restart++) {
			assertEquals(full * 80 / 100, home.iconMetrics.iconWidth);
			assertEquals(full * 80 / 100, find("App 3").icon.getWidth());
			assertEquals(Color.BLACK, home.bitmapHolder.newTextPaint().getColor());
			assertEquals(Color.BLACK, home.iconProvider.paint.getColor());
			assertEquals(0, home.getPage(1).shadowType);
			home = start(Home.class, null);
		}
	}

	/** The settings' arrange row shows home's prompt; its OK arranges the pages. */
	@Test
	public void arrangeRowShowsHomesPromptAndItsOkArranges() {
		// The row finishes the settings screen and leaves its prompt on Home.
		tap(settings, "arrange_icons");
		assertTrue(settings.isFinishing());
		assertEquals(home.getString(R.string.message_arrange_icons),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		confirm();
		assertEquals("Icons arranged", ShadowToast.getTextOfLatestToast());
		List<String> titles = new ArrayList<String>();
		// The titles must equal their own sorted, de-duplicated set, so they are in ascending
		// string order with no repeats; e.g. App 10 comes before App 2.
		for (AppItem item : home.collectItems(false, false)) {
			titles.add(item.getTitle().toString());
		}
		assertEquals(new ArrayList<String>(new java.util.TreeSet<String>(titles)), titles);
	}

	/** A shortcut made by a shortcut creator picked on the screen lands on home's pages. */
	@Test
	public void addedShortcutShowsOnThePages() {
		// A shortcut maker labelled Direct dial, answering ACTION_CREATE_SHORTCUT in the default
		// category, which the add-shortcut screen lists.
		ComponentName maker = new ComponentName("com.example.maker", "com.example.maker.Make");
		shadowOf(home.getPackageManager()).addActivityIfNotPresent(maker).nonLocalizedLabel = "Direct dial";
		IntentFilter filter = new IntentFilter(Intent.ACTION_CREATE_SHORTCUT);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(home.getPackageManager()).addIntentFilterForActivity(maker, filter);

		// The row's intent starts the screen; clicking its first entry asks the maker for a
		// shortcut with startActivityForResult.
		ActivityShortcutManagement screen = start(ActivityShortcutManagement.class, tap(settings, "add_shortcut"));
		shadowOf(screen.listView).performItemClick(0);
		Intent asked = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(maker, asked.getComponent());

		Intent call = new Intent(Intent.ACTION_DIAL);
		// Name, intent and icon come in the standard shortcut extras, as a maker returns them.
		Intent result = new Intent().putExtra(Intent.EXTRA_SHORTCUT_NAME, "Call Bob").putExtra(Intent.EXTRA_SHORTCUT_INTENT, call)
				.putExtra(Intent.EXTRA_SHORTCUT_ICON, Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888));
		shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, result);
		assertEquals("Shortcut \"Call Bob\" created", ShadowToast.getTextOfLatestToast());
		// The new shortcut is the last icon of the page getPage(getPageCount()) returns.
		SpringBoardPage last = home.getPage(home.getPageCount());
		AppItem added = last.getIcon(last.getCount() - 1);
		assertTrue(added instanceof LongKeyItem);
		assertEquals("Call Bob", added.getTitle());
		// After a reload the shortcut is read back from the store with its ACTION_DIAL intent.
		reload();
		assertEquals(Intent.ACTION_DIAL, find("Call Bob").intent.getAction());
	}

	/** An app and a folder renamed on their screens show their new titles on home, then after a reload. */
	@Test
	public void renamedAppAndFolderShowTheirNewTitles() {
		ActivityAppManagement apps = start(ActivityAppManagement.class, tap(settings, "manage_apps"));
		AppItem app7 = find("App 7");
		// The app is clicked at its position in the screen's adapter; the rename dialog's view is
		// the EditText itself.
		shadowOf(apps.listView).performItemClick(apps.appAdapter.getPosition(app7));
		((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText("Mail");
		confirm();
		assertEquals("Mail", app7.getTitle());
		// The rename changes the very AppItem Home holds, not a copy.
		assertTrue(find("Mail") == app7);

		IconPage folder = home.launcherDb.createFolder("Folder");
		home.launcherDb.setItemLocation(folder, 3);
		// Location 3 is dock slot 3, as the title check below shows; the folder takes the dock's
		// icon 3 and is listed first on the folder screen after the reload.
		home.launcherDb.moveItem(home.dock.getIcon(3), folder.itemId, 0);
		reload();
		ActivityFolderManagement folders = start(ActivityFolderManagement.class, tap(settings, "manage_folders"));
		assertTrue(folders.adapter.getItem(0).icon != null);
		shadowOf(folders.listView).performItemClick(0);
		((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText("Work");
		confirm();
		assertEquals("Work", home.dock.getIcon(3).getTitle());

		reload();
		assertEquals("Mail", find("Mail").getTitle());
		assertEquals("Work", home.launcherDb.getFolderTitle(folder.itemId));
	}

	/** The folders screen leaves home's folders drawn, those it shows and those off its list. */
	@Test
	public void foldersScreenLeavesHomesFoldersDrawn() {
		// Eight folders, each holding one app of page 1, placed at locations itemCount + k, e.g.
		// 20 to 27 when a page holds 20.
		for (int k = 0; k < 8; k++) {
			AppItem app = home.getPage(1).getIcon(k);
			IconPage folder = home.launcherDb.createFolder("Folder " + k);
			home.launcherDb.setItemLocation(folder, home.iconMetrics.itemCount + k);
			home.launcherDb.moveItem(app, folder.itemId, 0);
		}
		reload();
		ActivityController<ActivityFolderManagement> screen = Robolectric.buildActivity(ActivityFolderManagement.class).setup();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		ActivityFolderManagement folders = screen.get();
		// The list shows fewer than the eight folders, so some are off screen; each one shown must
		// be marked visible.
		int last = folders.listView.getLastVisiblePosition();
		assertTrue(last < 7);
		for (int i = 0; i <= last; i++) {
			assertTrue(folders.adapter.getItem(i).visible);
		}
		// Once the screen pauses, every folder on home, listed or not, must still be visible.
		screen.pause();
		for (AppItem folder : home.getHomeItems(true)) {
			assertTrue(folder.visible);
		}
	}

	/** Backup, reset and restore bring the layout back; an imported copy of the database does too. */
	@Test
	public void backupResetRestoreAndImportBringTheLayoutBack() throws Exception {
		// Moves the first dock icon to location itemCount and the first page icon to location 0,
		// so the layout no longer matches the one a reset gives.
		AppItem first = home.getPage(1).getIcon(0);
		home.launcherDb.setItemLocation(home.dock.getIcon(0), home.iconMetrics.itemCount);
		home.launcherDb.setItemLocation(first, 0);
		reload();
		List<String> mine = layout();
		// A pref set before the backup shows that settings go out and come back with the layout.
		LauncherPrefs.setBooleanPref(home, "key_swing_effect_enable", true);

		tap(settings, "backupDatabase");
		assertEquals("Layout backed up", ShadowToast.getTextOfLatestToast());
		// the settings (a passcode among them) are not left on the shared storage
		assertFalse(new File(Environment.getExternalStorageDirectory(), "sample_ioslauncher/shared_prefs").exists());
		// The reset row asks first; after OK the layout differs and the pref is off again.
		tap(settings, "defaultDatabase");
		confirm();
		assertNotEquals(mine, layout());
		assertFalse(LauncherPrefs.isSwingEffectEnabled(home));
		// Restore brings back both the saved layout and the pref.
		tap(settings, "restroeDatabase");
		confirm();
		assertEquals("Layout restored", ShadowToast.getTextOfLatestToast());
		assertEquals(mine, layout());
		assertTrue(LauncherPrefs.isSwingEffectEnabled(home));

		// Import reads a .aiLauncher file under aiLauncher on external storage; it is copied from
		// the live database holding the restored layout, and the layout is reset again so only the
		// import can bring it back.
		File dir = new File(Environment.getExternalStorageDirectory(), "aiLauncher");
		dir.mkdirs();
		Files.copy(new File(home.getDir("sample_ioslauncher", 0), "databases/launcher.db").toPath(),
				new File(dir, "mine.aiLauncher").toPath());
		tap(settings, "defaultDatabase");
		confirm();
		ActivityPreference importer = start(ActivityPreference.class, tap(settings, "import_layout"));
		tap(importer, "import");
		// Item 0 of the file list is the copy just made.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals("Layout imported", ShadowToast.getTextOfLatestToast());
		assertEquals(mine, layout());
	}
}
