package com.weldator.iosapp.kulauncher;

/**
 * Runnable wrapper that runs access$1600 for the given helper.
 */
final class FolderRefreshRunnable
  implements Runnable
{
  FolderRefreshRunnable(Home.HomeDropHelper folder) {
      this.folder = folder;
  }
  
  @Override
  public final void run()
  {
    // static accessor reached through a null-typed receiver
    ((Home.HomeDropHelper)null).access$1600(this.folder);
  }
  
  final Home.HomeDropHelper folder;
}
