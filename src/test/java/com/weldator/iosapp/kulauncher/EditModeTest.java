/*
 * Drives the launcher's Home activity with synthetic touches to test edit mode. Setup clears
 * running animations, makes async tasks run inline, calls InstalledApps.install(24) and starts
 * Home. The helpers build MotionEvents from a shared down time and a remembered last point, idling
 * the main looper after each event so that timers and animations advance. Points come from page
 * icon locations mapped to the root view and scaled by the edit-mode shrink while editing. restart
 * destroys and rebuilds Home so that a test can read the stored layout back.
 */
package com.weldator.iosapp.kulauncher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.nineoldandroids.animation.ValueAnimator;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Edit mode on the home screen under touches: jiggle, drag and drop, delete, folders. */
@RunWith(RobolectricTestRunner.class)
public class EditModeTest {
	/**
	 * Kept so that restart can take down the running Home before building a new one.
	 */
	private ActivityController<Home> controller;
	private Home home;
	/**
	 * Down time of the current gesture, shared by its later events so that they form one gesture.
	 */
	private long downTime;

	@Before
	public void setUp() {
		// nineoldandroids keeps running animations in static state; clearing it keeps one test's
		// animations out of the next.
		ValueAnimator.clearAllAnimations();
		// Async tasks run on the calling thread at execute, so their results are in place before
		// the looper is idled; tearDown undoes this static override.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		InstalledApps.install(24);
		home = start();
	}

	@After
	public void tearDown() {
		ShadowPausedAsyncTask.reset();
	}

	private Home start() {
		controller = Robolectric.buildActivity(Home.class).setup();
		// One second of looper time lets loading and the opening animations finish before a test
		// touches the screen.
		idle(1000);
		return controller.get();
	}

	private Home restart() {
		controller.pause().stop().destroy();
		return home = start();
	}

	private static void idle(long ms) {
		ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
	}

