/*
 * Runnable that tidies a page after a drop, inside a block synchronized on home.pendingIndex. An
 * empty current folder is pushed toward the end, taken off the page and deleted from the database.
 * A pending index is then compacted and reset, and the current folder is unlocked.
 */
package com.weldator.iosapp.kulauncher;

final class RemoveIconRunnable
  implements Runnable
{
  RemoveIconRunnable(Home.HomeDropHelper helper, SpringBoardPage page) {
      this.helper = helper;
      this.page = page;
  }
  
  @Override
  public final void run()
  {
    synchronized(this.helper.home.pendingIndex)
    {
      int folderIndex = this.page.indexOf(this.helper.home.currentFolder);
      // The last slot index, e.g. 15 for a 16-icon page.
      int last = this.page.getCount() - 1;
      if ((this.helper.home.currentFolder != null) && (this.helper.home.currentFolder.size() == 0))
      {
        if (folderIndex >= 0)
        {
          // pushIcons runs from the folder's slot to the last slot before the folder is removed,
          // and removeNull then clears the gaps.
          this.page.pushIcons(folderIndex, last, true);
        }
        if (this.page.indexOf(this.helper.home.currentFolder) >= 0) {
          this.page.removeIcon(this.helper.home.currentFolder);
        }
        this.page.removeNull();
        this.helper.home.launcherDb.deleteFolder(this.helper.home.currentFolder);
      }
      // Only an index from 0 to last-1 is compacted. -1 means nothing is pending and is restored
      // afterwards.
      if ((this.helper.home.pendingIndex.intValue() >= 0) && (this.helper.home.pendingIndex.intValue() < last))
      {
        this.page.pushIcons(this.helper.home.pendingIndex.intValue(), last, true);
        this.page.removeNull();
        this.helper.home.pendingIndex = -1;
      }
      // Unlocking happens on every run that has a current folder, whether or not that folder was
      // empty.
      if (this.helper.home.currentFolder != null) this.helper.home.currentFolder.locked = false;
    }
  }
  
  final Home.HomeDropHelper helper;
  final SpringBoardPage page;
}
