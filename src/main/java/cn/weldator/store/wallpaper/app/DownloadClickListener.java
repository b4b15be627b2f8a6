/*
 * Click handler for the download button: when the fragment's current page already holds its bitmap
 * it hands the fragment's saveTask to the shared WallpaperExecutor, otherwise it only shows a
 * toast asking to try after loading.
 */
package cn.weldator.store.wallpaper.app;

import android.view.View;

import cn.weldator.store.wallpaper.R;
import cn.weldator.store.wallpaper.util.ToastHelper;
import cn.weldator.store.wallpaper.util.WallpaperExecutor;

final class DownloadClickListener implements View.OnClickListener {
    final WallpaperPageFragment fragment;

    DownloadClickListener(WallpaperPageFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        if (fragment.isCurrentPageLoaded()) {
            WallpaperExecutor.getInstance().submit(fragment.saveTask);
        } else {
            ToastHelper.showToast(fragment.getActivity(), R.string.try_download_after_wallpaper_loaded);
        }
    }
}
