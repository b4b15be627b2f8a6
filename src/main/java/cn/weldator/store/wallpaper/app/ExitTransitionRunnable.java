/*
 * Closes the full-screen wallpaper view by animating the current page's bitmap back into the card
 * list cell at the given position, then running the store's refreshTask. The cell is located
 * through the card fragment's adapter and list view. If the cell, the fragment root, the
 * placeholder image or the page bitmap is missing, the animation is skipped and refreshTask runs
 * at once.
 */
package cn.weldator.store.wallpaper.app;

import android.graphics.Rect;
import android.view.View;
import android.widget.ListView;

import cn.weldator.store.wallpaper.R;
import cn.weldator.store.wallpaper.app.fragment.CardFragment;
import cn.weldator.store.wallpaper.managers.BitmapCache;
import cn.weldator.store.wallpaper.view.image.TransitionImage;

import com.umeng.analytics.MobclickAgent;

final class ExitTransitionRunnable implements Runnable {
    final WallpaperStore store;
    final WallpaperPageFragment fragment;
    final int position;

    ExitTransitionRunnable(WallpaperStore store, int position, WallpaperPageFragment fragment) {
        super();
        this.store = store;
        this.position = position;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        Rect startBounds = new Rect();
        boolean found;

        CardFragment cardFragment = store.cardFragment;
        CardFragment.WallpaperAdapter adapter = cardFragment.adapter;
        ListView listView = cardFragment.refreshView
                .getRefreshableView();
        // Null when the cell for position is scrolled off screen; startBounds then stays empty and
        // no animation runs.
        View view = adapter.findVisibleView(position, listView);
        if (view != null) {
            view.getGlobalVisibleRect(startBounds);
            found = true;
        } else {
            startBounds.set(0, 0, 0, 0);
            found = false;
        }
        if (found) {
            Runnable onSuccess = store.refreshTask;
            MobclickAgent.onEvent(fragment.getActivity(), "exit_show_wallpaper");
            View root = fragment.getView();
            if (root != null) {
                TransitionImage holder = (TransitionImage) root
                        .findViewById(R.id.placeholder);
                WallpaperPageFragment.PageImageView pageImage = fragment.getCurrentPageView();

                if (holder != null && pageImage != null
                        && pageImage.getBitmap() != null) {
                    // The bitmap is put in BitmapCache before the views change, so code that runs
                    // after the transition can take it from there.
                    BitmapCache.getInstance().setBitmap(pageImage.getBitmap());
                    holder.setVisibility(View.VISIBLE);
                    fragment.pager.setVisibility(View.GONE);

                    com.nineoldandroids.view.ViewPropertyAnimator.animate(root.findViewById(R.id.extra_info))
                            .translationY(-700.0F).start();
                    root.findViewById(R.id.control_buttons).setVisibility(View.GONE);

                    int width = fragment.getResources().getDisplayMetrics().widthPixels;
                    int height = fragment.getResources().getDisplayMetrics().heightPixels;

                    // onSuccess runs only when the transition ends, so the fragment stays in place
                    // until the animation finishes.
                    holder.setTransitionListener(new TransitionEndCallback(fragment, onSuccess));

                    // Animates from the whole display, e.g. 0,0 to 1080,1920 on such a screen,
                    // down to the cell's on-screen rectangle.
                    holder.startTransition(
                            pageImage.getBitmap(),
                            new Rect(0, 0, width, height),
                            startBounds);
                } else {
                    onSuccess.run();
                }
            } else {
                onSuccess.run();
            }
        } else {
            store.refreshTask.run();
        }
    }
}
