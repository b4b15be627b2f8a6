/*
 * Asks ActivityManager for the running processes. For each one less important than visible, it
 * calls killBackgroundProcesses on every package the process hosts, except this app's own. A null
 * process list means there is nothing to clean. The private constructor leaves only the static
 * method.
 */
package com.weldator.iosapp.kulauncher;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * The notification's clean button: ends the background processes of other apps.
 */
public final class MemoryCleaner {
    private MemoryCleaner() {
    }

    public static void cleanMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Visible and foreground processes (the user's current app, this launcher) stay.
            if (process.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE
                    || process.pkgList == null) {
                continue;
            }
            for (String pkg : process.pkgList) {
                // A package hosted in several processes is asked to be killed once for each of
                // them.
                if (!pkg.equals(context.getPackageName())) {
                    am.killBackgroundProcesses(pkg);
                }
            }
        }
    }
}
