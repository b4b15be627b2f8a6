/*
 * Dialog cancel handler that calls SettingsActivity.clearDialog and then
 * SettingsActivity.refreshAdminViews for the activity it was built with.
 */
package com.weldator.iosapp.lockscreen;

import android.content.DialogInterface;

final class ReloadOnCancelListener implements DialogInterface.OnCancelListener
{

  ReloadOnCancelListener(SettingsActivity settings)
    {
      this.settings = settings;
  }

  final SettingsActivity settings;

    @Override
    public final void onCancel(DialogInterface dialog)
    {
      SettingsActivity.clearDialog(this.settings);
      SettingsActivity.refreshAdminViews(this.settings);
    }
}
