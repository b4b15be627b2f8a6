/*
 * Handles a tap in the player list: it stores the tapped package as preferred, highlights that row
 * and stops further taps. If the choice differs from the stored one, or the stored one was only a
 * fallback, it broadcasts a stop and runs PlayerRestartTask 2600 ms later; otherwise it just
 * closes the list.
 */
package com.weldator.control.music.activity;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

final class PlayerItemClickListener implements AdapterView.OnItemClickListener {
	final MusicPlayerSelector selector;
	
	PlayerItemClickListener(MusicPlayerSelector selector) {
		this.selector = selector;
	}
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// ListView设置默认播放器
		MusicPlayerSelector.setPreferredPlayer(selector, selector.players.get(pos).packageName);
		selector.selectedIndex = pos;
		selector.adapter.notifyDataSetChanged();
		// Removing the listener ignores further taps while the delayed restart is pending.
		selector.playerListView.setOnItemClickListener(null);

		if (selector.usingDefault || selector.savedIndex != selector.selectedIndex) {
			selector.sendBroadcast(new Intent("com.weldator.control.ACTION_MUSIC_STOP"));
			// A Handler created here uses the main thread's looper, because click callbacks run on
			// the main thread, so the restart task runs there too.
			Handler handler = new Handler();
			handler.postDelayed(new PlayerRestartTask(selector), 2600);
		} else {
			selector.finish();
		}
	}
}
