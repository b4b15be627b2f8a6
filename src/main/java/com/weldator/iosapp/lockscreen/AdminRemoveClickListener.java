/*
 * Dialog button handler that removes the settings activity's admin component from the device
 * policy manager's active admins, then calls SettingsActivity.refreshAdminViews for that activity.
 */
package com.weldator.iosapp.lockscreen;

import android.content.DialogInterface;

final class AdminRemoveClickListener implements DialogInterface.OnClickListener
{

  AdminRemoveClickListener(SettingsActivity settings)
    {
      this.settings = settings;
  }

  final SettingsActivity settings;

    public final void onClick(DialogInterface dialog, int which)
    {
      this.settings.devicePolicyManager.removeActiveAdmin(this.settings.adminComponent);
      SettingsActivity.refreshAdminViews(this.settings);
    }
}
