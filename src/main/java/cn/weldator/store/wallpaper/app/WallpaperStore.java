/*
 * Runs the main screen: a card list of wallpapers from one source, a sliding settings menu, and a
 * full-screen pager added on top as the fragment tagged "wallpaper". The current source is either
 * a category from the shared manager, picked through selectCategory and the saved category id, or
 * a local-wallpaper source. The card fragment pages it through the WallpaperHost methods, and load
 * results come back through the callback methods, which refresh the list and any open pager. The
 * category chooser is started with request code 100, and its choice is read back from preferences,
 * not from the result intent.
 */
package cn.weldator.store.wallpaper.app;

import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.weldator.store.wallpaper.R;
import cn.weldator.store.wallpaper.app.fragment.CardFragment;
import cn.weldator.store.wallpaper.managers.BitmapCache;
import cn.weldator.store.wallpaper.managers.DailyChangeScheduler;
import cn.weldator.store.wallpaper.managers.LocalWallpaperSource;
import cn.weldator.store.wallpaper.managers.WallpaperImageCache;
import cn.weldator.store.wallpaper.managers.WallpaperLoadCallback;
import cn.weldator.store.wallpaper.managers.WallpaperSource;
import cn.weldator.store.wallpaper.managers.WallpaperSourceManager;
import cn.weldator.store.wallpaper.model.Wallpaper;
import cn.weldator.store.wallpaper.util.PreferenceHelper;
import cn.weldator.store.wallpaper.util.ToastHelper;
import cn.weldator.store.wallpaper.util.WallpaperExecutor;
import cn.weldator.store.wallpaper.view.SettingRow;
import cn.weldator.store.wallpaper.view.SettingRowSwitch;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Conversation;
import com.umeng.message.PushAgent;
import com.umeng.update.UmengUpdateAgent;

import java.io.File;
import java.util.Iterator;

