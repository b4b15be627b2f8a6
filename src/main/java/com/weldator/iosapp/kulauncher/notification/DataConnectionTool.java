/*
 * Quick-settings tile for mobile data: a tap flips the mobile data setting through
 * BackgroundService's static helpers, and a long press opens the data roaming settings. The tile's
 * state comes from refresh, which runs on resume and whenever a broadcast with the action
 * com.weldator.notify.data.state arrives while the receiver is registered between onResume and
 * onPause. A tap does not call refresh itself, so the tile changes only through that broadcast or
 * a later resume.
 */
package com.weldator.iosapp.kulauncher.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.provider.Settings;

import com.weldator.iosapp.kulauncher.BackgroundService;
import com.weldator.iosapp.kulauncher.R;
import com.umeng.analytics.MobclickAgent;

/**
 * Mobile data tool.
 */
public final class DataConnectionTool extends NotificationTool {
    /**
     * connectivityManager
     */
    private ConnectivityManager connectivityManager;

    /**
     * receiver
     */
    private DataStateReceiver receiver;

    /**
     * filter
     */
    private IntentFilter filter;

    /**
     * -1 means nothing shown yet; otherwise this holds the state last drawn, 1 for enabled and 0
     * for disabled, which lets refresh skip redraws when nothing changed.
     */
    int lastState = -1;

    public DataConnectionTool(Context context) {
        super(context);

        connectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);

        receiver = new DataStateReceiver();
        filter = new IntentFilter();

        // This is a custom action rather than a system broadcast, so the tile updates only when
        // some component sends it.
        filter.addAction("com.weldator.notify.data.state");
    }

    /**
     * @see com.weldator.iosapp.kulauncher.notification.NotificationTool#onClick()
     */
    @Override
    public final void onClick() {
        MobclickAgent.onEvent(context, "tools_clicked", "dataconnection");
        // The current value is read and its opposite written; e.g. when data is enabled,
        // setMobileDataEnabled(false) is called.
        if (BackgroundService.isMobileDataEnabled(connectivityManager)) {
            BackgroundService.setMobileDataEnabled(false);
        } else {
            BackgroundService.setMobileDataEnabled(true);
        }
    }

    /**
     * @see com.weldator.iosapp.kulauncher.notification.NotificationTool#onResume()
     */
    @Override
    public final void onResume() {
        context.registerReceiver(receiver, filter);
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
     * 刷新
     */
    final void refresh() {
        boolean dataEnabled = BackgroundService.isMobileDataEnabled(connectivityManager);

        int dataConnectionState;
        if (dataEnabled)
            dataConnectionState = 1;
        else
            dataConnectionState = 0;

        // Since dataConnectionState is 0 or 1, the inequality alone already covers -1. E.g. on the
        // first call with data on, -1 != 1, so the title and icon are set and lastState becomes 1;
        // a later call with data still on skips both the update and the grid redraw.
        if (lastState == -1 || lastState != dataConnectionState) {
            lastState = dataConnectionState;

            setTitle(dataEnabled ? R.string.notify_connection_on : R.string.notify_connection_off);
            iconRes = dataEnabled ? R.drawable.tool_cellular_on : R.drawable.tool_cellular_off;
            ((AllToolsActivity) context).refresh();
        }
    }

    /**
     * @see com.weldator.iosapp.kulauncher.notification.NotificationTool#onLongClick()
     */
    @Override
    public final void onLongClick() {
        final Intent intent = new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS);
        context.startActivity(intent);
    }

    /**
     * Refreshes the tool when the data state broadcast arrives.
     */
    private final class DataStateReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // The receiver re-checks the action even though the filter holds only this one.
            if ("com.weldator.notify.data.state".equals(action))
                refresh();
        }
    }
}
