/*
 * Empty completion runnable, passed when state 3 expands a folder's host.
 */
package com.weldator.iosapp.kulauncher;

final class NoOpRunnable
  implements Runnable
{
  NoOpRunnable(IconStateRunnable iconStateRunnable) {
    this.parent = iconStateRunnable;
  }
  
  @Override
  public final void run() {}
  
  final IconStateRunnable parent;
}
