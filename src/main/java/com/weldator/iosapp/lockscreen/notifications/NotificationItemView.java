/*
 * Renders one notification row: an icon, a title, content text and a received time, all inflated
 * from lockscreen_notification_item_view. Callers fill each part through the setters after
 * construction. action holds a PendingIntent that callers set and read back through getAction.
 */
package com.weldator.iosapp.lockscreen.notifications;

import android.app.PendingIntent;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldator.lockscreen.R;

/**
 * A single notification item.
 */
public final class NotificationItemView extends LinearLayout
{
	
  private TextView titleView;
  private TextView contentView;
  private TextView timeView;
  
  public PendingIntent action;
  
  private ImageView iconView;
  
  public final PendingIntent getAction()
  {
    return action;
  }
  
  private void setIcon(int resId)
  {
    this.iconView.setImageDrawable(contentView.getResources().getDrawable(resId));
  }
  
  public final void setIcon(Drawable icon)
  {
    this.iconView.setImageDrawable(icon);
  }
  
  public final void setTitle(String title)
  {
    this.titleView.setText(title);
  }
  
  private Context context ;
  
  /**
   * Picks the format by comparing the received time with now. A different year shows the date with
   * the year. The same year but a different day of the year shows only the date. The same day
   * shows only the time. For example, a value received today at 14:05 gives 2:05 PM in a 12-hour
   * locale, with abbreviated names and capitalised AM/PM.
   */
  public final void setReceivedTime(long received)
  {
    Time receivedTime = new Time();
    receivedTime.set(received);
    Time now = new Time();
    now.setToNow();
    int flags;
    if (receivedTime.year != now.year)
      flags = DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_NO_MIDNIGHT | DateUtils.FORMAT_NO_NOON | DateUtils.FORMAT_CAP_AMPM | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR;
    else if (receivedTime.yearDay != now.yearDay)
      flags = DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_NO_MIDNIGHT | DateUtils.FORMAT_NO_NOON | DateUtils.FORMAT_CAP_AMPM | DateUtils.FORMAT_SHOW_DATE;
    else
      flags = DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_NO_MIDNIGHT | DateUtils.FORMAT_NO_NOON | DateUtils.FORMAT_CAP_AMPM | DateUtils.FORMAT_SHOW_TIME;
    timeView.setText(DateUtils.formatDateTime(this.context, received, flags));
  }
  
  public final void setContent(String content)
  {
    this.contentView.setText(content);
  }
  
  public NotificationItemView(Context context)
  {
    this(context, null);
    this.context = context;
  }
  
  /**
   * Inflates the layout into this view with attachToRoot true and looks up the four child views,
   * so every setter depends on this having run. The public constructor delegates here with null
   * attributes.
   */
  private NotificationItemView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    LayoutInflater.from(context).inflate(R.layout.lockscreen_notification_item_view, this, true);
    this.iconView = (ImageView)findViewById(R.id.icon);
    this.titleView = (TextView)findViewById(R.id.title);
    this.timeView = (TextView)findViewById(R.id.received_time);
    this.contentView = (TextView)findViewById(R.id.content);
    this.context = context;
  }
  
}
