/*
 * A Runnable kept for a folder just made around one item; running it only marks the page for
 * redraw.
 */
package com.weldator.iosapp.kulauncher;

/**
 * Runs when a folder just made around one item has opened: the page shows it again.
 */
final class FolderOpenHandler implements Runnable {
	final SpringBoardPage page;
	final IconPage folder;
	final AppItem item;

	FolderOpenHandler(SpringBoardPage page, IconPage folder, AppItem item) {
		this.page = page;
		this.folder = folder;
		this.item = item;
	}

	@Override
	public void run() {
		page.dirty();
	}
}
