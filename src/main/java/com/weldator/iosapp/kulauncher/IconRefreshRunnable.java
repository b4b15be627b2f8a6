package com.weldator.iosapp.kulauncher;

final class IconRefreshRunnable
  implements Runnable
{
  IconRefreshRunnable(Home.HomeDropHelper folder, IconPage item) {
      this.folder = folder;
      this.item = item;
  }
  
  @Override
  public final void run()
  {
    // Only a folder with an IconAnimator drawer is wrapped. It is collapsed to its computed width
    // with no completion callback.
    if ((this.item.drawer != null) && ((this.item.drawer instanceof IconAnimator)))
    {
      FolderHost localFolderHost = new FolderHost(this.item, (IconAnimator)this.item.drawer);
      this.item.drawer = localFolderHost;
      int i = this.item.computeWidth(this.folder.home.iconMetrics);
      localFolderHost.collapse(i, true, null);
    }
  }
  
  final IconPage item;
  final Home.HomeDropHelper folder;
}
