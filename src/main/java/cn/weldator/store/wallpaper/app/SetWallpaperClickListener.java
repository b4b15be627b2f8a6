/*
 * Click handler for the set-wallpaper button: if the current page's bitmap is loaded it submits
 * the fragment's setTask to WallpaperExecutor, otherwise it shows a toast asking to try again once
 * loaded.
 */
package cn.weldator.store.wallpaper.app;

import android.view.View;

import cn.weldator.store.wallpaper.R;
import cn.weldator.store.wallpaper.util.ToastHelper;
import cn.weldator.store.wallpaper.util.WallpaperExecutor;

final class SetWallpaperClickListener implements View.OnClickListener {
    final WallpaperPageFragment fragment;

    SetWallpaperClickListener(WallpaperPageFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        if (fragment.isCurrentPageLoaded()) {
            WallpaperExecutor.getInstance().submit(fragment.setTask);
        } else {
            ToastHelper.showToast(fragment.getActivity(), R.string.try_set_after_wallpaper_loaded);
        }
    }
}
