/*
 * Refreshes the music progress, then reposts itself on the controller's handler one second later,
 * tagged 1, but only while the progress bar is shown. Once the bar is hidden or absent, the ticks
 * stop.
 */
package com.weldator.control;

import android.os.Message;

/**
 * One progress tick of the music panel; ticks on each second (message 1) while the panel is on
 * screen.
 */
public final class MusicUpdateTask implements Runnable {
	final MusicController controller;

	public MusicUpdateTask(MusicController controller) {
		this.controller = controller;
	}

	@Override
	public void run() {
		controller.updateProgress();
		if (controller.progressBar != null && controller.progressBar.isShown()) {
			Message message = Message.obtain(controller.handler, this);
			message.what = 1;
			controller.handler.sendMessageDelayed(message, 1000);
		}
	}
}
