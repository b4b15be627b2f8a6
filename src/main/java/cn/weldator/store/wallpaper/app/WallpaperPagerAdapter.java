/*
 * Pager adapter for WallpaperPageFragment that builds one PageImageView per wallpaper on demand
 * from the fragment's WallpaperSource. Its count follows the source and is 0 while the fragment is
 * detached.
 */
package cn.weldator.store.wallpaper.app;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

final class WallpaperPagerAdapter extends PagerAdapter {
    final WallpaperPageFragment fragment;

    WallpaperPagerAdapter(WallpaperPageFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final int getCount() {
        return fragment.wallpapers != null ? fragment.wallpapers.getCount() : 0;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        WallpaperPageFragment.PageImageView imageView = new WallpaperPageFragment.PageImageView(container.getContext());
        imageView.setWallpaper(fragment.wallpapers.getItem(position));

        // Only the page the fragment opened on gets the transition bitmap as its loading image;
        // other pages get none.
        if (position == fragment.currentIndex && fragment.placeholderBitmap != null) {
            imageView.setLoadingImage(fragment.placeholderBitmap);
        }

        // The position tag lets getCurrentPageView find this view with findViewWithTag.
        imageView.setTag(position);

        container.addView(imageView,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
        return imageView;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        // Each page object is the view itself, so an identity check is enough.
        return view == object;
    }

}
