/*
 * Exercises BackgroundService's ongoing tools notification under Robolectric. The service is
 * started with control=startNotification, and views inflates the notification's RemoteViews afresh
 * each time a state is read. press clicks a button in that layout and hands the service intent it
 * sends back to the same running service through controller, so each button action goes through
 * onStartCommand. The checks cover the battery, Wi-Fi, mobile-data and torch icons, the battery,
 * more and clean buttons, and the cancel broadcast stopping the service, with or without a
 * notification.
 */
package com.weldator.iosapp.kulauncher.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.hardware.Camera;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.provider.Settings;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldator.iosapp.kulauncher.BackgroundService;
import com.weldator.iosapp.kulauncher.R;

import java.util.concurrent.TimeUnit;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The ongoing tools notification, started as StartupTask starts it, and its buttons. */
@RunWith(RobolectricTestRunner.class)
public class ToolNotificationTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set only by the first test. press relies on it, so the second test does not press anything.
     */
    private ServiceController<BackgroundService> controller;

    @Test
    public void notificationShowsStatesAndItsButtonsAct() throws InterruptedException {
        WifiManager wifi = (WifiManager) app.getSystemService(Application.WIFI_SERVICE);
        wifi.setWifiEnabled(false);
        TelephonyManager phone = app.getSystemService(TelephonyManager.class);
        shadowOf(phone).setTelephonyManagerForSubscriptionId(SubscriptionManager.getDefaultDataSubscriptionId(), phone);
        controller = Robolectric.buildService(BackgroundService.class,
                new Intent().putExtra("control", "startNotification")).create().startCommand(0, 1);
        BackgroundService service = controller.get();
        NotificationManager nm = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
        // The foreground notification must be the same one that NotificationManager holds under
        // 5541, which is the id views reads.
        assertEquals(shadowOf(service).getLastForegroundNotification(), shadowOf(nm).getNotification(5541));

        // The broadcast is sticky, so receivers registered before or after it still get it; level
        // 40 must show as "40%".
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 40).putExtra(BatteryManager.EXTRA_STATUS, 2));
        ShadowLooper.idleMainLooper();
        // This inflated copy does not follow later updates, so each later check calls views(nm)
        // again.
        View views = views(nm);
        assertEquals("40%", ((TextView) views.findViewById(R.id.tools_notify_batt_label)).getText().toString());
        assertEquals(R.drawable.tool_wifi_off, icon(views, R.id.tools_notify_wifi_img));
        assertEquals(R.drawable.tool_cellular_off, icon(views, R.id.tools_notify_mobiledata_img));

        // the mobile_data setting changes: the observer's broadcast redraws the data icon
        shadowOf(phone).setDataEnabled(true);
        Settings.Global.putInt(app.getContentResolver(), "mobile_data", 1);
        ShadowLooper.idleMainLooper();
        assertEquals(R.drawable.tool_cellular_on, icon(views(nm), R.id.tools_notify_mobiledata_img));
        press(nm, R.id.tools_notify_mobiledata_parent); // the hidden setter is gone: only logged

        press(nm, R.id.tools_notify_wifi_parent);
        assertTrue(wifi.isWifiEnabled());
        app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
        ShadowLooper.idleMainLooper();
        assertEquals(R.drawable.tool_wifi_on, icon(views(nm), R.id.tools_notify_wifi_img));

        press(nm, R.id.tools_notify_torch_parent);
        // 600 ms of looper time runs the torch's delayed work before the controller's camera is
        // read.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        Camera camera = BackgroundService.getTorchController().camera;
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        assertEquals(R.drawable.tool_torch_on, icon(views(nm), R.id.tools_notify_torch));
        // taps closer than 500 ms of wall time are dropped
        Thread.sleep(Math.max(0, BackgroundService.getLastTorchTime() + 500 - System.currentTimeMillis()));
        press(nm, R.id.tools_notify_torch_parent);
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        // The off state is checked through the camera being released and the icon switching back.
        assertTrue(shadowOf(camera).isReleased());
        assertEquals(R.drawable.tool_torch_off, icon(views(nm), R.id.tools_notify_torch));

        press(nm, R.id.tools_notify_batt_parent);
        // getNextStartedActivity consumes one recorded start per call, oldest first.
        assertEquals(Intent.ACTION_POWER_USAGE_SUMMARY, shadowOf(service).getNextStartedActivity().getAction());
        press(nm, R.id.tools_notify_more);
        // The more button starts AllToolsActivity and then Home, in that order.
        assertEquals(AllToolsActivity.class.getName(), shadowOf(service).getNextStartedActivity().getComponent().getClassName());
        assertEquals("com.weldator.iosapp.kulauncher.Home", shadowOf(service).getNextStartedActivity().getComponent().getClassName());

        ActivityManager am = (ActivityManager) app.getSystemService(Application.ACTIVITY_SERVICE);
        // Two processes that differ only in importance, 400 and 100; after clean, the package
        // reported is com.example.idle and a toast confirms it.
        shadowOf(am).setProcesses(Arrays.asList(process("com.example.idle", 400), process("com.example.front", 100)));
        press(nm, R.id.tools_notify_clean);
        assertEquals("com.example.idle", shadowOf(am).getBackgroundPackage()); // the last one ended
        assertEquals("Memory cleaned", ShadowToast.getTextOfLatestToast());

        // The cancel action with command 0 removes notification 5541 and stops the service.
        app.sendBroadcast(new Intent("com_weldator_action_cancel_notification").putExtra("notification_command", 0));
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(nm).getNotification(5541));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    /** Turned off in the settings while the service runs without its notification: it only stops. */
    @Test
    public void cancelBeforeAnyNotificationStopsTheService() {
        // No startCommand is run, so no notification was posted before the cancel arrives.
        BackgroundService service = Robolectric.buildService(BackgroundService.class).create().get();
        app.sendBroadcast(new Intent("com_weldator_action_cancel_notification").putExtra("notification_command", 0));
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    /** Clicks the notification's button and delivers the service intent it sends. */
    private void press(NotificationManager nm, int id) {
        views(nm).findViewById(id).performClick();
        // The click fires the button's PendingIntent, which Robolectric records as a service start
        // on the application. The intent is then delivered to the running service with start id 2.
        Intent sent = shadowOf(app).getNextStartedService();
        controller.withIntent(sent).startCommand(0, 2);
        ShadowLooper.idleMainLooper();
    }

    private View views(NotificationManager nm) {
        // Reads the current notification under 5541 and inflates its content view into a detached
        // FrameLayout.
        Notification n = shadowOf(nm).getNotification(5541);
        return n.contentView.apply(app, new FrameLayout(app));
    }

    private static int icon(View views, int id) {
        return shadowOf(((ImageView) views.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static ActivityManager.RunningAppProcessInfo process(String pkg, int importance) {
        // Uses pid 1 and a package list holding only pkg, so processes differ only by importance.
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(pkg, 1, new String[] {pkg});
        info.importance = importance;
        return info;
    }
}
