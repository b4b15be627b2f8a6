/*
 * Starts Home over thirty fake apps with a shadow accelerometer present and checks the first
 * layout and how it is read back, taps that launch apps, page flings under several page effects,
 * the entry, swing and tilt animations, and the clock redraw on each minute tick. touch turns a
 * list of points into one gesture with events 15 ms apart, and fling builds a six-point swipe on
 * the workspace. draw and pixels render one page at a given scroll so that frames can be compared.
 * Each test starts from the activity setUp built; tests that restart destroy it first, then call
 * start again.
 */
package com.weldator.iosapp.kulauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.nineoldandroids.animation.ValueAnimator;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSensor;

/** The home screen as Android starts it, over 30 installed apps: pages, dock, launching, page turns. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	private ActivityController<Home> controller;
	private Home home;

	@Before
	public void setUp() {
		ValueAnimator.clearAllAnimations();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Context app = RuntimeEnvironment.getApplication();
		for (int i = 0; i < 30; i++) {
			// Each package name doubles as the app's title.
			InstalledApps.install("com.example.app" + i, "com.example.app" + i);
		}
		SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		// The accelerometer is added before Home starts so the orientation tracker has a sensor to
		// register its listener on.
		shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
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
	 * Null items map to null keys so empty slots still line up when two layouts are compared.
	 */
	private static List<String> keys(List<AppItem> items) {
		List<String> keys = new ArrayList<String>();
		for (AppItem item : items) {
			keys.add(item == null ? null : item.getKey());
		}
		return keys;
	}

	private static void touch(View view, float[][] points) {
		long down = SystemClock.uptimeMillis();
		for (int i = 0; i < points.length; i++) {
			// The first point is a DOWN, the last an UP and the rest MOVEs, each timed 15 ms after
			// the one before, so velocity is measured from that spacing. Two equal points make a
			// tap.
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			MotionEvent ev = MotionEvent.obtain(down, down + 15 * i, action, points[i][0], points[i][1], 0);
			view.dispatchTouchEvent(ev);
			ev.recycle();
		}
	}

	private void fling(boolean next) {
		float w = home.pageWidth;
		float y = 200;
		float[][] points = new float[6][];
		for (int i = 0; i < 6; i++) {
			// x runs from 0.8 to 0.2 of the page width in steps of 0.12, a right-to-left swipe for
			// the next page, or mirrored from 0.2 to 0.8 for the previous one; with a width of 480
			// that is 384 down to 96.
			float f = 0.8f - 0.12f * i;
			points[i] = new float[] { (next ? f : 1 - f) * w, y };
		}
		touch(home.workspace, points);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	private static Bitmap draw(SpringBoardPage page, int scrollX) {
		Bitmap bitmap = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// Translating by the page's left minus scrollX draws the page where it would sit on screen
		// at that scroll, so at a half scroll part of it falls outside the bitmap.
		canvas.translate(page.getLeft() - scrollX, 0);
		page.draw(canvas);
		return bitmap;
	}

	private static int[] pixels(Bitmap b) {
		int[] p = new int[b.getWidth() * b.getHeight()];
		// Pixels are copied row by row with a stride of the bitmap width, so two equal-sized
		// frames compare with Arrays.equals.
		b.getPixels(p, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		return p;
	}

	/** The first run stores where every app went; a later start puts them back there. */
	@Test
	public void startLaysOutInstalledAppsAndReadsTheStoredLayoutBack() {
		// The first start gives four dock icons and two pages, shows page 1 (pages count from 1)
		// and fills the first page.
		int perPage = home.iconMetrics.itemCount;
		assertEquals(4, home.dock.getCount());
		assertEquals(2, home.getPageCount());
		assertEquals(1, home.getCurrentPageIndex());
		SpringBoardPage first = home.getPage(1);
		assertEquals(perPage, first.getCount());
		for (AppItem item : first.getIcons()) {
			assertNotNull(item.getKey(), item.icon);
		}
		// The expected count is computed; with a perPage of 20 it is 30 + 2 - 4 - 20 = 8.
		assertEquals(30 + 2 - 4 - perPage, home.getPage(2).getCount()); // and the app's own two entries: Home and the wallpaper store
		AppItem moved = first.getIcon(0);
		AppItem docked = home.dock.getIcon(3);
		// Dock slots are stored at indices 0 to 3 and page 1 starts at perPage, so the dock's
		// index range sits below the pages'.
		assertEquals(perPage, home.launcherDb.getItemLocation(moved).itemIndex);
		assertEquals(3, home.launcherDb.getItemLocation(docked).itemIndex);

		// The user's layout: the first page's first app moved to the dock, the dock's last to the first page.
		home.launcherDb.setItemLocation(moved, 3);
		home.launcherDb.setItemLocation(docked, perPage);
		List<String> page2 = keys(home.getPage(2).getIcons());
		controller.pause().stop().destroy();

		home = start();
		assertEquals(moved.getKey(), home.dock.getIcon(3).getKey());
		assertEquals(docked.getKey(), home.getPage(1).getIcon(0).getKey());
		assertEquals(page2, keys(home.getPage(2).getIcons()));
	}

	/** A tap on a page's icon or on a dock icon starts that app. */
	@Test
	public void tapLaunchesTheAppOnAPageAndInTheDock() {
		SpringBoardPage page = home.getCurrentPage();
		AppItem target = page.getIcon(5);
		Point p = page.getIconLocation(5);
		// The location is the icon's top-left corner; the tap goes to the middle of the cell
		// horizontally and the middle of the icon vertically.
		float x = p.x + home.iconMetrics.cellWidth / 2f;
		float y = p.y + home.iconMetrics.iconHeight / 2f;
		touch(home.workspace, new float[][] { { x, y }, { x, y } });
		Intent started = shadowOf(home).getNextStartedActivity();
		assertEquals(target.intent.getComponent(), started.getComponent());

		Point slot = home.dock.getSlotPosition(1);
		x = slot.x + home.iconMetrics.iconWidth / 2f;
		y = slot.y + home.iconMetrics.iconHeight / 2f;
		touch(home.dock, new float[][] { { x, y }, { x, y } });
		assertEquals(home.dock.getIcon(1).intent.getComponent(), shadowOf(home).getNextStartedActivity().getComponent());

		// A tap between two icons starts nothing.
		touch(home.workspace, new float[][] { { 1, y }, { 1, y } });
		assertEquals(null, shadowOf(home).getNextStartedActivity());
	}

	/**
	 * Flings turn the page under the chosen effect, each effect draws a page halfway in its own
	 * way, the icons fly in when home shows, swing after a turn and tilt with the device.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void flingsTurnPagesWithTheChosenEffect() {
		// Page effects are selected by the string values of conf_page_anim. A fling forward
		// reaches page 2 with the scroll at two page widths; a fling back returns to page 1, and a
		// second fling back springs to the same scroll because no page comes before it.
		LauncherPrefs.setStringPref(home, "conf_page_anim", "2");
		fling(true);
		assertEquals(2, home.getCurrentPageIndex());
		assertEquals(2 * home.pageWidth, home.workspace.getScrollX());
		LauncherPrefs.setStringPref(home, "conf_page_anim", "16");
		fling(false);
		assertEquals(1, home.getCurrentPageIndex());
		fling(false); // no page before the first: it springs back
		assertEquals(home.pageWidth, home.workspace.getScrollX());
		// Dragged right and held, then flung to the next page: its last move is where it started.
		float[][] points = new float[20][];
		for (int i = 0; i < points.length; i++) {
			// The first point is at 0.5 of the width; points 1 to 15 hold at 0.8, then points 16
			// to 19 move to 0.7, 0.6, 0.5 and 0.4. The last MOVE is back at the start, yet the
			// final leftward speed still turns to the next page.
			points[i] = new float[] { home.pageWidth * (i == 0 ? 0.5f : 0.8f - 0.1f * Math.max(0, i - 15)), 200 };
		}
		touch(home.workspace, points);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(2, home.getCurrentPageIndex());

		SpringBoardPage next = home.getPage(2);
		// half is one and a half page widths, the scroll midway between pages 1 and 2 where each
		// effect draws page 2 partly turned.
		int half = home.pageWidth + home.pageWidth / 2;
		home.workspace.scrollTo(half, 0);
		home.dropHelper.pendingRedraw = false;
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		List<int[]> frames = new ArrayList<int[]>();
		// Page 2 is drawn at the same scroll under four effects, and every pair of frames must
		// differ, so each effect renders its own way.
		for (String mode : new String[] { "0", "2", "16", "9" }) {
			LauncherPrefs.setStringPref(home, "conf_page_anim", mode);
			frames.add(pixels(draw(next, half)));
		}
		for (int i = 0; i < frames.size(); i++) {
			for (int j = i + 1; j < frames.size(); j++) {
				assertFalse(i + " " + j, Arrays.equals(frames.get(i), frames.get(j)));
			}
		}
		home.workspace.scrollTo(home.pageWidth, 0);

		// Entry animation: the first frame after home shows sends the icons flying in.
		controller.pause().resume();
		SpringBoardPage page = home.getCurrentPage();
		draw(page, home.pageWidth);
		assertEquals(1, page.getIcon(0).resumeState);
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		draw(page, home.pageWidth);
		assertEquals(0, page.getIcon(0).resumeState);

		LauncherPrefs.setBooleanPref(home, "key_swing_effect_enable", true);
		// Swinging by 135 sets the scroll fraction to 135. After a fling its magnitude is above 1,
		// and fifteen seconds of idling must bring it back below 1.
		home.swing(135); // above the side of its box
		assertEquals(135, home.getScrollFraction(), 0.01);
		fling(true);
		assertTrue(Math.abs(home.getScrollFraction()) > 1);
		ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
		assertTrue(Math.abs(home.getScrollFraction()) < 1);

		SensorManager sm = (SensorManager) home.getSystemService(Context.SENSOR_SERVICE);
		// The orientation tracker's listener must be registered with the sensor manager. With the
		// y-rotate effect on, a reading of (4.5, 0, 9.8) must give a swing offset of -5.
		assertTrue(shadowOf(sm).hasListener(home.orientationTracker.sensorListener));
		LauncherPrefs.setBooleanPref(home, "key_y_rotate_effect_enable", true);
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] { 4.5f, 0, 9.8f }).build());
		assertEquals(-5f, home.getSwingOffset(), 0.01f);
	}

	/** The live clock's cell on the page shown is drawn again at each minute tick. */
	@Test
	public void theClockIsRedrawnAtTheMinuteTick() {
		// The clock app is installed and home restarted so it is laid out, and its page is taken
		// as the last one. Snapping there and drawing clears the dirty flag; a TIME_TICK broadcast
		// must mark the page dirty again.
		InstalledApps.install("com.example.clock", "com.example.clock");
		controller.pause().stop().destroy();
		home = start();
		SpringBoardPage page = home.getPage(home.getPageCount());
		home.snapTo(home.getPageCount(), null);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		draw(page, home.workspace.getScrollX());
		assertFalse(page.isDirty());
		home.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		ShadowLooper.idleMainLooper();
		assertTrue(page.isDirty());
	}
}
