package com.weldator.iosapp.kulauncher;

import android.app.AlertDialog;

/** Asks before the icons of every page are arranged in order (ArrangeIconsClickListener). */
final class ArrangeIconsPrompt {
	final Home home;

	ArrangeIconsPrompt(Home home) {
		this.home = home;
	}

	AlertDialog show() {
		return new AlertDialog.Builder(home).setMessage(R.string.message_arrange_icons)
				.setPositiveButton(android.R.string.ok, new ArrangeIconsClickListener(this, home))
				.setNegativeButton(android.R.string.cancel, null).show();
	}
}
