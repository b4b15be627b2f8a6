/*
 * Plain holders for notification data. NotificationInfo collects what NotificationsService reads,
 * NotificationAction holds one action button, and BroadcastNotification is what UpdateReceiver
 * rebuilds from the broadcast.
 */
package com.weldator.iosapp.lockscreen.notifications;

import android.app.PendingIntent;
import android.graphics.Bitmap;

public final class NotificationInfo {
	int type;

	/**
	 * Epoch milliseconds: the notification's when, or the current time when that is 0.
	 */
	long received;
	public PendingIntent contentIntent;
	public String packageName;
	public CharSequence message;
	public CharSequence title;
	public CharSequence content;
	public Bitmap largeIcon;
	public Bitmap smallIcon;
	public int priority;
	public static final class NotificationAction{
		public CharSequence title;
		public PendingIntent actionIntent;
		public int iconResId;
		public Bitmap icon;
	}
	boolean dismissed = false;
	public NotificationAction[] actions = null;
	
	public static final class BroadcastNotification{
		public String packageName;
		public String title;
		public long received;
		public String content;
		public Bitmap icon;
		public PendingIntent pendingAction;
	}
	
}
