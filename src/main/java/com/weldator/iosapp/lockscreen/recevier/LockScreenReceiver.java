/*
 * Sends the same broadcast when the app gains device admin rights and when it loses them. The
 * intent carries nothing that tells the two apart, so a receiver has to check the current admin
 * status itself.
 */
package com.weldator.iosapp.lockscreen.recevier;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The device admin component (it may force-lock the device). Each change of its status is told
 * to the settings screen by the broadcast com.weldator.iosapp.AdminStatusChanger.
 */
public class LockScreenReceiver extends DeviceAdminReceiver {
	@Override
	public void onEnabled(Context context, Intent intent) {
		context.sendBroadcast(new Intent("com.weldator.iosapp.AdminStatusChanger"));
	}

	@Override
	public void onDisabled(Context context, Intent intent) {
		context.sendBroadcast(new Intent("com.weldator.iosapp.AdminStatusChanger"));
	}
}
