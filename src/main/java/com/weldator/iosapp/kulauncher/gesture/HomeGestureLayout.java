/*
 * Dimmed full-screen frame that feeds every touch to a GestureDetector whose HomeGestureListener
 * reacts to long presses; home and mode are set by the guide task and the dismiss listener.
 */
package com.weldator.iosapp.kulauncher.gesture;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.weldator.iosapp.kulauncher.Home;

public final class HomeGestureLayout extends FrameLayout{
	
	public Home home;
	
	//mode: -1 inactive, 0 waiting for long press, 1 guide shown
	public int mode=-1;
	
	private GestureDetector.SimpleOnGestureListener gestureListener=new HomeGestureListener(this);
	
	private GestureDetector gestureDetector;

	public HomeGestureLayout(Context context) {
		super(context);
		setBackgroundColor(0xa5000000);
		gestureDetector=new GestureDetector(context, gestureListener);				
	}

	

	@Override
	public final boolean onTouchEvent(MotionEvent event) {		
		gestureDetector.onTouchEvent(event);
		// Touches are consumed only while mode is 0 or 1; at -1 the down event is declined, so the
		// rest of that gesture goes to other views.
		return mode>=0;
	}
}