public class WallpaperStore extends android.support.v4.app.FragmentActivity implements CompoundButton.OnCheckedChangeListener, WallpaperHost,
        WallpaperLoadCallback, WallpaperSourceManager.Listener {
    final static String TAG = WallpaperStore.class.getSimpleName();

    /**
     * The source the list is paging. It is null when the manager has no sources, and the host
     * methods then report no items.
     */
    WallpaperSource source;
    /**
     * Owned by the scheduler singleton and shared with CategoryActivity. This activity is
     * registered as its listener from onCreate until onDestroy.
     */
    private WallpaperSourceManager sources;
    CardFragment cardFragment;
    SlidingMenu menu;
    NotificationManager notificationManager;
    private FeedbackAgent feedbackAgent;

    /**
     * Set by reload (true) and loadNext (false), then passed to refreshList in onLoaded.
     */
    private boolean reloading;
    /**
     * Mirrors the saved category id after each selectCategory, or holds -1 when there is no
     * source. It is compared with the preference to detect a change.
     */
    private int categoryId;

    /**
     * Passed to the feedback sync on every resume.
     */
    private Conversation.SyncListener syncListener = new FeedbackSyncListener(this);
    Runnable refreshTask = new RefreshCardRunnable(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PushAgent.getInstance(this).enable();

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        feedbackAgent = new FeedbackAgent(getApplicationContext());


        // selectCategory may replace this with the first source's id when the saved one is
        // unknown.
        categoryId = PreferenceHelper.getInstance().getCategoryId(this);
        sources = DailyChangeScheduler.getInstance().sourceManager;
        selectCategory(categoryId);

        sources.addListener(this);
        setContentView(R.layout.activity_wallpaper_store);

        findViewById(R.id.action_shop).setSelected(true);
        // The card fragment comes from the layout, so it exists only after setContentView.
        cardFragment = (CardFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_card);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        menu = new SlidingMenu(this);
        menu.setMode(SlidingMenu.LEFT);
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        // Keeps 56 dp of content visible beside the open menu, for example 112 px at density 2.0.
        menu.setBehindOffset((int) (56 * dm.density));
        menu.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);

        menu.setMenu(R.layout.menu_settings);

        TextView version = (TextView) menu.findViewById(R.id.version_code);
        version.setText("v1.1.20140828");
        menu.setOnOpenedListener(new MenuOpenListener(this));

        SettingRowSwitch changeSwitch = (SettingRowSwitch) menu.findViewById(R.id.setting_change_wallpaper);
        changeSwitch.setChecked(PreferenceHelper.getInstance().isChangeDaily(this));
        changeSwitch.setOnToggleListener(this);

        SettingRowSwitch wifiOnlySwitch = (SettingRowSwitch) menu.findViewById(R.id.setting_wifi_only);
        wifiOnlySwitch.setChecked(PreferenceHelper.getInstance().isOnlyWifi(this));
        wifiOnlySwitch.setOnToggleListener(this);


        // The startup update check runs only when the layout shows the update row.
        if (menu.findViewById(R.id.setting_update).getVisibility() == View.VISIBLE) {
            UmengUpdateAgent.update(this);
        }

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Both switches share this listener and are told apart by their parent row's id; any row
        // other than the Wi-Fi row toggles the daily change.
        if (((View) buttonView.getParent()).getId() == R.id.setting_wifi_only) {
            MobclickAgent.onEvent(this, isChecked ? "set_change_only_wifi" : "set_change_all_network");
            PreferenceHelper.getInstance().setOnlyWifi(this, isChecked);
        } else {
            MobclickAgent.onEvent(this, isChecked ? "set_change_daily" : "set_not_change_daily");
            PreferenceHelper.getInstance().setChangeDaily(this, isChecked);
        }
    }

    public void onMenuClick(View v) {
        switch (v.getId()) {
            case R.id.btn_menu:
                menu.showMenu(true);
                break;
            case R.id.setting_home:
            case R.id.action_shop: {
                MobclickAgent.onEvent(this, "show_home");
                // The two bottom actions are kept mutually selected by hand in each branch that
                // switches the view.
                findViewById(R.id.action_shop).setSelected(true);
                findViewById(R.id.action_local).setSelected(false);
                menu.showContent();

                // Returning home resolves the saved category again, which replaces a local source
                // with the category source before the list is rebuilt.
                selectCategory(PreferenceHelper.getInstance().getCategoryId(this));
                cardFragment.refreshList(true, false);
                refreshCard();

                break;
            }
            case R.id.setting_clear: {
                MobclickAgent.onEvent(this, "clear_cache");

                long size = WallpaperImageCache.instance.clearCache(this);
                String formattedSize;
                // The thresholds are strict: 3,500,000 bytes gives " 3.34 MB", 2048 gives " 2.00
                // KB", and exactly 1024 stays " 1024 B".
                if (size > 1024 * 1024)
                    formattedSize = String.format(" %.2f MB", size / 1024.0 / 1024.0);
                else if (size > 1024)
                    formattedSize = String.format(" %.2f KB", size / 1024.0);
                else
                    formattedSize = String.format(" %d B", size);
                ToastHelper.showToast(this, getString(R.string.cache_size_free, formattedSize));
                break;
            }

            case R.id.setting_about: {
                MobclickAgent.onEvent(this, "about");
                startActivity(new Intent(this, AboutActivity.class));

                break;
            }
            case R.id.setting_category: {
                MobclickAgent.onEvent(this, "choose_category");
                // Opening the chooser also resets the bottom actions to the shop side.
                findViewById(R.id.action_shop).setSelected(true);
                findViewById(R.id.action_local).setSelected(false);
                menu.showContent();
                // Request code 100 is matched in onActivityResult.
                startActivityForResult(new Intent(this, CategoryActivity.class), 100);
                break;
            }
            case R.id.setting_my_wallpaper:
            case R.id.action_local: {
                MobclickAgent.onEvent(this, "show_local_wallpaper");
                findViewById(R.id.action_shop).setSelected(false);
                findViewById(R.id.action_local).setSelected(true);
                menu.showContent();
                // A new local source replaces the current one and loads with this activity as its
                // callback. It is not taken from the manager, so only selectCategory returns the
                // screen to a category.
                source = new LocalWallpaperSource();
                source.reload(this);
                break;
            }
            case R.id.setting_feedback: {
                MobclickAgent.onEvent(this, "feedback");

                ((SettingRow) v).setNotify(false);
                PreferenceHelper.getInstance().setNewFeedback(this, false);

                // Clears the badge, the saved flag and all of this app's notifications before
                // opening the conversation.
                notificationManager.cancelAll();
                startActivity(new Intent(this, ConversationActivity.class));
                break;
            }
            case R.id.setting_rate: {
                break;
            }
            case R.id.setting_update: {
                MobclickAgent.onEvent(this, "check_update");
                // A check started by the user: no automatic dialog, any network allowed, and the
                // listener reports the result.
                UmengUpdateAgent.setUpdateAutoPopup(false);
                UmengUpdateAgent.setUpdateOnlyWifi(false);
                UmengUpdateAgent.setUpdateListener(new AppUpdateListener(this));
                UmengUpdateAgent.forceUpdate(this);
            }
            default:
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // The first-launch guide runs once, because markLaunched is saved before the overlay is
        // built.
        if (PreferenceHelper.getInstance().isFirstLaunch(this)) {
            menu.showMenu(false);
            PreferenceHelper.getInstance().markLaunched(this);
            // The dimmed overlay with its OK button and guide image is added only while daily
            // change is off.
            if (!PreferenceHelper.getInstance().isChangeDaily(this)) {
                final FrameLayout root = new FrameLayout(this);
                root.setBackgroundColor(0xA5000000);
                // Added to the sliding menu itself at full size, so it sits above the opened menu.
                menu.addView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                root.setOnClickListener(new OverlayCloseListener(this, root));

                float density = getResources().getDisplayMetrics().density;
                Button done = new Button(this);
                done.setOnClickListener(new PopupCloseListener(this, root));
                done.setText(android.R.string.ok);
                done.setTextColor(Color.WHITE);
                done.setTextSize(20);
                done.setBackgroundResource(R.drawable.bg_btn_guide_ok);

                FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                buttonParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                // The margins are 20 dp and 30 dp converted to pixels, for example 60 and 90 px at
                // density 3.0.
                buttonParams.rightMargin = (int) (20 * density);
                buttonParams.bottomMargin = (int) (30 * density);

                root.addView(done, buttonParams);
                ImageView imageView = new ImageView(this);
                imageView.setImageResource(R.drawable.guide_daily_wallpaper);
                imageView.setScaleType(ImageView.ScaleType.CENTER);
                FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                imageParams.gravity = Gravity.LEFT | Gravity.TOP;
                root.addView(imageView, imageParams);
                View check = menu.findViewById(R.id.setting_change_wallpaper).findViewById(android.R.id.toggle);
                // addOnLayoutChangeListener exists only from API 11; on older devices the guide
                // image keeps its top-left gravity.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    final Rect rect = new Rect();
                    check.addOnLayoutChangeListener(new GuideImageLayoutListener(this, check, rect, imageParams));
                }
            }
        }
        // Feedback is synced on each resume, and the badge below reflects the saved new-feedback
        // flag.
        feedbackAgent.getDefaultConversation().sync(syncListener);
        SettingRow row = (SettingRow) menu.findViewById(R.id.setting_feedback);
        row.setNotify(PreferenceHelper.getInstance().hasNewFeedback(this));
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // The manager's cache is written to internal storage on every pause.
        sources.saveCache(getFilesDir());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering keeps manager callbacks from reaching a destroyed activity; pending
        // requests of the current source are also cancelled.
        sources.removeListener(this);
        if (source != null) {
            source.cancelRequests();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is ignored, so pressing back in the chooser also lands here. Nothing
        // reloads unless the saved id differs or local wallpapers are showing.
        if (requestCode == 100) {
            // user choose category
            int currentCategoryId = PreferenceHelper.getInstance().getCategoryId(this);
            if (currentCategoryId != categoryId || source instanceof LocalWallpaperSource) {
                // id changed, reload
                selectCategory(currentCategoryId);
                reload();
            }
        }
    }

    @Override
    public final void loadNext() {
        // loadNext pages the source forward, while reload restarts it from the first page.
        if (source != null) {
            reloading = false;
            source.loadNext(this);
        } else {
            cardFragment.refreshList(false, false);
        }
    }

    @Override
    public final void reload() {
        if (source != null) {
            reloading = true;
            source.reload(this);
        } else {
            cardFragment.refreshList(false, false);
        }

    }

    @Override
    public final boolean hasNext() {
        // A null source reads as empty: no next page, a count of 0, and getWallpaper returns null.
        return source != null && source.hasNext();
    }

    @Override
    public final int getCount() {
        return source != null ? source.getCount() : 0;
    }

    @Override
    public final Wallpaper getWallpaper(int index) {
        return source != null ? source.getItem(index) : null;
    }

    @Override
    public final void showWallpaper(Wallpaper wallpaper, Bitmap preview, Rect bounds) {
        // A missing preview or an already open pager makes this a no-op, so a second tap cannot
        // stack two pagers.
        if (preview != null && getSupportFragmentManager().findFragmentByTag("wallpaper") == null) {
            MobclickAgent.onEvent(this, "show_wallpaper", String.valueOf(wallpaper.categoryId));
            // The preview travels through the bitmap cache singleton rather than the fragment
            // arguments; only the index and bounds are passed.
            BitmapCache.getInstance().setBitmap(preview);
            // Menu sliding is turned off while the pager covers the screen.
            menu.setSlidingEnabled(false);
            // The pager goes into R.id.container under the tag "wallpaper", the tag every lookup
            // in this class uses.
            getSupportFragmentManager().beginTransaction().add(R.id.container, WallpaperPageFragment.newInstance(source.indexOf(wallpaper), bounds),
                    "wallpaper").commit();
        }
    }

    @Override
    public void onBackPressed() {
        final WallpaperPageFragment fragment = (WallpaperPageFragment) getSupportFragmentManager().findFragmentByTag("wallpaper");
        if (fragment != null) {
            final int currentIndex = fragment.pager.getCurrentItem();

            // make sure the list view is scroll to that row
            cardFragment.updateAdapter();
            // Each row covers the wallpaper range [start, start + span). For example, rows (0,3)
            // and (3,2) put index 4 in row 1, and an index past every row gives -1.
            Iterator<CardFragment.Row> iterator = cardFragment.adapter.rows.iterator();
            int row = 0;
            while (true) {
                if (!iterator.hasNext()) {
                    row = -1;
                    break;
                }
                CardFragment.Row r = iterator.next();
                if (currentIndex >= r.start && currentIndex < r.start + r.span) {
                    break;
                }
                row++;
            }

            if (row >= 0) {
                ListView listView = cardFragment.refreshView.getRefreshableView();
                // List positions count header views first, so the row index is shifted by them;
                // the selection moves only when that row is off screen.
                int pos = row + listView.getHeaderViewsCount();
                if (pos < listView.getFirstVisiblePosition() || pos > listView.getLastVisiblePosition()) {
                    listView.setSelection(pos);
                }
            }
            // wait for ListView layout
            menu.postDelayed(new ExitTransitionRunnable(this, currentIndex, fragment), 50L);
            return;
        }
        // close the menu when it is showing
        if (menu.isMenuShowing()) {
            // Back closes an open menu before it leaves the activity.
            menu.showContent();
            return;
        }
        super.onBackPressed();
    }

    private void selectCategory(int id) {
        int index = sources.getSourcePosition(id);
        // An unknown id falls back to the first source. For example, saved id 7 with no such
        // category selects source 0 and saves that source's id; an empty manager gives no source.
        if (index == -1) {
            if (sources.getCount() > 0)
                source = sources.getSource(0);
            else {
                source = null;
            }
        } else {
            source = sources.getSource(index);
        }
        // The resolved id is always written back, so the preference never keeps an id that was not
        // found; -1 is stored when there is no source.
        if (source != null) {
            categoryId = source.getId();
            PreferenceHelper.getInstance().setCategoryId(this, categoryId);
        } else {
            categoryId = -1;
            PreferenceHelper.getInstance().setCategoryId(this, categoryId);
        }
    }

    @Override
    public final void onLoadSuccess() {
        // After the manager loads, the saved id is resolved again. If its category is gone and the
        // fallback picked another, the list reloads.
        int osid = categoryId;
        selectCategory(osid);
        if (categoryId != osid) {
            // current id changed
            reload();
        }
    }

    @Override
    public final void onLoadFailure() {
        // A failed manager load closes the screen only when no source has been resolved.
        if (source == null) {
            // update failed and no wallpaper available
            // (means network is unavailable, maybe)
            ToastHelper.showToast(this, R.string.download_network_error);
            // and close app
            finish();
        }
    }

    @Override
    public final void onLoaded() {
        cardFragment.refreshList(true, reloading);
        refreshCard();
    }

    private void refreshCard() {
        WallpaperPageFragment fragment = (WallpaperPageFragment) getSupportFragmentManager().findFragmentByTag("wallpaper");
        if (fragment != null) {
            fragment.notifyDataChanged();
        }
    }

    @Override
    public final void onError(long taskid, Exception ex) {
        Log.e(TAG, "wallpaper loading failed with error", ex);
        String externalStatus = null;
        String externalDir = null;
        String makeDir = null;
        // Only an empty load of the local source gets the storage diagnostics; any other error
        // just refreshes the list.
        if (source instanceof LocalWallpaperSource && ex instanceof LocalWallpaperSource.EmptyLoadException) {
            File dir = WallpaperExecutor.getWallpaperDir();
            if (dir != null) {
                try {
                    // Each probe stores its outcome as text, or the exception message when it
                    // throws, for the single error report below.
                    if (dir.exists()) {
                        externalStatus = "true";
                        try {
                            externalDir = dir.isFile() ? "true" : "false";
                        } catch (Exception ex1) {
                            externalDir = ex1.getMessage();
                        }
                        makeDir = "false";
                    } else {
                        externalStatus = "false";
                        externalDir = "false";
                        try {
                            // A missing directory is created here, and the report records whether
                            // that worked.
                            makeDir = dir.mkdirs() ? "make success" : "make failed";
                        } catch (Exception ex2) {
                            makeDir = ex2.getMessage();
                        }
                    }
                } catch (Exception ex1) {
                    externalStatus = ex1.getMessage();
                    externalDir = "false";
                    makeDir = "false";
                }

                MobclickAgent.reportError(this, "external storage error: " + dir.getAbsolutePath() + "  exists: " + externalStatus + "  isFile: " + externalDir + "   makeDir: " + makeDir);
            }
            // The toast is shown whether or not a directory was found to probe.
            ToastHelper.showToast(this, R.string.external_storage_not_available);
            // This replaces the local source, so later loadNext calls page the saved category's
            // source.
            selectCategory(PreferenceHelper.getInstance().getCategoryId(this));
            cardFragment.refreshList(true, false);
        } else {
            cardFragment.refreshList(false, false);
        }
        // Any open pager is refreshed on both paths.
        refreshCard();
    }

    @Override
    public final void onCancelled(long taskid) {
        // do nothing
    }

}
