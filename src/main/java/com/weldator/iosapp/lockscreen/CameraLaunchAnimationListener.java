/*
 * Animation callback for the camera slide-off: when the content view's slide-up ends, it posts
 * message 200 to the owner's handler, which resets the content view, starts the camera and hides
 * the overlay.
 */
package com.weldator.iosapp.lockscreen;

import android.view.animation.Animation;

final class CameraLaunchAnimationListener implements Animation.AnimationListener
{
    final LockFloatView owner;

    CameraLaunchAnimationListener(LockFloatView floatView)
    {
        super();
        owner = floatView;
    }

    @Override
	public final void onAnimationEnd(Animation animation)
    {
        owner.handler.sendEmptyMessage(200);
    }

    @Override
	public final void onAnimationRepeat(Animation animation)
    {
    }

    @Override
	public final void onAnimationStart(Animation animation)
    {
    }
}
