package cn.weldator.store.wallpaper.app;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.umeng.analytics.MobclickAgent;

/**
 * Logs the "menu_open" event each time this callback fires.
 */
final class MenuOpenListener implements SlidingMenu.e {
    final WallpaperStore store;

    MenuOpenListener(WallpaperStore store) {
        super();
        this.store = store;
    }

    @Override
    public final void a() {
        MobclickAgent.onEvent(store, "menu_open");
    }
}
