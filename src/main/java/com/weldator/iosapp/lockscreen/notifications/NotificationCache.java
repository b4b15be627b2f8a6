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
	    IntentFilter localIntentFilter = new IntentFilter(context.getPackageName() + NotificationsService.updateAction);
	    this.context.registerReceiver(this.receiver, localIntentFilter);
	  }
	  
	  public final void dispatchAll()
	  {
	    Iterator localIterator = this.notifications.values().iterator();
	    while (localIterator.hasNext())
	      dispatch((BroadcastNotification)localIterator.next());
	  }
	  
	  final void dispatch(BroadcastNotification paramNotification)
	  {
	    String str = paramNotification.packageName;
	    boolean bool = this.context == null ? false : AllAppNotificationChooseList.isNotifyEnabled(this.context, str);
	    if (bool)
	    {
	      this.notifications.put(paramNotification.packageName, paramNotification);
	      if (this.listener != null)
	    	  this.listener.onNotification(paramNotification);
	    }
	  }
	  
	  
	  public interface NotificationListener
	  {
	    public void onNotification(BroadcastNotification paramNotification);
	  }
}
