/*
 * Click handler on FloatWindowView's button; it reads that view's dragged flag and context, and
 * calls DevicePolicyManager.lockNow only after checking admin status through SettingsActivity.
 */
package com.weldator.iosapp.lockscreen.floatwindow;

import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.view.View;

import com.weldator.iosapp.lockscreen.SettingsActivity;

/**
 * A tap on the button (not the end of a drag) locks the device, while this app is device admin.
 */
final class FloatWindowClickListener implements View.OnClickListener {
	private final FloatWindowView view;

	FloatWindowClickListener(FloatWindowView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		// Without active admin, lockNow would throw a SecurityException.
		if (!view.dragged && SettingsActivity.isDeviceAdminActive(view.context)) {
			((DevicePolicyManager) view.context.getSystemService(Context.DEVICE_POLICY_SERVICE)).lockNow();
		}
	}
}
