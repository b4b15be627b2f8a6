/*
 * Shows the phone's ringer mode as a tile and steps it through silent, vibrate and normal on each
 * click. A receiver for the ringer-mode-changed broadcast is registered in onResume and removed in
 * onPause. It calls refresh, which picks the title and icon for the current mode and asks the
 * hosting AllToolsActivity to redraw, so the context must be that activity. onClick only sets the
 * mode; the tile then updates when the system broadcasts the change. A long click opens the system
 * sound settings screen.
 */
package com.weldator.iosapp.kulauncher.notification;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import com.weldator.iosapp.kulauncher.R;
import com.umeng.analytics.MobclickAgent;

public final class RingtoneTool extends NotificationTool {
  private AudioManager audioManager;
  private RingerReceiver receiver;
  private IntentFilter filter; 

  public RingtoneTool(Context context) {
    super(context);
    // Kept for the tile's lifetime and used both to read the ringer mode in refresh and to change
    // it in onClick.
    audioManager = (AudioManager) context
        .getSystemService(Context.AUDIO_SERVICE);
    receiver = new RingerReceiver();
    filter = new IntentFilter();
    // Only ringer-mode changes reach the receiver, whichever app makes them.
    filter.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);
  }

  @Override
  public final void onClick() {
    MobclickAgent.onEvent(context, "tools_clicked", "ringtone");
    // The cycle is silent to vibrate to normal and back to silent. For example, a phone in vibrate
    // goes to normal. A mode outside these three is left unchanged.
    int ringMode = audioManager.getRingerMode();
    switch (ringMode) {
    case AudioManager.RINGER_MODE_SILENT:
      audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
      break;

    case AudioManager.RINGER_MODE_VIBRATE:
      audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
      break;

    case AudioManager.RINGER_MODE_NORMAL:
      audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
      break;

    default:
      break;
    }
  }

  

  /**
   * A mode outside the three known ones keeps the previous title and icon, but the activity is
   * still asked to redraw.
   */
  final void refresh() {
    int ringMode = audioManager.getRingerMode();

    switch (ringMode) {
    case AudioManager.RINGER_MODE_SILENT:
      setTitle(R.string.notify_ringtone_slince);
      iconRes = R.drawable.tool_ringtone_off;
      break;

    case AudioManager.RINGER_MODE_VIBRATE:
      setTitle(R.string.notify_ringtone_vibrator);
      iconRes = R.drawable.tool_vibrate_on;
      break;

    case AudioManager.RINGER_MODE_NORMAL:
      setTitle(R.string.notify_ringtone);
      iconRes = R.drawable.tool_ringtone_on;
      break;

    default:
      break;
    }
    ((AllToolsActivity) context).refresh();
  }

  @Override
  public final void onResume() {
    // The receiver is registered before the first refresh. Each onResume must be paired with one
    // onPause, because unregistering a receiver that is not registered throws.
    context.registerReceiver(receiver, filter);
    refresh();
  }

  @Override
  public final void onPause() {
    context.unregisterReceiver(receiver);
  }

  private final class RingerReceiver extends BroadcastReceiver {

    private RingerReceiver() {
      super();
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
      // Checks the action again before refreshing, even though the filter admits only this one.
      if (AudioManager.RINGER_MODE_CHANGED_ACTION.equals(intent.getAction())) {
        refresh();
      }
    }
  }

  @Override
  public final void onLongClick() {
    Intent intent = new Intent();
    // Targets the settings app's sound screen by explicit class name. If that activity does not
    // exist on the device, startActivity throws ActivityNotFoundException.
    ComponentName comp = new ComponentName("com.android.settings",
        "com.android.settings.SoundSettings");
    intent.setComponent(comp);
    intent.setAction(Intent.ACTION_VIEW);
    context.startActivity(intent);
  }

}
