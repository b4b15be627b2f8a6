/*
 * Click handler for the preview theme list. For a theme, it marks the position as selected in the
 * adapter, redraws the list, applies the theme and sends an analytics event with its title. The
 * extra entry sends "more" instead.
 */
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
  public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    // the entry after the last theme opens the theme store
    if (position == this.home.themes.size())
    {
      this.home.startActivity(new Intent(this.home, ThemeActivity.class));
      MobclickAgent.onEvent(this.home.getApplicationContext(), "preview_mode_theme", "more");
    }
    else
    {
      this.home.themeAdapter.selectedIndex = position;
      this.home.themeAdapter.notifyDataSetChanged();
      this.home.applyTheme(position);
      MobclickAgent.onEvent(this.home.getApplicationContext(), "preview_mode_theme", this.home.themes.get(position).title);
    }
  }
  
  final Home home;
}
