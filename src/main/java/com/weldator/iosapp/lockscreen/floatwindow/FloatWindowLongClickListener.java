/*
 * Consumes every long press on the floating view by returning true, so no click follows it.
 */
package com.weldator.iosapp.lockscreen.floatwindow;

import android.view.View;

final class FloatWindowLongClickListener
implements View.OnLongClickListener
{

  FloatWindowLongClickListener(FloatWindowView view)
  {
    this.view = view;
  }

  final FloatWindowView view;

  public final boolean onLongClick(View longClicked)
  {
    return true;
  }
}
