/*
 * Shows and toggles the system auto-rotate setting as a tile. onClick flips Settings.System
 * ACCELEROMETER_ROTATION between 1 and 0 and refreshes at once. A ContentObserver on that
 * setting's URI, registered in onResume and removed in onPause, refreshes again whenever the
 * setting changes, whoever changes it. refresh picks the title and icon from the current value and
 * asks the hosting AllToolsActivity to redraw. A long click opens the system display settings.
 */
package com.weldator.iosapp.kulauncher.notification;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;

import com.weldator.iosapp.kulauncher.R;
import com.umeng.analytics.MobclickAgent;

public final class RotationTool extends NotificationTool {
  private RotationObserver observer;

  public RotationTool(Context context) {
    super(context);
    // The Handler is bound to the constructing thread's looper, so onChange and its refresh run on
    // that thread.
    observer = new RotationObserver(new Handler());
  }

  @Override
  public final void onClick() {
    MobclickAgent.onEvent(context, "tools_clicked", "rotate");
    // Any value other than 1 counts as off, including the 0 returned when the setting is missing,
    // so a click then writes 1.
    boolean state = readRotation(context) == 1;
    if (state) {
      writeRotation(context.getContentResolver(), 0);
    } else {
      writeRotation(context.getContentResolver(), 1);
    }
    refresh();
  }

  @Override
  public final void onResume() {
    // The false argument means only this exact setting URI is watched, not URIs beneath it.
    context.getContentResolver().registerContentObserver(
        Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), false, observer);
    refresh();
  }

  @Override
  public final void onPause() {
    context.getContentResolver().unregisterContentObserver(observer);
  }

  final void refresh() {
    // Uses the same rule as onClick, so the shown state always matches what the next click will
    // flip.
    boolean state = readRotation(context) == 1;
    if (state) {
      setTitle(R.string.notify_rotate_on);
      iconRes = R.drawable.tool_rotate_on;
    } else {
      setTitle(R.string.notify_rotate_off);
      iconRes = R.drawable.tool_rotate_off;
    }
    ((AllToolsActivity) context).refresh();
  }

  private final class RotationObserver extends ContentObserver {
    ContentResolver resolver = context.getContentResolver();

    public RotationObserver(Handler handler) {
      super(handler);
    }

    @Override
    public final void onChange(boolean selfChange) {
      super.onChange(selfChange);
      refresh();
    }
  }

  /**
   * 向Settings.System取得屏幕是否设置为自动旋转状态
   * 
   * @return 1表示自动旋转,0表示不旋转
   */
  private static int readRotation(Context context) {
    // Stays 0 if the setting is not found, so a missing setting reads as rotation off.
    int state = 0;

    try {
      state = Settings.System.getInt(context.getContentResolver(),
          Settings.System.ACCELEROMETER_ROTATION);
    } catch (Settings.SettingNotFoundException e) {
      e.printStackTrace();
    }
    return state;
  }

  /**
   * 设置屏幕是否自动旋转
   * 
   * @param value 1表示自动旋转,0表示不旋转
   */
  private static void writeRotation(ContentResolver resolver, int value) {
    Uri uri = Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION);
    Settings.System.putInt(resolver, Settings.System.ACCELEROMETER_ROTATION, value);
    // Explicitly notifies observers of the setting's URI after writing, so RotationObserver also
    // fires for this tile's own change.
    resolver.notifyChange(uri, null);
  }

  @Override
  public final void onLongClick() {
    Intent intent = new Intent();
    ComponentName comp = new ComponentName("com.android.settings",
        "com.android.settings.DisplaySettings");
    intent.setComponent(comp);
    intent.setAction(Intent.ACTION_VIEW);
    context.startActivity(intent);
  }
}
