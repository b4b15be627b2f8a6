/*
 * Checks the nine tiles of AllToolsActivity against system state. The test first forces Wi-Fi off,
 * a normal ringer, manual brightness, locked rotation and Bluetooth off. It then starts
 * BackgroundService for its notification and builds the activity. Taps toggle Wi-Fi, ringer,
 * rotation, Bluetooth and the torch; tile titles follow broadcasts and settings observers; and
 * brightness, a long press and the settings row open system screens. The grid field is set once
 * the activity is up and is shared by tap, title and icon, which read and click children by
 * position.
 */
package com.weldator.iosapp.kulauncher.notification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldator.iosapp.kulauncher.BackgroundService;
import com.weldator.iosapp.kulauncher.R;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

/** The all-tools grid, opened from the running tools service as its "more" button does. */
@RunWith(RobolectricTestRunner.class)
public class AllToolsActivityTest {
    /**
     * Children are indexed as in the titles array, for example 2 for Wi-Fi, 5 for Rotation and 8
     * for Torch. They exist only after layout, so the field is read after setup().
     */
    private GridView grid;

    /** The torch controller is the service's and static: leave it off for the next test. */
    @After
    public void torchOff() {
        // Runs after the test even when it fails. The 600 ms idle runs any delayed main-looper
        // work that the turn-off posts.
        BackgroundService.getTorchController().turnOff();
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
    }

    @Test
    public void tilesToggleFollowTheSystemAndOpenSettings() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) app.getSystemService(Application.WIFI_SERVICE);
        wifi.setWifiEnabled(false);
        AudioManager audio = (AudioManager) app.getSystemService(Application.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, 0);
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 100);
        Settings.System.putInt(app.getContentResolver(), "accelerometer_rotation", 0);
        TelephonyManager phone = app.getSystemService(TelephonyManager.class);
        // Registers the same TelephonyManager for the default data subscription, so code that asks
        // per subscription gets this shadowed instance, whose data state the test changes later.
        shadowOf(phone).setTelephonyManagerForSubscriptionId(SubscriptionManager.getDefaultDataSubscriptionId(), phone);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_OFF);
        // The service is started with the notification command before the activity, because the
        // torch controller and the mobile-data observer belong to it.
        Robolectric.buildService(BackgroundService.class,
                new Intent().putExtra("control", "startNotification")).create().startCommand(0, 1);
        AllToolsActivity activity = Robolectric.buildActivity(AllToolsActivity.class).setup().get();
        grid = activity.findViewById(R.id.tools_grid);
        idle();

        String[] titles = {"Airplane off", "Data off", "Wi-Fi", "Ring", "Brightness", "Rotation locked",
                "Bluetooth off", "GPS off", "Torch"};
        // Nine children means every tile was laid out, which the title and icon reads by position
        // depend on.
        assertEquals(titles.length, grid.getChildCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], title(i));
        }
        assertEquals(R.drawable.tool_wifi_off, icon(2));

        tap(2);
        assertEquals(true, wifi.isWifiEnabled());
        assertEquals(R.drawable.tool_wifi_on, icon(2));

        tap(3);
        // The test sends the ringer broadcast itself; the title changes only after a receiver has
        // run.
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        app.sendBroadcast(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION));
        idle();
        assertEquals("Silent", title(3));

        tap(5);
        // A rotation tap writes the setting directly, and the title updates with no broadcast
        // needed.
        assertEquals(1, Settings.System.getInt(app.getContentResolver(), "accelerometer_rotation", 0));
        assertEquals("Rotation on", title(5));
        // a change made elsewhere reaches the tile through its observer
        Settings.System.putInt(app.getContentResolver(), "accelerometer_rotation", 0);
        idle();
        assertEquals("Rotation locked", title(5));

        // brightness: a tap opens the display settings; the tile follows the system's mode
        tap(4);
        // A brightness tap starts DisplaySettings by class name and leaves the brightness mode
        // unchanged.
        assertEquals("com.android.settings.DisplaySettings",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, 1);
        idle();
        assertEquals("Auto brightness", title(4));

        tap(6);
        assertEquals(BluetoothAdapter.STATE_ON, BluetoothAdapter.getDefaultAdapter().getState());
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED));
        idle();
        assertEquals("Bluetooth on", title(6));

        // states the tiles only show: the system reports them
        shadowOf(phone).setDataEnabled(true);
        Settings.Global.putInt(app.getContentResolver(), "mobile_data", 1); // the service's observer tells the tile
        ShadowSettings.setAirplaneMode(true);
        app.sendBroadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED));
        idle();
        assertEquals("Data on", title(1));
        assertEquals("Airplane on", title(0));

        // taps closer than 500 ms of wall time to the last torch change are dropped
        Thread.sleep(Math.max(0, BackgroundService.getLastTorchTime() + 500 - System.currentTimeMillis()));
        tap(8);
        assertEquals(true, BackgroundService.getTorchController().flashEnabled);
        assertEquals(R.drawable.tool_torch_on, icon(8));

        // a long press opens the settings and leaves the state alone
        View cell = grid.getChildAt(2);
        float x = cell.getLeft() + cell.getWidth() / 2f, y = cell.getTop() + cell.getHeight() / 2f;
        // A DOWN, then looper time past the long-press timeout, fires the long press. The later UP
        // then does not count as a click, so Wi-Fi stays on.
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 200, TimeUnit.MILLISECONDS);
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        idle();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals(true, wifi.isWifiEnabled());
        // The settings row sits outside the grid and opens the general settings screen.
        activity.findViewById(R.id.settings_layout).performClick();
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    private void tap(int position) {
        // The position is passed both as the position and as the row id.
        grid.performItemClick(grid.getChildAt(position), position, position);
        idle();
    }

    private String title(int position) {
        return ((TextView) grid.getChildAt(position).findViewById(R.id.all_tools_item_txt)).getText().toString();
    }

    private int icon(int position) {
        ImageView image = grid.getChildAt(position).findViewById(R.id.all_tools_item_img);
        // Compares the resource the drawable was created from, so icons are checked by id rather
        // than by pixels.
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    private static void idle() {
        // Runs only the main-looper tasks already due, without moving the clock, so delayed work
        // needs a timed idle.
        ShadowLooper.idleMainLooper();
    }
}
