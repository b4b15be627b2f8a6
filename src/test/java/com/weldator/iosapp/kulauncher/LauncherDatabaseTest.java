/*
 * Exercises LauncherDatabase against a Robolectric Home with three installed launcher apps: apps
 * placed at slots and in folders, hidden apps, folder rename and delete, an upgrade from a version
 * 1 store, and shortcuts with their intents. setUp starts Home with async tasks run inline, then
 * opens the test's own database and makes it Home's launcherDb and AppConfig's homeRef target, so
 * code reaching the store through Home or AppConfig sees the same one. installedApps builds
 * AppItems as Home does, from a MAIN/LAUNCHER query.
 */
package com.weldator.iosapp.kulauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.RobolectricTestRunner;

/** The layout store: apps from the package manager, folders and shortcuts, as Home keeps them. */
@RunWith(RobolectricTestRunner.class)
public class LauncherDatabaseTest {
	private Home home;
	private LauncherDatabase db;

	@Before
	public void setUp() {
		// Home's own load runs at once, so it does not race the test for the database
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		home = Robolectric.buildActivity(Home.class).setup().get();
		PackageManager pm = home.getPackageManager();
		for (String pkg : new String[] { "com.example.mail", "com.example.notes", "com.example.game" }) {
			ComponentName cn = new ComponentName(pkg, pkg + ".Main");
			shadowOf(pm).addActivityIfNotPresent(cn);
			IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
			filter.addCategory(Intent.CATEGORY_LAUNCHER);
			// addIntentFilterForActivity throws a checked exception; it becomes an AssertionError
			// so setUp fails at once without declaring throws.
			try {
				shadowOf(pm).addIntentFilterForActivity(cn, filter);
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		}
		db = new LauncherDatabase(home);
		home.launcherDb = db;
		// homeRef is weak and does not keep Home alive; the home field does.
		AppConfig.getInstance().homeRef = new WeakReference<Home>(home);
	}

	private List<AppItem> installedApps() {
		PackageManager pm = home.getPackageManager();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		List<AppItem> apps = new Vector<AppItem>();
		for (ResolveInfo ri : pm.queryIntentActivities(main, 0)) {
			// Dropping the launcher's own package leaves exactly the three apps added in setUp.
			if (!ri.activityInfo.packageName.equals(home.getPackageName())) {
				apps.add(home.createAppItem(ri, pm, false));
			}
		}
		return apps;
	}

	@Test
	public void freshDatabaseFilledFromInstalledAppsReadsBackByPageAndFolder() {
		List<AppItem> apps = installedApps();
		assertEquals(3, apps.size());
		// slot 0 and 1 of page 0, and the third app into a folder on page 1 (20 items a page)
		db.setItemLocation(apps.get(0), 0);
		db.setItemLocation(apps.get(1), 1);
		IconPage folder = db.createFolder("Folder");
		// Location 20 is the first slot of page 1 at 20 items a page; moveItem then puts the third
		// app at index 0 of the folder.
		db.setItemLocation(folder, 20);
		db.moveItem(apps.get(2), folder.itemId, 0);

		// An app on a page reads folderId -1 and its location as itemIndex, e.g. slot 1 of page 0
		// gives itemIndex 1.
		assertEquals(0, db.getItemLocation(apps.get(0)).itemIndex);
		assertEquals(-1, db.getItemLocation(apps.get(1)).folderId);
		assertEquals(1, db.getItemLocation(apps.get(1)).itemIndex);
		assertEquals(folder.itemId, db.getItemLocation(apps.get(2)).folderId);
		// Each folder comes paired with its location, here 20.
		Vector<Pair<IconPage, Integer>> folders = db.loadFolders();
		assertEquals(1, folders.size());
		assertEquals(folder.itemId, folders.get(0).first.itemId);
		assertEquals(20, folders.get(0).second.intValue());

		// hiding an app: only hidden apps come back from loadHiddenApps, marked hidden
		db.setItemLocation(apps.get(0), -1);
		// Location -1 is what marks the first app hidden.
		Vector<AppItem> hidden = db.loadHiddenApps(home, true);
		assertEquals(1, hidden.size());
		assertEquals(apps.get(0).getPackageName(), hidden.get(0).getPackageName());
		assertTrue(hidden.get(0).hidden);
	}

	@Test
	public void folderCreatedRenamedAndEmptied() {
		AppItem app = installedApps().get(0);
		IconPage folder = db.createFolder("Folder");
		db.setItemLocation(folder, 3);
		db.moveItem(app, folder.itemId, 0);

		// renameFolder stores the title; getName gives it back once useStoredName is set.
		db.renameFolder(folder, "Games");
		assertEquals("Games", db.getFolderTitle(folder.itemId));
		folder.useStoredName = true;
		assertEquals("Games", folder.getName());

		// Deleting the folder removes its title, moves the app inside it back out to folderId -1
		// and leaves loadFolders empty.
		db.deleteFolder(folder);
		assertNull(db.getFolderTitle(folder.itemId));
		assertEquals(-1, db.getItemLocation(app).folderId);
		assertEquals(0, db.loadFolders().size());
	}

	/** A version 1 store (no shortcuts table, no cached column) is upgraded to the whole schema. */
	@Test
	public void versionOneStoreUpgradedOnOpen() {
		// Rebuilds applications without the cached column and with no shortcuts table, then sets
		// version 1.
		db.database.execSQL("drop table shortcuts");
		db.database.execSQL("drop table applications");
		db.database.execSQL("create table applications (package varchar not null, activity varchar not null, location int not null, "
				+ "icon blob default null, folder int default -1, title varchar default null, dead int default 0, primary key (package, activity))");
		db.database.setVersion(1);
		// Opening a new LauncherDatabase on the version 1 file runs the upgrade; the cached-icon
		// calls and getShortcutIds below only work once the column and table are added.
		db = new LauncherDatabase(home);
		db.saveAppLocation("com.example.mail", "com.example.mail.Main", -1, 0);
		db.updateCachedIcon("com.example.mail", "com.example.mail.Main", Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888));
		// Storing a cached icon must clear the app's uncached mark.
		assertFalse(db.hasUncachedIcon("com.example.mail", "com.example.mail.Main"));
		assertTrue(db.getShortcutIds().isEmpty());
	}

	@Test
	public void shortcutStoredAndReadBackWithIntent() {
		// The extra travels inside the stored intent, so reading it back shows action, data and
		// extras all kept.
		Intent call = new Intent(Intent.ACTION_CALL, Uri.parse("tel:123")).putExtra(LongKeyItem.EXTRA_TYPE, "call");
		Bitmap icon = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		LongKeyItem saved = db.addShortcut("Call Bob", icon, call);

		CellLayout grid = new CellLayout(home, 4, 5);
		// The icon was stored at 20 pixels; it is read back at the grid's iconWidth.
		LongKeyItem read = db.loadShortcut(saved.shortcutId, grid);
		assertEquals("Call Bob", read.title);
		assertEquals(Intent.ACTION_CALL, read.intent.getAction());
		assertEquals(Uri.parse("tel:123"), read.intent.getData());
		assertEquals("call", read.intent.getStringExtra(LongKeyItem.EXTRA_TYPE));
		assertEquals(grid.iconWidth, read.icon.getWidth());
		assertTrue(db.getShortcutIds().contains(saved.shortcutId));
	}
}
