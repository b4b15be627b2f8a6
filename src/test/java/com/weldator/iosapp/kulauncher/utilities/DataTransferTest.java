/*
 * Drives the launcher's first start against an older package's saved data and checks that its
 * layout and settings are copied over. Before the older package is installed, both copy helpers
 * report false. The test then installs it with a data directory under a temporary folder and
 * builds its database from this package's own database. It also fills its preferences, music
 * player and notification choices, then starts Home a second time and reads each value back
 * through this package's accessors. Async tasks run inline, so Home's start work finishes before
 * the assertions.
 */
package com.weldator.iosapp.kulauncher.utilities;

import com.weldator.iosapp.kulauncher.InstalledApps;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import com.weldator.control.music.activity.MusicPlayerSelector;
import com.weldator.iosapp.kulauncher.AppItem;
import com.weldator.iosapp.kulauncher.Home;
import com.weldator.iosapp.kulauncher.LauncherPrefs;
import com.weldator.iosapp.lockscreen.AllAppNotificationChooseList;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Home's start takes the layout and settings of the older package when it is installed. */
@RunWith(RobolectricTestRunner.class)
public class DataTransferTest {
	/**
	 * Package name of the older install; the copy helpers and createPackageContext both take it.
	 */
	private static final String OLD = "com.one.appx.launcher";
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void tearDown() {
		// overrideExecutor is static and outlives the test, so it is undone here to keep other
		// tests on the normal executor.
		ShadowPausedAsyncTask.reset();
	}

	/**
	 * setup runs create, start and resume, and the one-second idle runs what Home posts to the
	 * main looper, so the launcher has finished loading when this returns.
	 */
	private static ActivityController<Home> start() {
		ActivityController<Home> controller = Robolectric.buildActivity(Home.class).setup();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		return controller;
	}

	@Test
	public void startTakesTheOlderPackagesLayoutAndSettings() throws Exception {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Context app = RuntimeEnvironment.getApplication();
		InstalledApps.install(6);
		// Without the older package there is nothing to take.
		assertFalse(DataTransfer.copyDatabase(app, OLD));
		assertFalse(DataTransfer.copyPreferences(app, OLD));

		PackageInfo info = new PackageInfo();
		info.packageName = OLD;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = OLD;
		// Pointing dataDir at a temporary folder makes the older package's database and preference
		// paths resolve inside it, so the test can write them and they vanish afterwards.
		info.applicationInfo.dataDir = tmp.newFolder("old").getPath();
		shadowOf(app.getPackageManager()).installPackage(info);
		// CONTEXT_IGNORE_SECURITY lets this package build a context for the older one and reach
		// its storage paths.
		Context old = app.createPackageContext(OLD, Context.CONTEXT_IGNORE_SECURITY);

		// The older package's layout: app 2 renamed. This package's own layout keeps its name.
		ActivityController<Home> first = start();
		// The rename happens in this package's own database; the files are copied into the older
		// package's directory below, so "Old title" ends up only in the copy.
		first.get().launcherDb.updateAppTitle("com.example.app2", "com.example.app2.Main", "Old title");
		first.pause().stop().destroy();
		File dbDir = app.getDatabasePath("launcher.db").getParentFile();
		File oldDir = old.getDatabasePath("launcher.db").getParentFile();
		oldDir.mkdirs();
		// Every file beside launcher.db is copied, so any companion files of the database travel
		// with it.
		for (File f : dbDir.listFiles()) {
			Files.copy(f.toPath(), new File(oldDir, f.getName()).toPath());
		}
		SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("launcher.db").getPath(), null, 0);
		// Clearing every title here means a title of "Old title" on the second start can only have
		// come from the older package's copy.
		db.execSQL("update applications set title = null");
		db.close();
		// commit writes synchronously, so the values are on disk before Home starts again.
		PreferenceManager.getDefaultSharedPreferences(old).edit().putString("conf_page_anim", "9")
				.putBoolean("key_music_enable", true).putString("PASSWORD_TAG", "1234").commit();
		MusicPlayerSelector.setPreferredPlayer(old, "com.example.player");
		AllAppNotificationChooseList.setNotifyEnabled(old, "com.example.app1", false);

		Home home = start().get();
		String title = null;
		// The last matching item wins; if app2 is missing, title stays null and the next assertion
		// fails.
		for (AppItem item : home.getHomeItems(false)) {
			if ("com.example.app2".equals(item.getPackageName())) {
				title = item.getTitle();
			}
		}
		assertEquals("Old title", title);
		// Each setting written into the older package's storage must now read back from this
		// package.
		assertEquals("9", LauncherPrefs.getStringPref(app, "conf_page_anim"));
		assertTrue(LauncherPrefs.getBooleanPref(app, "key_music_enable", false));
		assertEquals("1234", LauncherPrefs.getStringPref(app, "PASSWORD_TAG"));
		assertEquals("com.example.player", MusicPlayerSelector.getPreferredPlayer(app));
		assertFalse(AllAppNotificationChooseList.isNotifyEnabled(app, "com.example.app1"));
	}
}
