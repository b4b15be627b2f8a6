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
    this.parent.folder.folderAnimating = false;
    int i = this.parent.folder.home.getCurrentPageIndex();
    SpringBoardPage localSpringBoardPage = this.parent.folder.home.getPage(i);
    // i is reused: first it is the page index, then the item's slot on that page.
    i = localSpringBoardPage.indexOf(this.item);
    IconPage localIconPage = this.parent.folder.home.launcherDb.createFolder(this.parent.folder.home.folderPanel.folderInfo);
    // Locked, so the empty-folder cleanup in DragDropRunnable leaves it in place until it is
    // unlocked.
    localIconPage.locked = true;
    localIconPage.insertItem(this.item);
    localIconPage.layoutItems(this.parent.folder.home.iconMetrics);
    localIconPage.drawer = new IconAnimator(this.parent.folder.home.iconMetrics, localIconPage);
    localSpringBoardPage.setNonFolderIcon(i, localIconPage);
    this.parent.folder.home.dropHelper.refreshIcon(i, false);
  }
  
  final AppItem item;
  final IconStateRunnable parent;
}
