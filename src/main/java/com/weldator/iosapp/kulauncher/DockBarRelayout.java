/*
 * Re-lays out a dock bar; if an icon is still pressed, resets the edit state, then restarts that
 * icon's drag.
 */
package com.weldator.iosapp.kulauncher;

final class DockBarRelayout implements Runnable {
	
	final DockBar bar;
	
	DockBarRelayout(DockBar bar) {
		this.bar = bar;
	}
	@Override
	public final void run() {
		bar.relayout();
		if (bar.pressedIndex >= 0) {
			bar.editState.reset();
			bar.startDrag(bar.pressedIndex);
		}
	}
	
}
