/*
 * Replaces WallpaperManager.setStream under Robolectric so a test can read back the bitmap the app
 * set. Each call decodes the stream into the static field, which a test clears before acting and
 * checks afterwards.
 */
package cn.weldator.store.wallpaper;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import java.io.InputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Keeps the wallpaper the app sets. Robolectric 4.18.1's own shadow of WallpaperManager names an
 * API 36 class and cannot load on SDK 35, so the tests that reach WallpaperManager use this one.
 */
@Implements(WallpaperManager.class)
public class WallpaperManagerShadow {
    /**
     * Volatile, so a test thread polling this field sees a bitmap written on another thread.
     */
    public static volatile Bitmap wallpaper;

    @Implementation
    protected int setStream(InputStream stream, Rect visibleCropHint, boolean allowBackup, int which) {
        wallpaper = BitmapFactory.decodeStream(stream);
        // A nonzero result, since setStream reports a failure as 0.
        return 1;
    }
}
