/*
 * Runs when the entry animation into the full-screen wallpaper view ends: it detaches itself,
 * hides the animated image, shows the pager, slides the info panel into place and shows the
 * control buttons.
 */
package cn.weldator.store.wallpaper.app;

import android.view.View;

import cn.weldator.store.wallpaper.R;
import cn.weldator.store.wallpaper.view.image.TransitionImage;

final class TransitionRestoreListener implements TransitionImage.TransitionListener {
    final WallpaperPageFragment fragment;
    final TransitionImage image;
    final View view;

    TransitionRestoreListener(WallpaperPageFragment fragment, TransitionImage image, View view) {
        super();
        this.fragment = fragment;
        this.image = image;
        this.view = view;
    }

    @Override
    public final void onTransitionEnd(TransitionImage view) {
        image.setTransitionListener(null);
        // The pager is null once the fragment's view has been destroyed, so nothing is shown if
        // the animation ends after that.
        if (fragment.pager != null) {
            // Here view is the finished TransitionImage parameter, while this.view is the
            // fragment's root layout.
            view.setVisibility(View.GONE);
            fragment.pager.setVisibility(View.VISIBLE);
            View extraInfo = this.view.findViewById(R.id.extra_info);
            extraInfo.setVisibility(View.VISIBLE);
            com.nineoldandroids.animation.ObjectAnimator.ofFloat(extraInfo, "translationY", -700.0F, 0.0F).start();
            this.view.findViewById(R.id.control_buttons).setVisibility(View.VISIBLE);
        }
    }
}
