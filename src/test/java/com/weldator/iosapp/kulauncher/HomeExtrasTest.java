/*
 * Starts Home through Robolectric's ActivityController against a local stub word server and checks
 * four extras: the marquee word and the notice bar that posts one, the daily update check, the
 * first-run guides with their overlay, and the particle layer. setUp runs AsyncTasks inline,
 * clears leftover animations, points every OneWord endpoint at the stub and clears Home's static
 * word, so each test makes its own requests. Each test must call start before it touches home.
 * tearDown destroys the activity only while a controller is held, then stops the server and
 * restores the AsyncTask executor.
 */
package com.weldator.iosapp.kulauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.nineoldandroids.animation.ValueAnimator;
import com.weldator.iosapp.kulauncher.utilities.OneWord;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubserver.OneWordServer;

/** Marquee and notice bar, guides, update check and particle layer, over Home as it starts. */
@RunWith(RobolectricTestRunner.class)
public class HomeExtrasTest {
	/**
	 * A new stub server is started for each test in setUp and stopped in tearDown, so request
	 * counts such as firstRuns and posted begin from zero.
	 */
	private OneWordServer server;
	private ActivityController<Home> controller;
	private Home home;

	@Before
	public void setUp() throws Exception {
		// Animations are static in this library, so ones left running by an earlier test would
		// otherwise advance while this test idles the looper.
		ValueAnimator.clearAllAnimations();
		// Running each task on the calling thread makes AsyncTask work finish synchronously;
		// tearDown resets this so later test classes get the normal executor.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		server = OneWordServer.start();
		// The chained assignment sends the fetch, post and counter endpoints all to the same stub
		// URL.
		OneWord.baseUrl = OneWord.postBaseUrl = OneWord.counterBaseUrl = server.url();
		// The word is held in a static field, so clearing it stops a word cached by an earlier
		// test from showing without a request.
		Home.oneWord = null;
		// Six fake apps are installed before Home starts, so the first layout has icons to place.
		InstalledApps.install(6);
	}

	@After
	public void tearDown() {
		// The particle test destroys its own activity and sets controller to null, so this check
		// keeps the activity from being destroyed twice.
		if (controller != null) {
			controller.pause().stop().destroy();
		}
		server.stop();
		ShadowPausedAsyncTask.reset();
	}

	private void start() {
		// setup() takes the activity through create, start, resume and visible; idling one second
		// then runs the layout and startup work it posted.
		controller = Robolectric.buildActivity(Home.class).setup();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		home = controller.get();
	}

