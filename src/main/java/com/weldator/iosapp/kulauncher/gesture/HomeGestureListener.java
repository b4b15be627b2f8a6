/*
 * Long-press handler for HomeGestureLayout that, only in mode 0 with a Home attached, clicks the
 * fifth bottom-bar child and hands a GuideOverlayTask to Home's postWhenReady.
 */
package com.weldator.iosapp.kulauncher.gesture;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.weldator.iosapp.kulauncher.Home;

final class HomeGestureListener extends GestureDetector.SimpleOnGestureListener {
	
	final HomeGestureLayout owner;
	
	HomeGestureListener(HomeGestureLayout owner){
		this.owner=owner;
	}

	@Override
	public final void onLongPress(MotionEvent e) {
		//mode 0
		if (owner.mode==0&&owner.home!=null) {
			Home home=owner.home;
			Runnable runnable=new GuideOverlayTask(this, home);
			home.bottomBar.getChildAt(4).performClick();
			home.postWhenReady(runnable);
		}
	}

	@Override
	public final boolean onSingleTapUp(MotionEvent e) {
		return super.onSingleTapUp(e);
	}
}
