package com.weldator.iosapp.kulauncher;

final class AppendIconCallback
  implements ItemCallbacks.ItemCallback
{
  AppendIconCallback(Home.HomeDropHelper helper, SpringBoardPage page, Runnable callback) {
      this.helper = helper;
      this.page = page;
      this.callback = callback;
  }
  
  @Override
  public final void onItemReady(AppItem item)
  {
    // fill the first empty slot, or append when there is none
    int gap = this.page.getIndexNull();
    // Example: a 12-icon page with no gap gives slot 12.
    int slot = gap == -1 ? this.page.getCount() : gap;
    this.page.setNonFolderIcon(slot, item);
    this.helper.home.pendingIndex = -1;
    // The optional callback runs only after the icon is placed and pendingIndex is reset.
    if (this.callback != null) {
      this.callback.run();
    }
  }
  
  final Home.HomeDropHelper helper;
  final SpringBoardPage page;
  private final Runnable callback;
}
