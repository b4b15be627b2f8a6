/*
 * Broadcast receiver that sets home's pending reload request to 1 and immediately asks home to
 * apply its pending updates.
 */
package com.weldator.iosapp.kulauncher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class LayoutFlagDReceiver
  extends BroadcastReceiver
{
  LayoutFlagDReceiver(Home home) {
      this.home = home;
  }
  
  @Override
  public final void onReceive(Context context, Intent intent)
  {
    this.home.pendingUpdate.reloadRequest = 1;
    this.home.applyPendingUpdate();
  }
  
  final Home home;
}
