package com.weldator.iosapp.kulauncher;

final class DockBarInsertListener implements ItemCallbacks.ItemCallback {
	
	final DockBar bar;
	final int index;
	
	DockBarInsertListener(DockBar bar, int index) {
		this.bar = bar;
		this.index = index;
	}
	
	@Override
	public final void onItemReady(AppItem item) {
		// A non-negative index replaces the icon in that slot, a negative one appends it. The dock
		// is notified in either case.
		if (index >= 0) {
			bar.icons.set(index, item);
		} else {
			bar.icons.insertElementAt(item, bar.icons.size());
		}
		bar.onIconsChanged();
	}
	
}
