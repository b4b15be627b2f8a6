/*
 * Keeps the daily wallpaper-change alarm in step with the change-daily preference. init creates
 * one instance, which builds a WallpaperCategoryStore on the app files directory, listens for
 * preference changes, and schedules once on the first launch for version 8 or 9.
 * scheduleDailyChange always cancels the existing alarm first. It then either enables
 * WallpaperChangeReceiver and sets a repeating alarm near 02:00, or disables the receiver and
 * clears the stored time.
 */
package cn.weldator.store.wallpaper.managers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import cn.weldator.store.wallpaper.app.WallpaperChangeReceiver;
import cn.weldator.store.wallpaper.util.PreferenceHelper;

import java.util.Calendar;

public final class DailyChangeScheduler implements
		SharedPreferences.OnSharedPreferenceChangeListener {
	private static DailyChangeScheduler instance;

	/**
	 * Repeat calls keep the first instance and its context; getInstance returns null before init.
	 */
	public static void init(Context context) {
		if (instance == null)
			instance = new DailyChangeScheduler(context);
	}

	public static DailyChangeScheduler getInstance() {
		return instance;
	}

	private Context context;
	private AlarmManager alarmManager;
	public WallpaperSourceManager sourceManager;

	private DailyChangeScheduler(Context context) {
		this.context = context;
		sourceManager = new WallpaperCategoryStore();
		sourceManager.setCacheDir(context.getFilesDir());
		alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		// SharedPreferences holds listeners only weakly, so the static instance is what keeps this
		// listener registered.
		PreferenceHelper.registerPreferenceListener(this.context, this);
		if (PreferenceHelper.isFirstLaunchFor(this.context, 8)
				|| PreferenceHelper.isFirstLaunchFor(this.context, 9)) {
			scheduleDailyChange();
			PreferenceHelper.markLaunchedFor(this.context, 8);
			PreferenceHelper.markLaunchedFor(this.context, 9);
		}
	}

	public final void scheduleDailyChange() {
		Intent intent = new Intent(context, WallpaperChangeReceiver.class);
		// Request code 0 with the same intent yields the same PendingIntent each time, which lets
		// cancel remove the earlier alarm.
		PendingIntent pi = PendingIntent.getBroadcast(
				context,
				0,
				intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		// cancel the change first
		alarmManager.cancel(pi);

		if (PreferenceHelper.isChangeDaily(context)) {
			/*
			 * Calculate the next change time (02:00:59, tomorrow if already past)
			 */
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(System.currentTimeMillis());
			// Before 02:00 the target is today, otherwise tomorrow: at 23:15 the hour is 23, so
			// one day is added to today's 02:00:59.
			long offset = calendar.get(Calendar.HOUR_OF_DAY) < 2 ? 0L : AlarmManager.INTERVAL_DAY;
			calendar.set(Calendar.HOUR_OF_DAY, 2);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 59);
			// next alarm at
			long time = calendar.getTimeInMillis() + offset;
			// prev next alarm at
			long nextDailyChange = PreferenceHelper.getNextDailyChange(context);
			// A stored time more than an hour before the new target wins, so re-scheduling never
			// pushes it later; a trigger time already past makes the alarm fire at once.
			if (nextDailyChange != 0 && nextDailyChange < time - AlarmManager.INTERVAL_HOUR)
				time = nextDailyChange;

			ComponentName receiver = new ComponentName(context,
					WallpaperChangeReceiver.class);
			PackageManager pm = context.getPackageManager();
			pm.setComponentEnabledSetting(receiver,
					PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
					PackageManager.DONT_KILL_APP);
			// reset the changed need flag
			PreferenceHelper.setDelayChange(context, false);
			// set the next daily change in perferences
			PreferenceHelper.setNextDailyChange(context, time);
			// schedule the daily change alarm
			alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, time,
					AlarmManager.INTERVAL_DAY, pi);
		} else {
			// disable the daily change receiver
			ComponentName receiver = new ComponentName(context,
					WallpaperChangeReceiver.class);
			PackageManager pm = context.getPackageManager();
			pm.setComponentEnabledSetting(receiver,
					PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
					PackageManager.DONT_KILL_APP);
			// clear the next daily change time
			PreferenceHelper.setNextDailyChange(context, 0);
		}
	}

	@Override
	public final void onSharedPreferenceChanged(SharedPreferences prefs,
			String key) {
		// The writes made inside scheduleDailyChange use other keys, so they do not trigger this
		// listener again.
		if ("pref_change_daily".equals(key))
			scheduleDailyChange();
	}
}
