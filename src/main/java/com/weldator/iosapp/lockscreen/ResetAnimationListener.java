/*
 * Animation callback for the hint bounce: when the bounce ends, it posts message 201 so the
 * handler clears the animation and re-lays out the content view at its normal position.
 */
package com.weldator.iosapp.lockscreen;

import android.view.animation.Animation;

final class ResetAnimationListener implements Animation.AnimationListener {
    final LockFloatView owner;

    ResetAnimationListener(LockFloatView floatView)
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
