package com.weldator.iosapp.kulauncher;

import android.content.DialogInterface;
import android.content.Intent;

import com.weldator.recommend.App;
import com.weldator.recommend.RecommendManager;
import com.umeng.analytics.MobclickAgent;

final class DeleteShortcutDialogListener
  implements DialogInterface.OnClickListener
{
  DeleteShortcutDialogListener(Home.HomeDropHelper folder, LongKeyItem longKeyItem) {
      this.folder = folder;
      this.shortcut = longKeyItem;
  }
  
  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // not in the dock: remove it from the pages instead
    if (!this.folder.home.dock.removeIcon(this.shortcut))
    {
      // Pages 1 to count-2 are searched, skipping the first and last children. The search stops at
      // the first page that held the shortcut.
      int i = 1;
      while (i < this.folder.home.workspace.getChildCount() - 1)
      {
        if (this.folder.home.getPage(i).removeIcon(this.shortcut)) {
          break;
        }
        i += 1;
      }
      // Every secondary page is visited, with no stop at a match.
      i = 1;
      while (i < this.folder.home.workspace.getChildCount() - 1)
      {
        this.folder.home.getPage(i).removeIcon(this.shortcut);
        i += 1;
      }
    }
    Intent localIntent = this.shortcut.intent;
    // A recommended download keeps its row, marked with recommendstate 4, and is removed through
    // RecommendManager. Other shortcuts lose their database row.
    if ((localIntent != null) && ("recommendAlone".equals(localIntent.getStringExtra(LongKeyItem.EXTRA_TYPE))))
    {
      localIntent.putExtra("recommendstate", 4);
      this.folder.home.launcherDb.updateShortcutIntent(this.shortcut.shortcutId, localIntent);
      MobclickAgent.onEvent(this.folder.home, "recommend_delete_download");
      RecommendManager.deleteDownloadApp(this.folder.home, new App(this.shortcut.title.toString(), localIntent.getStringExtra("recommendIconURL"), localIntent.getStringExtra("recommendDownloadURL"), localIntent.getStringExtra("recommendPackageName")));
    }
    else
    {
      LauncherDatabase localLauncherDatabase = this.folder.home.launcherDb;
      long l = this.shortcut.shortcutId;
      localLauncherDatabase.database.delete("shortcuts", "id = ?", new String[] { Long.toString(l) });
    }
    // Released and recycled last, after every use of its fields above.
    this.folder.home.iconProvider.remove(this.shortcut);
    this.shortcut.recycle();
  }
  
  final Home.HomeDropHelper folder;
  final LongKeyItem shortcut;
}
