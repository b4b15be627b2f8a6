/*
 * Completion used when state 3 expands a non-folder item's host; it queues the stored state again,
 * with the item as its only argument.
 */
package com.weldator.iosapp.kulauncher;

final class IconPushRunnable
  implements Runnable
{
  IconPushRunnable(IconStateRunnable iconStateRunnable, int state, AppItem item) {
      this.parent = iconStateRunnable;
      this.state = state;
      this.item = item;
  }
  
  @Override
  public final void run()
  {
    // Posted through home.dropHelper, not parent.helper, with a 500 ms delay.
    this.parent.helper.home.dropHelper.sendDelayedMessage(this.state, 500, new Object[] { this.item });
  }
  
  final AppItem item;
  final IconStateRunnable parent;
  final int state;
}
