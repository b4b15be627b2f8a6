package com.weldator.iosapp.kulauncher;

/**
 * Completion callback that does nothing. It is used when expanding a folder icon needs no
 * follow-up.
 */
final class NoOpRunnable
  implements Runnable
{
  NoOpRunnable(IconStateRunnable paramIconStateRunnable) {
    this.parent = paramIconStateRunnable;
  }
  
  @Override
  public final void run() {}
  
  final IconStateRunnable parent;
}
