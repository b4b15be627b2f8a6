/*
 * Animator listener for home's transition. It records the wall-clock time when the animation
 * starts. When it ends, it hides the transition mask and resets transitionMode. Cancel and repeat
 * callbacks do nothing here.
 */
package com.weldator.iosapp.kulauncher;

import android.view.View;

final class HomeTransitionListener
  implements com.nineoldandroids.animation.Animator.AnimatorListener
{
  HomeTransitionListener(Home home) {
      this.home = home;
  }
  
  @Override
  public final void onAnimationCancel(com.nineoldandroids.animation.Animator animation) {}
  
  @Override
  public final void onAnimationEnd(com.nineoldandroids.animation.Animator animation)
  {
    // The mask keeps its layout space but is no longer drawn.
    this.home.transitionMask.setVisibility(View.INVISIBLE);
    // 0 is the mode value this listener restores after each transition.
    this.home.transitionMode = 0;
  }
  
  @Override
  public final void onAnimationRepeat(com.nineoldandroids.animation.Animator animation) {}
  
  @Override
  public final void onAnimationStart(com.nineoldandroids.animation.Animator animation)
  {
    this.home.transitionStartTime = System.currentTimeMillis();
  }
  
  final Home home;
}
