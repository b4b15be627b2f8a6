package com.weldator.iosapp.kulauncher;

/**
 * Runs the action for folder.state using folder.stateArgs.
 */
final class IconStateRunnable
  implements Runnable
{
  IconStateRunnable(Home.HomeDropHelper folder, Home home2) {
      this.folder = folder;
      this.home = home2;
  }
  
  @Override
  public final void run()
  {
    // Cleared first, so a new action can be scheduled while this one runs.
    this.folder.pendingAction = null;
    int state = this.folder.state;
    switch (state)
    {
    case 0: 
    {
      // push icons between the two given indices on the given page
      SpringBoardPage localSpringBoardPage = (SpringBoardPage)this.folder.stateArgs[0];
      // stateArgs holds the page, the start index and the end index. The end index becomes
      // pendingIndex.
      int j = ((Integer)this.folder.stateArgs[2]).intValue();
      localSpringBoardPage.pushIcons(((Integer)this.folder.stateArgs[1]).intValue(), j, true);
      this.folder.home.pendingIndex = j;
      break;
    }
    case 1: 
    case 2: 
    {
      // States 1 and 2 run the primary task forward or backward. They then re-post the same state
      // after 300 ms.
      boolean forward = state == 1;
      this.folder.primaryTask.forward = forward;
      this.folder.primaryTask.callback = new DelayedStateOneRunnable(this, state);
      this.folder.primaryTask.run();
      break;
    }
    case 3: 
    {
      // open a closed folder host, or close an open one
      AppItem localAppItem = (AppItem)this.folder.stateArgs[0];
      FolderDrawer localFolderDrawer = localAppItem.drawer;
      if (localFolderDrawer != null) {
        // Folder icons (IconPage) and plain items take separate paths. An IconAnimator drawer is
        // expanded; an open FolderHost is closed.
        if ((localAppItem instanceof IconPage))
        {
          IconPage localIconPage = (IconPage)localAppItem;
          if ((localFolderDrawer instanceof IconAnimator))
          {
            IconAnimator localIconAnimator = (IconAnimator)localFolderDrawer;
            localIconAnimator.attach(this.folder.home.iconProvider);
            FolderHost localFolderHost = new FolderHost(localIconPage, localIconAnimator);
            localAppItem.drawer = localFolderHost;
            localFolderHost.expand(new NoOpRunnable(this));
            this.folder.home.folderPanel.show();
            this.folder.openedItem = localIconPage;
            break;
          }
          if ((localFolderDrawer instanceof FolderHost) && (((FolderHost)localFolderDrawer).isOpen()))
          {
            this.folder.home.folderOpen = false;
            this.folder.home.folderPanel.hide();
            // The flag ends false here because this branch finishes without waiting for a
            // collapse.
            this.folder.folderAnimating = true;
            this.folder.folderAnimating = false;
            localIconPage.insertItem((AppItem)null);
            int i = this.folder.home.dock.indexOfIcon(localIconPage);
            // A dock index refreshes the dock icon. Otherwise the icon's index on the current page
            // is used.
            if (i >= 0)
            {
              this.folder.home.dropHelper.refreshIcon(i, true);
              break;
            }
            this.folder.home.dropHelper.refreshIcon(this.folder.home.getCurrentPage().indexOf(localIconPage), false);
          }
          break;
        }
        if ((localFolderDrawer instanceof IconAnimator))
        {
          IconAnimator localIconAnimator = (IconAnimator)localFolderDrawer;
          localIconAnimator.attach(this.folder.home.iconProvider);
          FolderHost localFolderHost = new FolderHost(localAppItem, localIconAnimator);
          localAppItem.drawer = localFolderHost;
          // After expanding, the state is re-posted after 500 ms with the item as its only
          // argument.
          localFolderHost.expand(new IconPushRunnable(this, state, localAppItem));
          this.folder.home.folderPanel.show();
          this.folder.openedItem = localAppItem;
          break;
        }
        if ((localFolderDrawer instanceof FolderHost) && (((FolderHost)localFolderDrawer).isOpen()))
        {
          this.folder.home.folderOpen = false;
          if ((this.folder.home.folderPanel != null) && (this.folder.home.folderPanel.isShowing())) {
            this.folder.home.folderPanel.hide();
          }
          // Cleared again in ReplaceIconRunnable once the collapse completes.
          this.folder.folderAnimating = true;
          ((FolderHost)localFolderDrawer).collapse(0, true, new ReplaceIconRunnable(this, localAppItem));
        }
      }
      break;
    }
    case 4: 
    case 5: 
    {
      // States 4 and 5 do the same with the secondary task.
      boolean forward = state == 4;
      this.folder.secondaryTask.forward = forward;
      this.folder.secondaryTask.callback = new DelayedStateTwoRunnable(this, state);
      this.folder.secondaryTask.run();
      break;
    }
    default: 
      // Any other state only drops the arguments.
      this.folder.stateArgs = null;
      break;
    }
  }
  
  final Home.HomeDropHelper folder;
  final Home home;
}
