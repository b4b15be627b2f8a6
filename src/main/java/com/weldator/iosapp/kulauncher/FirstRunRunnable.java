/*
 * Calls a counter URL once over HTTP and, if the call did not fail, clears the launcher's
 * first-run preference. It reaches the app context through the owner's Home.
 */
package com.weldator.iosapp.kulauncher;

import com.weldator.iosapp.kulauncher.utilities.CommonUtils;
import com.weldator.iosapp.kulauncher.utilities.OneWord;

final class FirstRunRunnable
    implements Runnable
{
    FirstRunRunnable(FirstRunOwner firstrunowner)
    {
        owner = firstrunowner;
    }

    @Override
    public final void run()
    {
        boolean flag = true;
        String s = CommonUtils.httpGet(OneWord.counterBaseUrl + "/oneword/counter/");
        // CommonUtils.httpGet reports failure with this sentinel string; on failure the preference
        // is left as it was.
        if(s.equals("getHttpData error"))
            flag = false;
        if(flag)
        {
            LauncherPrefs.setBooleanPref(owner.home.appState.getContext(), "key_is_first_run_launcher", false);
            return;
        }
    	return;
    }

    final FirstRunOwner owner;
}
