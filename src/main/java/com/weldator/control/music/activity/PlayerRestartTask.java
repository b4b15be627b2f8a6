/*
 * Switches music playback to the player chosen in MusicPlayerSelector. It clears the shared
 * now-playing state, broadcasts a restart, shuts down or stops the other players and starts the
 * chosen app's playback services. It reads the selector's lists and indexes, so those must still
 * hold what the list loaded when it runs. The selector is closed at the end whether or not the
 * switch succeeded.
 */
package com.weldator.control.music.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.media.AudioManager;
import android.view.KeyEvent;

import com.weldator.control.music.MediaKeySender;
import com.weldator.control.music.SysMediaStateReceiver;
import com.umeng.analytics.MobclickAgent;

final class PlayerRestartTask implements Runnable {
	final MusicPlayerSelector selector;
	
	PlayerRestartTask(MusicPlayerSelector selector) {
		this.selector = selector;
	}
	@Override
	public final void run() {
		try {
			// Checked again when the task runs: if back was pressed during the delay and a saved
			// choice existed, selectedIndex is back at savedIndex and nothing is switched.
			if (selector.usingDefault || selector.savedIndex != selector.selectedIndex) {
				SysMediaStateReceiver.currentTitle = "";
				SysMediaStateReceiver.currentPackage = "";
				SysMediaStateReceiver.isPlaying = false;
				selector.sendBroadcast(new Intent("com.weldator.control.ACTION_RESTART"));
				ActivityManager am = (ActivityManager) selector.getSystemService(Context.ACTIVITY_SERVICE);
				final String pkgName = selector.players.get(selector.selectedIndex).packageName;
				// kill every other player so only the selected one is left
				for (int i = 0; i < selector.players.size(); ++i) {
					String player = selector.players.get(i).packageName;
					if (!pkgName.equals(player)) {
						// This loop covers only the enabled players in players.
						am.killBackgroundProcesses(player);
					}
				}
				
				// This loop walks packageNames instead, so packages whose receiver is disabled
				// also get a stop key.
				for (int i = 0; i < selector.packageNames.size(); ++i) {
					String player = selector.packageNames.get(i);
					if (!pkgName.equals(player)) {
						MediaKeySender.sendMediaKey(selector, KeyEvent.KEYCODE_MEDIA_STOP, player);
					}
				}
				// start the selected player's playback services
				PackageManager manager = selector.getPackageManager();
				PackageInfo pkgInfo = manager.getPackageInfo(pkgName, PackageManager.GET_SERVICES);
				if (pkgInfo.services != null) {
					final ServiceInfo[] services = pkgInfo.services;

					for (int i = 0; i < services.length; ++i) {
						// The match is case-insensitive on the full class name, so a service
						// named, for example, MediaPlaybackService matches; every matching service
						// is started.
						if (services[i].name.toLowerCase().contains("playback")) {
							Intent startIntent = new Intent();
							startIntent.setClassName(pkgName, services[i].name);
							selector.startService(startIntent);
						}
					}
				}				

				selector.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
			}
		} catch (Exception ex){
		} finally {
			// The finally block runs even after an exception, so finish is always called; the
			// bounds check protects the label lookup for the analytics event.
			if (selector.selectedIndex < selector.players.size()) {
				MobclickAgent.onEvent(selector, "cp_select_player", selector.players.get(selector.selectedIndex).label);
			}
			selector.finish();
		}
	}
}
