/*
 * Animates the workspace scroll from its position at run time to target over 200 ms on
 * snapScroller, with a listener that has no follow-up runnable. HomeGestureListener uses it to
 * return to the last screen.
 */
package com.weldator.iosapp.kulauncher;

final class ScrollLeftRunnable
    implements Runnable
{
    ScrollLeftRunnable(HomeGestureListener listener, int target)
    {
        parent = listener;
        this.target = target;
    }

    @Override
    public final void run()
    {
    	int scrollX = parent.home.workspace.getScrollX();
    	parent.home.snapScroller.startScroll(scrollX, 0, target - scrollX, 0, 200);
    	parent.home.new HomeScrollListener(null).start(parent.home.snapScroller);
    }

    final HomeGestureListener parent;
    final int target;
}
