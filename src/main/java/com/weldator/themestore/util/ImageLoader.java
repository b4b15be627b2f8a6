/*
 * display hands network images to the Universal Image Loader singleton with one shared set of
 * options, which init makes once. loadBitmap decodes a named drawable from another installed
 * package. saveString writes a string into the default shared preferences.
 */
package com.weldator.themestore.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * The theme store's images: store thumbnails and previews through Universal Image Loader (set up by
 * AppConfig), local theme previews from the theme package's drawables.
 */
public final class ImageLoader {
    /**
     * Shared by every display call; null until the first init.
     */
    private static DisplayImageOptions options;

    public static void init() {
        if (options == null) {
            // Memory and disk caching spare a second fetch of the same url. RGB_565 stores two
            // bytes per pixel instead of four and drops alpha.
            options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565).build();
        }
    }

    public static void display(ImageView view, String url) {
        // init runs first, so display works even if nobody called init before.
        init();
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, view, options);
    }

    /**
     * The preview drawable of an installed theme package: index 0 is imagePath itself, index n the
     * drawable imagePath + n. Null when the package or the drawable is missing.
     */
    public static Bitmap loadBitmap(Context context, String packageName, String imagePath, int index) {
        // Example: imagePath theme_preview with index 2 gives theme_preview2, while index 0 or
        // below gives theme_preview.
        String name = index > 0 ? imagePath + index : imagePath;
        try {
            Resources res = context.createPackageContext(packageName, 0).getResources();
            // getIdentifier returns 0 when the package has no drawable of that name.
            int id = res.getIdentifier(name, "drawable", packageName);
            return id == 0 ? null : BitmapFactory.decodeResource(res, id);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static void saveString(Context context, String key, String value) {
        // commit writes synchronously on the calling thread; its boolean result is not checked.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
    }
}
