/*
 * Dispatches on the drop helper's state, with stateArgs laid out per state. State 0 pushes icons
 * on a page, states 1/2 and 4/5 drive the primary or secondary task, and state 3 opens or closes
 * an item's folder host.
 */
package com.weldator.iosapp.kulauncher;

/**
 * Runs the action for helper.state using helper.stateArgs.
 */
final class IconStateRunnable
  implements Runnable
{
  IconStateRunnable(Home.HomeDropHelper helper, Home home) {
      this.helper = helper;
      this.home = home;
  }
  
  @Override
  public final void run()
  {
    this.helper.pendingAction = null;
    int state = this.helper.state;
    switch (state)
    {
    case 0: 
    {
      // push icons between the two given indices on the given page
      SpringBoardPage page = (SpringBoardPage)this.helper.stateArgs[0];
      // For state 0, stateArgs is {page, start, end}; for example, {page, 2, 7} pushes icons from
      // 2 to 7 and sets pendingIndex to 7.
      int end = ((Integer)this.helper.stateArgs[2]).intValue();
      page.pushIcons(((Integer)this.helper.stateArgs[1]).intValue(), end, true);
      this.helper.home.pendingIndex = end;
      break;
    }
    case 1: 
    case 2: 
    {
      // State 1 runs the primary task with forward true and state 2 with forward false; its
      // callback re-sends the same state after 300 ms.
      boolean forward = state == 1;
      this.helper.primaryTask.forward = forward;
      this.helper.primaryTask.callback = new DelayedStateOneRunnable(this, state);
      this.helper.primaryTask.run();
      break;
    }
    case 3: 
    {
      // open a closed folder host, or close an open one
      AppItem item = (AppItem)this.helper.stateArgs[0];
      FolderDrawer drawer = item.drawer;
      if (drawer != null) {
        if ((item instanceof IconPage))
        {
          IconPage folder = (IconPage)item;
          // An IconAnimator drawer marks a closed host, so an attached FolderHost replaces it and
          // expands, and the folder panel is shown.
          if ((drawer instanceof IconAnimator))
          {
            IconAnimator animator = (IconAnimator)drawer;
            animator.attach(this.helper.home.iconProvider);
            FolderHost host = new FolderHost(folder, animator);
            item.drawer = host;
            host.expand(new NoOpRunnable(this));
            this.helper.home.folderPanel.show();
            this.helper.openedItem = folder;
            break;
          }
          // An open host is closed by hiding the panel, calling insertItem with null, and
          // refreshing the folder's icon in the dock, or on the current page when it is not in the
          // dock.
          if ((drawer instanceof FolderHost) && (((FolderHost)drawer).isOpen()))
          {
            this.helper.home.folderOpen = false;
            this.helper.home.folderPanel.hide();
            this.helper.folderAnimating = true;
            this.helper.folderAnimating = false;
            folder.insertItem((AppItem)null);
            int dockIndex = this.helper.home.dock.indexOfIcon(folder);
            if (dockIndex >= 0)
            {
              this.helper.home.dropHelper.refreshIcon(dockIndex, true);
              break;
            }
            this.helper.home.dropHelper.refreshIcon(this.helper.home.getCurrentPage().indexOf(folder), false);
          }
          break;
        }
        // A non-folder item opens the same way, but its completion re-sends state 3 after 500 ms
        // with the item as argument.
        if ((drawer instanceof IconAnimator))
        {
          IconAnimator animator = (IconAnimator)drawer;
          animator.attach(this.helper.home.iconProvider);
          FolderHost host = new FolderHost(item, animator);
          item.drawer = host;
          host.expand(new IconPushRunnable(this, state, item));
          this.helper.home.folderPanel.show();
          this.helper.openedItem = item;
          break;
        }
        // Closing a non-folder host collapses it to width 0, and ReplaceIconRunnable then puts the
        // item into a new folder.
        if ((drawer instanceof FolderHost) && (((FolderHost)drawer).isOpen()))
        {
          this.helper.home.folderOpen = false;
          if ((this.helper.home.folderPanel != null) && (this.helper.home.folderPanel.isShowing())) {
            this.helper.home.folderPanel.hide();
          }
          this.helper.folderAnimating = true;
          ((FolderHost)drawer).collapse(0, true, new ReplaceIconRunnable(this, item));
        }
      }
      break;
    }
    case 4: 
    case 5: 
    {
      // States 4 and 5 mirror states 1 and 2, using the secondary task instead.
      boolean forward = state == 4;
      this.helper.secondaryTask.forward = forward;
      this.helper.secondaryTask.callback = new DelayedStateTwoRunnable(this, state);
      this.helper.secondaryTask.run();
      break;
    }
    default: 
      this.helper.stateArgs = null;
      break;
    }
  }
  
  final Home.HomeDropHelper helper;
  final Home home;
}
