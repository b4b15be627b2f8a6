/*
 * Click handler for the preview tools list. Every click marks its position as selected and redraws
 * the list. Position 0 then enters edit mode, 1 opens gesture settings, 2 opens the launcher
 * settings and 3 opens the system settings. Any other position only gets the selection and the
 * analytics event logged with the tool's label.
 */
package com.weldator.iosapp.kulauncher;

import android.content.Intent;
import android.provider.Settings;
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
  public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    this.home.toolAdapter.selectedIndex = position;
    this.home.toolAdapter.notifyDataSetChanged();
    if (position == 0)
    {
      this.home.dropHelper.enterEditMode();
    }
    else if (position == 1)
    {
      Intent intent = new Intent(this.home, GestureSettingActivity.class);
      // NEW_TASK with CLEAR_TOP brings an existing instance of the activity to the front, closing
      // activities above it, instead of stacking another copy.
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
      this.home.startActivity(intent);
    }
    else if (position == 2)
    {
      Intent intent = new Intent(this.home, SettingsActivity4Launcher.class);
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
      this.home.startActivity(intent);
    }
    else if (position == 3)
    {
      Intent intent = new Intent(Settings.ACTION_SETTINGS);
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
      this.home.startActivity(intent);
    }
    MobclickAgent.onEvent(this.home.getApplicationContext(), "preview_mode_tools", this.home.toolLabels[position]);
  }
  
  final Home home;
}
