/*
 * Walks the notification setup from no access to a saved per-app choice. While the notifications
 * service is not running, the settings row leads to the accessibility settings and the app-list
 * row is hidden. Once the service has been created, a fresh screen shows the row checked and opens
 * the app list. There one installed app, labelled Chat, is unticked and saved. Async loading runs
 * inline so the list is filled before its rows are searched.
 */
package com.weldator.iosapp.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.weldator.iosapp.lockscreen.notifications.NotificationsService;
import com.weldator.lockscreen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Notification access, then one app's notifications switched off in the app list. */
@RunWith(RobolectricTestRunner.class)
public class NotificationAccessTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void accessThenAnAppSwitchedOff() {
		PackageInfo chat = new PackageInfo();
		chat.packageName = "org.example.chat";
		chat.applicationInfo = new ApplicationInfo();
		chat.applicationInfo.packageName = chat.packageName;
		chat.applicationInfo.name = "org.example.chat.ChatApplication";
		chat.applicationInfo.nonLocalizedLabel = "Chat";
		// A package with a plain label gives the list a row whose name is "Chat".
		shadowOf(app.getPackageManager()).installPackage(chat);
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

		LockShowSnsAppActivity access = Robolectric.buildActivity(LockShowSnsAppActivity.class).setup().get();
		// Without access, the row that chooses apps is hidden.
		assertEquals(View.GONE, access.findViewById(R.id.select_app_layout).getVisibility());
		access.findViewById(R.id.showsnsapp_set_layout).performClick();
		assertEquals("android.settings.ACCESSIBILITY_SETTINGS", shadowOf(access).getNextStartedActivity().getAction());

		// access granted: the system starts the accessibility service
		ServiceController<NotificationsService> service = Robolectric.buildService(NotificationsService.class).create();
		// A new screen is built so it reads the service state afresh; setup starts no activity,
		// hence the null that follows.
		access = Robolectric.buildActivity(LockShowSnsAppActivity.class).setup().get();
		assertTrue(SettingsActivityTest.checked(access.findViewById(R.id.showsnsapp_set_layout)));
		assertEquals(null, shadowOf(access).getNextStartedActivity());
		access.findViewById(R.id.select_app_layout).performClick();
		Intent choose = shadowOf(access).getNextStartedActivity();

		AllAppNotificationChooseList list = Robolectric.buildActivity(AllAppNotificationChooseList.class, choose).setup().get();
		// Idling lets the list lay out its loaded rows so getChildAt can find them.
		shadowOf(Looper.getMainLooper()).idle();
		ListView listView = (ListView) list.findViewById(R.id.notifi_app_list);
		View row = null;
		// Only rows laid out as children are searched; if no row reads "Chat", row stays null and
		// the click below throws.
		for (int i = 0; i < listView.getChildCount(); i++) {
			TextView name = (TextView) listView.getChildAt(i).findViewById(R.id.notifi_app_item_name);
			if (name != null && name.getText().toString().equals("Chat")) {
				row = listView.getChildAt(i);
			}
		}
		row.findViewById(R.id.notifi_app_item_selected).performClick();
		// Unticking one app must also clear the all-apps box.
		assertFalse(((android.widget.CheckBox) list.findViewById(R.id.notifi_all_app_selected)).isChecked());
		list.findViewById(R.id.confirm_button).performClick();
		// After confirm, Chat is off while this app's own package, left untouched, stays on.
		assertFalse(AllAppNotificationChooseList.isNotifyEnabled(app, "org.example.chat"));
		assertTrue(AllAppNotificationChooseList.isNotifyEnabled(app, app.getPackageName()));
		// Destroying the service keeps it from running into later tests.
		service.destroy();
	}
}
