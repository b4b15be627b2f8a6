/*
 * Click handler for the preview wallpaper list. Position 0 starts the chooser activity, while any
 * other position reads the list entry at that position and applies its wallpaper. Every click
 * records an analytics event labeled "index" plus the position.
 */
package com.weldator.iosapp.kulauncher;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.weldator.iosapp.kulauncher.activity.ChooserForWpActivity;
import com.umeng.analytics.MobclickAgent;

final class PreviewWallpaperItemClickListener
  implements AdapterView.OnItemClickListener
{
  PreviewWallpaperItemClickListener(Home home) {
      this.home = home;
  }
  
  @Override
  public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    // the first entry opens the wallpaper chooser, the others apply a wallpaper directly
    if (position == 0)
    {
      this.home.startActivity(new Intent(this.home.getApplicationContext(), ChooserForWpActivity.class));
    }
    else
    {
      ListEntry entry = (ListEntry)parent.getItemAtPosition(position);
      this.home.applyWallpaper(entry.wallpaper);
    }
    // For example, a click on position 2 is logged as "index2".
    MobclickAgent.onEvent(this.home.getApplicationContext(), "preview_mode_wallpaper", "index" + position);
  }
  
  final Home home;
}
