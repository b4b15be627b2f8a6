package com.weldator.iosapp.kulauncher;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.weldator.themestore.activity.ThemeActivity;
import com.umeng.analytics.MobclickAgent;

final class PreviewThemeItemClickListener
  implements AdapterView.OnItemClickListener
{
  PreviewThemeItemClickListener(Home home) {
      this.home = home;
  }
  
  @Override
  public final void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    // the entry after the last theme opens the theme store
    if (paramInt == this.home.themes.size())
    {
      this.home.startActivity(new Intent(this.home, ThemeActivity.class));
      MobclickAgent.onEvent(this.home.getApplicationContext(), "preview_mode_theme", "more");
    }
    else
    {
      // Positions below themes.size() index themes directly. The adapter therefore holds one more
      // entry than the list, e.g. 5 themes give 6 items.
      this.home.themeAdapter.selectedIndex = paramInt;
      this.home.themeAdapter.notifyDataSetChanged();
      this.home.applyTheme(paramInt);
      MobclickAgent.onEvent(this.home.getApplicationContext(), "preview_mode_theme", this.home.themes.get(paramInt).title);
    }
  }
  
  final Home home;
}
