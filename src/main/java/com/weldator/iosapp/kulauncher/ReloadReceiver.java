/*
 * On any broadcast, marks Home's reload state as pending and then asks Home to reload with
 * argument 0, in that order.
 */
package com.weldator.iosapp.kulauncher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ReloadReceiver extends BroadcastReceiver
{
	final Home home;

    ReloadReceiver(Home home)
    {
    	this.home = home;
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
    	this.home.reloadState.pending = true;
    	this.home.reload(0);
    }
}
