/*
 * Turns each update broadcast from NotificationsService back into a BroadcastNotification. It
 * posts that to the cache's handler with code 39, so dispatch runs on the handler's thread rather
 * than inside onReceive.
 */
package com.weldator.iosapp.lockscreen.notifications;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Message;

final class UpdateReceiver extends BroadcastReceiver
{
  final NotificationCache cache;
  
  UpdateReceiver(NotificationCache cache)
  {
    this.cache = cache;
  }
  
  @Override
  public final void onReceive(Context context, Intent intent)
  {
    // Intents are handled only when they carry this app's update action and a package_name extra;
    // all others are dropped silently.
    if ((context.getPackageName() + NotificationsService.updateAction).equals(intent.getAction()) && intent.getStringExtra("package_name") != null)
    {
      Message message = new Message();
      message.what = 39;
      NotificationInfo.BroadcastNotification bn = new NotificationInfo.BroadcastNotification();
      bn.packageName = intent.getStringExtra("packagename");
	  bn.title = intent.getStringExtra("title");
	  // A missing received extra gives 0.
	  bn.received = intent.getLongExtra("received", 0);
	  bn.content = intent.getStringExtra("content");
	  bn.icon = (Bitmap)intent.getParcelableExtra("icon");
	  bn.pendingAction = (PendingIntent)intent.getParcelableExtra("pendingaction");
	  
	  message.obj = bn;
      this.cache.handler.sendMessage(message);
    }
  }
}
