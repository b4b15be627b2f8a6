/*
 * Tile that shows whether Wi-Fi is enabled and toggles it on click. A receiver for
 * WIFI_STATE_CHANGED_ACTION is registered in onResume and removed in onPause. It refreshes the
 * icon as the radio changes state, and refresh asks the hosting AllToolsActivity to redraw. A long
 * click opens the system Wi-Fi settings.
 */
package com.weldator.iosapp.kulauncher.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.util.Log;

import com.weldator.iosapp.kulauncher.R;
import com.umeng.analytics.MobclickAgent;

public final class WifiTool extends NotificationTool {
	private WifiManager wifiManager;
	WifiReceiver receiver;
	private IntentFilter filter;

	public WifiTool(Context context) {
		super(context);
		wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		receiver = new WifiReceiver();
		filter = new IntentFilter();
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
	}

	final void refresh() {
		Log.e("############33","-------->refreshButton");
		// isWifiEnabled is true only in the enabled state, so while the radio is still switching
		// on the icon shows off.
		iconRes = wifiManager.isWifiEnabled() ? R.drawable.tool_wifi_on
				: R.drawable.tool_wifi_off;
		setTitle(R.string.notify_wifi);
		((AllToolsActivity) context).refresh();
	}

	@Override
	public final void onClick() {
		MobclickAgent.onEvent(context, "tools_clicked", "wifi");
		// setWifiEnabled only starts the change, so the refresh right after it may still show the
		// old state. The state-change broadcast then refreshes the tile again.
		boolean enabled = wifiManager.isWifiEnabled();
		if (enabled){
			wifiManager.setWifiEnabled(false);
		}else{
			wifiManager.setWifiEnabled(true);
		}
		refresh();
	}

	@Override
	public final void onResume() {
		// The receiver is registered before the first refresh. Each onResume needs exactly one
		// onPause, because unregistering twice throws.
		context.registerReceiver(receiver, filter);
		refresh();
	}

	@Override
	public final void onPause() {
		context.unregisterReceiver(receiver);
	}

	private final class WifiReceiver extends BroadcastReceiver {

		private WifiReceiver() {
			super();
		}

		@Override
		public final void onReceive(Context context, Intent intent) {
			if (WifiManager.WIFI_STATE_CHANGED_ACTION
					.equals(intent.getAction())) {
				refresh();
			}
		}
	}

	@Override
	public final void onLongClick() {
		Intent intent = new Intent();
		intent.setAction(Settings.ACTION_WIFI_SETTINGS);
		context.startActivity(intent);
	}

}
