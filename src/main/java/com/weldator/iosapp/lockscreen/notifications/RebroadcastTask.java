package com.weldator.iosapp.lockscreen.notifications;

import android.content.Intent;

final class RebroadcastTask
  implements Runnable
{
  final Intent intent;
  
  final NotificationsService service;
  RebroadcastTask(NotificationsService paramNotificationsService, Intent paramIntent)
  {
	  this.service = paramNotificationsService;
    this.intent = paramIntent;
  }
  
  @Override
  public final void run()
  {
    this.service.sendBroadcast(this.intent);
  }
}
