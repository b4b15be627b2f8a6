/*
 * Static getters and setters over the app's default SharedPreferences, one key per setting. Each
 * setter writes with commit, which notifies registered listeners when a value changes, such as the
 * scheduler watching pref_change_daily.
 */
package cn.weldator.store.wallpaper.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class PreferenceHelper {
	private static PreferenceHelper instance = new PreferenceHelper();

	public static PreferenceHelper getInstance() {
		return instance;
	}

	/**
	 * 得到categoryId
	 * 
	 * @return -1非法 其他:合法
	 */
	public static int getCategoryId(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(
				"pref_category_id", -1);
	}

	/**
	 * 设置categoryId
	 */
	public static void setCategoryId(Context context, int id) {
		// commit blocks until the value is written, so a caller on the main thread waits for
		// storage.
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putInt("pref_category_id", id).commit();
	}

	/**
	 * 判断是否是第1次运行
	 * 
	 */
	public static boolean isFirstLaunch(Context context) {
		// A missing key reads as true, so a fresh install counts as a first launch until
		// markLaunched runs.
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean("pref_first_launcher", true);
	}

	/**
	 * 标记已经运行
	 * 
	 */
	public static void markLaunched(Context context) {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putBoolean("pref_first_launcher", false).commit();
	}

	/**
	 * 判断是否是第1次运行
	 * 
	 */
	public static boolean isFirstLaunchFor(Context context, int version) {
		// The version is appended to the key: version 8 reads pref_first_launcher8, separate from
		// the plain flag.
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean("pref_first_launcher" + version, true);
	}

	/**
	 * 标记已经运行
	 * 
	 */
	public static void markLaunchedFor(Context context, int version) {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putBoolean("pref_first_launcher" + version, false)
				.commit();
	}

	/**
	 * 返回是否有新的反馈
	 * 
	 */
	public static boolean hasNewFeedback(Context context) {
		// Defaults to false until setNewFeedback(true) is called.
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean("pref_new_feedback", false);
	}

	/**
	 * 设置是否有新的反馈
	 * 
	 */
	public static void setNewFeedback(Context context, boolean hasNew) {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putBoolean("pref_new_feedback", hasNew).commit();
	}

	public static void registerPreferenceListener(Context context,
			SharedPreferences.OnSharedPreferenceChangeListener listener) {
		// Registers on the same default preferences that all these methods write, so the listener
		// hears their changes.
		PreferenceManager.getDefaultSharedPreferences(context)
				.registerOnSharedPreferenceChangeListener(listener);
	}

	/**
	 * 仅wifi下载
	 */
	public static boolean isOnlyWifi(Context context) {
		// Defaults to true when never set.
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean("pref_only_wifi", true);
	}

	/**
	 * 设置wifi下载
	 */
	public static void setOnlyWifi(Context context, boolean onlyWifi) {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putBoolean("pref_only_wifi", onlyWifi).commit();
	}

	/**
	 * 每日切换
	 */
	public static boolean isChangeDaily(Context context) {
		// Defaults to false; this is the key that DailyChangeScheduler reacts to.
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean("pref_change_daily", false);
	}

	/**
	 * 设置每日切换
	 */
	public static void setChangeDaily(Context context, boolean changeDaily) {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putBoolean("pref_change_daily", changeDaily)
				.commit();
	}

	/**
	 * 延迟切换
	 */
	public static boolean isDelayChange(Context context) {
		// Defaults to true until scheduleDailyChange sets it to false.
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean("pref_delay_change", true);
	}

	/**
	 * 设置延迟切换
	 */
	public static void setDelayChange(Context context, boolean delayChange) {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putBoolean("pref_delay_change", delayChange)
				.commit();
	}

	/**
	 * 每日切换下次切换时间
	 */
	public static long getNextDailyChange(Context context) {
		// 0 means no change is scheduled; the scheduler stores epoch milliseconds here and clears
		// the value to 0 when daily change is off.
		return PreferenceManager.getDefaultSharedPreferences(context).getLong(
				"pref_next_daily_change", 0);
	}

	/**
	 * 每日切换下次切换时间设置
	 */
	public static void setNextDailyChange(Context context, long milliseconds) {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putLong("pref_next_daily_change", milliseconds)
				.commit();
	}
}
