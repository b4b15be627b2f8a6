/*
 * Click handler for the guide circle: removes the guide overlay from Home, toggles Home's preview
 * mode, and detaches the gesture layout from Home.
 */
package com.weldator.iosapp.kulauncher.gesture;

import android.view.View;

import com.weldator.iosapp.kulauncher.Home;

final class GuideDismissListener implements View.OnClickListener {

	final HomeGestureLayout overlay;
	final Home home;

	GuideDismissListener(HomeGestureLayout overlay, Home home) {
		this.overlay = overlay;
		this.home = home;
	}

	@Override
	public final void onClick(View v) {
		home.contentLayout.removeView(home.guideOverlay);
		home.guideOverlay = null;
		if (!home.isPreviewMode()) {
			home.enterPreviewMode();
		} else {
			home.exitPreviewMode();
		}
		// Mode -1 makes the layout stop consuming touches.
		overlay.home = null;
		overlay.mode = -1;
	}

}
