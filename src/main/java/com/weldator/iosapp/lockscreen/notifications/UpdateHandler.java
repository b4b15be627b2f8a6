/*
 * Handler that passes notifications posted by UpdateReceiver to NotificationCache.dispatch on the
 * looper of the thread that created the cache. Every message code other than 39 is ignored.
 */
package com.weldator.iosapp.lockscreen.notifications;

import android.os.Handler;
import android.os.Message;

final class UpdateHandler extends Handler
{
  final NotificationCache cache;
  
  UpdateHandler(NotificationCache cache)
  {
    this.cache = cache;
  }
  
  @Override
  public final void handleMessage(Message message)
  {
    switch (message.what)
    {
    default:
      return;
    // notification update posted by UpdateReceiver
    case 39:
    	NotificationInfo.BroadcastNotification bn = (NotificationInfo.BroadcastNotification)message.obj;
      this.cache.dispatch(bn);
    }
  }
}
