/*
 * Builds and shows a confirmation dialog; only its OK button runs ArrangeIconsClickListener, which
 * receives both this prompt and home, and cancel just dismisses it.
 */
package com.weldator.iosapp.kulauncher;

import android.app.AlertDialog;

/** Asks before the icons of every page are arranged in order (ArrangeIconsClickListener). */
public final class ArrangeIconsPrompt {
	final Home home;

	public ArrangeIconsPrompt(Home home) {
		this.home = home;
	}

	/**
	 * The dialog is returned already showing.
	 */
	public AlertDialog show() {
		return new AlertDialog.Builder(home).setMessage(R.string.message_arrange_icons)
				.setPositiveButton(android.R.string.ok, new ArrangeIconsClickListener(this, home))
				.setNegativeButton(android.R.string.cancel, null).show();
	}
}
