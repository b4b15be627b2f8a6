/*
 * Runnable that has the drop helper's clock target validate the helper's clock item, and does
 * nothing unless both are set.
 */
package com.weldator.iosapp.kulauncher;

final class ClockValidateRunnable
  implements Runnable
{
  ClockValidateRunnable(Home.HomeDropHelper helper) {
      this.helper = helper;
  }
  
  @Override
  public final void run()
  {
    if ((this.helper.clockTarget != null) && (this.helper.clockItem != null)) {
      this.helper.clockTarget.validateForClock(this.helper.clockItem);
    }
  }
  
  final Home.HomeDropHelper helper;
}
