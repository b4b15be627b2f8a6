/*
 * Completion run after a non-folder item's host collapses in state 3. It clears folderAnimating,
 * builds a locked folder from the folder panel's info holding the item with an IconAnimator
 * drawer, and puts it in the item's old slot.
 */
package com.weldator.iosapp.kulauncher;

final class ReplaceIconRunnable
  implements Runnable
{
  ReplaceIconRunnable(IconStateRunnable iconStateRunnable, AppItem item) {
      this.parent = iconStateRunnable;
      this.item = item;
  }
  
  @Override
  public final void run()
  {
    // replace the item on the current page with a new folder that holds it
    this.parent.helper.folderAnimating = false;
    int i = this.parent.helper.home.getCurrentPageIndex();
    SpringBoardPage page = this.parent.helper.home.getPage(i);
    // i is reused: it first holds the page index, then the item's slot on that page.
    i = page.indexOf(this.item);
    IconPage folder = this.parent.helper.home.launcherDb.createFolder(this.parent.helper.home.folderPanel.folderInfo);
    folder.locked = true;
    folder.insertItem(this.item);
    folder.layoutItems(this.parent.helper.home.iconMetrics);
    folder.drawer = new IconAnimator(this.parent.helper.home.iconMetrics, folder);
    page.setNonFolderIcon(i, folder);
    this.parent.helper.home.dropHelper.refreshIcon(i, false);
  }
  
  final AppItem item;
  final IconStateRunnable parent;
}
