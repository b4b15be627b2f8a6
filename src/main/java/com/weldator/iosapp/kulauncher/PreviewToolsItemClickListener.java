package com.weldator.iosapp.kulauncher;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.weldator.iosapp.kulauncher.activity.GestureSettingActivity;
import com.weldator.iosapp.kulauncher.activity.SettingsActivity4Launcher;
import com.umeng.analytics.MobclickAgent;

final class PreviewToolsItemClickListener
  implements AdapterView.OnItemClickListener
{
  PreviewToolsItemClickListener(Home home) {
      this.home = home;
  }
  
  @Override
  public final void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    this.home.toolAdapter.selectedIndex = paramInt;
    this.home.toolAdapter.notifyDataSetChanged();
    // Position 0 enters edit mode and 1 to 3 open settings screens. Any other position only
    // updates the selection and logs, so toolLabels must cover it.
    if (paramInt == 0)
    {
      this.home.dropHelper.enterEditMode();
    }
    else if (paramInt == 1)
    {
      Intent localIntent = new Intent(this.home, GestureSettingActivity.class);
      // 335544320 is FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TOP.
      localIntent.setFlags(335544320);
      this.home.startActivity(localIntent);
    }
    else if (paramInt == 2)
    {
      Intent localIntent = new Intent(this.home, SettingsActivity4Launcher.class);
      localIntent.setFlags(335544320);
      this.home.startActivity(localIntent);
    }
    else if (paramInt == 3)
    {
      Intent localIntent = new Intent("android.settings.SETTINGS");
      // 270532608 is FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_RESET_TASK_IF_NEEDED.
      localIntent.setFlags(270532608);
      this.home.startActivity(localIntent);
    }
    MobclickAgent.onEvent(this.home.getApplicationContext(), "preview_mode_tools", this.home.toolLabels[paramInt]);
  }
  
  final Home home;
}
