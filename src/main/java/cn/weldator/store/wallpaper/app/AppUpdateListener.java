/*
 * Receives the result of an update check started through UmengUpdateAgent and reacts on the store
 * activity: status 0 opens the update dialog with the response, 1 and 3 show toasts, and any other
 * status shows nothing.
 */
package cn.weldator.store.wallpaper.app;

import cn.weldator.store.wallpaper.R;
import cn.weldator.store.wallpaper.util.ToastHelper;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

final class AppUpdateListener implements UmengUpdateListener {
    final WallpaperStore store;

    AppUpdateListener(WallpaperStore store) {
        super();
        this.store = store;
    }

    @Override
    public final void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
        switch (updateStatus) {
        case 0:
            UmengUpdateAgent.showUpdateDialog(store, updateInfo);
            break;
        case 1:
            ToastHelper.showToast(store, R.string.no_update);
            break;
        case 3:
            ToastHelper.showToast(store, R.string.update_timeout);
            break;
        }
        // Runs after every status, turning automatic popups back on and clearing this listener so
        // later checks no longer report here.
        UmengUpdateAgent.setUpdateAutoPopup(true);
        UmengUpdateAgent.setUpdateListener(null);
    }
}
