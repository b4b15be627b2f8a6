package com.weldator.iosapp.kulauncher.notification;

import android.content.Context;

/**
 * Base class for a toggle tile. Subclasses fill in iconRes and title, react to clicks, attach or
 * detach their listeners in onResume and onPause, and open system settings on a long click.
 */
public abstract class NotificationTool {
  int iconRes;

  String title;

  Context context;
  public ToolsHost host;
 
  public NotificationTool(Context context) {
    super();
    this.context = context;
  }
  
  public final void setTitle(int resId) {
    title = context.getResources().getString(resId);
  }

  public abstract void onClick();

  public abstract void onResume();

  public abstract void onPause();

  public abstract void onLongClick();
}
