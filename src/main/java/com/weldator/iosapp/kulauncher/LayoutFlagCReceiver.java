/*
 * Broadcast receiver that sets home's pending refresh request to 1 and immediately asks home to
 * apply its pending updates.
 */
package com.weldator.iosapp.kulauncher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class LayoutFlagCReceiver
  extends BroadcastReceiver
{
  LayoutFlagCReceiver(Home home) {
      this.home = home;
  }
  
  @Override
  public final void onReceive(Context context, Intent intent)
  {
    this.home.pendingUpdate.refreshRequest = 1;
    this.home.applyPendingUpdate();
  }
  
  final Home home;
}
