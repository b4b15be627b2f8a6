/*
 * Runnable that asks home to refresh its layout each time it runs.
 */
package com.weldator.iosapp.kulauncher;

final class HomeRefreshRunnable
  implements Runnable
{
  HomeRefreshRunnable(Home.HomeDropHelper helper) {
      this.helper = helper;
  }
  
  @Override
  public final void run()
  {
    this.helper.home.refreshLayout();
  }
  
  final Home.HomeDropHelper helper;
}
