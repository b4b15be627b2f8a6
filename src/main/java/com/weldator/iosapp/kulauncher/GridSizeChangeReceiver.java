/*
 * Broadcast receiver that raises the pending grid update to at least 1 and then applies pending
 * updates; for example, 0 becomes 1 while a queued 3 stays 3.
 */
package com.weldator.iosapp.kulauncher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class GridSizeChangeReceiver
  extends BroadcastReceiver
{
  GridSizeChangeReceiver(Home home) {
      this.home = home;
  }
  
  @Override
  public final void onReceive(Context context, Intent intent)
  {
    this.home.pendingUpdate.gridUpdate = Math.max(1, this.home.pendingUpdate.gridUpdate);
    this.home.applyPendingUpdate();
  }
  
  final Home home;
}
