/*
 * Drives the lock screen end to end under Robolectric: settings or the launcher arm
 * LockScreenService, a screen-off broadcast adds a LockFloatView window, and touch drags or clicks
 * unlock it, start the camera, or act on notifications and music. Whether the lock screen is
 * showing is read from the views the window manager shadow holds. Arming depends on a fixed order:
 * switch on, start the recorded service by hand, then broadcast screen-off. Static controller
 * state is reset before each test.
 */
package com.weldator.lockscreen.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldator.control.music.activity.MusicPlayerSelector;
import com.weldator.iosapp.lockscreen.AllAppNotificationChooseList;
import com.weldator.iosapp.lockscreen.ImageFileSaver;
import com.weldator.iosapp.lockscreen.LockFloatView;
import com.weldator.iosapp.lockscreen.SettingsActivity;
import com.weldator.iosapp.lockscreen.notifications.NotificationItemView;
import com.weldator.iosapp.lockscreen.notifications.NotificationsService;
import com.weldator.iosapp.lockscreen.service.LockScreenService;
import com.weldator.iosapp.lockscreen.util.PrefsHelper;
import com.weldator.lockscreen.R;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

/** The lock screen brought up by a screen-off, unlocked, its camera, notifications and music. */
@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {
	/**
	 * The Robolectric application that every broadcast, preference and recorded start goes
	 * through.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void disarmed() {
		// These statics would otherwise carry a lock view or context from an earlier test into the
		// next one.
		LockScreenController.context = null;
		LockScreenController.cache = null;
		LockScreenController.floatView = null;
	}

	private List<View> windows() {
		// The lock screen is added as a window, so its presence in this list means it is showing.
		return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
	}

	private LockFloatView screenOff() {
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		// Idling lets the receiver run and add its window before the list is searched. The method
		// returns null when no lock view was added, which is the case when the lock is switched
		// off.
		shadowOf(Looper.getMainLooper()).idle();
		for (View v : windows()) {
			if (v instanceof LockFloatView) {
				return (LockFloatView) v;
			}
		}
		return null;
	}

	/** A finger from (x0, y0) to (x1, y1) in ten steps of 10 ms. */
	static void drag(View view, float x0, float y0, float x1, float y1) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE,
					x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x1, y1, 0));
		// Idling runs the animations and unlock work that the gesture posted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void lockSwitchThenScreenOffShowsTheLockScreenAndASlideUnlocks() {
		// The 30 px wide bitmap and the value 128 come back as the wallpaper's width and its image
		// alpha.
		ImageFileSaver.saveBitmap(Bitmap.createBitmap(30, 50, Bitmap.Config.ARGB_8888), app.getFilesDir().toString(),
				"lockscreen_wp", Bitmap.CompressFormat.JPEG);
		PrefsHelper.putInt(app, "_wallpaperbg", 128);
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		View lockSwitch = settings.findViewById(R.id.lockscreen_switch_layout);
		lockSwitch.performClick();
		// Robolectric only records startService, so the recorded intent is used to create and
		// start the service here.
		Robolectric.buildService(LockScreenService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);

		LockFloatView lock = screenOff();
		assertNotNull(lock);
		assertFalse(((TextView) lock.findViewById(R.id.clock)).getText().toString().isEmpty());
		ImageView wallpaper = (ImageView) lock.findViewById(R.id.background);
		assertEquals(30, ((BitmapDrawable) wallpaper.getDrawable()).getBitmap().getWidth());
		assertEquals(128, wallpaper.getImageAlpha());

		// A horizontal slide with no passcode set removes the lock window.
		drag(lock, 40, 200, 300, 200);
		assertFalse(windows().contains(lock));

		// A second click turns the lock off, so the next screen-off adds no window.
		lockSwitch.performClick();
		assertNull(screenOff());
	}

	@Test
	public void theLaunchersStartArmsTheServiceAndASecondScreenOffAddsNoSecondWindow() {
		PrefsHelper.putBoolean(app, "key_kulockscreen_enable", true);
		com.weldator.iosapp.lockscreen.launcher.LockScreenManager.startLockScreen(app, false);
		Robolectric.buildService(LockScreenService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		LockFloatView lock = screenOff();
		assertNotNull(lock);
		// A second screen-off while the lock is showing must not add another view. A size of 1
		// also means no other window exists.
		screenOff();
		assertEquals(1, windows().size());
	}

	/** Lock switch on and the service started, as the settings screen does. */
	private void armed() {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		settings.findViewById(R.id.lockscreen_switch_layout).performClick();
		Robolectric.buildService(LockScreenService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
	}

	private static void type(View lock, String digits) {
		for (char c : digits.toCharArray()) {
			// Keypad buttons are found by a tag equal to their digit character.
			lock.findViewWithTag(String.valueOf(c)).performClick();
		}
	}

	@Test
	public void withAPasscodeTheSlideAsksForItAndOnlyTheRightOneUnlocks() {
		// The passcode is stored before arming, so the lock screen reads it when shown.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("PASSWORD_TAG", "1234").commit();
		armed();
		LockFloatView lock = screenOff();
		// With a passcode, the camera shortcut is hidden.
		assertFalse(lock.findViewById(R.id.camera).isShown());
		drag(lock, 40, 200, 300, 200);
		assertTrue(windows().contains(lock));
		TextView message = (TextView) lock.findViewById(R.id.passwd_message);
		assertEquals(app.getString(R.string.input_password), message.getText().toString());

		// A wrong code keeps the lock window and turns the message red.
		type(lock, "0000");
		assertEquals(app.getString(R.string.passwordIncorrect), message.getText().toString());
		assertEquals(Color.RED, message.getCurrentTextColor());
		assertTrue(windows().contains(lock));
		type(lock, "1234");
		assertFalse(windows().contains(lock));
	}

	private Intent nextActivity(String action) {
		// Drains the queue of started activities until one matches the action. The intents it
		// skips are consumed, and it returns null when none matches.
		for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity()) {
			if (action.equals(i.getAction())) {
				return i;
			}
		}
		return null;
	}

	@Test
	public void aTapOnTheCameraOnlyHintsADragUpOpensTheCamera() {
		armed();
		LockFloatView lock = screenOff();
		View content = lock.findViewById(R.id.container);
		int[] camera = new int[2];
		lock.findViewById(R.id.camera).getLocationInWindow(camera);
		// A point 10 px inside the camera view's top-left corner, in window coordinates.
		float x = camera[0] + 10, y = camera[1] + 10;

		// Equal start and end points make a tap. It only plays an AnimationSet on the container,
		// and no camera intent follows within a second.
		drag(lock, x, y, x, y);
		assertTrue(shadowOf(content).getAnimations().get(0) instanceof AnimationSet);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertNull(nextActivity(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA));
		assertTrue(windows().contains(lock));

		// A drag upward by 60% of the lock's height from the camera opens the camera and removes
		// the lock.
		drag(lock, x, y, x, y - lock.getHeight() * 0.6f);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertNotNull(nextActivity(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA));
		assertFalse(windows().contains(lock));
	}

	@Test
	public void aPostedNotificationIsListedOncePerAppAndATapSendsItAndUnlocks() throws Exception {
		// Notifications from this package are turned off before arming, so its post must not
		// produce a row.
		AllAppNotificationChooseList.setNotifyEnabled(app, "org.example.muted", false);
		armed();
		NotificationsService service = Robolectric.buildService(NotificationsService.class).create().get();
		// onServiceConnected is protected in AccessibilityService, so reflection is used to call
		// it.
		ReflectionHelpers.callInstanceMethod(service, "onServiceConnected");
		LockFloatView lock = screenOff();

		Intent open = new Intent("org.example.chat.OPEN");
		post(service, "org.example.chat", "Anna", "Are you there?", null);
		post(service, "org.example.muted", "Spam", "Buy now", null);
		// Two posts come from one package, and only the later one carries a content intent. The
		// single row must therefore show the latest post.
		post(service, "org.example.chat", "Anna", "Lunch at noon?", PendingIntent.getActivity(app, 0, open, 0));
		// while locked each one is broadcast again 3 s later
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		ViewGroup list = (ViewGroup) lock.findViewById(R.id.notification_list);
		assertEquals(1, list.getChildCount());
		NotificationItemView row = (NotificationItemView) list.getChildAt(0);
		assertEquals("Anna", ((TextView) row.findViewById(R.id.title)).getText().toString());
		assertEquals("Lunch at noon?", ((TextView) row.findViewById(R.id.content)).getText().toString());

		// A click on the row sends its PendingIntent and unlocks.
		row.performClick();
		assertNotNull(nextActivity("org.example.chat.OPEN"));
		assertFalse(windows().contains(lock));
	}

	private void post(NotificationsService service, String pkg, String title, String text, PendingIntent action) {
		// Delivers a Notification the way the service receives one: as a
		// TYPE_NOTIFICATION_STATE_CHANGED accessibility event with the package and the
		// notification as parcelable data.
		Notification n = new Notification.Builder(app).setSmallIcon(R.drawable.lockscreen_camera)
				.setContentTitle(title).setContentText(text).setContentIntent(action).build();
		AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED);
		event.setClassName(Notification.class.getName());
		event.setPackageName(pkg);
		event.setParcelableData(n);
		service.onAccessibilityEvent(event);
		// Idling lets the service's posted work reach the lock view.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void theMusicPanelShowsTheTitleAndSendsKeysAndVolume() {
		PrefsHelper.putBoolean(app, "key_music_enable", true);
		MusicPlayerSelector.setPreferredPlayer(app, "org.example.player");
		armed();
		LockFloatView lock = screenOff();
		assertEquals(View.VISIBLE, lock.findViewById(R.id.music_controller).getVisibility());
		// The metachanged broadcast names the player package and track, and the panel shows the
		// track as its title.
		app.sendBroadcast(new Intent("com.android.music.metachanged").putExtra("package", "org.example.player")
				.putExtra("track", "Blue Song").putExtra("playing", true));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Blue Song", ((TextView) lock.findViewById(R.id.cc_music_music_name)).getText().toString());

		int[] keys = {R.id.cc_music_play, R.id.cc_music_forward, R.id.cc_music_rewind};
		int[] codes = {KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, KeyEvent.KEYCODE_MEDIA_NEXT, KeyEvent.KEYCODE_MEDIA_PREVIOUS};
		for (int k = 0; k < keys.length; k++) {
			// Clearing first makes the count of two apply to this one click. Both broadcasts must
			// target the preferred player and carry the button's key code.
			shadowOf(app).clearBroadcastIntents();
			lock.findViewById(keys[k]).performClick();
			List<Intent> sent = shadowOf(app).getBroadcastIntents();
			assertEquals(2, sent.size());
			for (Intent i : sent) {
				assertEquals(Intent.ACTION_MEDIA_BUTTON, i.getAction());
				assertEquals("org.example.player", i.getPackage());
				assertEquals(codes[k], ((KeyEvent) i.getParcelableExtra(Intent.EXTRA_KEY_EVENT)).getKeyCode());
			}
		}

		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		// The volume starts at 0. A tap 2 px inside the seek bar's right end must set it to the
		// stream's maximum.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
		View volume = lock.findViewById(R.id.volumn_seekbar);
		int[] at = new int[2];
		volume.getLocationInWindow(at);
		drag(lock, at[0] + volume.getWidth() - 2, at[1] + volume.getHeight() / 2, at[0] + volume.getWidth() - 2, at[1] + volume.getHeight() / 2);
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}
}
