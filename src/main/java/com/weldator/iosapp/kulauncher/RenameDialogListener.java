/*
 * Dialog click handler that renames an item from the text field. The text is trimmed, and blank
 * text becomes null. A shortcut's title is written to its shortcuts row only when non-null, while
 * other items go through updateAppTitle even with null. In both cases the item takes the new
 * title, the app list is redrawn and the home updater refreshes the item.
 */
package com.weldator.iosapp.kulauncher;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.widget.EditText;

final class RenameDialogListener
  implements DialogInterface.OnClickListener
{
  RenameDialogListener(ActivityAppManagement activityAppManagement, EditText title, AppItem item) {
      this.management = activityAppManagement;
      this.text = title;
      this.item = item;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    String title = this.text.getText().toString().trim();
    if (title.length() == 0) {
      title = null;
    }
    if ((this.item instanceof LongKeyItem))
    {
      if (title != null)
      {
        LongKeyItem shortcut = (LongKeyItem)this.item;
        ContentValues values = new ContentValues();
        values.put("title", title);
        this.management.launcherDb.database.update("shortcuts", values, "id = ?", new String[] { Long.toString(shortcut.shortcutId) });
      }
    }
    else {
      this.management.launcherDb.updateAppTitle(this.item.getPackageName(), this.item.getClassName(), title);
    }
    this.item.setTitle(title);
    this.management.appAdapter.notifyDataSetChanged();
    this.management.homeUpdater.refreshItem(this.item);
  }
  
  final ActivityAppManagement management;
  final EditText text;
  final AppItem item;
}
