/*
 * Broadcast receiver that installs shortcuts sent to home, but only when the allowShortcut
 * preference is true, which is false by default. When ShortcutData.fromIntent returns null, the
 * broadcast is ignored. Otherwise a database shortcut is added to home, followed by a short toast
 * naming its title.
 */
package com.weldator.iosapp.kulauncher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

final class ShortcutInstallReceiver
  extends BroadcastReceiver
{
  ShortcutInstallReceiver(Home home) {
      this.home = home;
  }
  
  @Override
  public final void onReceive(Context context, Intent intent)
  {
    if (this.home.preferences.getBoolean("allowShortcut", false))
    {
      ShortcutData shortcutData = ShortcutData.fromIntent(intent);
      if (shortcutData != null)
      {
        this.home.addItem(this.home.launcherDb.addShortcut(shortcutData.title, shortcutData.icon, shortcutData.intent));
        Toast.makeText(this.home, String.format(this.home.getString(R.string.message_shortcut_created), new Object[] { shortcutData.title }), Toast.LENGTH_SHORT).show();
      }
    }
  }
  
  final Home home;
}
