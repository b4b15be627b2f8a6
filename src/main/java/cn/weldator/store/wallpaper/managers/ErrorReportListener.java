package cn.weldator.store.wallpaper.managers;

import com.a.b.m;
import com.a.b.r;
import com.a.b.v;
import com.a.b.w;
import com.umeng.analytics.MobclickAgent;

import cn.weldator.store.wallpaper.util.PreferenceHelper;

/**
 * Wallpaper change error callback: delays the next change or reports the error.
 */
final class ErrorReportListener implements r.a_2 {

    final WallpaperService wallpaperService;
    ErrorReportListener(WallpaperService service) {
        this.wallpaperService = service;
    }
    @Override
    public void a(w error) {
        if (error instanceof com.a.b.j
            || error instanceof v
            || error instanceof m) {
            PreferenceHelper.getInstance().setDelayChange(this.wallpaperService, true);
        } else {
            MobclickAgent.reportError(this.wallpaperService, new WallpaperService.ChangeFailedException(error));
        }
        
    }
}
