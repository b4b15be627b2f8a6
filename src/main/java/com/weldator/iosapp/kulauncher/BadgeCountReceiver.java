/*
 * Receives badge broadcasts and forwards the class name and count from the intent extras to
 * Home.updateBadgeCount.
 */
package com.weldator.iosapp.kulauncher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class BadgeCountReceiver extends BroadcastReceiver
{
    BadgeCountReceiver(Home home1)
    {
    	super();
    	home = home1;
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        intent.getStringExtra("badge_count_package_name");
        String s = intent.getStringExtra("badge_count_class_name");
        // A missing badge_count extra counts as 1, not 0.
        int i = intent.getIntExtra("badge_count", 1);
        home.updateBadgeCount(s, i);
    }

	private final Home home;
}
