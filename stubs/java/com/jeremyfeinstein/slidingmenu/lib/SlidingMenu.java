package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for the SlidingMenu library (not served by any Maven repository), with the members the app
 * calls: a left menu behind the window's content, opened by showMenu or a swipe to the right and
 * closed by showContent or a swipe to the left, leaving behindOffset pixels of content in view.
 */
public class SlidingMenu extends FrameLayout {
    public static final int LEFT = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int SLIDING_WINDOW = 0;

    public interface OnOpenedListener {
        void onOpened();
    }

    private View menu;
    private View content;
    private int behindOffset;
    private boolean slidingEnabled = true;
    private boolean showing;
    private OnOpenedListener openedListener;
    private float downX, downY;

    public SlidingMenu(Context context) {
        super(context);
    }

    /**
     * Ignored: the menu is always on the left, while the library's mode also allows a right or
     * two-sided menu.
     */
    public void setMode(int mode) {
    }

    /**
     * Ignored: a swipe anywhere counts, while the library can limit it to the margin or turn it
     * off.
     */
    public void setTouchModeAbove(int mode) {
    }

    public void setBehindOffset(int offset) {
        behindOffset = offset;
    }

    /** Moves the window's content into this view and puts this view in its place. */
    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        content = decor.getChildAt(0);
        decor.removeView(content);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        decor.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenu(int layout) {
        menu = LayoutInflater.from(getContext()).inflate(layout, this, false);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.rightMargin = behindOffset;
        menu.setVisibility(View.INVISIBLE);
        addView(menu, 0, params);
    }

    public void setOnOpenedListener(OnOpenedListener listener) {
        openedListener = listener;
    }

    public void setSlidingEnabled(boolean enabled) {
        slidingEnabled = enabled;
    }

    public boolean isMenuShowing() {
        return showing;
    }

    /**
     * animate is ignored and the content jumps over at once, while the library slides it when
     * animate is true.
     */
    public void showMenu(boolean animate) {
        showing = true;
        menu.setVisibility(View.VISIBLE);
        content.setTranslationX(Math.max(0, getResources().getDisplayMetrics().widthPixels - behindOffset));
        if (openedListener != null) {
            openedListener.onOpened();
        }
    }

    public void showContent() {
        showing = false;
        content.setTranslationX(0);
        menu.setVisibility(View.INVISIBLE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!slidingEnabled) {
            return false;
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            float dx = ev.getX() - downX;
            if (Math.abs(dx) > ViewConfiguration.get(getContext()).getScaledTouchSlop()
                    && Math.abs(dx) > Math.abs(ev.getY() - downY) && (dx > 0) != showing) {
                if (showing) {
                    showContent();
                } else {
                    showMenu(true);
                }
                return true;
            }
        }
        return false;
    }
}
