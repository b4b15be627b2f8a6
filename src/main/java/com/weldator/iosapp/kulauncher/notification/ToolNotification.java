/*
 * Builds and keeps current the RemoteViews of a persistent notification owned by a Service, with
 * battery, torch, mobile-data, Wi-Fi, more and clean controls. The constructor decodes the battery
 * bitmaps and registers one receiver for Wi-Fi state, battery changes and two app broadcasts for
 * mobile-data and torch state; unregisterReceiver must be called once to release it. buildViews
 * recreates the RemoteViews, binds each control to a PendingIntent that starts BackgroundService
 * with a "control" extra, and redraws all four indicators. The caller assigns notification. Until
 * then the receiver only updates the views; afterwards each relevant broadcast rebuilds them and
 * reposts the notification under id 5541.
 */
package com.weldator.iosapp.kulauncher.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.widget.RemoteViews;

import com.weldator.iosapp.kulauncher.BackgroundService;
import com.weldator.iosapp.kulauncher.R;

public final class ToolNotification {
  private ConnectivityManager connectivityManager;
  private NotificationReceiver receiver;
  private WifiManager wifiManager;
  private Bitmap batteryMaskBitmap;
  private Bitmap batteryValueBitmap;
  private Bitmap batteryWarnBitmap;
  /**
   * -1 means no battery broadcast has been seen yet. The receiver compares new extras against
   * these cached values to skip repeats, and buildViews redraws the battery from them.
   */
  int batteryLevel = -1;
  int batteryStatus = -1;
  /**
   * Public so the owning service can build and post the notification with the same manager, views
   * and instance that the receiver later updates.
   */
  public NotificationManager notificationManager;
  public Service service;
  public RemoteViews remoteViews;
  public Notification notification;

  public ToolNotification(Service service) {
    super();
    this.service = service;
    // The mask, warning and normal fill bitmaps are decoded once here and reused by every
    // updateBattery call.
    batteryMaskBitmap = BitmapFactory.decodeResource(
        service.getResources(), R.drawable.notification_battery_mask);
    batteryWarnBitmap = BitmapFactory.decodeResource(
        service.getResources(), R.drawable.notification_battery_value_warn);
    batteryValueBitmap = BitmapFactory.decodeResource(
        service.getResources(), R.drawable.notification_battery_value);
    //获取系统Notification服务
    notificationManager  = (NotificationManager)service.getSystemService(Context.NOTIFICATION_SERVICE); 
    wifiManager = (WifiManager) service.getSystemService(Context.WIFI_SERVICE);
    connectivityManager = (ConnectivityManager) this.service
        .getSystemService(Context.CONNECTIVITY_SERVICE);
    receiver = new NotificationReceiver();
    IntentFilter filter = new IntentFilter();
    filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
    // Two app-defined actions: one signals a mobile-data change and one, weldator.notify.light,
    // carries the torch state that TorchTool broadcasts.
    filter.addAction("com.weldator.notify.data.state");
    filter.addAction(Intent.ACTION_BATTERY_CHANGED);
    filter.addAction("weldator.notify.light");
    // ACTION_BATTERY_CHANGED is sticky, so registering delivers the latest battery state to
    // onReceive right away, which fills batteryLevel and batteryStatus.
    service.registerReceiver(receiver, filter);
  }

  /** Lets go of the state broadcasts; the service calls it when it is destroyed. */
  public final void unregisterReceiver() {
    // Must be paired with the constructor's registration exactly once; unregistering a receiver
    // that is no longer registered throws.
    service.unregisterReceiver(receiver);
  }
  
