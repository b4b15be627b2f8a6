/*
 * Quick-settings tile for airplane mode: it shows whether the mode is on, and both tap and long
 * press open the system airplane mode settings, because the tile only reads the setting and never
 * writes it. Between onResume and onPause a receiver listens for airplane mode changes and calls
 * refresh, which sets the title and asks the hosting AllToolsActivity to redraw. onResume must run
 * before onPause, since onPause unregisters the receiver that onResume registered.
 */
package com.weldator.iosapp.kulauncher.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;

import com.weldator.iosapp.kulauncher.R;
import com.umeng.analytics.MobclickAgent;

/**
 * Airplane mode tool.
 */
public final class AirplaneModeTool extends NotificationTool {
    /**
     * receiver
     */
    private AirplaneModeReceiver receiver = new AirplaneModeReceiver();

    /**
     * filter
     */
    private IntentFilter filter = new IntentFilter();

    public AirplaneModeTool(Context context) {
        super(context);
        // The filter is built once, and the same receiver and filter are registered again on each
        // resume.
        filter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
    }

    /**
     * @see com.weldator.iosapp.kulauncher.notification.NotificationTool#onClick()
     */
    @Override
    public final void onClick() {
        final Intent intent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
        context.startActivity(intent);
        // A tap also records an analytics event labelled airplane; a long press does not.
        MobclickAgent.onEvent(context, "tools_clicked", "airplane");
    }

    /**
     * @see com.weldator.iosapp.kulauncher.notification.NotificationTool#onResume()
     */
    @Override
    public final void onResume() {
        context.registerReceiver(receiver, filter);
        // refresh runs at once so the tile shows the current state and does not wait for the next
        // change broadcast.
        refresh();
    }

    /**
     * @see com.weldator.iosapp.kulauncher.notification.NotificationTool#onPause()
     */
    @Override
    public final void onPause() {
        context.unregisterReceiver(receiver);
    }

    /**
     * is the airplane mode turned on
     */
    private boolean isAirplaneModeOn() {
        // The setting is read with a default of 0, so a missing value counts as off; only the
        // value 1 counts as on.
        return Settings.System.getInt(context.getContentResolver(),
                Settings.System.AIRPLANE_MODE_ON, 0) == 1;
    }

    /**
     * refresh
     */
    public final void refresh() {
        // The icon is the same in both states, so only the title tells on from off. refresh casts
        // context to AllToolsActivity, so the tool works only when built with that activity.
        iconRes = R.drawable.tool_airmode_on;
        setTitle(isAirplaneModeOn() ? R.string.notify_air_on : R.string.notify_air_off);
        ((AllToolsActivity) context).refresh();
    }

    /**
     * @see com.weldator.iosapp.kulauncher.notification.NotificationTool#onLongClick()
     */
    @Override
    public final void onLongClick() {
        final Intent intent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
        context.startActivity(intent);
    }

    /**
     * Refreshes the tool when airplane mode changes.
     */
    private final class AirplaneModeReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Only the airplane-mode action triggers a refresh, matching the single action in the
            // filter.
            if (Intent.ACTION_AIRPLANE_MODE_CHANGED.equals(intent.getAction())) {
                refresh();
            }
        }
    }
}
