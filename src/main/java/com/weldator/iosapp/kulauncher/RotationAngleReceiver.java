/*
 * Broadcast receiver that flags a pending rotation change, stores the intent's angle_num extra as
 * the angle (0 when absent) and asks home to apply pending updates.
 */
package com.weldator.iosapp.kulauncher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class RotationAngleReceiver
  extends BroadcastReceiver
{
  RotationAngleReceiver(Home home) {
      this.home = home;
  }
  
  @Override
  public final void onReceive(Context context, Intent intent)
  {
    this.home.pendingUpdate.rotationChanged = true;
    this.home.pendingUpdate.rotationAngle = intent.getIntExtra("angle_num", 0);
    this.home.applyPendingUpdate();
  }
  
  final Home home;
}
