/*
 * Full-screen pager of wallpapers opened from the card list. It reads the list from the store
 * activity's WallpaperSource on attach and shows each item through WallpaperPagerAdapter as a
 * PageImageView tagged with its position. When scrolling stops near the end it asks the source for
 * the next batch and refreshes the adapter when loading reports back. On creation it either
 * animates a cached bitmap from the card's rectangle to full screen or shows the pager at once.
 */
package cn.weldator.store.wallpaper.app;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weldator.store.wallpaper.R;
import cn.weldator.store.wallpaper.managers.BitmapCache;
import cn.weldator.store.wallpaper.managers.WallpaperLoadCallback;
import cn.weldator.store.wallpaper.managers.WallpaperSource;
import cn.weldator.store.wallpaper.model.Wallpaper;
import cn.weldator.store.wallpaper.util.ToastHelper;
import cn.weldator.store.wallpaper.util.WallpaperExecutor;
import cn.weldator.store.wallpaper.view.image.TransitionImage;
import cn.weldator.store.wallpaper.view.image.WallpaperImageView;

import com.weldator.library.util.NetworkUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class WallpaperPageFragment extends Fragment implements
        ViewPager.OnPageChangeListener, WallpaperLoadCallback {
    static final String TAG = WallpaperPageFragment.class.getName();

    /**
     * Number of pages from the end at which the next batch is requested. onResume sets it by network
     * type.
     */
    private int preloadCount = 2;
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("MM月dd日 EEEE");
    private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm");

    /**
     * Shared with WallpaperPagerAdapter; null before onAttach and after onDetach, when the adapter
     * reports zero pages.
     */
    WallpaperSource wallpapers;
    /**
     * Set in onCreateView and cleared in onDestroyView; listeners check it for null to know
     * whether the view still exists.
     */
    ViewPager pager;

    WallpaperManager wallpaperManager;
    private TextView dateText, timeText, cityText, weatherText, degreeText;
    private ImageView weatherIcon;
    /**
     * Bitmap taken from BitmapCache when the view is created; it is the start image of the entry
     * transition and the loading image of the page at currentIndex.
     */
    Bitmap placeholderBitmap;
    private PagerAdapter pagerAdapter;

    Runnable saveTask;
    Runnable setTask;

    /**
     * Page index from the arguments; the adapter uses it to pick the page that gets the
     * placeholder bitmap.
     */
    int currentIndex;
    /**
     * True while a loadNext request is pending, so a second request is not started; each of the
     * three load callbacks resets it.
     */
    private boolean loading;

    public WallpaperPageFragment() {
        super();
        pagerAdapter = new WallpaperPagerAdapter(this);
        saveTask = new SaveWallpaperRunnable(this);
        setTask = new SetWallpaperRunnable(this);
    }

    /**
     * The arguments carry the pager index and the card's on-screen rectangle that starts the entry
     * transition; with a null rectangle no animation runs.
     */
    public static WallpaperPageFragment newInstance(int index, Rect startBounds) {
        Bundle arguments = new Bundle();
        arguments.putInt("wallpaper_index", index);
        arguments.putParcelable("wallpaper_rect", startBounds);

        WallpaperPageFragment fragment = new WallpaperPageFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        wallpaperManager = WallpaperManager.getInstance(activity);
        wallpapers = ((WallpaperStore) activity).source;
        pagerAdapter.notifyDataSetChanged();
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        wallpaperManager = null;
        wallpapers = null;
        // Notified again after wallpapers is cleared, so the adapter reports a count of 0.
        pagerAdapter.notifyDataSetChanged();
    }

    public final void notifyDataChanged() {
        pagerAdapter.notifyDataSetChanged();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.activity_wallpaper,
                container, false);

        pager = (ViewPager) root.findViewById(R.id.wallpapers);
        pager.setAdapter(pagerAdapter);
        // Keeps up to two pages on each side alive, so their PageImageViews stay findable by tag.
        pager.setOffscreenPageLimit(2);

        Date currentDate = new Date();
        dateText = (TextView) root.findViewById(R.id.date);
        dateText.setText(DATE_FORMAT.format(currentDate));
        timeText = (TextView) root.findViewById(R.id.time);
        timeText.setText(TIME_FORMAT.format(currentDate));
        cityText = (TextView) root.findViewById(R.id.city);
        cityText.setText("成都");
        weatherIcon = (ImageView) root.findViewById(R.id.weather_icon);

        weatherText = (TextView) root.findViewById(R.id.weather_text);
        weatherText.setText("晴转小雨");
        degreeText = (TextView) root.findViewById(R.id.degree_text);
        degreeText.setText("25℃");

        root.findViewById(R.id.btn_set_wallpaper).setOnClickListener(new SetWallpaperClickListener(this));
        root.findViewById(R.id.btn_download_wallpaper).setOnClickListener(new DownloadClickListener(this));

        // Takes the bitmap left in BitmapCache for the opening card, if there is one.
        placeholderBitmap = BitmapCache.getInstance().consumeBitmap();

        currentIndex = getArguments().getInt("wallpaper_index", 0);
        Rect startBounds = getArguments().getParcelable("wallpaper_rect");

        // The animation plays only on a fresh creation with both a bitmap and a start rectangle;
        // after a restore, or without either, the pager and panels are shown at once.
        if (placeholderBitmap != null && startBounds != null && savedInstanceState == null) {
            pager.setCurrentItem(currentIndex, false);
            TransitionImage holder = (TransitionImage) root.findViewById(R.id.placeholder);

            int width = getResources().getDisplayMetrics().widthPixels;
            int height = getResources().getDisplayMetrics().heightPixels;

            holder.setTransitionListener(new TransitionRestoreListener(this, holder, root));

            // Animates from the card's rectangle to the whole display, e.g. to 0,0 to 720,1280,
            // the reverse of the exit transition.
            holder.startTransition(placeholderBitmap, startBounds,
                    new Rect(0, 0, width, height));
        } else {
            root.findViewById(R.id.placeholder).setVisibility(View.GONE);
            pager.setCurrentItem(currentIndex, false);
            pager.setVisibility(View.VISIBLE);
            View extraInfo = root.findViewById(R.id.extra_info);
            extraInfo.setVisibility(View.VISIBLE);
            // Slides the info panel from a translation of -700 down to 0, the same motion
            // TransitionRestoreListener uses.
            com.nineoldandroids.animation.ObjectAnimator.ofFloat(extraInfo, "translationY", -700.0F, 0.0F).start();
            root.findViewById(R.id.control_buttons).setVisibility(View.VISIBLE);
        }
        pager.setOnPageChangeListener(this);
        return root;
    }


    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Views are released along with the view hierarchy; TransitionRestoreListener checks for
        // the null pager.
        pager = null;
        dateText = timeText = cityText = weatherText = degreeText = null;
        weatherIcon = null;
        placeholderBitmap = null;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Mobile networks preload within 2 pages of the end, other networks within 4; e.g. with 20
        // pages, a stop on index 18 loads more on mobile and a stop on index 16 on other networks.
        preloadCount = NetworkUtils.isMobileNetwork(getActivity()) ? 2 : 4;
        notifyDataChanged();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    /**
     * Finds the current page by the boxed position tag set in
     * WallpaperPagerAdapter.instantiateItem; null when that page has no view yet.
     */
    final PageImageView getCurrentPageView() {
        return (PageImageView) pager
                .findViewWithTag(pager.getCurrentItem());
    }

    final boolean isCurrentPageLoaded() {
        return getCurrentPageView() != null && getCurrentPageView().getBitmap() != null;
    }

    final File downloadWallpaper() {
        File dir = WallpaperExecutor.getWallpaperDir();
        if (dir == null) {
            ToastHelper.showToast(getActivity(), R.string.external_storage_not_available);
            return null;
        }

        PageImageView pageView = getCurrentPageView();

        Wallpaper wallpaper = pageView.getWallpaper();
        String name = wallpaper.name;
        // Drops the extension from the name; e.g. "sea.png" with id 42 gives
        // one_wallpaper_sea_42.jpg.
        int seperator = name.lastIndexOf('.');
        if (seperator != -1)
            name = name.substring(0, seperator);

        File file = new File(dir, "one_wallpaper_" + name + "_" + wallpaper.wallpaperId + ".jpg");
        if (!file.exists() && !wallpaper.url.startsWith("file://")) {
            long start = System.currentTimeMillis();
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(file);
                Bitmap bitmap = pageView.getBitmap();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
                ToastHelper.showToast(getActivity(), R.string.external_storage_not_available);
                return null;
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                    }
                }
            }
            MobclickAgent.onEvent(getActivity(), "download_wallpaper");
            ToastHelper.showToast(getActivity(), getResources().getString(R.string.wallpaper_downloaded, dir.getAbsolutePath()));
            return file;
        } else {
            ToastHelper.showToast(getActivity(), R.string.wallpaper_exists);
            return null;
        }
    }

    @Override
    public final void onPageScrolled(int position, float offset, int offsetPixels) {

    }

    @Override
    public final void onPageSelected(int index) {
        MobclickAgent.onEvent(getActivity(), "wallpaper_selected");
    }

    // Loads more wallpapers once scrolling stops close to the end of the list.
    @Override
    public final void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            if (wallpapers.hasNext()) {
                if (!loading) {
                    int current = pager.getCurrentItem();
                    int count = pagerAdapter.getCount();
                    // Requests more when the current index is within preloadCount of the end; e.g.
                    // with count 10 and preloadCount 2, index 8 or 9 triggers it.
                    if (current >= count - preloadCount) {
                        loading = true;
                        wallpapers.loadNext(this);
                    }
                }
            }
        }
    }

    @Override
    public final void onError(long requestId, Exception e) {
        loading = false;
        Log.e(TAG, "loading error " + requestId + " " + e);
    }

    @Override
    public final void onCancelled(long requestId) {
        loading = false;
        Log.e(TAG, "loading cancel " + requestId);
    }

    @Override
    public final void onLoaded() {
        loading = false;
        // wallpapers is null after onDetach, so a load that finishes after the fragment detaches
        // does not touch the adapter.
        if(wallpapers != null) {
            pagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Pager page image that requests each wallpaper at the screen height, which is measured once
     * from the display and shared by all instances.
     */
    static final class PageImageView extends WallpaperImageView {
        private static int screenHeight;

        PageImageView(Context context) {
            super(context);

            // screenHeight is static, so only the first instance queries the display; 0 means it
            // has not been measured yet.
            if (screenHeight == 0) {
                WindowManager wm = (WindowManager) context.getSystemService(
                        Context.WINDOW_SERVICE);
                Display display = wm.getDefaultDisplay();

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                    Point size = new Point();
                    display.getSize(size);
                    screenHeight = size.y;
                } else {
                    screenHeight = display.getHeight();
                }
            }
        }

        @Override
        public final void setWallpaper(Wallpaper wallpaper) {
            super.setWallpaper(wallpaper);
        }

        @Override
        protected final String getWallpaperUrl() {
            // Appends the height as a query parameter; e.g. a url ending in a.jpg on a 1920 px
            // tall screen gets ?height=1920 added.
            return getWallpaper().url + "?height="
                    + screenHeight;
        }

        @Override
        protected final void onDraw(Canvas canvas) {
            super.onDraw(canvas);
        }
    }

}
