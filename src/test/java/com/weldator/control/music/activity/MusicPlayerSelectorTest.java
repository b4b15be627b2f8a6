/*
 * Tests the screen that lists the apps able to receive media-button broadcasts and lets the user
 * pick one as the preferred player. installPlayer registers a fake package with a receiver
 * filtered on ACTION_MEDIA_BUTTON and, optionally, a service. broadcasts flattens every sent
 * broadcast into a string so the sequence can be compared. The first test checks that
 * com.android.music is listed first and preferred by default, and that a pick saves the new player
 * and stops music at once. After a delay it broadcasts a restart, sends a stop key to the old
 * player and starts the new one's service. The second test shows that back during that delay drops
 * the pick.
 */
package com.weldator.control.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ServiceInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.weldator.lockscreen.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The music player choice: the media-button players listed, a pick saved and the switch carried out. */
@RunWith(RobolectricTestRunner.class)
public class MusicPlayerSelectorTest {
	private final Application app = RuntimeEnvironment.getApplication();

	private void installPlayer(String pkg, String label, String service) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.nonLocalizedLabel = label;
		ActivityInfo receiver = new ActivityInfo();
		receiver.name = pkg + ".MediaButtonReceiver";
		receiver.packageName = pkg;
		receiver.applicationInfo = info.applicationInfo;
		// Only a player given a service can have one started when it is picked; com.android.music
		// is installed without one.
		if (service != null) {
			ServiceInfo s = new ServiceInfo();
			s.name = service;
			s.packageName = pkg;
			s.applicationInfo = info.applicationInfo;
			info.services = new ServiceInfo[] {s};
		}
		shadowOf(app.getPackageManager()).installPackage(info);
		shadowOf(app.getPackageManager()).addOrUpdateReceiver(receiver);
		// The filter on ACTION_MEDIA_BUTTON is what makes this receiver answer a media-button
		// query.
		shadowOf(app.getPackageManager()).addIntentFilterForReceiver(new ComponentName(pkg, receiver.name),
				new IntentFilter(Intent.ACTION_MEDIA_BUTTON));
	}

	private List<String> broadcasts() {
		List<String> actions = new ArrayList<String>();
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			KeyEvent key = i.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
			// Each entry is the action alone, or the action, target package and key code when a
			// key event is attached; for example, a stop key to com.android.music gives the
			// media-button action, then "com.android.music 86".
			actions.add(i.getAction() + (key == null ? "" : " " + i.getPackage() + " " + key.getKeyCode()));
		}
		return actions;
	}

	@Test
	public void theDefaultPlayerFirstThenAPickSwitchesToIt() {
		installPlayer("org.example.player", "Example Player", "org.example.player.PlaybackService");
		installPlayer("com.android.music", "Music", null);
		MusicPlayerSelector selector = Robolectric.buildActivity(MusicPlayerSelector.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) selector.findViewById(R.id.music_player_list);
		// Two rows, with Music first even though it was installed second.
		assertEquals(2, list.getChildCount());
		assertEquals("Music", ((TextView) list.getChildAt(0).findViewById(R.id.music_player_item_name)).getText().toString());
		assertEquals("com.android.music", MusicPlayerSelector.getPreferredPlayer(app));

		// Row 1 is Example Player.
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertEquals("org.example.player", MusicPlayerSelector.getPreferredPlayer(app));
		// Only the stop broadcast goes out at once; the other steps wait on the main looper.
		assertEquals(List.of("com.weldator.control.ACTION_MUSIC_STOP"), broadcasts());
		// 2600 ms of looper time lets the delayed steps run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
		assertTrue(broadcasts().contains("com.weldator.control.ACTION_RESTART"));
		assertTrue(broadcasts().contains(Intent.ACTION_MEDIA_BUTTON + " com.android.music " + KeyEvent.KEYCODE_MEDIA_STOP));
		assertEquals("org.example.player.PlaybackService", shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertTrue(selector.isFinishing());
	}

	@Test
	public void backBeforeTheSwitchKeepsTheSavedPlayer() {
		installPlayer("org.example.player", "Example Player", "org.example.player.PlaybackService");
		installPlayer("com.android.music", "Music", null);
		MusicPlayerSelector selector = Robolectric.buildActivity(MusicPlayerSelector.class).setup().get();
		ListView list = (ListView) selector.findViewById(R.id.music_player_list);
		list.performItemClick(list.getChildAt(1), 1, 1);
		// Back is pressed before the delayed switch has run.
		selector.findViewById(R.id.music_back_button).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
		// The pick does not stay saved, and the delayed steps never run.
		assertEquals("com.android.music", MusicPlayerSelector.getPreferredPlayer(app));
		assertEquals(List.of("com.weldator.control.ACTION_MUSIC_STOP"), broadcasts());
		assertNull(shadowOf(app).getNextStartedService());
		assertTrue(selector.isFinishing());
	}
}
