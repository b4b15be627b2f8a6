package com.weldator.iosapp.kulauncher.notification;

import android.content.Context;

/**
 * Base class for a toggle tile. Subclasses fill in iconRes and label, react to clicks, and attach
 * or detach their listeners in onEnable and onDisable.
 */
public abstract class NotificationTool {
  int iconRes;

  String label;

  Context context;
  public ToolsHost callback;
 
  public NotificationTool(Context context) {
    super();
    this.context = context;
  }
  
  public final void setLabel(int resId) {
    label = context.getResources().getString(resId);
  }

  public abstract void onClick();

  public abstract void onEnable();

  public abstract void onDisable();

  public abstract void openSettings();
}
