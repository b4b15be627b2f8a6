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
  public final void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    // Flips the stored boolean for this option. It is written before the branches below, which
    // read it back.
    boolean bool = !LauncherPrefs.getBooleanPref(this.home, this.home.otherOptions.get(paramInt).key, this.home.otherOptions.get(paramInt).defaultValue);
    LauncherPrefs.setBooleanPref(this.home, this.home.otherOptions.get(paramInt).key, bool);
    this.home.otherAdapter.notifyDataSetChanged();
    // Position 0 is the default-launcher toggle. Other options are matched by their preference
    // key.
    if (paramInt == 0)
    {
      // Sees the value just written, so false means the user turned the option off.
      if (!LauncherPrefs.getBooleanPref(this.home, this.home.otherOptions.get(paramInt).key, false))
      {
        // drop the default-launcher choice and show the system home chooser
        this.home.getPackageManager().clearPackagePreferredActivities(this.home.getPackageName());
        Intent localIntent = new Intent("android.intent.action.MAIN");
        localIntent.addCategory("android.intent.category.HOME");
        localIntent.setComponent(new ComponentName("android", "com.android.internal.app.ResolverActivity"));
        // 268435456 is FLAG_ACTIVITY_NEW_TASK.
        localIntent.setFlags(268435456);
        this.home.startActivity(localIntent);
        MobclickAgent.onEvent(this.home, "set_not_default_launcher");
      }
      else
      {
        this.home.requestDefaultLauncher();
      }
    }
    else if (this.home.otherOptions.get(paramInt).key.equals("conf_notification_toggle"))
    {
      if (LauncherPrefs.isNotificationEnabled(this.home))
      {
        Intent localIntent = new Intent(this.home, BackgroundService.class);
        localIntent.putExtra("control", "startNotification");
        this.home.startService(localIntent);
      }
      else
      {
        Intent localIntent = new Intent("com_weldator_action_cancel_notification");
        localIntent.putExtra("notification_command", 0);
        // Limited to this package, so only the app's own receivers get the cancel broadcast.
        localIntent.setPackage(this.home.getPackageName());
        this.home.sendBroadcast(localIntent);
      }
    }
    else if (this.home.otherOptions.get(paramInt).key.equals("key_kulockscreen_enable"))
    {
      LockScreenManager.startLockScreen(this.home, false);
    }
    MobclickAgent.onEvent(this.home.getApplicationContext(), "preview_mode_other", this.home.otherLabels[paramInt]);
  }
  
  final Home home;
}
