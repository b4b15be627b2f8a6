/*
 * Dialog button handler that calls SettingsActivity.requestDeviceAdmin for its activity with the
 * tag "shake", whichever button was pressed.
 */
package com.weldator.iosapp.lockscreen;

import android.content.DialogInterface;

final class ShakeClickListener implements DialogInterface.OnClickListener
{

  ShakeClickListener(SettingsActivity settings)
    {
      this.settings = settings;
  }

  final SettingsActivity settings;

    public final void onClick(DialogInterface dialog, int which)
    {
      SettingsActivity.requestDeviceAdmin(this.settings, "shake");
    }
}
