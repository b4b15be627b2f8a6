package com.weldator.iosapp.kulauncher;

final class DragDropRunnable
implements Runnable
{
  DragDropRunnable(Home.HomeDropHelper folder) {
      this.folder = folder;
  }
  
  @Override
  public final void run()
  {
    // an empty, unlocked folder is taken out of the dock
    if ((this.folder.home.currentFolder != null) && (this.folder.home.currentFolder.size() == 0) && (!this.folder.home.currentFolder.locked))
    {
      // Removed from the dock first, then from the database.
      this.folder.home.dock.removeIcon(this.folder.home.currentFolder);
      this.folder.home.launcherDb.deleteFolder(this.folder.home.currentFolder);
    }
    this.folder.home.dock.invalidateIcons();
    // Unlocked after relayout, whether or not the folder was removed.
    if (this.folder.home.currentFolder != null) this.folder.home.currentFolder.locked = false;
    this.folder.home.dock.invalidate();
  }
  
  final Home.HomeDropHelper folder;
}
