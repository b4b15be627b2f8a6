/*
 * Starts update checks through UmengUpdateAgent, at most once a day, based on the last check time
 * in LauncherPrefs. The static checking flag is set when a check starts and cleared by
 * UpdateResponseListener when the answer arrives. resetUpdateListeners restores the agent's
 * settings before each throttled check, and updateWithListener starts a check with a caller's
 * listener.
 */
package com.weldator.iosapp.kulauncher;

import android.content.Context;
import android.text.format.DateUtils;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;

public final class UpdateChecker
{

    static boolean checking = false;

    public UpdateChecker()
    {
    }

    public static void checkForUpdate(Context context)
    {
        // A call made while a check is pending only clears the flag and starts nothing, so the
        // following call can check again.
        if (checking)
        {
            checking = false;
            return;
        }
        UmengUpdateListener umengupdatelistener = new UpdateResponseListener(context);
        // A null context starts no check.
        if (context != null)
        {
            // check at most once a day
            if (System.currentTimeMillis() - LauncherPrefs.getLastUpdateTime(LauncherPrefs.getDefaultPrefs(context)) > DateUtils.DAY_IN_MILLIS)
            {
                // Example: a last check 25 hours ago passes the test, one 23 hours ago does not.
                checking = true;
                resetUpdateListeners();
                // The UI style is set after the reset, which puts it back to 0.
                UmengUpdateAgent.setUpdateUIStyle(1);
                UmengUpdateAgent.setUpdateListener(umengupdatelistener);
                UmengUpdateAgent.update(context);
                return;
            }
        }
    }

    public static void resetUpdateListeners()
    {
        UmengUpdateAgent.setUpdateOnlyWifi(true);
        UmengUpdateAgent.setUpdateAutoPopup(true);
        UmengUpdateAgent.setUpdateListener(null);
        UmengUpdateAgent.setUpdateUIStyle(0);
        UmengUpdateAgent.setDownloadListener(null);
        UmengUpdateAgent.setDialogListener(null);
    }

    public static void setHasUpdate(Context context, boolean flag)
    {
        LauncherPrefs.setHasUpdate(LauncherPrefs.getDefaultPrefs(context), flag);
    }

    public static void updateWithListener(Context context, UmengUpdateListener umengupdatelistener)
    {
        UmengUpdateAgent.setUpdateOnlyWifi(true);
        UmengUpdateAgent.setUpdateAutoPopup(true);
        UmengUpdateAgent.setUpdateListener(umengupdatelistener);
        // This path neither reads the last check time nor touches the checking flag.
        UmengUpdateAgent.forceUpdate(context);
    }
}