  public final void buildViews() {
	    // A new RemoteViews on every call, so the actions set below do not pile up on an earlier
	    // instance that is already attached to the notification.
	    remoteViews = new RemoteViews(service.getPackageName(), R.layout.tools_layout_live);
	    // Each control gets its own request code, 0 to 5. Intents that differ only in extras count
	    // as equal, so with a shared code FLAG_UPDATE_CURRENT would make every button carry the
	    // last "control" value.
	    remoteViews.setOnClickPendingIntent(R.id.tools_notify_batt_parent, 
						PendingIntent.getService(service, 0,
								new Intent(service, BackgroundService.class).putExtra(
						        	    "control",
						        	    "btn_batt"),
						                        PendingIntent.FLAG_UPDATE_CURRENT));
	    remoteViews.setOnClickPendingIntent(R.id.tools_notify_torch_parent, 
						PendingIntent.getService(service, 1,
								new Intent(service, BackgroundService.class).putExtra(
						        	    "control",
						        	    "btn_torch"),
								PendingIntent.FLAG_UPDATE_CURRENT));
	    
	    remoteViews.setOnClickPendingIntent(R.id.tools_notify_mobiledata_parent, 
					PendingIntent.getService(service, 2,
						new Intent(service, BackgroundService.class).putExtra(
				        	    "control",
				        	    "btn_mobiledata"),
				                 PendingIntent.FLAG_UPDATE_CURRENT));
	    remoteViews.setOnClickPendingIntent(R.id.tools_notify_wifi_parent, 
					PendingIntent.getService(service, 3,
						new Intent(service, BackgroundService.class).putExtra(
				        	    "control",
				        	    "btn_wifi"),
				                 PendingIntent.FLAG_UPDATE_CURRENT));
	    remoteViews.setOnClickPendingIntent(R.id.tools_notify_more,
							PendingIntent.getService(service, 4,
								new Intent(service, BackgroundService.class).putExtra(
						    	           "control",
						    	           "btn_more"),
						                 PendingIntent.FLAG_UPDATE_CURRENT));
	    remoteViews.setOnClickPendingIntent(R.id.tools_notify_clean,
							PendingIntent.getService(service, 5,
								new Intent(service, BackgroundService.class).putExtra(
						    	           "control",
						    	           "btn_clean"),
						                 PendingIntent.FLAG_UPDATE_CURRENT));
	    // The new views start empty. The battery is redrawn from cached values, while Wi-Fi,
	    // mobile data and the torch are read live from their managers and the shared
	    // TorchController.
	    updateBattery(batteryLevel, batteryStatus);
	    updateWifi();
	    updateCellular();
	    updateTorch(BackgroundService.getTorchController().flashEnabled);
  }
  
