package com.weldator.iosapp.kulauncher;

final class HomeRefreshRunnable
  implements Runnable
{
  HomeRefreshRunnable(Home.HomeDropHelper folder) {
      this.folder = folder;
  }
  
  @Override
  public final void run()
  {
    // Wraps refreshHome so it can be posted or passed as a callback.
    this.folder.home.refreshLayout();
  }
  
  final Home.HomeDropHelper folder;
}
