package com.weldator.iosapp.kulauncher;

final class ReplaceIconCallback
  implements ItemCallbacks.ItemCallback
{
  ReplaceIconCallback(Home.HomeDropHelper folder, IconPage item) {
      this.folder = folder;
      this.item = item;
  }
  
  @Override
  public final void onItemReady(AppItem paramAppItem)
  {
    this.item.insertItem(paramAppItem);
    this.item.layoutItems(this.folder.home.iconMetrics);
    this.item.drawer.attach(this.folder.home.iconProvider);
    // A pending index of 0 or more is compacted toward the page end. The last slot is then removed
    // and the index reset to -1.
    if (this.folder.home.pendingIndex.intValue() >= 0)
    {
      SpringBoardPage localSpringBoardPage = this.folder.home.getCurrentPage();
      localSpringBoardPage.pushIcons(this.folder.home.pendingIndex.intValue(), localSpringBoardPage.getCount() - 1, true);
      localSpringBoardPage.removeIcon(localSpringBoardPage.getCount() - 1);
      this.folder.home.pendingIndex = -1;
    }
  }
  
  final Home.HomeDropHelper folder;
  final IconPage item;
}
