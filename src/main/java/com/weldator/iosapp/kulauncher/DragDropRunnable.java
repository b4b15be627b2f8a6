package com.weldator.iosapp.kulauncher;

final class DragDropRunnable
implements Runnable
{
  DragDropRunnable(Home.HomeDropHelper helper) {
      this.helper = helper;
  }
  
  @Override
  public final void run()
  {
    // an empty, unlocked folder is taken out of the dock
    if ((this.helper.home.currentFolder != null) && (this.helper.home.currentFolder.size() == 0) && (!this.helper.home.currentFolder.locked))
    {
      // Removed from the dock first, then from the database.
      this.helper.home.dock.removeIcon(this.helper.home.currentFolder);
      this.helper.home.launcherDb.deleteFolder(this.helper.home.currentFolder);
    }
    this.helper.home.dock.invalidateIcons();
    // Unlocked after relayout, whether or not the folder was removed.
    if (this.helper.home.currentFolder != null) this.helper.home.currentFolder.locked = false;
    this.helper.home.dock.invalidate();
  }
  
  final Home.HomeDropHelper helper;
}
