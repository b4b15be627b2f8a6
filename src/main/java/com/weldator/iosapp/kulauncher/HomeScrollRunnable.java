/*
 * Snaps the workspace from its current horizontal scroll to home's scroll range, which is passed
 * as both target and range.
 */
package com.weldator.iosapp.kulauncher;

final class HomeScrollRunnable
  implements Runnable
{
  HomeScrollRunnable(Home home) {
      this.home = home;
  }
  
  @Override
  public final void run()
  {
    this.home.snapScroll(this.home.workspace.getScrollX(), this.home.scrollRange, this.home.scrollRange);
  }
  
  final Home home;
}
