/*
 * Runnable that asks home to reload, always passing 0 as the argument.
 */
package com.weldator.iosapp.kulauncher;

final class HomeReloadRunnable
  implements Runnable
{
  HomeReloadRunnable(Home.HomeDropHelper helper) {
      this.helper = helper;
  }
  
  @Override
  public final void run()
  {
    this.helper.home.reload(0);
  }
  
  final Home.HomeDropHelper helper;
}
