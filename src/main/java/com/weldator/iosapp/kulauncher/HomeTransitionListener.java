package com.weldator.iosapp.kulauncher;

/**
 * Runs on the given animator's callbacks to start and end the home transition.
 */
final class HomeTransitionListener
  implements com.h.a.a_2.a_3
{
  HomeTransitionListener(Home home) {
      this.home = home;
  }
  
  @Override
  public final void c(com.h.a.a_2 paramAnimator) {}
  
  @Override
  public final void b(com.h.a.a_2 paramAnimator)
  {
    // 4 is View.INVISIBLE: the mask keeps its layout space but is no longer drawn.
    this.home.transitionMask.setVisibility(4);
    this.home.transitionState = 0;
  }
  
  @Override
  public final void d(com.h.a.a_2 paramAnimator) {}
  
  @Override
  public final void a(com.h.a.a_2 paramAnimator)
  {
    // Stores the wall-clock time at which this callback fires.
    this.home.transitionStartTime = System.currentTimeMillis();
  }
  
  final Home home;
}