  /**
   * Draws the mask first, then copies the fill bitmap from row y down to the bottom, then overlays
   * the charging icon. For example, level 40 with a 100-pixel-high fill bitmap gives fraction 0.4
   * and y = 60, so rows 60 to 99 are filled.
   */
  final void updateBattery(int level, int status) {
    boolean charging = (status == BatteryManager.BATTERY_STATUS_CHARGING);
    float fraction = level / 100.0F;
    Paint paint = new Paint();
    int y = (int) ((1 - fraction) * batteryValueBitmap.getHeight());
    Bitmap bm = Bitmap.createBitmap(batteryMaskBitmap.getWidth(),
        batteryMaskBitmap.getHeight(), Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bm);
    canvas.drawBitmap(batteryMaskBitmap, 0, 0, null);
    // Below 15 percent the warning fill is used; exactly 15 already uses the normal fill.
    if (level < 15) {
      canvas.drawBitmap(batteryWarnBitmap, new Rect(0, y, batteryWarnBitmap
          .getWidth(), batteryWarnBitmap.getHeight()), new Rect(0, y,
          batteryWarnBitmap.getWidth(), batteryWarnBitmap.getHeight()), paint);
    } else {
      // The destination rectangle spans the mask's width and height, so the normal fill is scaled
      // if its size differs from the mask. The warning fill is copied at its own size.
      canvas.drawBitmap(batteryValueBitmap, new Rect(0, y, batteryValueBitmap
          .getWidth(), batteryValueBitmap.getHeight()), new Rect(0, y,
          batteryMaskBitmap.getWidth(), batteryMaskBitmap.getHeight()), paint);
    }
    // Only BATTERY_STATUS_CHARGING adds the icon; a full or discharging status draws none.
    if (charging) {
      Bitmap bitmap = BitmapFactory.decodeResource(service.getResources(),
          R.drawable.battery_progress_icon);
      canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap
          .getHeight()), new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), paint);
    }

	    remoteViews.setImageViewBitmap(R.id.tools_notify_batt, bm);
	    // The label shows the raw level extra followed by a percent sign, for example "40%".
	    remoteViews.setTextViewText(R.id.tools_notify_batt_label, "" + level + "%");
  }

  /**
   * Only switches the torch icon. Callers pass the state: buildViews reads it from the shared
   * controller, and the receiver reads it from the broadcast extra.
   */
  final void updateTorch(boolean enable) {
    int resId = enable ? R.drawable.tool_torch_on
        : R.drawable.tool_torch_off;
    remoteViews.setImageViewResource(R.id.tools_notify_torch, resId);
  }

  final void updateCellular() {
	// Mobile-data state is read through BackgroundService's static helper using this class's
	// ConnectivityManager.
	boolean enable = BackgroundService.isMobileDataEnabled(connectivityManager);
    int resId = enable ? R.drawable.tool_cellular_on
        : R.drawable.tool_cellular_off;
    remoteViews.setImageViewResource(R.id.tools_notify_mobiledata_img, resId);
  }

  final void updateWifi() {
    boolean enable = wifiManager.isWifiEnabled();
    int resId = enable ? R.drawable.tool_wifi_on : R.drawable.tool_wifi_off;
    remoteViews.setImageViewResource(R.id.tools_notify_wifi_img, resId);
  }

  private final class NotificationReceiver extends BroadcastReceiver {

    private NotificationReceiver() {
      super();
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
        updateWifi();
        // While notification is still null, only the cached views change; once it is set, the
        // views are rebuilt in full so that every indicator is current.
        if (notification != null) {
        	buildViews();
        	notification.contentView = remoteViews;
        	// On API 18 and above the notification is also passed to startForeground under the
        	// same id, keeping the service in the foreground with the new views. notify then runs
        	// on every version, and any exception it throws is only printed.
        	if(Build.VERSION.SDK_INT >= 18){
        		service.startForeground(5541,notification);
        	}
          try {
            notificationManager.notify(5541, notification);
          } catch (Exception e) {
                        e.printStackTrace();
          }
        }
      } else if (action.equals("com.weldator.notify.data.state")) {
        updateCellular();
        if (notification != null) {
        		buildViews();
        		notification.contentView = remoteViews;
        		if(Build.VERSION.SDK_INT >= 18){
        		service.startForeground(5541,notification);
        		}
                try {
                    notificationManager.notify(5541, notification);
                } catch (Exception e) {
                	e.printStackTrace();
                }
        	}          
      } else if(action.equals("weldator.notify.light")){
    	 // A broadcast without this extra reads as torch off.
    	 boolean enabled = intent.getBooleanExtra("weldator.notify.light.value", false);
    	 updateTorch(enabled);
    	  if(notification != null) {
         		buildViews();
         		notification.contentView = remoteViews;
         		if(Build.VERSION.SDK_INT >= 18){
         		service.startForeground(5541,notification);
         		}
                 try {
                     notificationManager.notify(5541, notification);
                 } catch (Exception e) {
                	e.printStackTrace();
                 }
    	  }
      } else if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        // Battery broadcasts also arrive for changes this code does not show, so the icon is
        // redrawn and the notification reposted only when the level or status differs from the
        // cached values.
        if (batteryLevel != level
            || status != batteryStatus) {
          batteryLevel = level;
          batteryStatus = status;
          updateBattery(batteryLevel, batteryStatus);
          if(notification != null) {
      		buildViews();
      		notification.contentView = remoteViews;
      		if(Build.VERSION.SDK_INT >= 18){
      		service.startForeground(5541,notification);
      		}
              try {
                  notificationManager.notify(5541, notification);
              } catch (Exception e) {
             	e.printStackTrace();
              }
          }
        }
      }
    }
  }
}
