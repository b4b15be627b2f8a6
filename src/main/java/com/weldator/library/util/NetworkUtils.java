/*
 * Both checks look only at the active network. With Wi-Fi and mobile both up, only the active one
 * counts, so isMobileNetwork is false while Wi-Fi carries traffic.
 */
package com.weldator.library.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells the kind of the active network connection.
 */
public final class NetworkUtils {
	private NetworkUtils() {
	}

	public static boolean isWifiConnected(Context context) {
		return isConnected(context, ConnectivityManager.TYPE_WIFI);
	}

	public static boolean isMobileNetwork(Context context) {
		return isConnected(context, ConnectivityManager.TYPE_MOBILE);
	}

	private static boolean isConnected(Context context, int type) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network, or one still connecting, gives false.
		return info != null && info.isConnected() && info.getType() == type;
	}
}
