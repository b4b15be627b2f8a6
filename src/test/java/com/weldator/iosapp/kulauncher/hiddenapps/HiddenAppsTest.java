/*
 * Drives the hidden-apps flow on Robolectric. Home is built over twelve installed apps. The
 * gesture settings entry leads to the unlock screen, which, with no saved pattern, forwards to the
 * info screen, where drawing the same pattern twice saves it. The unlock screen is then tried with
 * a wrong pattern and a right one. AppsToHidden hides a dock app and a page app, then shows the
 * page app again, and a fresh Home confirms the result. Helpers build pattern strokes, count a key
 * among the home items, and mark and confirm list rows.
 */
package com.weldator.iosapp.kulauncher.hiddenapps;

import com.weldator.iosapp.kulauncher.InstalledApps;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.weldator.iosapp.kulauncher.AppItem;
import com.weldator.iosapp.kulauncher.Home;
import com.weldator.iosapp.kulauncher.R;
import com.weldator.iosapp.kulauncher.activity.GestureSettingActivity;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Hidden apps behind a pattern, hidden from and shown again on home. */
@RunWith(RobolectricTestRunner.class)
public class HiddenAppsTest {

	@After
	public void tearDown() {
		// Undoes the inline AsyncTask executor set in the test, so later tests get the default
		// one.
		ShadowPausedAsyncTask.reset();
	}

	private static <T extends Activity> T start(Class<T> cls) {
		T activity = Robolectric.buildActivity(cls).setup().get();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		return activity;
	}

	/** A finger from dot to dot (0 to 8, row by row) and up. */
	private static void draw(LockPatternView view, int... cells) {
		long t = SystemClock.uptimeMillis();
		// The loop runs cells.length + 1 times: the first event is DOWN, the extra last one is UP
		// on the repeated final cell, and the rest are MOVE, 10 ms apart. Each event lands at the
		// centre of a third of the view; for cell 5 (column 2, row 1), x = 2.5 * width / 3 and y =
		// 1.5 * height / 3. At least one cell is needed, since an empty list makes the index -1.
		for (int i = 0; i <= cells.length; i++) {
			int cell = cells[Math.min(i, cells.length - 1)];
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == cells.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			MotionEvent ev = MotionEvent.obtain(t, t + 10 * i, action, (cell % 3 + 0.5f) * view.getWidth() / 3,
					(cell / 3 + 0.5f) * view.getHeight() / 3, 0);
			view.dispatchTouchEvent(ev);
			ev.recycle();
		}
	}

	private static int count(Home home, String key) {
		int n = 0;
		for (AppItem item : home.getHomeItems(false)) {
			// 0 means the key is absent from home and 1 means it appears once; a count above 1
			// would mean a duplicate.
			n += key.equals(item.getKey()) ? 1 : 0;
		}
		return n;
	}

	private static void mark(AppsToHidden screen, String key) {
		for (int i = 0; i < screen.apps.size(); i++) {
			if (key.equals(screen.apps.get(i).getKey())) {
				// Clicks every row whose app key matches. The test clicks the same row a second
				// time to take the mark off again.
				shadowOf((ListView) screen.findViewById(R.id.apps_hidden_list)).performItemClick(i);
			}
		}
	}

	private static void apply(AppsToHidden screen) {
		screen.findViewById(R.id.apps_hidden_apply).performClick();
		// The apply button must open a confirm dialog. Its positive button commits the change, and
		// the idle then runs the work that follows.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	@Test
	public void patternSetThenCheckedThenAppsHiddenAndShownAgain() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		InstalledApps.install(12);
		Home home = start(Home.class);

		// No pattern yet: the info screen sets one, drawn twice the same.
		GestureSettingActivity settings = start(GestureSettingActivity.class);
		// Position 1 of the preference list must be the entry that starts the unlock screen.
		settings.getPreferenceScreen().onItemClick(settings.getListView(), null, 1, 1);
		assertEquals(AppsHiddenUnlockGestureActivity.class.getName(),
				shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		AppsHiddenUnlockGestureActivity unlock = start(AppsHiddenUnlockGestureActivity.class);
		assertEquals(AppsHiddenInfoActivity.class.getName(), shadowOf(unlock).getNextStartedActivity().getComponent().getClassName());
		AppsHiddenInfoActivity info = start(AppsHiddenInfoActivity.class);
		draw(info.lockPatternView, 0, 1, 2, 5, 8);
		draw(info.lockPatternView, 0, 1, 2, 5, 8);
		assertTrue(GesturePasswordStore.isPasswordSet());
		assertEquals(AppsToHidden.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());

		// Wrong, then right.
		unlock = start(AppsHiddenUnlockGestureActivity.class);
		draw(unlock.lockPatternView, 0, 3, 6, 7);
		// One wrong try starts no screen and reports the remaining count.
		assertEquals("Wrong pattern, 4 tries left", unlock.messageView.getText().toString());
		assertEquals(null, shadowOf(unlock).getNextStartedActivity());
		draw(unlock.lockPatternView, 0, 1, 2, 5, 8);
		// The next screen is only recorded after main-looper work runs.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(AppsToHidden.class.getName(), shadowOf(unlock).getNextStartedActivity().getComponent().getClassName());

		// A dock app and a page app hidden; the page app shown again, once, even after a second confirm.
		String docked = home.dock.getIcon(0).getKey();
		String paged = home.getPage(1).getIcon(2).getKey();
		AppsToHidden screen = start(AppsToHidden.class);
		mark(screen, docked);
		mark(screen, paged);
		apply(screen);
		assertEquals(0, count(home, docked));
		assertEquals(0, count(home, paged));
		mark(screen, paged);
		apply(screen);
		// A second confirm with nothing changed must not add the page app again, which the count
		// of 1 checks.
		apply(screen);
		assertEquals(1, count(home, paged));
		assertEquals(0, count(home, docked));

		// A new Home shows the same result, so the hidden set outlives the first Home instance.
		home = start(Home.class);
		assertEquals(0, count(home, docked));
		assertEquals(1, count(home, paged));
	}
}
