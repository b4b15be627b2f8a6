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
  
  private void setIcon(int paramInt)
  {
    this.iconView.setImageDrawable(contentView.getResources().getDrawable(paramInt));
  }
  
  public final void setIcon(Drawable paramDrawable)
  {
    this.iconView.setImageDrawable(paramDrawable);
  }
  
  public final void setTitle(String paramString)
  {
    this.titleView.setText(paramString);
  }
  
  private Context context ;
  
  public final void setReceivedTime(long paramLong)
  {
	TextView localTextView = timeView;
    Time localTime1 = new Time();
    localTime1.set(paramLong);
    Time localTime2 = new Time();
    localTime2.setToNow();
    int i;
    if (localTime1.year != localTime2.year)
      i = DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_NO_MIDNIGHT | DateUtils.FORMAT_NO_NOON | DateUtils.FORMAT_CAP_AMPM | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR;
    else if (localTime1.yearDay != localTime2.yearDay)
      i = DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_NO_MIDNIGHT | DateUtils.FORMAT_NO_NOON | DateUtils.FORMAT_CAP_AMPM | DateUtils.FORMAT_SHOW_DATE;
    else
      i = DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_NO_MIDNIGHT | DateUtils.FORMAT_NO_NOON | DateUtils.FORMAT_CAP_AMPM | DateUtils.FORMAT_SHOW_TIME;
    localTextView.setText(DateUtils.formatDateTime(this.context, paramLong, i));
  }
  
  public final void setContent(String paramString)
  {
    this.contentView.setText(paramString);
  }
  
  public NotificationItemView(Context paramContext)
  {
    this(paramContext, null);
    this.context = paramContext;
  }
  
  private NotificationItemView(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    LayoutInflater.from(paramContext).inflate(R.layout.lockscreen_notification_item_view, this, true);
    this.iconView = (ImageView)findViewById(R.id.icon);
    this.titleView = (TextView)findViewById(R.id.title);
    this.timeView = (TextView)findViewById(R.id.received_time);
    this.contentView = (TextView)findViewById(R.id.content);
    this.context = paramContext;
  }
  
}