	private void event(int action, Point p) {
		if (action == MotionEvent.ACTION_DOWN) {
			downTime = SystemClock.uptimeMillis();
		}
		// The event time is the current uptime, which the idles advance, so a long wait between
		// down and the next event reads as a held press.
		MotionEvent ev = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, p.x, p.y, 0);
		// Dispatched from the root view, so the events take the same path as real touches.
		home.rootView.dispatchTouchEvent(ev);
		ev.recycle();
		// 20 ms per event, so timers tied to touch movement get to run.
		idle(20);
	}

	/** Presses p and waits ms. */
	private void press(Point p, long ms) {
		event(MotionEvent.ACTION_DOWN, p);
		idle(ms);
		// The pressed point becomes the start for moveTo and the target for release.
		last = p;
	}

	private Point last;

	/** Moves from the last point to q in two steps and waits 300 ms there. */
	private void moveTo(Point q) {
		// The midpoint comes first; for example, a move from (100, 200) to (300, 200) passes
		// through (200, 200).
		event(MotionEvent.ACTION_MOVE, new Point((last.x + q.x) / 2, (last.y + q.y) / 2));
		event(MotionEvent.ACTION_MOVE, q);
		idle(300);
		last = q;
	}

	private void release() {
		event(MotionEvent.ACTION_UP, last);
		// One second lets the drop animation and any save finish.
		idle(1000);
	}

	/** Presses p, moves to each point (waiting 300 ms at each) and lets go at the last. */
	private void gesture(Point p, Point... path) {
		press(p, 0);
		for (Point q : path) {
			moveTo(q);
		}
		release();
	}

	/** The centre (dx, dy from the icon's top-left) of page icon index on the home root. */
	private Point icon(int index, int dx, int dy) {
		SpringBoardPage page = home.getCurrentPage();
		// The icon's location on its page is mapped into root-view coordinates, where touches are
		// dispatched.
		Point p = home.dropHelper.toRoot(page, page.getIconLocation(index));
		// While editing, the pages are drawn shrunk by editScaleTarget, so the offset inside the
		// icon shrinks too; for example, dx 40 at a scale of 0.8 becomes 32.
		float s = home.dropHelper.isEditing() ? home.editScaleTarget : 1f;
		return new Point(p.x + Math.round(dx * s), p.y + Math.round(dy * s));
	}

	private Point center(int index) {
		return icon(index, home.iconMetrics.iconWidth / 2, home.iconMetrics.iconHeight / 2);
	}

	/** A long press on icon 1 starts edit mode and drags it; it is let go where it was. */
	private void enterEditMode() {
		// Holding for 700 ms makes a long press, which starts editing and picks up icon 1.
		press(center(1), 700);
		assertTrue(home.dropHelper.isEditing());
		// Editing shrank the page and moved the icon's centre, so the release is aimed at its new
		// centre and icon 1 drops back into its own slot.
		last = center(1);
		release();
	}

	private static String keysOf(SpringBoardPage page) {
		StringBuilder b = new StringBuilder();
		for (AppItem item : page.getIcons()) {
			// An empty slot shows as "null", so positions can be compared.
			b.append(item == null ? null : item.getKey()).append(' ');
		}
		return b.toString();
	}

	private static int[] pixels(android.view.View v) {
		// The view is drawn into an ARGB bitmap and its pixels returned; real pixels need the
		// NATIVE graphics mode that the pixel tests set.
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		int[] p = new int[b.getWidth() * b.getHeight()];
		b.getPixels(p, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		return p;
	}

	/** A long press starts edit mode: the icons jiggle with delete badges; back ends it. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void longPressMakesTheIconsJiggle() throws Exception {
		String first = home.getCurrentPage().getIcon(1).getKey();
		// Frames of the page and the page dots are taken before editing starts, to compare against
		// later.
		int[] still = pixels(home.getCurrentPage());
		int[] dots = pixels(home.indicator);
		enterEditMode();
		assertEquals(first, home.getCurrentPage().getIcon(1).getKey());
		assertTrue(home.getCurrentPage().getIcon(0).drawer instanceof IconAnimator);
		assertTrue(home.dock.getIcon(0).drawer instanceof IconAnimator);
		int[] a = pixels(home.getCurrentPage());
		// Two frames 65 ms apart must differ, which shows the icons are still moving.
		idle(65);
		int[] b = pixels(home.getCurrentPage());
		assertFalse(Arrays.equals(still, a));
		assertFalse(Arrays.equals(a, b));

		Bitmap shot = Bitmap.createBitmap(home.rootView.getWidth(), home.rootView.getHeight(), Bitmap.Config.ARGB_8888);
		home.rootView.draw(new Canvas(shot));
		// The screenshot is written for a person to look at; nothing checks it.
		File dir = new File("target/screenshots");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, "EditMode.png"))) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}

		home.onBackPressed();
		assertFalse(home.dropHelper.isEditing());
		// Leaving edit mode takes the animator off every icon.
		assertNull(home.getCurrentPage().getIcon(0).drawer);
		idle(1000); // the page edit mode added is gone, and its dot
		// Once the page that edit mode added is gone, the dots are drawn exactly as before.
		assertArrayEquals(dots, pixels(home.indicator));
	}

	/** An icon dragged to another slot and one dragged into the dock are there after a restart. */
	@Test
	public void draggedIconsStayWhereTheyWereDropped() {
		SpringBoardPage page = home.getCurrentPage();
		String moved = page.getIcon(0).getKey();
		String next = page.getIcon(1).getKey();
		int dockCount = home.dock.getCount();
		enterEditMode();
		// Over the left side of slot 5 the icons make room; the icon drops there.
		gesture(center(0), icon(5, 4, home.iconMetrics.iconHeight / 2));
		// The dragged icon takes slot 5 and the icons after it shift back, so the old icon 1 is
		// now at 0.
		assertEquals(moved, page.getIcon(5).getKey());
		assertEquals(next, page.getIcon(0).getKey());
		// Into the dock, between its first two icons.
		String docked = page.getIcon(3).getKey();
		Point slot = home.dock.getSlotPosition(1);
		// The drop point is 2 px left of dock slot 1 and 10 px below the dock's top, which puts
		// the icon between the first two dock icons.
		gesture(center(3), new Point(slot.x - 2, home.dock.getTop() + slot.y + 10));
		assertEquals(dockCount + 1, home.dock.getCount());
		assertEquals(docked, home.dock.getIcon(1).getKey());
		// The icon that went to the dock must leave no null slot on the page, so getIndexNull
		// answers -1.
		assertEquals(-1, page.getIndexNull());
		home.dropHelper.leaveEditMode();
		// The layout is read only after leaving edit mode, so the restart is compared against the
		// saved state.
		String keys = keysOf(page);

		restart();
		assertEquals(keys, keysOf(home.getCurrentPage()));
		assertEquals(docked, home.dock.getIcon(1).getKey());
	}

	/** An app dropped on another makes a folder that opens, is renamed and read back; one taken out leaves it. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void appDroppedOnAppMakesAFolder() {
		SpringBoardPage page = home.getCurrentPage();
		String a = page.getIcon(0).getKey();
		String b = page.getIcon(2).getKey();
		enterEditMode();
		// Icon 0 leaves its slot, so icon 2 has shifted to slot 1 by the time of the drop; the
		// folder replaces it there and holds the dragged app first.
		gesture(center(0), center(2));
		AppItem made = page.getIcon(1);
		assertTrue(made instanceof IconPage);
		IconPage folder = (IconPage) made;
		assertEquals(2, folder.size());
		assertEquals(a, folder.getItem(0).getKey());
		assertEquals(b, folder.getItem(1).getKey());

		// Dragging a third app over the folder opens it; it drops in.
		press(center(4), 0);
		moveTo(center(1));
		// Hovering longer over the folder opens it while the app is still dragged.
		idle(300);
		assertTrue(home.folderPanel.isShowing());
		release();
		assertFalse(home.folderPanel.isShowing());
		assertEquals(3, folder.size());

		// A tap opens it; the title is renamed and saved when it closes.
		gesture(center(1));
		assertTrue(home.folderPanel.isShowing());
		home.folderTitleView.titleEditText.setText("Games");
		home.onBackPressed();
		assertFalse(home.folderPanel.isShowing());
		assertEquals("Games", home.launcherDb.getFolderTitle(folder.itemId));
		// The second back leaves edit mode, and the idle lets the pages settle before the restart.
		home.onBackPressed();
		idle(1000);

		restart();
		folder = (IconPage) home.getCurrentPage().getIcon(1);
		assertEquals("Games", folder.getName());
		assertEquals(3, folder.size());
		assertEquals(a, folder.getItem(0).getKey());
		// It shows its plate at the icon's size, its items' mini-icons on it.
		Bitmap shot = Bitmap.createBitmap(home.pageWidth, home.getCurrentPage().getHeight(), Bitmap.Config.ARGB_8888);
		home.getCurrentPage().draw(new Canvas(shot)); // the icons fly in
		idle(1000);
		home.getCurrentPage().draw(new Canvas(shot));
		Point cell = home.getCurrentPage().getIconLocation(1);
		int middle = cell.y + home.iconMetrics.iconHeight / 2;
		// A pixel 2 px inside the cell's left edge is mostly opaque and one 2 px past the icon's
		// width is clear, so the plate is drawn at the icon's size.
		assertTrue(Color.alpha(shot.getPixel(cell.x + 2, middle)) > 100);
		assertEquals(0, Color.alpha(shot.getPixel(cell.x + home.iconMetrics.iconWidth + 2, middle)));

		// Closed and opened again at once, it shows and takes touches.
		gesture(center(1));
		home.onBackPressed();
		// Reopened straight after closing, while the closing animation may still be running.
		gesture(center(1));
		assertEquals(android.view.View.VISIBLE, home.folderPanel.getVisibility());
		// Taken out of the open folder by a long press, it lands on the page.
		Point item = home.folderPanel.cellOf(0);
		// The centre of the folder's first cell, item a.
		item.offset(home.iconMetrics.iconWidth / 2, home.iconMetrics.iconHeight / 2);
		// A long press inside the open folder starts editing and picks the item up out of it.
		press(item, 700);
		assertTrue(home.dropHelper.isEditing());
		moveTo(icon(6, 4, home.iconMetrics.iconHeight / 2));
		release();
		assertEquals(2, folder.size());
		assertEquals(a, home.getCurrentPage().getIcon(6).getKey());
	}

	/**
	 * A folder of two pages (slots 0-8, 11, 12) takes a dropped app into the second page's first
	 * slot; an app of it removed while a dock icon is dragged leaves the others in it.
	 */
	@Test
	public void aFolderOfTwoPagesTakesADropAndKeepsTheRestWhenAnAppGoes() {
		// Six icons from slots 10 to 15 of the current page and five from page 2 make 11 apps.
		List<AppItem> apps = new ArrayList<AppItem>(home.getCurrentPage().getIcons().subList(10, 16));
		apps.addAll(home.getPage(2).getIcons().subList(0, 5));
		IconPage folder = home.launcherDb.createFolder("Folder");
		// The folder's location is set to itemCount + 10, and the test reads it back at slot 10 of
		// the current page.
		home.launcherDb.setItemLocation(folder, home.iconMetrics.itemCount + 10);
		for (int i = 0; i < apps.size(); i++) {
			// Apps 0 to 8 go to slots 0 to 8, and apps 9 and 10 to slots 11 and 12, leaving slots
			// 9 and 10 free.
			home.launcherDb.moveItem(apps.get(i), folder.itemId, i < 9 ? i : i + 2);
		}
		restart();
		folder = (IconPage) home.getCurrentPage().getIcon(10);
		assertEquals(11, folder.size());
		enterEditMode();
		AppItem dropped = home.getCurrentPage().getIcon(4);
		gesture(center(4), center(10));
		assertEquals(12, folder.size());
		// Of the free slots 9 and 10, the drop takes 10.
		assertEquals(10, home.launcherDb.getItemLocation(dropped).itemIndex);

		int docked = home.dock.getCount();
		String dragged = home.dock.getIcon(1).getKey();
		Point slot = home.dock.getSlotPosition(1);
		slot.offset(home.iconMetrics.iconWidth / 2, home.dock.getTop() + home.iconMetrics.iconHeight / 2);
		press(slot, 0);
		// A 2 px move after the press is enough for the dock icon to be dragged while the packages
		// are removed.
		moveTo(new Point(slot.x + 2, slot.y));
		// One app inside the folder and one in the dock are uninstalled while the drag is in
		// progress.
		for (AppItem gone : new AppItem[] { folder.getItem(3), home.dock.getIcon(3) }) {
			home.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + gone.getPackageName())));
			idle(100);
		}
		release();
		assertEquals(11, folder.size());
		// The app at folder slot 10 is the last listed one, and it keeps that slot after the
		// removal.
		assertEquals(apps.get(10).getKey(), folder.getItem(10).getKey());
		assertEquals(docked - 1, home.dock.getCount());
		// The icon still held by the drag stays in dock slot 1 after the release.
		assertEquals(dragged, home.dock.getIcon(1).getKey());
	}

	/** The delete badge of an app asks the system to uninstall it; that of a shortcut removes it once agreed. */
	@Test
	public void deleteBadgesUninstallAnAppAndDeleteAShortcut() {
		LongKeyItem shortcut = home.launcherDb.addShortcut("Call home", Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888), new Intent(Intent.ACTION_DIAL));
		home.launcherDb.setItemLocation(shortcut, home.iconMetrics.itemCount * 2 + 15);
		restart();
		// The shortcut's stored location puts it last on the page at index getPageCount.
		SpringBoardPage page = home.getPage(home.getPageCount());
		int last = page.getCount() - 1;
		assertTrue(page.getIcon(last) instanceof LongKeyItem);
		String app = home.getCurrentPage().getIcon(2).getPackageName();
		enterEditMode();

		// A press at (4, 4) from the icon's top-left corner hits its delete badge.
		gesture(icon(2, 4, 4));
		Intent uninstall = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
		assertEquals("package:" + app, uninstall.getDataString());

		// That page is made current so that icon() measures from it.
		home.snapTo(home.workspace.indexOfChild(page), null);
		idle(1000);
		long id = ((LongKeyItem) page.getIcon(last)).shortcutId;
		gesture(icon(last, 4, 4));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// Agreeing in the dialog is what removes the shortcut; the badge alone does not.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(100);
		assertEquals(last, page.getCount());
		assertFalse(home.launcherDb.getShortcutIds().contains(id));
	}

	/** Back ends edit mode: the pages grow back over 300 ms while a mask takes the touches. */
	@Test
	public void leavingEditModeZoomsThePagesBackUnderAMask() {
		enterEditMode();
		home.onBackPressed();
		idle(100);
		float t = home.dropHelper.getPressTime();
		// After 100 ms, getPressTime reads between 0 and 300: the 300 ms zoom has started and not
		// yet ended.
		assertTrue(String.valueOf(t), t > 0 && t < 300);
		gesture(center(5));
		// The tap lands on the mask during the zoom, so no app is started.
		assertNull(shadowOf(home).getNextStartedActivity());
		// The release idled 1000 ms, so the zoom is over and transitionMode is back to 0; the next
		// tap opens the app.
		assertEquals(0, home.transitionMode);
		gesture(center(5));
		assertEquals(home.getCurrentPage().getIcon(5).intent.getComponent(), shadowOf(home).getNextStartedActivity().getComponent());
	}
}
