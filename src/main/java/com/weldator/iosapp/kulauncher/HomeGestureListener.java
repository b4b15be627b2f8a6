/*
 * Turns horizontal flings on the workspace into page changes. At either end a fling overshoots
 * briefly, and a runnable then snaps back to the last or first screen. onScroll claims only
 * rightward drags on page 0, and the other callbacks do nothing.
 */
package com.weldator.iosapp.kulauncher;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class HomeGestureListener
    implements GestureDetector.OnGestureListener
{
    final Home home;

    HomeGestureListener(Home home1)
    {
        home = home1;
    }

    @Override
    public final boolean onDown(MotionEvent motionevent)
    {
        return false;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent motionevent1, float f, float f1)
    {
    	boolean bIsFling = false;
        // An open popup takes the fling: it is closed and no page moves.
        if(Home.sPopupVisible)
        {
        	Home.hidePopup();
        	bIsFling = true;
            return bIsFling;
        }
        if(Home.sScrolling)
        {
        	bIsFling = true;
        	return bIsFling;
        }
        // A velocity under 50 px/s in either direction is left unhandled.
        if(Math.abs(f) < 50F)
            return bIsFling;
        int k = home.workspace.getScrollX();
        int l = (home.workspace.getChildCount() - 2) * home.pageWidth + home.screenOffset;//最后一屏的scrollX
        int i1 = home.pageWidth + home.screenOffset;//第一屏幕的scrollX
        // Past the last screen the scroll overshoots by velocity/50 px over 200 ms and then
        // returns to l; a -1000 px/s fling goes 20 px further.
        if(k > l)
        {
        	home.flingScroller.startScroll(k, 0, (int)(-f / 50F), 0, 200);
        	home.new HomeScrollListener(new ScrollLeftRunnable(this, l)).start(home.flingScroller);
        	bIsFling = true;
            return bIsFling;
        }
        // Before the first screen the same overshoot runs over 100 ms and returns to i1.
        if(k < i1)
        {
        	home.flingScroller.startScroll(k, 0, (int)(-f / 50F), 0, 100);
        	home.new HomeScrollListener(new ScrollRightRunnable(this, i1)).start(home.flingScroller);
        	bIsFling = true;
            return bIsFling;
        }
        if(f > 0F)
            home.showPreviousScreen(null);
        else
            home.showNextScreen(null);
        bIsFling = true;
        return bIsFling;
    }

    @Override
    public final void onLongPress(MotionEvent motionevent)
    {
    }

    @Override
    public final boolean onScroll(MotionEvent motionevent, MotionEvent motionevent1, float f, float f1)
    {
        return home.getCurrentPageIndex() == 0 && f < 0F;
    }

    @Override
    public final void onShowPress(MotionEvent motionevent)
    {
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent motionevent)
    {
        return false;
    }
}
