/*
 * Static helpers. startLockScreen starts LockScreenService only when
 * AnalyticsEvent.isLockScreenEnabled is true, and when notifyController is set it also enables or
 * disables LockScreenController to match. getLocalWallpaperIds reads the resource ids listed in
 * the local_wallpapers_array typed array.
 */
package com.weldator.iosapp.lockscreen.launcher;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;

import com.weldator.iosapp.lockscreen.util.AnalyticsEvent;
import com.weldator.iosapp.lockscreen.service.LockScreenService;
import com.weldator.lockscreen.R;
import com.weldator.lockscreen.controller.LockScreenController;

public final class LockScreenManager {
    public static Dialog dialog;

    public static void startLockScreen(Context context, boolean notifyController) {
        if (AnalyticsEvent.isLockScreenEnabled(context)) {
            if (notifyController) {
                LockScreenController.enable(context);
            }

            Intent intent = new Intent(context,LockScreenService.class);
            context.startService(intent);

        }else{
            if (notifyController) {
                LockScreenController.disable();
            }
        }
    }

    public static int[] getLocalWallpaperIds(Context context){
        int[] ids = null;
        int res = R.array.local_wallpapers_array;
        if (res != 0){

            int count;
            TypedArray array = context.getResources().obtainTypedArray(res);
            count = array.length();
            ids = new int[count];
            for(int i = 0; ;i++){
                if(i >= count)
                    break;
                // An entry that is not a resource reference becomes 0.
                ids[i] = array.getResourceId(i, 0);
            }

            // The ids are copied out first because the TypedArray must not be used after recycle.
            array.recycle();
        }
        return ids;
    }

}
