package com.weldator.iosapp.kulauncher.hiddenapps;

import android.content.Intent;

/** After the right pattern has shown a moment: on to the hidden apps. */
final class UnlockDelayTask implements Runnable {
	final AppsHiddenUnlockGestureActivity activity;

	UnlockDelayTask(AppsHiddenUnlockGestureActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.startActivity(new Intent(activity, AppsToHidden.class));
		activity.finish();
	}
}
