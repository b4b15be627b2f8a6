package com.weldator.iosapp.kulauncher;

/**
 * Runnable wrapper that lays the open folder out afresh (its band, title and items).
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
    this.folder.home.folderPanel.place();
  }
  
  final Home.HomeDropHelper folder;
}
