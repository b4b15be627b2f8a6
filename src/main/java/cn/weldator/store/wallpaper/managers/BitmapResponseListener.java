/*
 * Applies a downloaded wallpaper bitmap through the wallpaper manager of the WallpaperService it
 * was built with, re-encoding it as JPEG in memory because setStream takes a stream rather than a
 * Bitmap.
 */
package cn.weldator.store.wallpaper.managers;

import android.graphics.Bitmap;

import com.android.volley.Response;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Wallpaper change callback to set wallpaper to system.
 */
final class BitmapResponseListener implements Response.Listener<Bitmap> {
    final WallpaperService wallpaperService;
    BitmapResponseListener(WallpaperService service) {
        this.wallpaperService = service;
    }
    @Override
    public void onResponse(Bitmap bitmap) {
        
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Quality 100 keeps re-encoding loss low; the whole encoded image is held in memory
            // before being handed over.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            this.wallpaperService.wallpaperManager.setStream(new ByteArrayInputStream(baos.toByteArray()));
        } catch (IOException e) {
            e.printStackTrace();
        }
        
    }
}
