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
  
  UpdateReceiver(NotificationCache paramNotificationCache)
  {
    this.cache = paramNotificationCache;
  }
  
  @Override
  public final void onReceive(Context paramContext, Intent paramIntent)
  {
    if ((paramContext.getPackageName() + NotificationsService.updateAction).equals(paramIntent.getAction()) && paramIntent.getStringExtra("package_name") != null)
    {
      Message localMessage = new Message();
      localMessage.what = 39;
      NotificationInfo.BroadcastNotification bn = new NotificationInfo.BroadcastNotification();
      bn.packageName = paramIntent.getStringExtra("packagename");
	  bn.title = paramIntent.getStringExtra("title");
	  bn.received = paramIntent.getLongExtra("received", 0);
	  bn.content = paramIntent.getStringExtra("content");
	  bn.icon = (Bitmap)paramIntent.getParcelableExtra("icon");
	  bn.pendingAction = (PendingIntent)paramIntent.getParcelableExtra("pendingaction");
	  
	  localMessage.obj = bn;
      this.cache.handler.sendMessage(localMessage);
    }
  }
}
