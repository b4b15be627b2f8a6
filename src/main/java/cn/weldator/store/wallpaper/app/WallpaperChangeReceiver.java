/*
 * Reacts to the broadcasts that drive the daily wallpaper change. It reschedules after boot, runs
 * the change when the alarm fires, and runs a postponed change once the network allows it. The
 * delay-change preference links these paths: the alarm sets it when only Wi-Fi is allowed and
 * Wi-Fi is absent, and the connectivity path clears it and starts the service.
 */
package cn.weldator.store.wallpaper.app;

import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.weldator.store.wallpaper.managers.DailyChangeScheduler;
import cn.weldator.store.wallpaper.managers.WallpaperService;
import cn.weldator.store.wallpaper.util.PreferenceHelper;

import com.weldator.library.util.NetworkUtils;

import com.umeng.analytics.MobclickAgent;

public class WallpaperChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // There are three paths. Boot reschedules the daily change, a connectivity change runs a
        // postponed change (on Wi-Fi when only Wi-Fi is allowed), and any other broadcast counts as
        // the daily alarm.
        if (intent != null && Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            DailyChangeScheduler.getInstance().scheduleDailyChange();
        } else if (intent != null && ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            if (PreferenceHelper.getInstance().isDelayChange(context)
                    && (!PreferenceHelper.getInstance().isOnlyWifi(context) || NetworkUtils.isWifiConnected(context))) {
                // Cleared before starting, so later connectivity broadcasts do not start the
                // change again.
                PreferenceHelper.getInstance().setDelayChange(context, false);
                WallpaperService.start(context);

            }
        } else {
            // The next time advances one day from the stored value, not from now. For example, a
            // stored 08:00 becomes 08:00 the next day even if the alarm fired late.
            PreferenceHelper.getInstance().setNextDailyChange(context, PreferenceHelper.getInstance().getNextDailyChange(context) + AlarmManager.INTERVAL_DAY);
            if (PreferenceHelper.getInstance().isOnlyWifi(context)) {
                ConnectivityManager cman = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo net = cman.getActiveNetworkInfo();
                boolean success = false;
                if (net != null && net.isConnected() && net.getType() == ConnectivityManager.TYPE_WIFI) {
                    PreferenceHelper.getInstance().setDelayChange(context, false);
                    WallpaperService.start(context);
                    success = true;
                } else {
                    // Without Wi-Fi the change is only postponed; the connectivity branch starts
                    // it when Wi-Fi comes up.
                    PreferenceHelper.getInstance().setDelayChange(context, true);
                }
                // The event label is wifi_only_true or wifi_only_false.
                MobclickAgent.onEvent(context, "daily_change", "wifi_only_" + success);
            } else {
                WallpaperService.start(context);
                MobclickAgent.onEvent(context, "daily_change", "all_network");
            }
        }
    }
}
