/*
 * Fills the music panel's views from the preferred player and SysMediaStateReceiver's static
 * state; the views are public fields, and any of them may stay null. updateViews sets the label,
 * icon, title, play icon and volume, then updateProgress computes the live position. The
 * constructor registers this controller with the receiver, so every broadcast refreshes the panel
 * and calls the callback, and MusicUpdateTask repeats updateProgress each second. Clicks become
 * media keys for the preferred player, or they open the player choice or the player itself.
 */
package com.weldator.control;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Handler;
import android.os.SystemClock;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.weldator.control.music.MediaKeySender;
import com.weldator.control.music.SysMediaStateReceiver;
import com.weldator.control.music.activity.MusicPlayerSelector;
import com.weldator.lockscreen.R;

/**
 * Drives the music panel's views: previous, play/pause and next go to the chosen player as media
 * keys, the volume bar sets the music stream, the settings button opens the player choice and the
 * names open the player. What the player last announced (SysMediaStateReceiver) fills the title,
 * the play state and the progress.
 */
public class MusicController implements View.OnClickListener {
	public interface ControllerCallback {
		void onStatusChanged(String pkgName);
	}

	public ImageView iconView;
	public ImageView settingButton;
	public ImageView rewindButton;
	public ImageView playButton;
	public ImageView forwardButton;
	public ImageView volumeLowIcon;
	public ImageView volumeHighIcon;
	public Bitmap iconBitmap;
	public TextView playerNameText;
	public TextView musicNameText;
	public TextView progressTimeText;
	public TextView remainTimeText;
	public SeekBar progressBar;
	public SeekBar volumeBar;
	/** Message 1 is the progress tick (MusicUpdateTask). */
	public Handler handler = new Handler();
	public final ControllerCallback callback;
	final Context context;
	final AudioManager audioManager;

	/** Only the volume bar acts on the user's moves; the progress follows the player. */
	public SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			if (fromUser && seekBar == volumeBar) {
				// Progress is in stream steps, because updateViews sets the bar's max to the
				// stream's max. Flag 0 changes the volume without showing the system volume panel.
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
	};

	public MusicController(Context context, ControllerCallback callback) {
		this.context = context;
		this.callback = callback;
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// The receiver holds one controller, so the latest one built replaces any earlier one.
		SysMediaStateReceiver.controller = this;
	}

	public void updateViews() {
		String player = MusicPlayerSelector.getPreferredPlayer(context);
		PackageManager pm = context.getPackageManager();
		// The package name shows when the player is not installed, and the icon then stays as it
		// was.
		CharSequence label = player;
		try {
			ApplicationInfo info = pm.getApplicationInfo(player, 0);
			label = pm.getApplicationLabel(info);
			if (iconView != null) {
				iconView.setImageDrawable(pm.getApplicationIcon(info));
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		// The title and pause icon apply only if the last announcement came from the preferred
		// player; otherwise the title is blank and the play icon shows.
		boolean current = player.equals(SysMediaStateReceiver.currentPackage);
		if (playerNameText != null) {
			playerNameText.setText(label);
		}
		if (musicNameText != null) {
			musicNameText.setText(current ? SysMediaStateReceiver.currentTitle : "");
		}
		if (playButton != null) {
			playButton.setImageResource(current && SysMediaStateReceiver.isPlaying
					? R.drawable.lockscreen_music_pause : R.drawable.lockscreen_music_play);
		}
		if (volumeBar != null) {
			volumeBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
			volumeBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
			// Seeding the bar reaches the listener with fromUser false, so the listener never
			// writes the volume back.
			volumeBar.setOnSeekBarChangeListener(seekBarChangeListener);
		}
		updateProgress();
	}

	void updateProgress() {
		long duration = SysMediaStateReceiver.duration;
		long position = SysMediaStateReceiver.position;
		if (SysMediaStateReceiver.isPlaying) {
			// While playing, the stored position is aged by the time since its broadcast; 30000 ms
			// stored 5000 ms ago reads 35000 ms.
			position += SystemClock.elapsedRealtime() - SysMediaStateReceiver.updateTime;
		}
		position = Math.min(position, duration);
		if (progressBar != null) {
			// Progress is the position per mille of the duration, so 35000 of 140000 ms gives 250.
			// A zero duration gives 0 and skips the division.
			progressBar.setProgress(duration > 0 ? (int) (position * 1000 / duration) : 0);
		}
		if (progressTimeText != null) {
			// formatElapsedTime takes seconds, so 35000 ms shows as 00:35.
			progressTimeText.setText(DateUtils.formatElapsedTime(position / 1000));
		}
		if (remainTimeText != null) {
			// A remaining 105000 ms shows as -01:45, and the cap above keeps the remainder from
			// going negative.
			remainTimeText.setText("-" + DateUtils.formatElapsedTime((duration - position) / 1000));
		}
	}

	@Override
	public void onClick(View v) {
		String player = MusicPlayerSelector.getPreferredPlayer(context);
		Intent intent = null;
		if (v == rewindButton) {
			MediaKeySender.sendMediaKey(context, KeyEvent.KEYCODE_MEDIA_PREVIOUS, player);
		} else if (v == playButton) {
			MediaKeySender.sendMediaKey(context, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, player);
		} else if (v == forwardButton) {
			MediaKeySender.sendMediaKey(context, KeyEvent.KEYCODE_MEDIA_NEXT, player);
		} else if (v == settingButton) {
			intent = new Intent(context, MusicPlayerSelector.class);
		} else if (v == playerNameText || v == musicNameText) {
			// This is null when the player has no launcher activity, and then nothing opens.
			intent = context.getPackageManager().getLaunchIntentForPackage(player);
		}
		if (intent != null) {
			try {
				// NEW_TASK lets a non-Activity context start the activity, and a missing activity
				// is ignored.
				context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			} catch (ActivityNotFoundException e) {
			}
		}
	}
}
