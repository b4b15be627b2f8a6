/*
 * Broadcast receiver tied to one settings activity; every intent it receives, whatever its action,
 * triggers SettingsActivity.refreshAdminViews for that activity.
 */
package com.weldator.iosapp.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class SettingsReceiver extends BroadcastReceiver
{

  SettingsReceiver(SettingsActivity settings)
    {
      super();
      this.settings = settings;
  }

  final SettingsActivity settings;

    public final void onReceive(Context context, Intent intent)
    {
      SettingsActivity.refreshAdminViews(this.settings);
    }
}
