/*
 * Runs both ways of setting the lock screen wallpaper: choosing a built-in still from a grid, and
 * picking an image through a gallery app. Either way a preview dialog opens, and setAndCheck taps
 * its Set button. It then decodes the written file, compares the centre pixel with the expected
 * colour and checks the stored alpha setting. Async work runs inline and the main looper is idled
 * after each tap. The picked-image path also relies on a fake content provider that answers a
 * display-name query and opens the image file.
 */
package com.weldator.iosapp.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.OpenableColumns;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.weldator.lockscreen.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** A still, then a picked image, previewed and set: files/lockscreen_wp and the alpha setting. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LockWallpaperTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The file both paths are expected to write; setAndCheck deletes it after checking so each
	 * check starts without it.
	 */
	private final File saved = new File(app.getFilesDir(), "lockscreen_wp");

	@Before
	public void runTasksInPlace() {
		// Runs AsyncTask work on the calling thread so loading and saving finish within the tap
		// that starts them.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/** Taps Set on the shown preview and checks the file holds the colour in the middle of the preview. */
	private void setAndCheck(int colour) throws Exception {
		// The preview dialog must already be showing; the latest dialog is the one the step before
		// opened.
		Dialog preview = ShadowDialog.getLatestDialog();
		preview.findViewById(R.id.set).performClick();
		// Idling runs what the Set tap posted, so the dialog is dismissed and the file written
		// before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(!preview.isShowing());
		Bitmap written;
		try (FileInputStream in = new FileInputStream(saved)) {
			written = BitmapFactory.decodeStream(in);
		}
		// Sampling the centre keeps the check independent of how the image was scaled or cropped.
		// Only red and blue are compared, each within 12 of the expected value.
		int middle = written.getPixel(written.getWidth() / 2, written.getHeight() / 2);
		assertEquals(Color.red(colour), Color.red(middle), 12);
		assertEquals(Color.blue(colour), Color.blue(middle), 12);
		// The alpha setting must read 255 after a set; the default of 0 makes a missing key fail.
		assertEquals(255, PreferenceManager.getDefaultSharedPreferences(app).getInt("_wallpaperbg", 0));
		saved.delete();
	}

	@Test
	public void aStillIsSet() throws Exception {
		WallpaperChooserActivity chooser = Robolectric.buildActivity(WallpaperChooserActivity.class).setup().get();
		chooser.findViewById(R.id.stills).performClick();
		Intent stills = shadowOf(chooser).getNextStartedActivity();
		LocalWallpaperActivity grid = Robolectric.buildActivity(LocalWallpaperActivity.class, stills).setup().get();
		GridView gridView = (GridView) grid.findViewById(R.id.wallpaper_grid);
		// The grid must offer four stills; clicking position 1 chooses the second, whose centre is
		// expected to be 0xFF3E8E5A.
		assertEquals(4, gridView.getAdapter().getCount());
		gridView.performItemClick(null, 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		setAndCheck(0xFF3E8E5A);
	}

	@Test
	public void aPickedImageIsSet() throws Exception {
		File picked = new File(app.getCacheDir(), "picked.png");
		// A 120 by 200 image in one solid colour, so any pixel of a correctly decoded copy has
		// that colour.
		Bitmap image = Bitmap.createBitmap(120, 200, Bitmap.Config.ARGB_8888);
		image.eraseColor(0xFFC04020);
		try (FileOutputStream out = new FileOutputStream(picked)) {
			image.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		ResolveInfo gallery = new ResolveInfo();
		gallery.activityInfo = new ActivityInfo();
		gallery.activityInfo.packageName = "org.example.gallery";
		gallery.activityInfo.name = "org.example.gallery.Pick";
		gallery.activityInfo.applicationInfo = new ApplicationInfo();
		gallery.activityInfo.applicationInfo.packageName = "org.example.gallery";
		gallery.nonLocalizedLabel = "Gallery";
		// The same gallery answers both the set-wallpaper and the get-content image intents, and
		// the photos list must still show a single row.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SET_WALLPAPER), gallery);
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), gallery);

		WallpaperChooserActivity chooser = Robolectric.buildActivity(WallpaperChooserActivity.class).setup().get();
		ListView photos = (ListView) chooser.findViewById(R.id.photos);
		assertEquals(1, photos.getAdapter().getCount());
		photos.performItemClick(null, 0, 0);
		// The row starts the pick for a result, and the intent must name the gallery's activity.
		Intent pick = shadowOf(chooser).getNextStartedActivityForResult().intent;
		assertEquals("org.example.gallery.Pick", pick.getComponent().getClassName());
		// the gallery answers with its own content Uri, whose row names the file and gives no orientation
		Uri content = Uri.parse("content://org.example.gallery/picked.png");
		RoboCursor named = new RoboCursor();
		// The cursor has only the display-name column, so there is no orientation value to read.
		named.setColumnNames(Arrays.asList(OpenableColumns.DISPLAY_NAME));
		named.setResults(new Object[][] {{"picked.png"}});
		shadowOf(app.getContentResolver()).setCursor(content, named);
		// The supplier opens a new stream on each request, so the image can be read more than
		// once.
		shadowOf(app.getContentResolver()).registerInputStreamSupplier(content, () -> {
			try {
				return new FileInputStream(picked);
			} catch (FileNotFoundException e) {
				throw new IllegalStateException(e);
			}
		});
		shadowOf(chooser).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(content));

		ImageView preview = (ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.wp_preview);
		// Waits up to 200 rounds of idle plus 10 ms, about two seconds, for the preview to hold a
		// drawable wider than 200 pixels. That is wider than the 120-pixel source, so a missing or
		// narrower drawable keeps the loop waiting.
		for (int i = 0; i < 200 && !(preview.getDrawable() != null && preview.getDrawable().getIntrinsicWidth() > 200); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertNotNull(preview.getDrawable());
		setAndCheck(0xFFC04020);
	}
}
