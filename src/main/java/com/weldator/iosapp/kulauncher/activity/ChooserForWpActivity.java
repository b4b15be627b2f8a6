/*
 * Replaces the inherited chooser's result handling: a successful result for request 123 with a
 * non-null image URI opens a new preview dialog on that URI, and every other result is dropped.
 */
package com.weldator.iosapp.kulauncher.activity;

import android.app.Activity;
import android.content.Intent;

import com.weldator.iosapp.kulauncher.WallpaperDialog;
import com.weldator.iosapp.lockscreen.WallpaperChooserActivity;

/**
 * The launcher's wallpaper chooser: the lock screen's chooser (image pickers, stills), with a
 * picked image previewed in the launcher's WallpaperDialog, which sets it on the lock screen, home
 * or both.
 */
public class ChooserForWpActivity extends WallpaperChooserActivity {
	/** The request code the chooser starts its pickers with. */
	private static final int REQUEST_PICK_IMAGE = 123;
	WallpaperDialog previewDialog;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// super is never called, so the parent chooser's own result handling is skipped for every
		// result.
		if (requestCode != REQUEST_PICK_IMAGE || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
			return;
		}
		previewDialog = new WallpaperDialog(this);
		previewDialog.showPreview(data.getData().toString(), true);
		previewDialog.show();
	}
}
