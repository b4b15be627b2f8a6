package com.weldator.iosapp.kulauncher;

final class AppendIconCallback
  implements ItemCallbacks.ItemCallback
{
  AppendIconCallback(Home.HomeDropHelper folder, SpringBoardPage folder2, Runnable counting) {
      this.folder = folder;
      this.page = folder2;
      this.paramCallback = counting;
  }
  
  @Override
  public final void onItemReady(AppItem paramAppItem)
  {
    // fill the first empty slot, or append when there is none
    int i = this.page.getIndexNull();
    // Example: a 12-icon page with no gap gives j = 12.
    int j = i == -1 ? this.page.getCount() : i;
    this.page.setNonFolderIcon(j, paramAppItem);
    this.folder.home.pendingIndex = -1;
    // The optional callback runs only after the icon is placed and pendingIndex is reset.
    if (this.paramCallback != null) {
      this.paramCallback.run();
    }
  }
  
  final Home.HomeDropHelper folder;
  final SpringBoardPage page;
  private final Runnable paramCallback;
}
