/*
 * Runnable that refreshes a dock bar and, if an icon is still pressed, restarts dragging it.
 */
package com.weldator.iosapp.kulauncher;

final class DockBarRefresher implements Runnable {
	
	final DockBar bar;
	
	DockBarRefresher(DockBar bar) {
		this.bar = bar;
	}
	@Override
	public final void run() {
		bar.refresh();
		if (bar.pressedIndex >= 0) {
			bar.startDrag(bar.pressedIndex);
		}
	}
	
}