	/** Idles the main looper until the condition holds, at most 10 s. */
	private static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		// The deadline uses real wall-clock time because replies come from the stub server's
		// thread. Each round sleeps 20 ms and then drains the main looper so those callbacks are
		// delivered. If the condition already holds, the method returns without idling, and it
		// fails with the message what once 10 s have passed.
		long deadline = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			assertTrue(what, System.currentTimeMillis() < deadline);
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
	}

	private static void touch(View view, int action, float x, float y, long down) {
		// The event time is now while the down time is passed in, so a DOWN and an UP that share
		// down form one gesture and the real time between them counts.
		MotionEvent ev = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
		view.dispatchTouchEvent(ev);
		ev.recycle();
	}

	@Test
	public void theMarqueeShowsAWordFromTheServiceAndTheNoticeBarSendsOne() throws Exception {
		start();
		// The screen-on broadcast is sent only after the first-run ping has been counted and the
		// first-run flag has cleared; it then makes home fetch and show a word.
		waitFor("first-run ping", () -> server.firstRuns() == 1 && !LauncherPrefs.isFirstRunLauncher(home));
		home.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		waitFor("word shown", () -> home.marquee.getVisibility() == View.VISIBLE);
		assertEquals("Stay hungry", home.marquee.getText().toString());

		// Clicking the marquee opens the notice bar, and entering text makes its clear button
		// appear.
		home.marquee.performClick();
		assertEquals(View.VISIBLE, home.noticeBar.getVisibility());
		home.noticeBar.setText("\u4f60\u5988 hello");
		assertEquals(View.VISIBLE, home.noticeBar.clearButton.getVisibility());
		// Sending hides the bar and posts exactly once; the stub receives the two escaped
		// characters as "**" and the rest unchanged.
		home.noticeBar.findViewById(R.id.notice_bar_send).performClick();
		assertEquals(View.GONE, home.noticeBar.getVisibility());
		waitFor("word posted", () -> server.posted().size() == 1);
		assertEquals("** hello", server.posted().get(0));
	}

	@Test
	public void theUpdateCheckStoresItsTimeOnceADay() throws Exception {
		start();
		// start already ran the check, so the stored time is positive and no update is flagged;
		// calling the check again in the same day must leave that time unchanged.
		long checked = LauncherPrefs.getLastUpdateTime(LauncherPrefs.getDefaultPrefs(home));
		assertTrue(checked > 0);
		assertFalse(LauncherPrefs.hasUpdate(home));
		UpdateChecker.checkForUpdate(home);
		ShadowLooper.idleMainLooper();
		assertEquals(checked, LauncherPrefs.getLastUpdateTime(LauncherPrefs.getDefaultPrefs(home)));
		// the push service registered: the install's tags are set
		assertTrue(com.b.a.a.a_2.tags(home).contains("v" + AppConfig.getVersionName()));
	}

	@Test
	public void theFirstRunGuidesPointAtTheAppAndAtTheDefaultHomeToggle() throws Exception {
		start();
		// The static guide icon must be an entry for the launcher's own package.
		assertNotNull(Home.guideIcon);
		assertEquals(home.getPackageName(), Home.guideIcon.getPackageName());
		SpringBoardPage page = home.getCurrentPage();
		// The decor view and the page are drawn again on every round, because the page guide is
		// switched on while drawing and not when the activity starts.
		Bitmap frame = Bitmap.createBitmap(home.pageWidth, 800, Bitmap.Config.ARGB_8888);
		waitFor("page guide", () -> {
			home.getWindow().getDecorView().draw(new Canvas(frame));
			page.draw(new Canvas(frame));
			return Home.guideShowing;
		});
		assertTrue(Home.guideX > 0);
		long down = SystemClock.uptimeMillis();
		// A lone UP at (10,10) counts as a tap. It dismisses the page guide, turns the guide off
		// in prefs and leaves the default-home guide overlay in place.
		MotionEvent tap = MotionEvent.obtain(down, down, MotionEvent.ACTION_UP, 10, 10, 0);
		home.dispatchTouchEvent(tap);
		assertFalse(Home.guideEnabled);
		assertFalse(LauncherPrefs.shouldShowGuide(home));
		assertNotNull(home.guideOverlay);

		// a long press on the set-default-home guide opens the other tab and rings its first entry
		View overlay = home.guideOverlay;
		// The DOWN is held through one second of idling before the UP, which makes it a long press
		// rather than a tap.
		touch(overlay, MotionEvent.ACTION_DOWN, 100, 100, down);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		touch(overlay, MotionEvent.ACTION_UP, 100, 100, down);
		// The decor view is drawn once more so the ring can be measured and placed before the
		// checks.
		home.getWindow().getDecorView().draw(new Canvas(frame));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(home.isPreviewMode());
		// The grandparent of previewLists[4] is the tab that must be shown, and the overlay then
		// holds two children, the ring being the first.
		assertEquals(View.VISIBLE, ((View) home.previewLists[4].getParent().getParent()).getVisibility());
		assertEquals(2, ((ViewGroup) overlay).getChildCount());
		// the ring is on the first entry, in the panel at the bottom
		View ring = ((ViewGroup) overlay).getChildAt(0);
		// A top margin below half the overlay height puts the ring in the bottom panel, and a
		// width over 10 shows it was sized to the entry.
		assertTrue(((FrameLayout.LayoutParams) ring.getLayoutParams()).topMargin > overlay.getHeight() / 2);
		assertTrue(ring.getLayoutParams().width > 10);
		((ViewGroup) overlay).getChildAt(0).performClick();
		assertNull(home.guideOverlay);
		assertNull(overlay.getParent());
		assertFalse(home.isPreviewMode());
	}

	@Test
	public void theParticleLayerIsShownOverHomeWhenSwitchedOn() throws Exception {
		// The shadow activity manager is set to report GL ES major version 2 (held in the high 16
		// bits) before Home starts, so the particle layer can be built.
		ConfigurationInfo gl = new ConfigurationInfo();
		gl.reqGlEsVersion = 0x20000;
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
		start();
		// With the pref off there are no particles; the activity is destroyed, the pref is set and
		// home is started again.
		assertNull(home.particles);
		controller.pause().stop().destroy();
		LauncherPrefs.setBooleanPref(app, "conf_show_particle", true);
		start();
		assertNotNull(home.particles);
		// The layer must be the last child of contentLayout so it draws over everything else.
		assertEquals(home.particles, home.contentLayout.getChildAt(home.contentLayout.getChildCount() - 1));
		// Exactly one sprite exists, counted whether it is still pending or already in the live
		// list.
		assertEquals(1, home.particleSpec.pendingSprites.size() + home.particleSpec.sprites.size());
		// The engine thread is taken before destroy, and controller is nulled so tearDown skips
		// it. Joining for up to 5000 ms and finding the thread dead shows that destroy ends it.
		Thread engine = home.particleSpec.animationEngine.engineThread.owner;
		controller.pause().stop().destroy();
		controller = null;
		engine.join(5000);
		assertFalse(engine.isAlive());
	}
}
