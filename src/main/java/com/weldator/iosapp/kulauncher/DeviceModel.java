/*
 * Reads the page-turn preference through the app's config instance and turns its key into a
 * number. Only static members exist; the private constructor means no instance is made.
 */
package com.weldator.iosapp.kulauncher;

/**
 * The page-turn effect chosen by the user (preference "conf_page_anim", the effect's number 1 to
 * 18 as its key) and the home type that allows the swing effect.
 */
public final class DeviceModel {
	/** Keys of the cylinder (15) and sphere (16) effects, drawn by CoverFlowTransform. */
	public static final String MODEL_P = "15";
	public static final String MODEL_Q = "16";
	public static final String HOME_TYPE_SWING = "swing";
	public static final String HOME_TYPE_SWING_ALT = "swing_alt";

	private DeviceModel() {
	}

	/** The chosen effect's key; the first effect when none was chosen. */
	public static String current() {
		return LauncherPrefs.getStringPrefWithDefault(AppConfig.getInstance(), "conf_page_anim", "1");
	}

	/** The chosen effect's number; 1 for a key that is not a number. */
	public static int getAniMode() {
		try {
			// A stored key such as "7" gives 7; anything unparsable falls back to effect 1 instead
			// of throwing.
			return Integer.parseInt(current());
		} catch (NumberFormatException e) {
			return 1;
		}
	}

	public static String getHomeType() {
		// Fixed at the swing type, whatever is stored.
		return HOME_TYPE_SWING;
	}
}
