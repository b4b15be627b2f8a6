/*
 * One mutable static switch, true by default, behind a private constructor.
 */
package com.weldator.iosapp.kulauncher.config;

/**
 * Per-channel switches: the tools notification's "more" button opens Home first.
 */
public final class ChannelConfig {
	public static boolean homeEnabled = true;

	private ChannelConfig() {
	}
}
