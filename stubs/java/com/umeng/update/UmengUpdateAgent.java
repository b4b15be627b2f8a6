package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Umeng update SDK (an outside service). Every check answers "no update" (status 1)
 * to the listener set, on the main thread; the settings are accepted and have no effect.
 */
public final class UmengUpdateAgent {
    private static UmengUpdateListener listener;

    private UmengUpdateAgent() {
    }

    public static void update(Context context) {
        check();
    }

    public static void forceUpdate(Context context) {
        check();
    }

    private static void check() {
        final UmengUpdateListener l = listener;
        if (l != null) {
            new Handler(Looper.getMainLooper()).post(() -> l.onUpdateReturned(1, new UpdateResponse()));
        }
    }

    public static void setUpdateListener(UmengUpdateListener updateListener) {
        listener = updateListener;
    }

    /**
     * Shows nothing, while the SDK pops up its update dialog for the response.
     */
    public static void showUpdateDialog(Context context, UpdateResponse response) {
    }

    public static void setUpdateAutoPopup(boolean autoPopup) {
    }

    public static void setUpdateOnlyWifi(boolean onlyWifi) {
    }

    public static void setUpdateUIStyle(int style) {
    }

    public static void setDownloadListener(Object downloadListener) {
    }

    public static void setDialogListener(Object dialogListener) {
    }
}
