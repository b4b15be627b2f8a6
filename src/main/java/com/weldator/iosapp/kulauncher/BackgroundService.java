/*
 * Long-running service behind the toolbar notification. Each button press arrives as a start
 * command whose "control" extra names the action, and onStartCommand dispatches it to memory
 * cleaning, battery usage, Wi-Fi, torch, mobile data or the all-tools screen. onCreate must run
 * first: it creates the shared torch controller and the Wi-Fi and connectivity managers the
 * handlers use, and registers an observer on the mobile_data setting plus a receiver for Wi-Fi
 * state and cancel broadcasts. A cancel broadcast with command 0 removes notification 5541 and
 * stops the service. onDestroy unregisters both listeners and, if the notification preference is
 * on, starts the service again with "startNotification".
 */
package com.weldator.iosapp.kulauncher;

import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.database.ContentObserver;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.widget.Toast;

import com.weldator.iosapp.kulauncher.config.ChannelConfig;
import com.weldator.iosapp.kulauncher.notification.AllToolsActivity;
import com.weldator.iosapp.kulauncher.notification.ToolNotification;
import com.weldator.iosapp.kulauncher.notification.TorchController;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class BackgroundService extends Service {
    /**
     * Each entry joins a package name and an activity class name with '@'.
     */
    private static final String[] CLOCK_COMPONENTS = {"com.htc.android.worldclock@com.htc.android.worldclock.WorldClockTabControl",
            "com.android.deskclock@com.android.deskclock.AlarmClock",
            "com.google.android.deskclock@com.android.deskclock.DeskClock",
            "com.motorola.blur.alarmclock@com.motorola.blur.alarmclock.AlarmClock",
            "com.sec.android.app.clockpackage@com.sec.android.app.clockpackage.ClockPackage",
            "com.android.alarmclock@com.android.alarmclock.AlarmClock",
            "com.sonyericsson.organizer@com.sonyericsson.organizer.Organizer",
            "com.lenovomobile.deskclock@com.lenovomobile.clock.Clock",
            "com.android.deskclock@com.android.deskclock.DeskClockTabActivity"};
    private Handler handler = new ServiceHandler(this);
    private Camera camera = null;
    /**
     * Static, so the torch controller and the last toggle time outlive a single service instance
     * and can be read through the static getters.
     */
    private static TorchController torchController;
    boolean torchOn = false;
    private static long lastTorchTime = 0;
    /**
     * Static because the static setMobileDataEnabled reads it. It is only assigned in onCreate, so
     * that method relies on a service instance having been created.
     */
    private static ConnectivityManager connManager;
    ToolNotification toolNotification;
    CancelNotificationReceiver cancelReceiver;
    ContentObserver mobileDataObserver;
    WifiManager wifiManager;
    List<PackageInfo> installedPackages;

    // Starts the activity of the last installed package whose name mentions a clock.
    static void launchAlarmClock(BackgroundService service) {
        String activityName = "";
        String clockPackage = "";
        for (int i = 0; i < service.installedPackages.size(); i++) {
            PackageInfo info = service.installedPackages.get(i);
            String packageName = info.packageName;
            // Plain substring tests on the package name. Only the matching package's first
            // declared activity is recorded as the launch target.
            if (packageName.indexOf("clock") != -1 && packageName.indexOf("widget") == -1) {
                activityName = info.activities[0].name;
                clockPackage = packageName;
            }
        }
        if (activityName != "" && clockPackage != "") {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(clockPackage, activityName));
            // NEW_TASK is required because a Service context has no task to start an activity
            // into.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            service.startActivity(intent);
        } else {
            // Reached when no installed package matched, so the user gets a short toast instead of
            // a launch.
            Toast.makeText(service, "\u542f\u52a8\u95f9\u949f\u5931\u8d25\uff01", Toast.LENGTH_SHORT).show();
        }
    }

    private void sendCloseSystemDialogs() {
        // ACTION_CLOSE_SYSTEM_DIALOGS collapses the notification shade, so the activity or toast
        // that follows is visible.
        sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    public final int onStartCommand(Intent intent, int flags, int startId) {
        String control = null;
        super.onStartCommand(intent, flags, startId);
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            control = bundle.getString("control");

            // A start without a control extra only keeps the service alive. START_STICKY asks the
            // system to recreate the service after it is killed.
            if (control == null)
                return START_STICKY;

            if ("startNotification".equals(control)) {
                // The ToolNotification is created on the first startNotification and reused after
                // that. Any earlier notification is cancelled before rebuilding, so only one copy
                // is shown.
                if (toolNotification == null) {
                    toolNotification = new ToolNotification(this);
                }
                ToolNotification notifier = toolNotification;
                if (notifier.notification != null) {
                    notifier.notification = null;
                    notifier.notificationManager.cancelAll();
                }
                notifier.buildViews();
                notifier.notification = new Notification();
                notifier.notification.icon = R.drawable.notify_icon4me;
                notifier.notification.flags |= Notification.FLAG_ONGOING_EVENT;
                notifier.notification.contentView = notifier.remoteViews;
                // PRIORITY_MAX exists from Jelly Bean on; older versions set when to 0 instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    notifier.notification.priority = Notification.PRIORITY_MAX;
                } else {
                    notifier.notification.when = 0L;
                }
                // From JELLY_BEAN_MR2 on, the toolbar notification itself becomes the foreground
                // notification. Below that, onCreate already went foreground with a blank
                // notification under id 1.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    notifier.service.startForeground(5541, notifier.notification);
                }
                // Id 5541 must match the id that CancelNotificationReceiver cancels.
                notifier.notificationManager.notify(5541, notifier.notification);
            } else if ("btn_clean".equals(control)) {
                sendCloseSystemDialogs();
                MemoryCleaner.cleanMemory(this);
                Toast.makeText(this, getResources().getString(R.string.notify_clean_complete), Toast.LENGTH_SHORT).show();
                MobclickAgent.onEvent(this, "tools_clicked", "clean");
            } else if ("btn_batt".equals(control)) {
                sendCloseSystemDialogs();
                Intent battIntent = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
                battIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(battIntent);
                MobclickAgent.onEvent(this, "tools_clicked", "battery");
            } else if ("btn_wifi".equals(control)) {
                if (wifiManager.isWifiEnabled()) {
                    wifiManager.setWifiEnabled(false);
                } else {
                    wifiManager.setWifiEnabled(true);
                }
                MobclickAgent.onEvent(this, "tools_clicked", "wifi");
            } else if ("btn_torch".equals(control)) {
                long current = System.currentTimeMillis();
                // A tap less than 500 ms after the last accepted one is ignored, and only accepted
                // taps move lastTorchTime. For example, presses at 1000 and 1300 ms toggle once,
                // and a third press at 1600 ms toggles again.
                if (current - lastTorchTime >= 500) {
                    lastTorchTime = current;
                    if (torchController != null)
                        if (torchController.flashEnabled) {
                            torchController.turnOff();
                        } else {
                            torchController.turnOn();
                        }
                    // Broadcasts the flash state as it stands after the toggle, as a boolean
                    // extra.
                    Intent notifyLight = new Intent("weldator.notify.light");
                    notifyLight.putExtra("weldator.notify.light.value",
                            torchController.flashEnabled);
                    sendBroadcast(notifyLight);
                }
                MobclickAgent.onEvent(this, "tools_clicked", "torch");
            } else if ("btn_mobiledata".equals(control)) {
                // Reads the current state by reflection and requests the opposite one.
                if (isMobileDataEnabled(connManager))
                    setMobileDataEnabled(false);
                else {
                    setMobileDataEnabled(true);
                }
                MobclickAgent.onEvent(this, "tools_clicked", "mobile_data");
            } else if ("btn_more".equals(control)) {
                sendCloseSystemDialogs();
                // When the home feature is enabled and the channel is A or C, Home is started
                // before the all-tools activity, so all-tools opens on top of it.
                if (ChannelConfig.homeEnabled) {
                    switch (AppConfig.getChannel()) {
                        case C_CHANNEL:
                        case A_CHANNEL: {
                            Intent home = new Intent(this, Home.class);
                            home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(home);
                            break;
                        }
                        default:
                            break;
                    }
                }
                Intent allToolsIntent = new Intent(this, AllToolsActivity.class);
                allToolsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(allToolsIntent);
                MobclickAgent.onEvent(this, "tools_clicked", "more");
            }
        }

        // Every path returns START_STICKY, including a null intent from a sticky restart.
        return Service.START_STICKY;
    }

    public final void onCreate() {
        super.onCreate();

        // Below JELLY_BEAN_MR2 the service goes foreground at once, with an empty ongoing
        // notification under id 1.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
        	Notification notification = new Notification();
            notification.flags = Notification.FLAG_ONGOING_EVENT;
            notification.flags |= Notification.FLAG_NO_CLEAR;
            notification.flags |= Notification.FLAG_FOREGROUND_SERVICE;
            startForeground(1, notification);
        }

        if (torchController == null)
            torchController = new TorchController(this);
        Uri mobileDataUri;
		// The mobile_data setting lives in the global table from Jelly Bean MR1 on and in the
		// secure table before that, so the observed URI follows the platform version.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			mobileDataUri = Uri.parse("content://settings/global/mobile_data");
		} else {
			mobileDataUri = Uri.parse("content://settings/secure/mobile_data");
		}
		mobileDataObserver = new MobileDataObserver(this);
		// Passing true also reports changes to descendant URIs of the setting.
		getContentResolver().registerContentObserver(mobileDataUri, true, mobileDataObserver);
        wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
        connManager = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
        cancelReceiver = new CancelNotificationReceiver();
        IntentFilter cf = new IntentFilter();
        // One receiver gets both Wi-Fi state changes and the cancel action, but onReceive acts
        // only on the cancel action.
        cf.addAction(android.net.wifi.WifiManager.WIFI_STATE_CHANGED_ACTION);
        cf.addAction("com_weldator_action_cancel_notification");
        registerReceiver(cancelReceiver, cf);
    }

    private final class CancelNotificationReceiver extends BroadcastReceiver {
        private CancelNotificationReceiver() {
        }

        public final void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com_weldator_action_cancel_notification")) {
                int command = intent.getIntExtra("notification_command", -1);
                // Only command 0 stops the service. A missing extra reads as -1 and is ignored.
                if (command == 0) {
                    if (toolNotification != null)
                        toolNotification.notificationManager.cancel(5541);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        stopForeground(true);
                    }
                    stopSelf();
                }
            }
        }
    }

    public final void onDestroy() {
        super.onDestroy();
        // Both listeners were registered in this instance's onCreate, so they are released here.
        unregisterReceiver(cancelReceiver);
        getContentResolver().unregisterContentObserver(mobileDataObserver);
        if (toolNotification != null)
            toolNotification.unregisterReceiver();
        // While the preference is on, the service restarts itself with startNotification.
        // Destroying it, even through the cancel command, therefore brings the toolbar back.
        if (LauncherPrefs.isNotificationEnabled(this)) {
        	Intent startIntent = new Intent(this, BackgroundService.class);
            startIntent.setPackage(getPackageName());
            startIntent.putExtra("control", "startNotification");
            startService(startIntent);
        }
    }

    public final IBinder onBind(Intent intent) {
        // Returns null because the service is only started, never bound.
        return null;
    }

    public static TorchController getTorchController() {
        return torchController;
    }

    public static long getLastTorchTime() {
        return lastTorchTime;
    }

    /**
     * Calls getMobileDataEnabled by reflection. A failure is logged, and both a failure and a null
     * result are reported as disabled.
     */
    public static boolean isMobileDataEnabled(ConnectivityManager cm) {
       Class<?> c = cm.getClass();
       Boolean isMobileDataEnabled = null; 
	   try {
		   Method m = c.getMethod("getMobileDataEnabled");
		   isMobileDataEnabled = (Boolean)m.invoke(cm);
	   } catch (Exception e) {
		   e.printStackTrace();
	   }
       return isMobileDataEnabled != null && isMobileDataEnabled;
    }

    public static void setMobileDataEnabled(boolean enable) {
        try {
			// Reads the private mService field of the ConnectivityManager and invokes its
			// setMobileDataEnabled(boolean) directly. Each listed exception is only logged, so a
			// missing field or method leaves the state unchanged with no result for the caller.
			final Class<?> conmanClass = Class.forName(connManager.getClass().getName());
			final Field connectivityManagerField = conmanClass.getDeclaredField("mService");
			connectivityManagerField.setAccessible(true);
			final Object connectivityManager = connectivityManagerField.get(connManager);
			final Class<?> connectivityManagerClass =  Class.forName(connectivityManager.getClass().getName());
			final Method setMobileDataEnabledMethod = connectivityManagerClass.getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);
			setMobileDataEnabledMethod.setAccessible(true);
			setMobileDataEnabledMethod.invoke(connectivityManager, enable);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
    }
}
