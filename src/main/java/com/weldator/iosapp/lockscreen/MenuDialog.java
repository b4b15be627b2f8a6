/*
 * Dialog pinned to the bottom of the screen that closes when touched outside. On Honeycomb and
 * later it uses the menu slide animation style and stretches to full width; on older versions it
 * is centered horizontally.
 */
package com.weldator.iosapp.lockscreen;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.Window;

import com.weldator.lockscreen.R;

public class MenuDialog extends Dialog {
	private Context context;
	private Window window;

	public MenuDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		this.setCanceledOnTouchOutside(true);
		window = this.getWindow();
		int gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			window.setWindowAnimations(R.style.lockscreen_MenuWindowAnim);
			gravity = Gravity.BOTTOM | Gravity.FILL_HORIZONTAL;
		}
		window.setGravity(gravity);
	}

}
