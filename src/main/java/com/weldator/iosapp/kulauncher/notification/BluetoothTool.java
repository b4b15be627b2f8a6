/*
 * Quick-settings tile that toggles Bluetooth on tap and opens the Bluetooth settings on long
 * press. The default adapter is fetched once in the constructor. Between onResume and onPause a
 * receiver listens for adapter state and A2DP connection changes and calls refresh, which maps the
 * adapter state to a title and icon and asks the hosting AllToolsActivity to redraw. On a device
 * without Bluetooth the adapter is null, so a tap only records the event and onResume skips
 * refresh, leaving the generic title set in the constructor.
 */
package com.weldator.iosapp.kulauncher.notification;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;

import com.weldator.iosapp.kulauncher.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 蓝牙按控制
 */
public final class BluetoothTool extends NotificationTool {
    /**
     * adapter
     */
    private BluetoothAdapter adapter;

    /**
     * receiver
     */
    private BluetoothStateReceiver receiver;

    /**
     * filter
     */
    private IntentFilter filter;

    public BluetoothTool(Context context) {
        super(context);
        // This generic title stays until the first refresh sets a state-specific one.
        setTitle(R.string.notify_bluetooth);
        adapter = BluetoothAdapter.getDefaultAdapter();
        receiver = new BluetoothStateReceiver();
        filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onClick() {
        // The event is recorded before the null check, so taps count even on a device without
        // Bluetooth.
        MobclickAgent.onEvent(context, "tools_clicked", "bluetooth");
        // no Bluetooth on this device
        if (adapter == null) {
            return;
        }

        int bluetoothState = adapter.getState();
        // A state in transition is treated as its target: TURNING_ON is disabled like ON and
        // TURNING_OFF is enabled like OFF, so a second tap during a transition reverses it. Any
        // other state falls through with no action.
        switch (bluetoothState) {
            case BluetoothAdapter.STATE_ON:
                adapter.disable();
                break;
            case BluetoothAdapter.STATE_OFF:
                adapter.enable();
                break;
            case BluetoothAdapter.STATE_TURNING_ON:
                adapter.disable();
                break;
            case BluetoothAdapter.STATE_TURNING_OFF:
                adapter.enable();
                break;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onResume() {
        context.registerReceiver(receiver, filter);
        // refresh calls adapter.getState without a null check, so it runs here only when an
        // adapter exists; the receiver is registered either way.
        if (adapter != null) {
            refresh();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onPause() {
        // This pairs with the registration in onResume; unregisterReceiver throws
        // IllegalArgumentException when the receiver is not registered, so onPause must follow an
        // onResume.
        context.unregisterReceiver(receiver);

    }

    /**
     * 刷新状态
     */
    final void refresh() {
        int bluetoothState = adapter.getState();
        // Transition states get their own titles but reuse the icon of the state being entered,
        // e.g. TURNING_ON shows the on icon. An unknown state leaves title and icon unchanged but
        // still redraws the grid.
        switch (bluetoothState) {
            case BluetoothAdapter.STATE_ON:
                setTitle(R.string.notify_bluetooth_on);
                iconRes = R.drawable.tool_bluetooth_on;
                break;
            case BluetoothAdapter.STATE_OFF:
                setTitle(R.string.notify_bluetooth_off);
                iconRes = R.drawable.tool_bluetooth_off;
                break;
            case BluetoothAdapter.STATE_TURNING_ON:
                setTitle(R.string.notify_bluetooth_opening);
                iconRes = R.drawable.tool_bluetooth_on;
                break;
            case BluetoothAdapter.STATE_TURNING_OFF:
                setTitle(R.string.notify_bluetooth_closing);
                iconRes = R.drawable.tool_bluetooth_off;
                break;
            default:
                break;
        }
        ((AllToolsActivity) context).refresh();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onLongClick() {
        Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
        context.startActivity(intent);
    }

    /**
     * Refreshes the tool when the Bluetooth state changes.
     */
    private final class BluetoothStateReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // An A2DP connection change also just re-reads the adapter state; the tile's title and
            // icon reflect only that state, not the connection.
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                refresh();
            } else if (BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
                refresh();
            }
        }
    }
}
