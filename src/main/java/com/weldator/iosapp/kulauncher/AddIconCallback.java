/*
 * When an item is ready, adds it to the stored page as a non-folder icon, then has the drop helper
 * finish the drop.
 */
package com.weldator.iosapp.kulauncher;

final class AddIconCallback
  implements ItemCallbacks.ItemCallback
{
  AddIconCallback(Home.HomeDropHelper helper, SpringBoardPage page) {
      this.helper = helper;
      this.page = page;
  }
  
  @Override
  public final void onItemReady(AppItem item)
  {
    this.page.addNonFolderIcon(item);
    this.helper.finishDrop();
  }
  
  final Home.HomeDropHelper helper;
  final SpringBoardPage page;
}
