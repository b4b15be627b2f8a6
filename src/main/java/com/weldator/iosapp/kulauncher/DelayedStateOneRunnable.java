/*
 * Completion callback for states 1 and 2: it has the drop helper send the stored state again as a
 * delayed message after 300 ms.
 */
package com.weldator.iosapp.kulauncher;

final class DelayedStateOneRunnable
  implements Runnable
{
  DelayedStateOneRunnable(IconStateRunnable iconStateRunnable, int state) {
    this.parent = iconStateRunnable;
    this.state = state;
  }
  
  @Override
  public final void run()
  {
    this.parent.helper.sendDelayedMessage(this.state, 300, new Object[0]);
  }
  
  final IconStateRunnable parent;
  final int state;
}
