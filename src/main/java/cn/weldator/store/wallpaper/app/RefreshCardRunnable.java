/*
 * Finishes leaving the full-screen wallpaper view: it finds the fragment tagged "wallpaper", hands
 * any bitmap taken from BitmapCache to the matching card list cell, removes the fragment and turns
 * sliding back on for the menu. Nothing happens when no such fragment exists.
 */
package cn.weldator.store.wallpaper.app;

import android.graphics.Bitmap;
import android.widget.ListView;

import cn.weldator.store.wallpaper.app.fragment.CardFragment;
import cn.weldator.store.wallpaper.managers.BitmapCache;
import cn.weldator.store.wallpaper.view.image.WallpaperImageView;

final class RefreshCardRunnable implements Runnable {
    final WallpaperStore store;

    RefreshCardRunnable(WallpaperStore store) {
        super();
        this.store = store;
    }

    @Override
    public final void run() {
        WallpaperPageFragment fragment = (WallpaperPageFragment) store.getSupportFragmentManager()
                .findFragmentByTag("wallpaper");
        if (fragment != null) {
            try {
                CardFragment cardFragment = store.cardFragment;
                int index = fragment.pager.getCurrentItem();
                CardFragment.WallpaperAdapter adapter = cardFragment.adapter;
                ListView listView = cardFragment.refreshView
                        .getRefreshableView();
                Bitmap bitmap = BitmapCache.getInstance().consumeBitmap();
                if (bitmap != null) {
                    // The pager's current index is used as the list position; the cell gets the
                    // bitmap only when it has none, so an already loaded image is kept.
                    WallpaperImageView image = (WallpaperImageView) adapter.findVisibleView(index, listView);
                    if (image.getBitmap() == null) {
                        image.setImageBitmap(bitmap);
                    }
                }
            } catch (Exception e) {
                // Any failure above, such as a cell that is not visible and so null, is only
                // logged, so the fragment is still removed below.
                e.printStackTrace();
            }

            store.getSupportFragmentManager().beginTransaction().remove(fragment)
                    .commit();
            store.menu.setSlidingEnabled(true);
        }
    }
}
