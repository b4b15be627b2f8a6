/*
 * Transition listener that runs the supplied end action when a TransitionImage finishes animating,
 * so callers can chain work after the exit animation.
 */
package cn.weldator.store.wallpaper.app;

import cn.weldator.store.wallpaper.view.image.TransitionImage;

final class TransitionEndCallback implements TransitionImage.TransitionListener {
    final WallpaperPageFragment fragment;
    final Runnable endAction;

    TransitionEndCallback(WallpaperPageFragment fragment, Runnable endAction) {
        super();
        this.fragment = fragment;
        this.endAction = endAction;
    }

    @Override
    public final void onTransitionEnd(TransitionImage view) {
        endAction.run();
    }
}
