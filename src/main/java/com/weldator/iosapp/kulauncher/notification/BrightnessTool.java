/*
 * Quick-settings tile for screen brightness: it reads the system brightness mode and level and
 * shows automatic, a level or unavailable, and both tap and long press open the system display
 * settings. Between onResume and onPause a ContentObserver on the brightness and brightness-mode
 * settings calls refresh. refresh maps getBrightnessLevel's result to an icon and title and asks
 * the hosting AllToolsActivity to redraw. refresh also runs from the constructor, so the tile has
 * a state before the first resume.
 */
package com.weldator.iosapp.kulauncher.notification;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;

import com.weldator.iosapp.kulauncher.R;
import com.umeng.analytics.MobclickAgent;

/**
 * Screen brightness tool.
 */
public final class BrightnessTool extends NotificationTool {
    /**
     * PowerManager
     */
    private PowerManager powerManager;

    /**
     * BrightnessObserver
     */
    private BrightnessObserver observer;

    public BrightnessTool(Context context) {
        super(context);
        powerManager = (PowerManager) this.context.getSystemService(Context.POWER_SERVICE);
        // new Handler() binds to the looper of the constructing thread, so onChange arrives on the
        // main thread when the tool is built there, as in AllToolsActivity.onCreate.
        observer = new BrightnessObserver(new Handler());
        refresh();
    }

    @Override
    public final void onClick() {
        MobclickAgent.onEvent(context, "tools_clicked", "brightness");
        Intent intent = new Intent();
        // The display settings screen is opened by its explicit component name instead of a
        // settings action.
        intent.setComponent(new ComponentName("com.android.settings",
                "com.android.settings.DisplaySettings"));
        intent.setAction(Intent.ACTION_VIEW);
        context.startActivity(intent);
    }

    @Override
    public final void onResume() {
        // One observer watches both settings without descendants, and the single
        // unregisterContentObserver in onPause removes both registrations.
        observer.resolver.registerContentObserver(Settings.System
                .getUriFor(Settings.System.SCREEN_BRIGHTNESS), false, observer);
        observer.resolver.registerContentObserver(Settings.System
                .getUriFor(Settings.System.SCREEN_BRIGHTNESS_MODE), false, observer);
        refresh();
    }

    @Override
    public final void onPause() {
        observer.resolver.unregisterContentObserver(observer);
    }

    /**
     * 刷新亮度
     */
    final void refresh() {
        // getBrightnessLevel returns only -1, 0, 64, 127, 191 or 255, so some case always matches.
        // The four levels share the on icon and plain title and differ only in which case matches.
        switch (getBrightnessLevel()) {
            case -1:
                iconRes = R.drawable.tool_brightness_off;
                setTitle(R.string.notify_brightness);
                break;
            case 0:
                iconRes = R.drawable.tool_brightness_auto;
                setTitle(R.string.notify_brightness_auto);
                break;
            case 64:
                iconRes = R.drawable.tool_brightness_on;
                setTitle(R.string.notify_brightness);
                break;
            case 127:
                iconRes = R.drawable.tool_brightness_on;
                setTitle(R.string.notify_brightness);
                break;
            case 191:
                iconRes = R.drawable.tool_brightness_on;
                setTitle(R.string.notify_brightness);
                break;
            case 255:
                iconRes = R.drawable.tool_brightness_on;
                setTitle(R.string.notify_brightness);
                break;
        }
        ((AllToolsActivity) context).refresh();
    }

    /**
     * 亮度: 0 for automatic mode, -1 if unavailable, else the upper bound of the current quarter
     */
    private int getBrightnessLevel() {
        int brightnessMode = 0;
        int systemBrightness = 0;

        try {
            ContentResolver resolver = context.getContentResolver();
            // The mode is read with no default, so a missing mode throws SettingNotFoundException
            // and ends at -1.
            brightnessMode = Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE);
            if (brightnessMode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                return 0;
            } else {
                // In manual mode the level is bucketed by its upper bound; e.g. 100 lies in
                // 65..127 and returns 127, and 200 returns 255. A level of 0, a missing level
                // (default -1) or one above 255 matches no bucket and falls through to -1.
                systemBrightness = Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, -1);
                if (systemBrightness > 0 && systemBrightness <= 64) {
                    return 64;
                } else if (systemBrightness > 64 && systemBrightness <= 127) {
                    return 127;
                } else if (systemBrightness > 127 && systemBrightness <= 191) {
                    return 191;
                } else if (systemBrightness > 191 && systemBrightness <= 255) {
                    return 255;
                }
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        return -1;
    }

    @Override
    public final void onLongClick() {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.android.settings",
                "com.android.settings.DisplaySettings"));
        intent.setAction(Intent.ACTION_VIEW);
        context.startActivity(intent);
    }

    /**
     * Refreshes the tool when the brightness settings change.
     */
    private final class BrightnessObserver extends ContentObserver {
        ContentResolver resolver;

        public BrightnessObserver(Handler handler) {
            super(handler);
            resolver = context.getContentResolver();
        }

        @Override
        public final void onChange(boolean selfChange) {
            super.onChange(selfChange);
            refresh();
        }
    }
}
