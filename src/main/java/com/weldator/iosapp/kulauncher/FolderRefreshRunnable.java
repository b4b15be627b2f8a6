package com.weldator.iosapp.kulauncher;

/**
 * Runnable wrapper that lays the open folder out afresh (its band, title and items).
 */
final class FolderRefreshRunnable
  implements Runnable
{
  FolderRefreshRunnable(Home.HomeDropHelper helper) {
      this.helper = helper;
  }
  
  @Override
  public final void run()
  {
    this.helper.home.folderPanel.place();
  }
  
  final Home.HomeDropHelper helper;
}
