/*
 * Loads index 0 of a package's preview through ImageLoader.loadBitmap and scales it to the
 * requested height while keeping its aspect ratio.
 */
package com.weldator.themestore.util;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * A theme package's preview for the launcher's theme strip, scaled to the strip's image height.
 */
public final class ThemePreviewLoader {

    public static Bitmap loadPreview(Context context, String packageName, String imagePath, int height) {
        Bitmap bitmap = ImageLoader.loadBitmap(context, packageName, imagePath, 0);
        if (bitmap == null || height <= 0 || bitmap.getHeight() == height) {
            return bitmap;
        }
        // Example: a bitmap 800 wide and 400 high, asked for height 200, gets width 800 × 200 /
        // 400 = 400. The floor of 1 keeps a very narrow image from getting width 0.
        int width = Math.max(1, bitmap.getWidth() * height / bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
