/*
 * savePattern and checkPattern share one encoding, each Cell's toString concatenated, so cells 0,
 * 4, 8 become "048"; isPasswordSet only checks that the key exists.
 */
package com.weldator.iosapp.kulauncher.hiddenapps;

import android.content.Context;
import android.content.SharedPreferences;

import com.weldator.iosapp.kulauncher.AppConfig;

import java.util.List;

/** The hidden apps' pattern, kept in the app's own preferences as the dots' numbers in order. */
public final class GesturePasswordStore {

	private static SharedPreferences prefs() {
		return AppConfig.getInstance().getSharedPreferences("apps_hidden_gesture", Context.MODE_PRIVATE);
	}

	private static String encode(List<LockPatternView.Cell> pattern) {
		StringBuilder sb = new StringBuilder();
		for (LockPatternView.Cell cell : pattern) {
			sb.append(cell);
		}
		return sb.toString();
	}

	public static boolean isPasswordSet() {
		return prefs().contains("pattern");
	}

	public void savePattern(List<LockPatternView.Cell> pattern) {
		// commit writes synchronously, so the pattern is stored before the caller moves on.
		prefs().edit().putString("pattern", encode(pattern)).commit();
	}

	public boolean checkPattern(List<LockPatternView.Cell> pattern) {
		// With nothing saved the stored value is null, and equals returns false.
		return encode(pattern).equals(prefs().getString("pattern", null));
	}
}
