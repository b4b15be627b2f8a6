/*
 * Records a "menu_open" analytics event through MobclickAgent each time the sliding menu finishes
 * opening, using the store activity as context.
 */
package cn.weldator.store.wallpaper.app;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.umeng.analytics.MobclickAgent;

final class MenuOpenListener implements SlidingMenu.OnOpenedListener {
    final WallpaperStore store;

    MenuOpenListener(WallpaperStore store) {
        super();
        this.store = store;
    }

    @Override
    public final void onOpened() {
        MobclickAgent.onEvent(store, "menu_open");
    }
}
