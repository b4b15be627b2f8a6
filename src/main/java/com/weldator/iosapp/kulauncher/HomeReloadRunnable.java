package com.weldator.iosapp.kulauncher;

final class HomeReloadRunnable
  implements Runnable
{
  HomeReloadRunnable(Home.HomeDropHelper folder) {
      this.folder = folder;
  }
  
  @Override
  public final void run()
  {
    // Wraps reload so it can be posted or passed as a callback.
    this.folder.home.reload(0);
  }
  
  final Home.HomeDropHelper folder;
}
