/*
 * Receives the result of a check started by UpdateChecker. For status 0 or 1 it stores the current
 * time and the response's hasUpdate in the default preferences, which restarts the daily wait.
 * Every status clears UpdateChecker.checking.
 */
package com.weldator.iosapp.kulauncher;

import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

final class UpdateResponseListener
    implements UmengUpdateListener
{

    final Context context;

    UpdateResponseListener(Context context1)
    {
        context = context1;
    }

    public final void onUpdateReturned(int i, UpdateResponse updateresponse)
    {
        switch (i)
        {
        case 0:
        case 1:
            // the check got an answer: remember when and whether an update exists
            SharedPreferences sharedpreferences = LauncherPrefs.getDefaultPrefs(context);
            LauncherPrefs.setLastUpdateTime(sharedpreferences, System.currentTimeMillis());
            LauncherPrefs.setHasUpdate(sharedpreferences, updateresponse.hasUpdate);
            break;

        default:
            break;
        }
        // Cleared on every status, so a failed check does not leave checking set.
        UpdateChecker.checking = false;
    }
}
