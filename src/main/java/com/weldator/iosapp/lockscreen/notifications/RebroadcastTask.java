/*
 * Runnable that sends a stored broadcast intent through the service, used to repeat an update
 * broadcast after a delay.
 */
package com.weldator.iosapp.lockscreen.notifications;

import android.content.Intent;

final class RebroadcastTask
  implements Runnable
{
  final Intent intent;
  
  final NotificationsService service;
  RebroadcastTask(NotificationsService service, Intent intent)
  {
	  this.service = service;
    this.intent = intent;
  }
  
  @Override
  public final void run()
  {
    this.service.sendBroadcast(this.intent);
  }
}
