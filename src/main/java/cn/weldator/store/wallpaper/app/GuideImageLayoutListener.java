/*
 * Keeps a guide image placed over a tracked view: after any change to the observed bounds it reads
 * the tracked view's global visible rectangle into the shared rect and sets the given layout
 * params' margins from that rectangle's center.
 */
package cn.weldator.store.wallpaper.app;

import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

import cn.weldator.store.wallpaper.R;

final class GuideImageLayoutListener implements View.OnLayoutChangeListener {
    final WallpaperStore store;
    final Rect rect;
    final FrameLayout.LayoutParams params;
    final View view;

    GuideImageLayoutListener(WallpaperStore store, View view, Rect rect, FrameLayout.LayoutParams params) {
        super();
        this.store = store;
        this.view = view;
        this.rect = rect;
        this.params = params;
    }

    @Override
    public final void onLayoutChange(View v, int left, int top, int right, int bottom,
            int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (left != oldLeft || top != oldTop || bottom != oldBottom
                || right != oldRight) {
            view.getGlobalVisibleRect(rect);
            // Each margin is the center minus a dimension offset; e.g. a center x of 300 with an
            // offset of 40 gives leftMargin 260. The params object is changed in place.
            params.leftMargin = rect.centerX()
                    - store.getResources().getDimensionPixelOffset(
                            R.dimen.guide_image_left_margin);
            params.topMargin = rect.centerY()
                    - store.getResources().getDimensionPixelOffset(
                            R.dimen.guide_image_top_margin);
        }
    }
}
