/*
 * Drives the daily wallpaper change from end to end. Turning the menu switch on schedules a daily
 * RTC_WAKEUP alarm and enables WallpaperChangeReceiver. Firing that alarm on a mobile network only
 * marks the change as delayed. A later connectivity broadcast on Wi-Fi starts WallpaperService,
 * which the test then runs by hand so that WallpaperManagerShadow catches the bitmap it sets. A
 * server outage during a service run marks the delay again, and turning the switch off clears the
 * alarm, the receiver and the next-change time.
 */
package cn.weldator.store.wallpaper.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import cn.weldator.store.wallpaper.R;
import cn.weldator.store.wallpaper.StoreTestBase;
import cn.weldator.store.wallpaper.WallpaperManagerShadow;
import cn.weldator.store.wallpaper.managers.WallpaperCategoryStore;
import cn.weldator.store.wallpaper.managers.WallpaperService;
import cn.weldator.store.wallpaper.util.PreferenceHelper;

/** The daily change: switch, alarm, receiver, service and the Wi-Fi-only delay. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WallpaperManagerShadow.class)
public class DailyChangeTest extends StoreTestBase {

    @Test
    public void dailyChangeWaitsForWifiAndSetsTheDaysWallpaper() throws Exception {
        WallpaperStore store = startStore().get();
        Context app = app();
        ComponentName receiver = new ComponentName(app, WallpaperChangeReceiver.class);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

        store.menu.findViewById(R.id.setting_change_wallpaper).performClick();
        assertTrue(PreferenceHelper.isChangeDaily(app));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        // The trigger must fall at 02:00:59 local time: 2 * 3600 + 59 = 7259 seconds after
        // midnight, compared with hour * 3600 + minute * 60 + second of the trigger.
        assertEquals(2 * 3600 + 59, at.get(Calendar.HOUR_OF_DAY) * 3600 + at.get(Calendar.MINUTE) * 60 + at.get(Calendar.SECOND));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager().getComponentEnabledSetting(receiver));

        // the alarm on a mobile network with "only on Wi-Fi": put off
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        // Sending the alarm's PendingIntent delivers what the alarm would, and idling the main
        // looper lets the receiver handle it.
        alarm.operation.send();
        ShadowLooper.idleMainLooper();
        assertTrue(PreferenceHelper.isDelayChange(app));
        // The delayed change still moves the next daily time one full interval past this trigger.
        assertEquals(alarm.getTriggerAtMs() + AlarmManager.INTERVAL_DAY, PreferenceHelper.getNextDailyChange(app));
        // On mobile with "only on Wi-Fi" set, nothing may reach the service yet.
        assertNull(shadowOf(store.getApplication()).getNextStartedService());
        // another mobile connection does not run it either
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(store.getApplication()).getNextStartedService());

        // Wi-Fi comes: the change runs
        setNetwork(ConnectivityManager.TYPE_WIFI);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        assertFalse(PreferenceHelper.isDelayChange(app));
        Intent change = shadowOf(store.getApplication()).getNextStartedService();
        // Cleared so that the wait below passes only on a wallpaper set by this service run.
        WallpaperManagerShadow.wallpaper = null;
        // Robolectric does not run a started service by itself, so the service is built from the
        // recorded intent and given start id 1; the second run below uses start id 2.
        Robolectric.buildService(WallpaperService.class, change).create().startCommand(0, 1);
        waitFor("the day's wallpaper", () -> WallpaperManagerShadow.wallpaper != null);

        // the server down: put off to the next connection
        WallpaperCategoryStore.baseUrl = DOWN;
        Robolectric.buildService(WallpaperService.class, change).create().startCommand(0, 2);
        waitFor("change put off", () -> PreferenceHelper.isDelayChange(app));

        // A second click turns the switch off.
        store.menu.findViewById(R.id.setting_change_wallpaper).performClick();
        assertNull(alarms.getNextScheduledAlarm());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager().getComponentEnabledSetting(receiver));
        assertEquals(0, PreferenceHelper.getNextDailyChange(app));
    }

    /**
     * Makes the active network a connected network of the given ConnectivityManager type; later
     * alarms and connectivity broadcasts see that network.
     */
    private static void setNetwork(int type) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0,
                true, NetworkInfo.State.CONNECTED));
    }
}
