/*
 * Each run writes the current time and date into the page's clock and date views, then posts
 * itself again for the next minute boundary.
 */
package com.weldator.lockscreen.controller;

import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.TextView;

import com.weldator.lockscreen.R;

/**
 * Sets the main page's clock and date, then runs again at the next minute while the lock screen
 * is up.
 */
final class ClockTask implements Runnable {
	final View page;

	ClockTask(View page) {
		this.page = page;
	}

	@Override
	public void run() {
		long now = System.currentTimeMillis();
		((TextView) page.findViewById(R.id.clock)).setText(DateFormat.getTimeFormat(page.getContext()).format(now));
		((TextView) page.findViewById(R.id.date)).setText(DateUtils.formatDateTime(page.getContext(), now,
				DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_NO_YEAR));
		// Rescheduling stops once the page leaves its window; a null window token means it is
		// detached.
		if (page.getWindowToken() != null) {
			// At 10:15:42.300 the remainder is 42300 ms, so the next run is in 17700 ms, at
			// 10:16:00.
			page.postDelayed(this, 60000 - now % 60000);
		}
	}
}
