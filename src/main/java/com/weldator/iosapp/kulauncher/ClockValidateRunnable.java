package com.weldator.iosapp.kulauncher;

final class ClockValidateRunnable
  implements Runnable
{
  ClockValidateRunnable(Home.HomeDropHelper folder) {
      this.folder = folder;
  }
  
  @Override
  public final void run()
  {
    // Both fields are checked, since either may be unset when this runs.
    if ((this.folder.clockTarget != null) && (this.folder.clockItem != null)) {
      this.folder.clockTarget.validateForClock(this.folder.clockItem);
    }
  }
  
  final Home.HomeDropHelper folder;
}
