package com.weldator.iosapp.lockscreen.notifications;

import android.os.Handler;
import android.os.Message;

final class UpdateHandler extends Handler
{
  final NotificationCache cache;
  
  UpdateHandler(NotificationCache paramNotificationCache)
  {
    this.cache = paramNotificationCache;
  }
  
  @Override
  public final void handleMessage(Message paramMessage)
  {
    switch (paramMessage.what)
    {
    default:
      return;
    // notification update posted by UpdateReceiver
    case 39:
    	NotificationInfo.BroadcastNotification bn = (NotificationInfo.BroadcastNotification)paramMessage.obj;
      this.cache.dispatch(bn);
    }
  }
}
