/*
 * Reads other apps' notifications through accessibility events and rebroadcasts them inside this
 * app. On connection it subscribes to notification state changes, runs in the foreground and
 * probes the system notification layouts. To probe, it builds notifications whose text fields are
 * marker numbers, inflates their RemoteViews and records which view id shows each marker. For each
 * later notification event it inflates that notification's RemoteViews, reads text through the
 * recorded ids, fills a NotificationInfo and sends an update broadcast that NotificationCache
 * receives, optionally sending it again after a delay. The static instance is set in onCreate and
 * cleared in onDestroy.
 */
package com.weldator.iosapp.lockscreen.notifications;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.weldator.iosapp.lockscreen.notifications.NotificationInfo.NotificationAction;
import com.weldator.iosapp.lockscreen.settings.NotificationSettings;
import com.weldator.lockscreen.R;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class NotificationsService extends AccessibilityService {
	/**
	 * Set in onCreate and cleared in onDestroy, so getInstance returns null whenever the service
	 * is not running.
	 */
	private static NotificationsService instance = null;
	/**
	 * A suffix only: both this service and UpdateReceiver prefix it with the app's package name to
	 * form the intent action.
	 */
	public static String updateAction = "com.weldator.notifications.update_notification";
	private Handler handler = new Handler();
	/**
	 * View ids recorded by probeLayoutIds and read by fillNotificationText. Each stays 0 until a
	 * probe finds its view, and the number beside a field is the marker text that sets it. iconId
	 * is set from any ImageView that holds a drawable.
	 */
	public int iconId = 0;
	public int titleId = 0;// 1
	public int textId = 0;// 2
	public int infoId = 0;// 3
	public int subTextId = 0;// 4
	public int summaryId = 0;// 5
	public int bigTextTitleId = 0; // 8
	public int bigTitleId = 0;// 6
	public int bigTextId = 0; // 7
	public int inboxTitleId = 0; // 9
	public int inboxLine1Id = 0; // 10
	public int inboxLine2Id = 0; // 11
	public int inboxLine3Id = 0; // 12
	public int inboxLine4Id = 0; // 13
	public int inboxLine5Id = 0; // 14
	public int inboxLine6Id = 0; // 15
	public int inboxLine7Id = 0; // 16
	public int inboxLine8Id = 0; // 17
	public int inboxLine9Id = 0; // 18
	public int inboxLine10Id = 0; // 19

	public static NotificationsService getInstance() {
		return instance;
	}

	/**
	 * Reads a possibly private field by reflection. It returns null when the object's exact
	 * runtime class does not declare the field or the read fails. getDeclaredField does not search
	 * superclasses.
	 */
	private static Object getFieldValue(Object object, String fieldname){
		Class cls =object.getClass();
		Field field = null;
		Object value = null;
		try {
			field = cls.getDeclaredField(fieldname);
			field.setAccessible(true);
			value = field.get(object);
		} catch (Exception e) {
		}
		return value;
	}
	@Override
	public void onCreate() {
		instance = this;
		super.onCreate();
	}

	@Override
	public void onRebind(Intent intent) {

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		// START_STICKY asks the system to recreate the service if it is killed.
		return START_STICKY;
	}

	@Override
	protected void onServiceConnected() {
		super.onServiceConnected();

		//Register for the AccessibilityEvents we need
		Log.v("NotificationsService",getClass().getSimpleName()+" "+Thread.currentThread().getStackTrace()[2].getMethodName()+"begin");
		AccessibilityServiceInfo info = new AccessibilityServiceInfo();
		// Only notification state changes are requested, and onAccessibilityEvent handles no other
		// type.
		info.eventTypes = AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED;
		info.notificationTimeout = 100;  
		info.feedbackType = AccessibilityServiceInfo.FEEDBACK_GENERIC;
		setServiceInfo(info);

		// An empty Notification flagged as a foreground service is posted with id 1 so the service
		// can run in the foreground.
		Notification notification= new Notification();
		notification.flags = Notification.FLAG_FOREGROUND_SERVICE;
		startForeground(1,notification);
		// Must run before any event is handled, because fillNotificationText finds views by the
		// ids this sets.
		probeLayoutIds();
	}
	/**
	 * Reads the notification's actions array by reflection, then the icon, title and actionIntent
	 * of each Notification.Action. Any reflective failure ends the loop, and the actions gathered
	 * so far are returned. The result is therefore never null and may be empty. A package that
	 * cannot be found leaves only that action's bitmap null.
	 */
	private NotificationAction[] extractActions( Notification n ,String pkgName) {
		ArrayList <NotificationAction> actions = new ArrayList<NotificationAction>();
		Field f;
		Object[] arr = null;
		try {
			f = n.getClass().getDeclaredField("actions");
			if (f!=null){
				f.setAccessible(true);
				arr = (Object[])f.get(n);
			}
			if (arr!=null){
				for (int i = 0; i < arr.length; i++) {
					NotificationAction action = new NotificationAction();
					Class c = Class.forName("android.app.Notification$Action");
					action.iconResId = c.getDeclaredField("icon").getInt(arr[i]);
					action.title = ( CharSequence ) c.getDeclaredField("title").get(arr[i]);
					action.actionIntent = ( PendingIntent ) c.getDeclaredField("actionIntent").get(arr[i]);
					try {
						action.icon = BitmapFactory.decodeResource(getPackageManager().getResourcesForApplication(pkgName), action.iconResId);
					} catch (PackageManager.NameNotFoundException e) {
						action.icon = null;
					}
					actions.add(action);
				}
			}
		} catch (Exception e) {
		}
		NotificationAction[] ret = new NotificationAction[actions.size()];
		actions.toArray(ret);
		return ret;
	}

	/**
	 * Walks the view tree depth first. A TextView whose text is a marker from 1 to 19 stores its
	 * id in the matching field. An ImageView with a drawable sets iconId, so the last such image
	 * visited wins. Later probes overwrite ids that earlier probes set for the same marker, as
	 * happens with markers 5 and 6.
	 */
	private void collectViewIds(ViewGroup viewGroup) {
		View child ;
		String detail = null;
		int id = 0;
		for (int i = 0; i < viewGroup.getChildCount(); i++) {
			child = viewGroup.getChildAt(i);
			if ((child instanceof ViewGroup)) {
				collectViewIds((ViewGroup)child);
			}else if ((child instanceof TextView)) {
				detail = ((TextView)child).getText().toString() ;
				id = child.getId();
				if(detail.equals("1")){
					titleId = id;
				}else if (detail.equals("2")){
					textId = id;
				}else if (detail.equals("3")){
					infoId = id;
				}else if (detail.equals("4")){
					subTextId = id;
				}else if (detail.equals("5")){
					summaryId = id;
				}else if (detail.equals("6")){
					bigTitleId = id;
				}else if (detail.equals("7")){
					bigTextId = id;
				}else if (detail.equals("8")){
					bigTextTitleId = id;
				}else if (detail.equals("9")){
					inboxTitleId = id;
				}else if (detail.equals("10")){
					inboxLine1Id = id;
				}else if (detail.equals("11")){
					inboxLine2Id = id;
				}else if (detail.equals("12")){
					inboxLine3Id = id;
				}else if (detail.equals("13")){
					inboxLine4Id = id;
				}else if (detail.equals("14")){
					inboxLine5Id = id;
				}else if (detail.equals("15")){
					inboxLine6Id = id;
				}else if (detail.equals("16")){
					inboxLine7Id = id;
				}else if (detail.equals("17")){
					inboxLine8Id = id;
				}else if (detail.equals("18")){
					inboxLine9Id = id;
				}else if (detail.equals("19")){
					inboxLine10Id = id;
				}
			}else if ((child instanceof ImageView)) {
				ImageView iconView = (ImageView)child;
				Drawable iconDraw = iconView.getDrawable();
				if(iconDraw != null){
					iconId = child.getId();
				}
			}
		}

	}
	// Builds notifications whose text slots hold marker numbers, so the ids of the system layout's views can be found
	private void probeLayoutIds(){

		// One builder is reused for every probe, and later steps change its title and style. The
		// base notification carries markers 1 to 4, and each big layout carries its own title
		// marker.
		Notification.Builder builder = new Notification.Builder(this).setSmallIcon(R.drawable.lockscreen_ic_homesetting_checkmark);
		builder.setContentTitle("1");
		builder.setContentText("2");
		builder.setContentInfo("3");
		builder.setSubText("4");

		Notification notification = builder.build();
		LayoutInflater inflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewGroup viewGroup = (ViewGroup) inflater.inflate(notification.contentView.getLayoutId(), null);
		// reapply puts the marker texts into the freshly inflated layout so collectViewIds can
		// match them by text.
		notification.contentView.reapply(getApplicationContext(), viewGroup);
		collectViewIds(viewGroup);
		// Big content views and styles exist only from Jelly Bean on. On older devices the
		// big-text and inbox ids stay 0.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			//bigContentView
			Notification.BigTextStyle bigTextStyle = new Notification.BigTextStyle();
			bigTextStyle.setSummaryText("5");
			bigTextStyle.setBigContentTitle("6");
			bigTextStyle.bigText("7");
			// The builder title becomes 8 here and 9 below. A title view found in these layouts
			// then sets bigTextTitleId or inboxTitleId instead of titleId.
			builder.setContentTitle("8");
			builder.setStyle(bigTextStyle);
			Notification bigNotification = builder.build();
			collectBigViewIds(bigNotification);

			//InboxStyle
			Notification.InboxStyle inboxStyle = new Notification.InboxStyle();
			// Ten lines carry markers 10 to 19, one per inbox row, so each row's view id can be
			// found.
			String[] lines = {"10","11","12","13","14","15","16","17","18","19"};
			inboxStyle.setBigContentTitle("6");
			builder.setContentTitle("9");
			inboxStyle.setSummaryText("5");
			for (String line : lines) {
				inboxStyle.addLine(line);
			}

			builder.setStyle(inboxStyle);
			bigNotification = builder.build();
			collectBigViewIds(bigNotification);
		}
	}
	

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void collectBigViewIds(Notification notification) {
		LayoutInflater inflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewGroup viewGroup;
		// bigContentView is read by reflection, and when it is null this probe records nothing.
		RemoteViews bigContentView = (RemoteViews)getFieldValue(notification,"bigContentView");
		if (bigContentView!=null) {
			viewGroup = (ViewGroup) inflater.inflate(bigContentView.getLayoutId(), null);
			bigContentView.reapply(getApplicationContext(), viewGroup);
			collectViewIds(viewGroup);
		}
	}
	/**
	 * Inflates the RemoteViews locally and reads text through the probed ids. The title comes from
	 * the title view, else the big-text title, else the inbox title. The message comes from the
	 * big-text view. readType picks the content: "first" takes the first inbox line, "last" takes
	 * the last non-empty later line, and any other value joins the non-empty lines with newlines.
	 * When no inbox line gives content, the sub text is used, then the main text.
	 */
	private void fillNotificationText(RemoteViews remoteView, NotificationInfo info, String readType)
	{
		CharSequence label = null;
		CharSequence contentTitle = null;
		CharSequence contentText = null;
		CharSequence bigText = null;
		CharSequence detailItem1 = null;
		CharSequence detailItem2 = null;
		CharSequence detailItem3 = null;
		CharSequence detailItem4 = null;
		CharSequence detailItem5 = null;
		CharSequence detailItem6 = null;
		CharSequence detailItem7 = null;
		CharSequence detailItem8 = null;
		CharSequence detailItem9 = null;
		CharSequence detailItem10 = null;
		boolean inflated = true;
		ViewGroup layout = null;
		try {
			LayoutInflater inflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			layout = (ViewGroup) inflater.inflate(remoteView.getLayoutId(), null);
			remoteView.reapply(getApplicationContext(), layout);
		} catch (Exception e1) {
			// If inflating or reapplying fails, nothing is read, every local stays null and info
			// is left unchanged.
			inflated = false;
		}
		View view = null;
		TextView readTextView = null;
		if (inflated) {
			view = layout.findViewById(bigTextId);
			if (view != null && (view instanceof TextView)) {
				readTextView = ((TextView)view);
				bigText = readTextView.getText();
			}else{
				bigText = null;
			}
			view = layout.findViewById(titleId);
			View title1 = layout.findViewById(bigTextTitleId);
			View title2 = layout.findViewById(inboxTitleId);
			if (view != null && (view instanceof TextView)) {
				readTextView = ((TextView)view);
				label = readTextView.getText();
			}else if(title1 !=null && (title1 instanceof TextView)){
				readTextView = ((TextView)title1);
				label = readTextView.getText();
			}else if(title2 !=null && (title2 instanceof TextView)){
				readTextView = ((TextView)title2);
				label = readTextView.getText();
			}else{
				label = null;
			}
			view = layout.findViewById(inboxLine1Id);
			if (view != null && (view instanceof TextView)) {
				readTextView = ((TextView)view);
				detailItem1 = readTextView.getText();
				// Empty inbox lines count as missing, so they are skipped when joining and never
				// picked as the last line.
				if (detailItem1.equals("")) {
					detailItem1 = null;
				}
			}else{
				detailItem1 = null;
			}
			view = layout.findViewById(inboxLine2Id);
			if (view != null && (view instanceof TextView)) {
				readTextView = ((TextView)view);
				detailItem2 = readTextView.getText();
				if (detailItem2.equals("")) {
					detailItem2 = null;
				}
			}else{
				detailItem2 = null;
			}

			view = layout.findViewById(inboxLine3Id);
			if (view != null && (view instanceof TextView)) {
				readTextView = ((TextView)view);
				detailItem3 = readTextView.getText();
				if (detailItem3.equals("")) {
					detailItem3 = null;
				}
			}else{
				detailItem3 = null;
			}
			view = layout.findViewById(inboxLine4Id);
			if (view != null && (view instanceof TextView)) {
				readTextView = ((TextView)view);
				detailItem4 = readTextView.getText();
				if (detailItem4.equals("")) {
					detailItem4 = null;
				}
			}else{
				detailItem4 = null;
			}


			view = layout.findViewById(inboxLine5Id);
			if (view != null && (view instanceof TextView)) {
				readTextView = ((TextView)view);
				detailItem5 = readTextView.getText();
				if (detailItem5.equals("")) {
					detailItem5 = null;
				}
			}else{
				detailItem5 = null;
			}


			view = layout.findViewById(inboxLine6Id);
			if (view != null && (view instanceof TextView)) {
				readTextView = ((TextView)view);
				detailItem6 = readTextView.getText();
				if (detailItem6.equals("")) {
					detailItem6 = null;
				}
			}else{
				detailItem6 = null;
			}

			view = layout.findViewById(inboxLine7Id);
			if (view != null && (view instanceof TextView)) {
				readTextView = ((TextView)view);
				detailItem7 = readTextView.getText();
				if (detailItem7.equals("")) {
					detailItem7 = null;
				}
			}else{
				detailItem7 = null;
			}

			view = layout.findViewById(inboxLine8Id);
			if (view != null && (view instanceof TextView)) {
				readTextView = ((TextView)view);
				detailItem8 = readTextView.getText();
				if (detailItem8.equals("")) {
					detailItem8 = null;
				}
			}else{
				detailItem8 = null;
			}

			view = layout.findViewById(inboxLine9Id);
			if (view != null && (view instanceof TextView)) {
				readTextView = ((TextView)view);
				detailItem9 = readTextView.getText();
				if (detailItem9.equals("")) {
					detailItem9 = null;
				}
			}else{
				detailItem9 = null;
			}

			view = layout.findViewById(inboxLine10Id);
			if (view != null && (view instanceof TextView)) {
				readTextView = ((TextView)view);
				detailItem10 = readTextView.getText();
				if (detailItem10.equals("")) {
					detailItem10 = null;
				}
			}else{
				detailItem10 = null;
			}


			if (readType.equals("first")) {
				contentText = detailItem1;
			}else if (readType.equals("last")) {
				// last non-empty line after the first one
				CharSequence[] laterItems = {detailItem2, detailItem3, detailItem4, detailItem5,
						detailItem6, detailItem7, detailItem8, detailItem9, detailItem10};
				for (CharSequence item : laterItems) {
					if (item != null) {
						contentText = item;
					}
				}
			}else{
				if (detailItem1!=null) {
					contentText = detailItem1;
				}else{
					contentText = null;
				}
				// Example: inbox lines "A", "" and "C" give "A\nC", because the empty second line
				// was already turned into null.
				if (detailItem2!=null) {
					contentText = TextUtils.concat(contentText,"\n",detailItem2);
				}
				if (detailItem3!=null) {
					contentText = TextUtils.concat(contentText,"\n",detailItem3);
				}
				if (detailItem4!=null) {
					contentText = TextUtils.concat(contentText,"\n",detailItem4);
				}

				if (detailItem5!=null) {
					contentText = TextUtils.concat(contentText,"\n",detailItem5);
				}
				if (detailItem6!=null) {
					contentText = TextUtils.concat(contentText,"\n",detailItem6);
				}
				if (detailItem7!=null) {
					contentText = TextUtils.concat(contentText,"\n",detailItem7);
				}
				if (detailItem8!=null) {
					contentText = TextUtils.concat(contentText,"\n",detailItem8);
				}
				if (detailItem9!=null) {
					contentText = TextUtils.concat(contentText,"\n",detailItem9);
				}
				if (detailItem10!=null) {
					contentText = TextUtils.concat(contentText,"\n",detailItem10);
				}
			}
			if (contentText == null) {
				view = layout.findViewById(subTextId);
				// Sub text is used only when its view is a TextView with non-empty text; otherwise
				// the main text view is tried.
				if (!(view instanceof TextView) || ((TextView) view).getText().length() == 0) {
					view = layout.findViewById(textId);
				}
				contentTitle = null;
				if (view != null && (view instanceof TextView)) {
					readTextView = ((TextView)view);
					contentTitle = readTextView.getText();
					if (contentTitle.equals("")) {
						contentTitle = null;
					}
				}

				if (contentTitle!=null) {
					contentText = contentTitle;
				}
			}
		}
		// Only non-null values overwrite info. A second call on the big view can therefore replace
		// what the collapsed view supplied and keep anything the big view lacks.
		if (label != null) {
			info.title = label;
		}
		if (bigText != null) {
			info.message = bigText;
		}
		if (contentText != null) {
			info.content = contentText;
		}
	}
	/**
	 * Turns one posted notification into an update broadcast. It loads icons from the posting
	 * app's resources and takes the time and content intent. It reads text from the collapsed
	 * view, then the big view, and fills gaps from the ticker text and the app label. It then
	 * sends the fields in an intent limited to this package. Any exception is printed and the
	 * event is dropped.
	 */
	@Override
	public void onAccessibilityEvent(AccessibilityEvent event) {
		try {
			if (event == null) {
				return;
			}
			switch (event.getEventType()) {

			case AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED:
				// Only events whose class name is Notification carry a Notification as parcelable
				// data. Other sources, such as toasts, are ignored.
				if (event.getClassName().equals(Notification.class.getName())) {
					
					Log.v("NotificationsService",getClass().getSimpleName()+" "+Thread.currentThread().getStackTrace()[2].getMethodName()+"handle notification");
					Notification notification = (Notification) event.getParcelableData();
					String packageName = event.getPackageName().toString();
					if (notification!=null) {
						NotificationInfo info = new NotificationInfo();
						
						Resources res = null;
						PackageInfo pinfo = null;
						ApplicationInfo appinfo = null;
						try {
							res = getPackageManager().getResourcesForApplication(packageName);
							pinfo = getPackageManager().getPackageInfo(packageName, 0);
							appinfo = getPackageManager().getApplicationInfo(packageName, 0);

						} catch (PackageManager.NameNotFoundException e) {
							pinfo = null;
							res = null;
						}
						if (res != null && pinfo != null) {
							// The small icon is decoded from the app's resources by the
							// notification's icon id. When that decode returns null, it falls back
							// to the app icon.
							info.smallIcon = BitmapFactory.decodeResource(res, notification.icon);
							info.largeIcon = BitmapFactory.decodeResource(res, pinfo.applicationInfo.icon);

							if (info.smallIcon == null) {
								info.smallIcon = info.largeIcon;
							}
						}

						// A largeIcon bitmap on the notification, read by reflection, replaces the
						// app icon.
						if(getFieldValue(notification,"largeIcon")!=null){
							info.largeIcon=(Bitmap)getFieldValue(notification,"largeIcon");
						}
						// A when of 0 is treated as unset, and the current time is used instead.
						if (notification.when != 0) {
							info.received = notification.when;
						} else {
							info.received =System.currentTimeMillis();
						}
						info.contentIntent = notification.contentIntent;
						info.type = 1;
						info.packageName = packageName;

						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
							info.actions = extractActions(notification,packageName);
						}

						info.message = null;
						info.title = null;
						// The collapsed view is read first. The big view, or the collapsed view
						// again when there is no big view, then overwrites whatever it can supply.
						fillNotificationText(notification.contentView, info, "all");
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
							RemoteViews remoteViews = (RemoteViews)getFieldValue(notification,"bigContentView");
							if(remoteViews==null){
								remoteViews=notification.contentView;
							}
							fillNotificationText(remoteViews, info, "all");
						}
						// When there is content but no message, the content is moved into message.
						// For example, a notification with only a title and text ends with message
						// set to the text and content null.
						if ((info.message==null||info.message.equals(""))&&info.content!=null&&!info.content.equals("")) {
							info.message = info.content;
							info.content = null;
						}
						if (info.message == null) {
							info.message = notification.tickerText;
						}
						// A missing title falls back to the app label, or to the package name when
						// the package could not be looked up.
						if (info.title == null) {
							if (pinfo != null) {
								info.title = getPackageManager().getApplicationLabel(appinfo);
							} else {
								info.title = packageName;
							}
						}

						if (info.title  == null && info.message == null) {
							return;
						}

						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
							// Priority is read by reflection and defaults to 0 when the field is
							// absent.
							Integer priority = (Integer)getFieldValue(notification,"priority");

							if(priority==null)
								priority=0;
							info.priority = priority;
						}else{
							info.priority = 0;
						}

						// The action matches the one NotificationCache registers for, and
						// setPackage limits delivery to receivers in this app.
						Intent intent = new Intent(getPackageName() + updateAction);
						intent.setPackage(getPackageName());
						intent.putExtra("package_name",info.packageName);
						
						String title = info.title != null ? info.title.toString() : null;
						String message = info.message != null ? info.message.toString() : null;
						// When content is null, the message is sent as content, so receivers find
						// the body text in content whenever any exists.
						String content =  info.content != null ? info.content.toString() : message;
						intent.putExtra("title", title);
						intent.putExtra("received", info.received);
						intent.putExtra("content", content);
						intent.putExtra("packagename", info.packageName);
						intent.putExtra("icon", info.largeIcon);
						intent.putExtra("pendingaction", info.contentIntent);
						sendBroadcast(intent);
						// When rebroadcasting is enabled, the same intent is sent again 3000 ms
						// later by RebroadcastTask on the service's handler.
						if (NotificationSettings.isRebroadcastEnabled()) {
							handler.postDelayed(new RebroadcastTask(this, intent), 3000);
						}
					}
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onInterrupt() {}

	@Override
	public void onDestroy() {
		instance = null;
		super.onDestroy();
	}
}
