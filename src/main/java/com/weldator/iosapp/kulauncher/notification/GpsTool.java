/*
 * Quick-settings tile for GPS that only reports the GPS provider state, with both tap and long
 * press opening the system location source settings. Title and icon are set only in onResume, and
 * with no receiver or observer the tile keeps the state from the last resume; onResume also does
 * not ask the host to redraw.
 */
package com.weldator.iosapp.kulauncher.notification;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.weldator.iosapp.kulauncher.R;
import com.umeng.analytics.MobclickAgent;

/**
 * GPS tool.
 */
public final class GpsTool extends NotificationTool {
    public GpsTool(Context context) {
        super(context);
    }

    /**
     * 查看GPS是否可用
     */
    private static boolean isGpsEnabled(Context context) {
        // Only the GPS provider is checked, so network-based location alone reads as off.
        return Settings.Secure.isLocationProviderEnabled(context.getContentResolver(),
                LocationManager.GPS_PROVIDER);
    }

    /**
     * @see com.weldator.iosapp.kulauncher.notification.NotificationTool#onClick()
     */
    @Override
    public final void onClick() {
        // The tap records an analytics event labelled gps before opening the settings.
        MobclickAgent.onEvent(context, "tools_clicked", "gps");
        final Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        context.startActivity(intent);
    }

    /**
     * @see com.weldator.iosapp.kulauncher.notification.NotificationTool#onResume()
     */
    @Override
    public final void onResume() {
        setTitle(isGpsEnabled(context) ? R.string.notify_gps_on : R.string.notify_gps_off);
        // The setting is read a second time for the icon, so title and icon come from two separate
        // reads.
        iconRes = isGpsEnabled(context) ? R.drawable.tool_locate_on : R.drawable.tool_locate_off;
    }

    /**
     * @see com.weldator.iosapp.kulauncher.notification.NotificationTool#onPause()
     */
    @Override
    public final void onPause() {
    }

    /**
     * @see com.weldator.iosapp.kulauncher.notification.NotificationTool#onLongClick()
     */
    @Override
    public final void onLongClick() {
      final Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
      context.startActivity(intent);
    }
}
