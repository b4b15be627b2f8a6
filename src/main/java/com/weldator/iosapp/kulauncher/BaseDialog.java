/*
 * Gives the launcher's dialogs one default theme by passing it to the lock screen's MenuDialog;
 * the second constructor lets a caller pick another theme.
 */
package com.weldator.iosapp.kulauncher;

import android.content.Context;

import com.weldator.iosapp.lockscreen.MenuDialog;

/** The launcher's dialogs: the lock screen's bottom-anchored menu dialog, plain by default. */
public class BaseDialog extends MenuDialog {
	public BaseDialog(Context context) {
		this(context, R.style.lockscreen_Dialog);
	}

	public BaseDialog(Context context, int theme) {
		super(context, theme);
	}
}
