/*
 * Click handler for the preview list of other options, each backed by a boolean preference. A
 * click flips the preference and redraws the list, then runs a side effect chosen by position or
 * key. Entry 0 changes the default-launcher setting, the notification key starts or cancels the
 * notification, and the lock screen key starts the lock screen. Each click ends with an analytics
 * event carrying the option's label.
 */
package com.weldator.iosapp.kulauncher;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.weldator.iosapp.lockscreen.launcher.LockScreenManager;
import com.umeng.analytics.MobclickAgent;

final class PreviewOtherItemClickListener
  implements AdapterView.OnItemClickListener
{
  PreviewOtherItemClickListener(Home home) {
      this.home = home;
  }
  
  @Override
  public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    // The current value is read with the option's own default, so an unset key whose default is
    // true becomes false.
    boolean enabled = !LauncherPrefs.getBooleanPref(this.home, this.home.otherOptions.get(position).key, this.home.otherOptions.get(position).defaultValue);
    LauncherPrefs.setBooleanPref(this.home, this.home.otherOptions.get(position).key, enabled);
    this.home.otherAdapter.notifyDataSetChanged();
    if (position == 0)
    {
      // The value is read back after the write, with false as fallback, so this branch runs when
      // the option was just switched off.
      if (!LauncherPrefs.getBooleanPref(this.home, this.home.otherOptions.get(position).key, false))
      {
        // drop the default-launcher choice and show the system home chooser
        this.home.getPackageManager().clearPackagePreferredActivities(this.home.getPackageName());
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setComponent(new ComponentName("android", "com.android.internal.app.ResolverActivity"));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.home.startActivity(intent);
        MobclickAgent.onEvent(this.home, "set_not_default_launcher");
      }
      else
      {
        this.home.requestDefaultLauncher();
      }
    }
    else if (this.home.otherOptions.get(position).key.equals("conf_notification_toggle"))
    {
      if (LauncherPrefs.isNotificationEnabled(this.home))
      {
        Intent intent = new Intent(this.home, BackgroundService.class);
        intent.putExtra("control", "startNotification");
        this.home.startService(intent);
      }
      else
      {
        Intent intent = new Intent("com_weldator_action_cancel_notification");
        intent.putExtra("notification_command", 0);
        intent.setPackage(this.home.getPackageName());
        this.home.sendBroadcast(intent);
      }
    }
    else if (this.home.otherOptions.get(position).key.equals("key_kulockscreen_enable"))
    {
      // startLockScreen is called with false whether the option was switched on or off.
      LockScreenManager.startLockScreen(this.home, false);
    }
    MobclickAgent.onEvent(this.home.getApplicationContext(), "preview_mode_other", this.home.otherLabels[position]);
  }
  
  final Home home;
}
