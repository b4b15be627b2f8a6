/*
 * Routes lock screen events into LockScreenController's static state: page changes, passcode entry
 * and cancel, incoming notifications, and taps on notification rows. The shared fields are
 * pendingAction, which holds the action a tapped row leaves for unlock, and passwordPad, which the
 * code treats as no passcode when it is null. It also drives pager and notificationList, the views
 * it changes. A tap stores its action first and only then either shows page 0 for the pad or
 * unlocks, so the action is in place before unlock runs.
 */
package com.weldator.lockscreen.controller;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.weldator.iosapp.lockscreen.PasswordSetting;
import com.weldator.iosapp.lockscreen.notifications.NotificationCache;
import com.weldator.iosapp.lockscreen.notifications.NotificationInfo.BroadcastNotification;
import com.weldator.iosapp.lockscreen.notifications.NotificationItemView;
import com.weldator.iosapp.lockscreen.widget.PasswordPad;
import com.weldator.lockscreen.R;

/**
 * The lock screen's reactions: the slide to the unlock page, the passcode pad, the notifications
 * the cache hands on (one row per app, the newest on top) and a tap on one of them.
 */
final class LockScreenListener implements ViewPager.OnPageChangeListener,
		PasswordPad.PasswordPadListener, NotificationCache.NotificationListener, View.OnClickListener {

	@Override
	public void onPageSelected(int position) {
		// Page 1 is the locked page, and returning there drops any action a tapped row had queued,
		// so it is not kept for a later unlock.
		if (position == 1) {
			LockScreenController.pendingAction = null;
		} else if (LockScreenController.passwordPad == null) {
			// Any other page unlocks at once when there is no pad; with a pad, unlock waits for
			// onPasswordEntered.
			LockScreenController.unlock();
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPasswordEntered(String password) {
		if (PasswordSetting.checkPassword(LockScreenController.context, password)) {
			LockScreenController.unlock();
		} else {
			// A wrong passcode leaves the screen locked and shows the message in red on the pad.
			LockScreenController.passwordPad.showMessage(R.string.passwordIncorrect, Color.RED);
		}
	}

	@Override
	public void onCancelled() {
		// Cancelling the pad slides back to page 1; with this listener on the pager, that also
		// clears pendingAction through onPageSelected.
		LockScreenController.pager.setCurrentItem(1);
	}

	@Override
	public void onNotification(BroadcastNotification notification) {
		// Notifications that arrive before the list view exists are dropped.
		if (LockScreenController.notificationList == null) {
			return;
		}
		// Rows are tagged with the package name, so a second notification from the same app
		// replaces its row instead of adding one.
		View old = LockScreenController.notificationList.findViewWithTag(notification.packageName);
		if (old != null) {
			LockScreenController.notificationList.removeView(old);
		}
		NotificationItemView item = new NotificationItemView(LockScreenController.notificationList.getContext());
		item.setTag(notification.packageName);
		if (notification.icon != null) {
			item.setIcon(new BitmapDrawable(item.getResources(), notification.icon));
		}
		item.setTitle(notification.title);
		item.setReceivedTime(notification.received);
		item.setContent(notification.content);
		item.action = notification.pendingAction;
		item.setOnClickListener(this);
		LockScreenController.notificationList.addView(item, 0);
	}

	/** A notification row: its intent goes out on unlock, after the passcode when one is set. */
	@Override
	public void onClick(View v) {
		LockScreenController.pendingAction = ((NotificationItemView) v).getAction();
		// The action is stored before the page changes, so it waits on the pad's page until the
		// passcode is right.
		if (LockScreenController.passwordPad != null) {
			LockScreenController.pager.setCurrentItem(0);
		} else {
			LockScreenController.unlock();
		}
	}
}
