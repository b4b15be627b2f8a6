package com.weldator.iosapp.kulauncher.activity;

import android.app.Activity;

/**
 * Placeholder so the preview panel's tools entry compiles: the settings screens are written in
 * their own part (launcher settings); that part's class replaces this one.
 */
public class SettingsActivity4Launcher extends Activity {
}
