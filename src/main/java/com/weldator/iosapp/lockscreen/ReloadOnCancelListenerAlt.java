package com.weldator.iosapp.lockscreen;

import android.content.DialogInterface;

final class ReloadOnCancelListenerAlt implements DialogInterface.OnCancelListener
{

  ReloadOnCancelListenerAlt(SettingsActivity settings)
    {
      this.settings = settings;
  }

  final SettingsActivity settings;

    public final void onCancel(DialogInterface dialog)
    {
      // Restore runs first so that the refresh shows the restored values.
      this.settings.restoreSettings();
      this.settings.refreshSettings();
    }
}
