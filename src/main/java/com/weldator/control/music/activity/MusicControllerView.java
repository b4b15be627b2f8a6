/*
 * Builds the music control panel. The constructor inflates the panel layout into this frame. Once
 * inflation finishes, the child views are looked up and a MusicController is created with this
 * view as its callback. Each view that was found is then handed to that controller, which also
 * receives the clicks and seek events. Status changes the controller reports come back through
 * onStatusChanged and are passed on to an optional listener. refresh and stopProgressUpdates work
 * through the controller's handler, so they need onFinishInflate to have run first, because that
 * is where the controller is created.
 */
package com.weldator.control.music.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.weldator.control.MusicController;
import com.weldator.control.MusicUpdateTask;
import com.weldator.lockscreen.R;

public class MusicControllerView extends FrameLayout implements MusicController.ControllerCallback {
	private ImageView icon;
	private ImageView settingButton;
	private ImageView rewindButton;
	private ImageView playButton;
	private ImageView forwardButton;
	private TextView playerNameText;
	private TextView musicNameText;
	private TextView progressTimeText;
	private TextView remainTimeText;
	private SeekBar progressBar;
	/**
	 * Assigned in onFinishInflate, so it is null until inflation has finished.
	 */
	public MusicController controller;
	private ImageView volumeLowIcon;
	private ImageView volumeHighIcon;
	private SeekBar volumeBar;
	public MusicControllerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.lockscreen_music_controller, this);
	}


	public interface MusicPlayStatusListener {
		void onStatusChanged(String status);
	}

	/**
	 * Optional; while it is null, status changes reported by the controller are dropped.
	 */
	public MusicPlayStatusListener playStatusListener;

	public void setMusicPlayStatusChangeListener(MusicPlayStatusListener listener) {
		playStatusListener = listener;
	}
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		icon = (ImageView) findViewById(R.id.cc_music_icon);
		settingButton=(ImageView)findViewById(R.id.cc_music_setting);
		rewindButton = (ImageView) findViewById(R.id.cc_music_rewind);
		playButton = (ImageView) findViewById(R.id.cc_music_play);
		forwardButton = (ImageView) findViewById(R.id.cc_music_forward);
		playerNameText = (TextView) findViewById(R.id.cc_music_player_name);
		musicNameText = (TextView) findViewById(R.id.cc_music_music_name);
		progressTimeText = (TextView) findViewById(R.id.cc_duration_progress);
		remainTimeText = (TextView) findViewById(R.id.cc_duration_remain);
		progressBar = (SeekBar) findViewById(R.id.cc_music_play_progress);
		volumeLowIcon = (ImageView)findViewById(R.id.volume_low);
		volumeHighIcon = (ImageView)findViewById(R.id.volume_high);
		volumeBar = (SeekBar)findViewById(R.id.volumn_seekbar);
		// Passing this view as the callback is how the controller reaches onStatusChanged below.
		controller = new MusicController(getContext(), this);

		// hand the inflated views over to the controller
		if (icon != null) {
			controller.iconView = icon;
			// A bitmap the controller already holds when it is built is shown at once instead of
			// waiting for the next update.
			if (controller.iconBitmap != null) {
				controller.iconView.setImageBitmap(controller.iconBitmap);
			}
		}
		// Each view is checked because the layout may lack it; a missing view leaves the matching
		// controller field unset and gets no click listener.
		if (settingButton != null) {
			controller.settingButton = settingButton;
			controller.settingButton.setOnClickListener(controller);
		}
		if (rewindButton != null) {
			controller.rewindButton = rewindButton;
			controller.rewindButton.setOnClickListener(controller);
		}
		if (forwardButton != null) {
			controller.forwardButton = forwardButton;
			controller.forwardButton.setOnClickListener(controller);
		}
		if (playButton != null) {
			controller.playButton = playButton;
			controller.playButton.setOnClickListener(controller);
		}
		if (playerNameText != null) {
			controller.playerNameText = playerNameText;
			controller.playerNameText.setOnClickListener(controller);
		}
		if (musicNameText != null) {
			controller.musicNameText = musicNameText;
			controller.musicNameText.setOnClickListener(controller);
		}
		if (progressTimeText != null) {
			controller.progressTimeText = progressTimeText;
		}
		if (remainTimeText != null) {
			controller.remainTimeText = remainTimeText;
		}
		if (progressBar != null) {
			controller.progressBar = progressBar;
			// The bar works on a fixed range of 0 to 1000 rather than on the track's length in
			// time.
			controller.progressBar.setMax(1000);
			controller.progressBar.setOnSeekBarChangeListener(controller.seekBarChangeListener);
		}
		// Unlike the views above, the volume views are handed over without a null check.
		controller.volumeLowIcon = volumeLowIcon;
		controller.volumeHighIcon = volumeHighIcon;
		controller.volumeBar = volumeBar;
		// Draws the initial state only after every found view has been attached to the controller.
		controller.updateViews();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}
	
	public void refresh() {
		controller.updateViews();
		// Besides redrawing now, posts one MusicUpdateTask to the controller's handler so it runs
		// on a later turn of that handler's thread.
		controller.handler.post(new MusicUpdateTask(controller));
	}
	
	public void stopProgressUpdates() {
		// removeMessages matches by message code, so only pending messages sent with code 1 are
		// dropped.
		controller.handler.removeMessages(1);
	}

	@Override
	public void onStatusChanged(String pkgName) {
		if (playStatusListener != null) {
			playStatusListener.onStatusChanged(pkgName);
		}
	}
}
