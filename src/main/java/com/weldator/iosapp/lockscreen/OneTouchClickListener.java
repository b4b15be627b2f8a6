/*
 * Dialog button handler that calls SettingsActivity.requestDeviceAdmin for its activity with the
 * tag "onetouch", whichever button was pressed.
 */
package com.weldator.iosapp.lockscreen;

import android.content.DialogInterface;

final class OneTouchClickListener implements DialogInterface.OnClickListener
{

  OneTouchClickListener(SettingsActivity settings)
    {
      this.settings = settings;
  }

  final SettingsActivity settings;

    public final void onClick(DialogInterface dialog, int which)
    {
      SettingsActivity.requestDeviceAdmin(this.settings, "onetouch");
    }
}
