/*
 * Animation callback for the slide back after a short drag: on end it posts message 201, making
 * the handler drop the animation and re-lay out the content view unshifted.
 */
package com.weldator.iosapp.lockscreen;

import android.view.animation.Animation;

final class RestoreAnimationListener implements Animation.AnimationListener {
    final LockFloatView owner;

    RestoreAnimationListener(LockFloatView floatView)
    {
        super();
        owner = floatView;
    }

    @Override
	public final void onAnimationEnd(Animation animation)
    {
        owner.handler.sendEmptyMessage(201);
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
