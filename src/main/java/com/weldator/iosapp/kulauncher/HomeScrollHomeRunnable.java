/*
 * Snaps the workspace from its current horizontal scroll position to position 0, using home's
 * scroll range.
 */
package com.weldator.iosapp.kulauncher;

final class HomeScrollHomeRunnable
  implements Runnable
{
  HomeScrollHomeRunnable(Home home) {
      this.home = home;
  }
  
  @Override
  public final void run()
  {
    this.home.snapScroll(this.home.workspace.getScrollX(), 0, this.home.scrollRange);
  }
  
  final Home home;
}
