package com.weldator.iosapp.kulauncher;

final class RemoveIconRunnable
  implements Runnable
{
  RemoveIconRunnable(Home.HomeDropHelper folder, SpringBoardPage folder2) {
      this.folder = folder;
      this.page = folder2;
  }
  
  @Override
  public final void run()
  {
    // Locks on pendingIndex so the page changes and the reset to -1 happen as one step.
    synchronized(this.folder.home.pendingIndex)
    {
      int i = this.page.indexOf(this.folder.home.currentFolder);
      // j is the last slot index, e.g. 15 for a 16-icon page.
      int j = this.page.getCount() - 1;
      if ((this.folder.home.currentFolder != null) && (this.folder.home.currentFolder.size() == 0))
      {
        // Icons are pushed from the folder's slot to the last slot before the folder itself is
        // removed.
        if (i >= 0)
        {
          this.page.pushIcons(i, j, true);
        }
        if (this.page.indexOf(this.folder.home.currentFolder) >= 0) {
          this.page.removeIcon(this.folder.home.currentFolder);
        }
        this.page.removeNull();
        this.folder.home.launcherDb.deleteFolder(this.folder.home.currentFolder);
      }
      // Only an index from 0 to j-1 is compacted. -1 means nothing is pending and is restored
      // afterwards.
      if ((this.folder.home.pendingIndex.intValue() >= 0) && (this.folder.home.pendingIndex.intValue() < j))
      {
        this.page.pushIcons(this.folder.home.pendingIndex.intValue(), j, true);
        this.page.removeNull();
        this.folder.home.pendingIndex = -1;
      }
      if (this.folder.home.currentFolder != null) this.folder.home.currentFolder.locked = false;
    }
  }
  
  final Home.HomeDropHelper folder;
  final SpringBoardPage page;
}
