/*
 * Keeps the latest notification for each package and hands it to a listener. The constructor
 * registers UpdateReceiver on the application context. Each matching broadcast becomes a message
 * on UpdateHandler, which calls dispatch on the thread that created the cache. dispatch stores and
 * forwards a notification only when AllAppNotificationChooseList allows its package. dispatchAll
 * replays every stored entry to the listener.
 */
package com.weldator.iosapp.lockscreen.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;

import com.weldator.iosapp.lockscreen.AllAppNotificationChooseList;
import com.weldator.iosapp.lockscreen.notifications.NotificationInfo.BroadcastNotification;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class NotificationCache {
	
	  public Handler handler;
	  public BroadcastReceiver receiver;
	  /**
	   * Keyed by package name, so a newer notification from the same app replaces the older one.
	   */
	  public Map<String, BroadcastNotification> notifications;
	  public Context context;
	  public NotificationListener listener;
	  
	  public NotificationCache(NotificationListener listener, Context context)
	  {
	    this.notifications = new HashMap<String, BroadcastNotification>();
	    this.handler = new UpdateHandler(this);
	    this.receiver = new UpdateReceiver(this);
	    this.listener = listener;
	    this.context = context.getApplicationContext();
	    // The action is the package name plus the update suffix. NotificationsService builds the
	    // same string, so only its update broadcasts reach this receiver.
	    IntentFilter filter = new IntentFilter(context.getPackageName() + NotificationsService.updateAction);
	    this.context.registerReceiver(this.receiver, filter);
	  }
	  
	  public final void dispatchAll()
	  {
	    Iterator<BroadcastNotification> iterator = this.notifications.values().iterator();
	    while (iterator.hasNext())
	      dispatch(iterator.next());
	  }
	  
	  final void dispatch(BroadcastNotification notification)
	  {
	    if (this.context != null && AllAppNotificationChooseList.isNotifyEnabled(this.context, notification.packageName))
	    {
	      this.notifications.put(notification.packageName, notification);
	      if (this.listener != null)
	    	  this.listener.onNotification(notification);
	    }
	  }
	  
	  
	  public interface NotificationListener
	  {
	    public void onNotification(BroadcastNotification notification);
	  }
}
