/*
 * Torch tile that works through the shared TorchController held by BackgroundService. onResume
 * registers for the app's torch-state broadcast, fetches the controller and the service's last
 * toggle time, and refreshes; onPause unregisters. onClick toggles the controller and broadcasts
 * the new state, which reaches this tile's receiver and ToolNotification so both redraw. A long
 * click does nothing.
 */
package com.weldator.iosapp.kulauncher.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.weldator.iosapp.kulauncher.BackgroundService;
import com.weldator.iosapp.kulauncher.R;
import com.umeng.analytics.MobclickAgent;

public final class TorchTool extends NotificationTool {
  private TorchReceiver receiver = new TorchReceiver(); 
  IntentFilter filter = new IntentFilter("weldator.notify.light");
  private long lastToggleTime;
  private TorchController torchView;

  public TorchTool(Context context) {
    super(context);
  }

  @Override
  public final void onClick() {
	MobclickAgent.onEvent(context, "tools_clicked", "torch");
    long curr = System.currentTimeMillis();
    // Clicks within 500 ms of the last toggle are ignored. onResume seeds lastToggleTime from the
    // service, so this window also covers toggles made before the tool was enabled.
    if (curr - lastToggleTime >= 500L) {
      lastToggleTime = curr;
      if(torchView != null){
        if(torchView.flashEnabled){
          torchView.turnOff();
        }else{
          torchView.turnOn();
        }
      }
      Intent intent = new Intent("weldator.notify.light");
      // The extra carries the state after the toggle, and ToolNotification reads it under this key
      // to set its icon.
      intent.putExtra("weldator.notify.light.value", torchView.flashEnabled);
      context.sendBroadcast(intent);
    }
  }

  @Override
  public final void onResume() {
    context.registerReceiver(receiver, filter);
    torchView = BackgroundService.getTorchController();
    // Seeding from the service means a toggle made from the notification also counts toward the
    // 500 ms window.
    lastToggleTime = BackgroundService.getLastTorchTime();
    refresh();
  }

  @Override
  public final void onPause() {
    context.unregisterReceiver(receiver);
  }

  @Override
  public final void onLongClick() {
  }

  final void refresh() {
    // Reads the controller fetched in onResume, so refresh must not run before onResume.
    iconRes = torchView.flashEnabled ? R.drawable.tool_torch_on
        : R.drawable.tool_torch_off;
    // The title is fixed; only the icon reflects the state.
    setTitle(R.string.notify_light);
    ((AllToolsActivity) context).refresh();
  }

  private final class TorchReceiver extends BroadcastReceiver {

    private TorchReceiver() {
      super();
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      if (action.equals("weldator.notify.light")) {
        refresh();
      }
    }
  }
}
