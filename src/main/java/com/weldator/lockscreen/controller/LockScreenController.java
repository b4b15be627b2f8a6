/*
 * All state is static. enable stores the application context and creates the notification cache
 * once, and disable clears the context. show checks that context and whether a window is already
 * up, then builds the window, pages, pad and listener wiring. It adds the window, marks the lock
 * screen as showing and starts LockscreenActivity. unlock clears the showing flag, drops kept
 * notifications, fires any deferred notification intent and hides the window.
 */
package com.weldator.lockscreen.controller;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.weldator.control.music.activity.MusicControllerView;
import com.weldator.iosapp.lockscreen.LockFloatView;
import com.weldator.iosapp.lockscreen.PasswordSetting;
import com.weldator.iosapp.lockscreen.notifications.NotificationCache;
import com.weldator.iosapp.lockscreen.settings.NotificationSettings;
import com.weldator.iosapp.lockscreen.util.AnalyticsEvent;
import com.weldator.iosapp.lockscreen.util.PrefsHelper;
import com.weldator.iosapp.lockscreen.widget.PasswordPad;
import com.weldator.lockscreen.LockscreenActivity;
import com.weldator.lockscreen.R;

import java.io.File;

/**
 * Arms the lock screen and builds it into a LockFloatView window when the screen goes off. The
 * pager's second page holds the clock, the music panel and the notifications; sliding to the first
 * page unlocks, or shows the passcode pad while a passcode is set.
 */
public final class LockScreenController {
	/**
	 * Non-null only while armed; show() does nothing without it.
	 */
	static Context context;
	static NotificationCache cache;
	/**
	 * The latest window; its context field is what show() checks to see whether a window is
	 * already up.
	 */
	static LockFloatView floatView;
	static ViewPager pager;
	static PasswordPad passwordPad;
	static LinearLayout notificationList;
	/** A notification's intent tapped while the passcode is still to be entered. */
	static PendingIntent pendingAction;
	static final LockScreenListener listener = new LockScreenListener();

	private LockScreenController() {
	}

	/** Armed from here on: notifications are kept for the lock screen, and show() builds it. */
	public static void enable(Context ctx) {
		// The application context, so the static field does not hold on to the calling service.
		context = ctx.getApplicationContext();
		// Created once: a second enable keeps the existing cache and its notifications.
		if (cache == null) {
			cache = new NotificationCache(listener, context);
		}
	}

	public static void disable() {
		// The cache and any open window stay; only later show() calls are refused.
		context = null;
	}

	/** Puts the lock screen up over the keyguard, unless it is disarmed or already up. */
	public static void show() {
		// A window whose context is null counts as down, so a new one may be built.
		if (context == null || (floatView != null && floatView.context != null)) {
			return;
		}
		// Read once per show, so a passcode set while the lock screen is up applies from the next
		// show.
		boolean hasPassword = PasswordSetting.hasPassword(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		floatView = new LockFloatView(context);
		floatView.context = context;
		inflater.inflate(R.layout.lockscreen_float, floatView, true);
		showWallpaper((ImageView) floatView.findViewById(R.id.background));
		// the camera icon with its word
		((View) floatView.findViewById(R.id.camera).getParent()).setVisibility(hasPassword ? View.GONE : View.VISIBLE);

		View mainPage = inflater.inflate(R.layout.lockscreen_page, null);
		// ClockTask keeps itself going only while this page has a window token.
		mainPage.post(new ClockTask(mainPage));
		MusicControllerView music = (MusicControllerView) mainPage.findViewById(R.id.music_controller);
		if (AnalyticsEvent.isMusicEnabled(context)) {
			music.setVisibility(View.VISIBLE);
			music.refresh();
		}
		// Assigned before dispatchAll so this page's list is the current one while kept
		// notifications are replayed.
		notificationList = (LinearLayout) mainPage.findViewById(R.id.notification_list);
		cache.dispatchAll();

		View unlockPage = new View(context);
		// Reset on each show so a pad from an earlier window is never reused.
		passwordPad = null;
		if (hasPassword) {
			passwordPad = new PasswordPad(context);
			passwordPad.showMessage(R.string.input_password, Color.WHITE);
			passwordPad.findViewById(R.id.emergencyCall).setVisibility(View.VISIBLE);
			passwordPad.setListener(listener);
			unlockPage = passwordPad;
		}
		pager = (ViewPager) floatView.findViewById(R.id.container);
		// Page 0 is the unlock page and page 1 the main page. setCurrentItem(1, false) opens on
		// the main page without animation, so sliding to page 0 is the unlock gesture.
		pager.setAdapter(new LockPagerAdapter(new View[] {unlockPage, mainPage}));
		pager.setCurrentItem(1, false);
		pager.setOnPageChangeListener(listener);

		// Added only after every child is built, so the window appears complete.
		floatView.windowManager.addView(floatView, floatView.layoutParams);
		// From here on each notification is broadcast twice; unlock clears the flag.
		NotificationSettings.setLocked(true);
		// Drops any intent left from an earlier window.
		pendingAction = null;
		// NEW_TASK is required because context is the application context, not an activity.
		context.startActivity(new Intent(context, LockscreenActivity.class)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	/** The saved lock wallpaper (files/lockscreen_wp) at the saved alpha, else the first still. */
	static void showWallpaper(ImageView view) {
		File file = new File(context.getFilesDir(), "lockscreen_wp");
		// A missing file and a file that fails to decode both fall back to the first bundled
		// wallpaper.
		Bitmap bitmap = file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
		if (bitmap != null) {
			view.setImageBitmap(bitmap);
		} else {
			view.setImageResource(com.weldator.iosapp.lockscreen.launcher.LockScreenManager.getLocalWallpaperIds(context)[0]);
		}
		// An unset _wallpaperbg reads 255 from PrefsHelper.getInt.
		view.setAlpha(PrefsHelper.getInt(context, "_wallpaperbg"));
	}

	/** Takes the lock screen down and sends the notification intent that was tapped, if any. */
	static void unlock() {
		// The flag is cleared first, so notifications arriving during teardown are no longer
		// rebroadcast.
		NotificationSettings.setLocked(false);
		cache.notifications.clear();
		if (pendingAction != null) {
			try {
				// Sent after the kept notifications are cleared and before the window hides; a
				// cancelled intent is ignored.
				pendingAction.send();
			} catch (PendingIntent.CanceledException e) {
			}
			pendingAction = null;
		}
		floatView.hide();
	}
}
