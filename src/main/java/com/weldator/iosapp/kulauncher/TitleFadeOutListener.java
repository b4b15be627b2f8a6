/*
 * Animation listener for the folder title's fade-out in which only the end callback acts, hiding
 * the title and resetting its state once the fade has completed.
 */
package com.weldator.iosapp.kulauncher;

import android.view.View;
import android.view.animation.Animation;

/**
 * The folder title has faded out with its folder: it goes back to its read-only state, hidden.
 */
final class TitleFadeOutListener implements Animation.AnimationListener {
	final FolderTitleView titleView;

	TitleFadeOutListener(FolderTitleView titleView) {
		this.titleView = titleView;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// GONE rather than INVISIBLE also releases the title's layout space.
		titleView.setVisibility(View.GONE);
		titleView.setState(0, false);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
