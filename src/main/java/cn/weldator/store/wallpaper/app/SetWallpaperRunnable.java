/*
 * Sets the system wallpaper from the bitmap shown on the fragment's current page and reports
 * success or failure with a toast. The bitmap is encoded to JPEG in memory, and the bytes are
 * passed to WallpaperManager as a stream. The time taken is logged and a "set_wallpaper" analytics
 * event is sent only on success.
 */
package cn.weldator.store.wallpaper.app;

import android.graphics.Bitmap;
import android.util.Log;

import cn.weldator.store.wallpaper.R;
import cn.weldator.store.wallpaper.util.ToastHelper;

import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

final class SetWallpaperRunnable implements Runnable {
    final WallpaperPageFragment fragment;

    SetWallpaperRunnable(WallpaperPageFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        try {
            // Start time for the duration that is logged once setStream returns.
            long start = System.currentTimeMillis();

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Quality 100 keeps the JPEG as close to the on-screen bitmap as the format allows, at
            // the cost of a larger byte array.
            fragment.getCurrentPageView().getBitmap().compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] bytes = baos.toByteArray();

            // setStream may throw IOException, and a page not loaded by the time this runs leaves no
            // bitmap. Either shows the failure toast instead of the success toast.
            fragment.wallpaperManager
                    .setStream(new ByteArrayInputStream(bytes));

            Log.i(WallpaperPageFragment.TAG, "set wallpaper time: "
                    + (System.currentTimeMillis() - start));
            MobclickAgent.onEvent(fragment.getActivity(), "set_wallpaper");
            ToastHelper.showToast(fragment.getActivity(), R.string.toast_wallpaper_set);
        } catch (Exception e) {
            e.printStackTrace();
            ToastHelper.showToast(fragment.getActivity(), R.string.toast_wallpaper_set_failed);
        }
    }
}
