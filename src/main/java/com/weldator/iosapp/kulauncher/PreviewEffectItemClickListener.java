/*
 * Click handler for the preview effect list. It marks the clicked position as selected in the
 * effect adapter, redraws the list, applies that effect and records an analytics event with the
 * effect's label.
 */
package com.weldator.iosapp.kulauncher;

import android.view.View;
import android.widget.AdapterView;

import com.umeng.analytics.MobclickAgent;

final class PreviewEffectItemClickListener
  implements AdapterView.OnItemClickListener
{
  PreviewEffectItemClickListener(Home home) {
      this.home = home;
  }
  
  @Override
  public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    this.home.effectAdapter.selectedIndex = position;
    this.home.effectAdapter.notifyDataSetChanged();
    this.home.applyEffect(position);
    MobclickAgent.onEvent(this.home.getApplicationContext(), "preview_mode_effect", this.home.effectLabels[position]);
  }
  
  final Home home;
}
