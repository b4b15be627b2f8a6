/*
 * Carries home to FirstRunRunnable, which home starts on a thread of its own.
 */
package com.weldator.iosapp.kulauncher;

/** The home screen whose first run FirstRunRunnable reports. */
final class FirstRunOwner {
	final Home home;

	FirstRunOwner(Home home) {
		this.home = home;
	}
}
