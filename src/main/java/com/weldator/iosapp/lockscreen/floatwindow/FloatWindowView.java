/*
 * Draggable icon shown in its own system overlay window through WindowManager. The constructor
 * loads the selected icon, sizes the window to it and places it centred on the bottom edge. show
 * reloads the icon, dims it and adds or updates the window; hide passes the position to
 * FloatWindowPrefs and removes the window. onTouchEvent moves the window with the finger, marks a
 * drag after more than 25 pixels of travel, and on release turns the last movement into a step
 * velocity that it sends to FloatWindowHandler as MSG_ADJUST. layoutParams, velocityX/velocityY
 * and the size fields are package-private and shared with the handler and click listener.
 */
package com.weldator.iosapp.lockscreen.floatwindow;

import android.app.KeyguardManager;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;

import com.weldator.iosapp.lockscreen.SettingsActivity;

public final class FloatWindowView extends ImageView
{

  public FloatWindowView(Context context)
    {
      super(context);
      this.MSG_ADJUST = 200;
      this.MSG_SHOW = 201;
      this.MSG_SAVE_POS = 202;
      this.MSG_FADE_OUT = 203;
      this.MSG_FADE_IN = 204;
      this.ALPHA_OPAQUE = 255;
      this.ALPHA_DIM = 136;
      this.drawableAlpha = this.ALPHA_OPAQUE;
      this.context = context;
      this.positionHolder = new PositionHolder(this.context);
      // 12 dp in pixels, e.g. 24 at density 2.0; it is also the per-step speed set on release.
      this.touchSlop = (int)(12.0F * getContext().getResources().getDisplayMetrics().density);
      this.screenWidth = this.context.getResources().getDisplayMetrics().widthPixels;
      this.screenHeight = this.context.getResources().getDisplayMetrics().heightPixels;

      // FloatWindowPrefs.getIconIndex must give a valid index into SettingsActivity.floatImageIds;
      // the window size below comes from that icon's intrinsic size.
      int res = SettingsActivity.floatImageIds[FloatWindowPrefs.getIconIndex(this.context)];

      setImageResource(res);

      this.viewWidth = getDrawable().getIntrinsicWidth();
      this.viewHeight = getDrawable().getIntrinsicHeight();
      this.windowManager = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE));
      this.layoutParams = new WindowManager.LayoutParams();
      this.layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
      this.layoutParams.format = PixelFormat.TRANSLUCENT;
      this.layoutParams.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
          | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
          | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
          | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
      this.layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
      this.layoutParams.width = this.viewWidth;
      this.layoutParams.height = this.viewHeight;
      this.keyguardManager = ((KeyguardManager)this.context.getSystemService(Context.KEYGUARD_SERVICE));
      if (this.positionHolder != null) {
        this.positionHolder.params.x = 0;
        this.positionHolder.params.y = 0;
        this.positionHolder.params.width = 0;
        this.positionHolder.params.height = 0;
      }
      boolean locked = this.keyguardManager.inKeyguardRestrictedInputMode();
      boolean screenOn = ((PowerManager)this.context.getSystemService(Context.POWER_SERVICE)).isScreenOn();
      // This second setup overrides the first: the format becomes RGBA_8888 and
      // FLAG_ALT_FOCUSABLE_IM is dropped unless the check below adds it back.
      this.layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
      this.layoutParams.format = PixelFormat.RGBA_8888;
      this.layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
      this.layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
          | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
          | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
      // FLAG_ALT_FOCUSABLE_IM returns only when run_assist is false and the device is unlocked
      // with the screen on.
      if (!this.context.getSharedPreferences("control_preferences", Context.MODE_PRIVATE).getBoolean("run_assist", false))
        if ((!locked) && (screenOn))
          this.layoutParams.flags = (WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | this.layoutParams.flags);
      this.layoutParams.screenBrightness = -1.0F;
      DisplayMetrics localDisplayMetrics = new DisplayMetrics();
      this.windowManager.getDefaultDisplay().getMetrics(localDisplayMetrics);
      // start centred at the bottom of the screen
      this.layoutParams.x = ((localDisplayMetrics.widthPixels - this.viewWidth) / 2);
      // Example: a 1080x1920 display and a 96x96 icon give x = 492 and y = 1824.
      this.layoutParams.y = (localDisplayMetrics.heightPixels - this.viewHeight);
      this.handler = new FloatWindowHandler(this);
      setOnClickListener(new FloatWindowClickListener(this));
      setOnLongClickListener(new FloatWindowLongClickListener(this));
    }

  WindowManager.LayoutParams layoutParams;

  WindowManager windowManager;

  Context context;

  private PositionHolder positionHolder;
  /**
   * Set once a gesture travels past 25 px from ACTION_DOWN; only then does release produce a
   * fling, and only ACTION_DOWN clears it.
   */
  boolean dragged;
  private float startRawX;
  private float startRawY;
  /**
   * Finger offset inside the view at ACTION_DOWN, subtracted from raw positions so the icon keeps
   * its grab point.
   */
  private float downX;
  private float downY;
  private float rawX;
  private float rawY;
  int screenWidth;
  int screenHeight;
  int viewWidth;
  int viewHeight;
  /**
   * Handler message codes; this class sends only MSG_ADJUST, and it clears MSG_FADE_OUT,
   * MSG_FADE_IN and MSG_SAVE_POS in show and hide.
   */
  private final int MSG_ADJUST;
  private final int MSG_SHOW;
  private final int MSG_SAVE_POS;
  private final int MSG_FADE_OUT;
  private final int MSG_FADE_IN;
  private final int ALPHA_OPAQUE;
  private final int ALPHA_DIM;
  /**
   * Displacement of the last move in pixels, rewritten on release into the step sent with
   * MSG_ADJUST.
   */
  float velocityX;
  float velocityY;
  int drawableAlpha;
  private KeyguardManager keyguardManager;
  private int touchSlop;
  private Handler handler;

  final void refreshAlpha()
  {
    Drawable drawable = getDrawable();
    drawable.setAlpha(this.drawableAlpha);
  }

  final void setDrawableAlpha(int alpha)
  {
    this.drawableAlpha = alpha;
    refreshAlpha();
  }


  public final void show()
  {
    int flags = this.layoutParams.flags;
    this.handler.removeMessages(this.MSG_FADE_OUT);
    this.handler.removeMessages(this.MSG_FADE_IN);
    this.handler.removeMessages(this.MSG_SAVE_POS);
    this.layoutParams.flags = flags;
    int savedX = this.context.getSharedPreferences("control_preferences", Context.MODE_PRIVATE).getInt("float_wnd_pos_x", -1);
    int savedY = this.context.getSharedPreferences("control_preferences", Context.MODE_PRIVATE).getInt("float_wnd_pos_y", -1);
    // A stored -1 for either coordinate keeps the current position, which at first is the
    // constructor's bottom-centre spot.
    if ((savedX >= 0) && (savedY >= 0))
    {
      this.layoutParams.x = savedX;
      this.layoutParams.y = savedY;
    }

    int res = SettingsActivity.floatImageIds[FloatWindowPrefs.getIconIndex(this.context)];
    setImageResource(res);

    // Set after setImageResource so that the new drawable gets the dimmed alpha.
    this.setDrawableAlpha(this.ALPHA_DIM);
    // only add the view if it is not attached yet
    if (updateLayout()) {
        return;

    }else {
        this.windowManager.addView(this, this.layoutParams);
    }

  }

  /**
   * The window is removed only when attached, so a second hide just saves the position again.
   */
  public final void hide()
  {
    this.handler.removeMessages(this.MSG_FADE_OUT);
    this.handler.removeMessages(this.MSG_FADE_IN);
    this.handler.removeMessages(this.MSG_SAVE_POS);
    FloatWindowPrefs.saveX(this.context, this.layoutParams.x);
    FloatWindowPrefs.saveY(this.context, this.layoutParams.y);
    if (getParent() != null)
      this.windowManager.removeView(this);
  }

  /**
   * Every event is passed on to ImageView so that click and long-click detection still run.
   */
  public final boolean onTouchEvent(MotionEvent motionEvent)
  {
    switch (motionEvent.getAction())
    {
    // A touch outside the window is handled like lifting the finger.
    case MotionEvent.ACTION_OUTSIDE:
    case MotionEvent.ACTION_UP:
      if (this.dragged)
      {
        float absVelocityX = Math.abs(this.velocityX);
        float absVelocityY = Math.abs(this.velocityY);
        // Speeds under 8 px per move on both axes count as no fling.
        if ((absVelocityX < 8.0F) && (absVelocityY < 8.0F))
        {
          // released almost still: drift toward the nearest screen edge
          int x = this.layoutParams.x;
          // width is the gap to the right edge and bottom is the gap to the bottom edge. Example:
          // on a screen 1080 wide, a 96 px icon at x = 100 gives gaps of 100 and 884, so when top
          // and bottom are both larger it drifts left.
          int width = this.screenWidth - this.layoutParams.x - this.viewWidth;
          int top = this.layoutParams.y;
          int bottom = this.screenHeight - this.layoutParams.y - this.viewHeight;

          // On ties, such as top equal to bottom, both vertical branches are skipped and a
          // horizontal edge is chosen.
          if ((top < bottom) && (top < x) && (top < width))

          {
            this.velocityX = 0.0F;
            // Integer arithmetic: a touchSlop of 24 gives a step of 16, and a touchSlop of 25 also
            // gives 16.
            this.velocityY = (-this.touchSlop * 2 / 3);
          }else if ((bottom < top) && (bottom < x) && (bottom < width))
          {
            this.velocityX = 0.0F;
            this.velocityY = (this.touchSlop * 2 / 3);
          }else if (x < width)
          {
            this.velocityX = (-this.touchSlop * 2 / 3);
            this.velocityY = 0.0F;
          }else
          {
            this.velocityX = (this.touchSlop * 2 / 3);
            this.velocityY = 0.0F;
          }
        }else if (absVelocityX > absVelocityY)
        {
          if (this.velocityX > 0.0F)
          {
            this.velocityY = ((float)(this.touchSlop * this.velocityY) / absVelocityX);
            this.velocityX = this.touchSlop;
          }else
          {
            this.velocityY = ((float)(this.touchSlop * this.velocityY) / absVelocityX);
            this.velocityX = (0 - this.touchSlop);
          }
        }else if (this.velocityY > 0.0F)
        {
          this.velocityX = ((float)(this.touchSlop * this.velocityX) / absVelocityY);
          this.velocityY = this.touchSlop;
        }else
        {
          this.velocityX = ((float)(this.touchSlop * this.velocityX) / absVelocityY);
          this.velocityY = (0 - this.touchSlop);
        }
        this.handler.sendEmptyMessage(this.MSG_ADJUST);
      }

      break;
    case MotionEvent.ACTION_DOWN:
      this.downX = motionEvent.getX();
      this.downY = motionEvent.getY();
      this.rawX = (this.startRawX = motionEvent.getRawX());
      this.rawY = (this.startRawY = motionEvent.getRawY());
      this.dragged = false;
      this.velocityX = 0.0F;
      this.velocityY = 0.0F;
      setDrawableAlpha(this.ALPHA_OPAQUE);
      updateLayout();
      break;
    case MotionEvent.ACTION_MOVE:
      this.rawX = motionEvent.getRawX();
      this.rawY = motionEvent.getRawY();
      // The window corner is the finger's raw position minus the grab offset, e.g. raw 500 with
      // downX 40 gives x = 460.
      int newX = (int)(this.rawX - this.downX);
      int newY = (int)(this.rawY - this.downY);
      this.velocityX = (newX - this.layoutParams.x);
      this.velocityY = (newY - this.layoutParams.y);
      this.layoutParams.x = newX;
      this.layoutParams.y = newY;
      updateLayout();
      if (this.dragged)
        break;
      float dx = this.rawX - this.startRawX;
      float dy = this.rawY - this.startRawY;
      // The 25 px threshold is in raw pixels on each axis, independent of density and touchSlop.
      if ((Math.abs(dx) <= 25.0F) && (Math.abs(dy) <= 25.0F))
        break;
      this.dragged = true;
    }
    return super.onTouchEvent(motionEvent);
  }

  /**
   * Pushes layoutParams to the window and returns true when attached; returns false when detached
   * or when updateViewLayout throws, discarding the exception.
   */
  final boolean updateLayout(){
try{
if (getParent() != null)
{  this.windowManager.updateViewLayout(this, this.layoutParams);return true;}
}catch(Exception ex){}

return false;
  }

}
