/*
 * Dialog click handler that deletes a shortcut item from the home screen. It tries the dock first
 * and otherwise scans the workspace pages. A recommended-download shortcut then has its stored
 * intent updated and is reported to the recommend manager, while any other shortcut has its row
 * deleted. In both cases the item is then removed from the icon provider and recycled.
 */
package com.weldator.iosapp.kulauncher;

import android.content.DialogInterface;
import android.content.Intent;

import com.weldator.recommend.App;
import com.weldator.recommend.RecommendManager;
import com.umeng.analytics.MobclickAgent;

final class DeleteShortcutDialogListener
  implements DialogInterface.OnClickListener
{
  DeleteShortcutDialogListener(Home.HomeDropHelper helper, LongKeyItem longKeyItem) {
      this.helper = helper;
      this.shortcut = longKeyItem;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    // not in the dock: remove it from the pages instead
    if (!this.helper.home.dock.removeIcon(this.shortcut))
    {
      // Pages 1 to childCount-2 are scanned, so the first and last workspace children are skipped;
      // for example, 5 children give pages 1, 2 and 3.
      int page = 1;
      while (page < this.helper.home.workspace.getChildCount() - 1)
      {
        if (this.helper.home.getPage(page).removeIcon(this.shortcut)) {
          break;
        }
        page += 1;
      }
      page = 1;
      while (page < this.helper.home.workspace.getChildCount() - 1)
      {
        this.helper.home.getPage(page).removeIcon(this.shortcut);
        page += 1;
      }
    }
    Intent intent = this.shortcut.intent;
    if ((intent != null) && ("recommendAlone".equals(intent.getStringExtra(LongKeyItem.EXTRA_TYPE))))
    {
      // The database row is kept and its intent is rewritten with recommendstate 4, rather than
      // being deleted.
      intent.putExtra("recommendstate", 4);
      this.helper.home.launcherDb.updateShortcutIntent(this.shortcut.shortcutId, intent);
      MobclickAgent.onEvent(this.helper.home, "recommend_delete_download");
      RecommendManager.deleteDownloadApp(this.helper.home, new App(this.shortcut.title.toString(), intent.getStringExtra("recommendIconURL"), intent.getStringExtra("recommendDownloadURL"), intent.getStringExtra("recommendPackageName")));
    }
    else
    {
      this.helper.home.launcherDb.database.delete("shortcuts", "id = ?", new String[] { Long.toString(this.shortcut.shortcutId) });
    }
    this.helper.home.iconProvider.remove(this.shortcut);
    this.shortcut.recycle();
  }
  
  final Home.HomeDropHelper helper;
  final LongKeyItem shortcut;
}
