/*
 * Click handler that dismisses an overlay by removing its FrameLayout from the store's sliding
 * menu; the clicked view itself is not used.
 */
package cn.weldator.store.wallpaper.app;

import android.view.View;
import android.widget.FrameLayout;

final class OverlayCloseListener implements View.OnClickListener {
    final WallpaperStore store;
    final FrameLayout layout;

    OverlayCloseListener(WallpaperStore store, FrameLayout layout) {
        super();
        this.store = store;
        this.layout = layout;
    }

    @Override
    public final void onClick(View v) {
        store.menu.removeView(layout);
    }
}
