/*
 * Posted task that draws the set-default-home guide on the gesture layout: it switches the layout
 * to mode 1, rings the first entry of the preview list with a circle image that dismisses the
 * guide on click, and places a tip image just above that circle.
 */
package com.weldator.iosapp.kulauncher.gesture;

import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.weldator.iosapp.kulauncher.Home;
import com.weldator.iosapp.kulauncher.R;

final class GuideOverlayTask implements Runnable{
	
	final HomeGestureListener listener;
	final Home home;
	
	GuideOverlayTask(HomeGestureListener listener,Home home){
		this.listener=listener;
		this.home=home;
	}

	@Override
	public final void run() {
		HomeGestureLayout overlay=listener.owner;
		overlay.removeAllViews();
		overlay.home=home;
		overlay.mode=1;
		//set it as default home
		View showTarget=((ViewGroup)((ViewGroup)home.findViewById(R.id.previewModeOtherlistview)).getChildAt(0)).getChildAt(0);
		ImageView stepCircleView=new ImageView(overlay.getContext());
		stepCircleView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		stepCircleView.setImageResource(R.drawable.guide_circle);
		// The circle is 10 px larger than the target each way, and the -5 margins below centre it
		// on the target.
		FrameLayout.LayoutParams circleParams=new FrameLayout.LayoutParams(showTarget.getWidth()+10, showTarget.getHeight()+10);
		circleParams.gravity=Gravity.TOP|Gravity.LEFT;
		Rect targetRect=new Rect();
		showTarget.getGlobalVisibleRect(targetRect);
		Rect overlayRect=new Rect();
		overlay.getGlobalVisibleRect(overlayRect);
		// Subtracting the overlay's global rectangle turns the target's screen coordinates into
		// the overlay's own coordinates.
		circleParams.leftMargin=targetRect.left-overlayRect.left-5;
		circleParams.topMargin=targetRect.top-overlayRect.top-5;
		overlay.addView(stepCircleView, circleParams);
		stepCircleView.setOnClickListener(new GuideDismissListener(overlay, home));
		
		ImageView stepTipView=new ImageView(overlay.getContext());
		stepTipView.setImageResource(R.drawable.guide_set_default_home);
		FrameLayout.LayoutParams tipParams=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		tipParams.gravity=Gravity.BOTTOM|Gravity.LEFT;
		tipParams.leftMargin=((FrameLayout.LayoutParams)stepCircleView.getLayoutParams()).leftMargin+5;
		// The tip is bottom-anchored: with overlay height 1000 and circle topMargin 600,
		// bottomMargin is 400, so the tip's bottom edge sits at the circle's top.
		tipParams.bottomMargin=overlay.getHeight()-((FrameLayout.LayoutParams)stepCircleView.getLayoutParams()).topMargin;
		overlay.addView(stepTipView,tipParams);
	}

}
