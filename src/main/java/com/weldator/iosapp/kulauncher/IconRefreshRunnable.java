/*
 * If the icon page's drawer is an IconAnimator, wraps it in a new FolderHost, installs that as the
 * drawer and collapses it to the page's computed width; otherwise does nothing.
 */
package com.weldator.iosapp.kulauncher;

final class IconRefreshRunnable
  implements Runnable
{
  IconRefreshRunnable(Home.HomeDropHelper helper, IconPage item) {
      this.helper = helper;
      this.item = item;
  }
  
  @Override
  public final void run()
  {
    if ((this.item.drawer != null) && ((this.item.drawer instanceof IconAnimator)))
    {
      FolderHost host = new FolderHost(this.item, (IconAnimator)this.item.drawer);
      this.item.drawer = host;
      int width = this.item.computeWidth(this.helper.home.iconMetrics);
      host.collapse(width, true, null);
    }
  }
  
  final IconPage item;
  final Home.HomeDropHelper helper;
}
