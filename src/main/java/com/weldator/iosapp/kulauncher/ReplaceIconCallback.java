/*
 * Inserts the delivered app into the stored icon page, lays out its items and attaches its drawer
 * to the icon provider. With a pending index, for example 4 on a 12-slot page, icons 4 to 11 are
 * pushed, slot 11 is removed and the index is reset to -1.
 */
package com.weldator.iosapp.kulauncher;

final class ReplaceIconCallback
  implements ItemCallbacks.ItemCallback
{
  ReplaceIconCallback(Home.HomeDropHelper helper, IconPage item) {
      this.helper = helper;
      this.item = item;
  }
  
  @Override
  public final void onItemReady(AppItem app)
  {
    this.item.insertItem(app);
    this.item.layoutItems(this.helper.home.iconMetrics);
    this.item.drawer.attach(this.helper.home.iconProvider);
    if (this.helper.home.pendingIndex.intValue() >= 0)
    {
      SpringBoardPage page = this.helper.home.getCurrentPage();
      page.pushIcons(this.helper.home.pendingIndex.intValue(), page.getCount() - 1, true);
      page.removeIcon(page.getCount() - 1);
      this.helper.home.pendingIndex = -1;
    }
  }
  
  final Home.HomeDropHelper helper;
  final IconPage item;
}
