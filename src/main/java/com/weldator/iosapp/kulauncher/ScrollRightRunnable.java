package com.weldator.iosapp.kulauncher;

final class ScrollRightRunnable
    implements Runnable
{
    ScrollRightRunnable(HomeGestureListener homegesturelistener, int i)
    {
        parent = homegesturelistener;
        target = i;
    }

    @Override
    public final void run()
    {
    	// Snaps from where the fling stopped back to target over 200 ms, with no follow-up action.
    	int i = parent.home.workspace.getScrollX();
    	parent.home.snapScroller.startScroll(i, 0, target - i, 0, 200);
    	Home.HomeScrollListener localHomeScrollListener = parent.home.new HomeScrollListener(null);
    	localHomeScrollListener.start(parent.home.snapScroller);
    }

    final HomeGestureListener parent;
    final int target;
}
