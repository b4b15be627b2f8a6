/*
 * Forwards each checked change in a radio group to home's preview-tab handler, passing only the
 * checked button id.
 */
package com.weldator.iosapp.kulauncher;

import android.widget.RadioGroup;

final class HomeRadioCheckListener
  implements RadioGroup.OnCheckedChangeListener
{
  HomeRadioCheckListener(Home home) {
      this.home = home;
  }
  
  @Override
  public final void onCheckedChanged(RadioGroup group, int checkedId)
  {
    this.home.onPreviewTabChecked(checkedId);
  }
  
  final Home home;
}
