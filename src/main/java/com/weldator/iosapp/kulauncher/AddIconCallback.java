package com.weldator.iosapp.kulauncher;

final class AddIconCallback
  implements ItemCallbacks.ItemCallback
{
  AddIconCallback(Home.HomeDropHelper folder, SpringBoardPage folder2) {
      this.folder = folder;
      this.page = folder2;
  }
  
  @Override
  public final void onItemReady(AppItem paramAppItem)
  {
    // The icon is placed on the page before finishDrop, so the drop ends with the icon already
    // added.
    this.page.addNonFolderIcon(paramAppItem);
    this.folder.finishDrop();
  }
  
  final Home.HomeDropHelper folder;
  final SpringBoardPage page;
}
