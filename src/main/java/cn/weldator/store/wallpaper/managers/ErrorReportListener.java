/*
 * Handles a failed wallpaper download: network, timeout and parse failures are treated as
 * temporary and only set the delay-change preference flag, while every other Volley error is
 * wrapped in WallpaperService.ChangeFailedException and sent to the analytics error report.
 */
package cn.weldator.store.wallpaper.managers;

import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.umeng.analytics.MobclickAgent;

import cn.weldator.store.wallpaper.util.PreferenceHelper;

/**
 * Wallpaper change error callback: delays the next change or reports the error.
 */
final class ErrorReportListener implements Response.ErrorListener {

    final WallpaperService wallpaperService;
    ErrorReportListener(WallpaperService service) {
        this.wallpaperService = service;
    }
    @Override
    public void onErrorResponse(VolleyError error) {
        if (error instanceof NetworkError
            || error instanceof TimeoutError
            || error instanceof ParseError) {
            PreferenceHelper.getInstance().setDelayChange(this.wallpaperService, true);
        } else {
            // Every other VolleyError subclass, such as AuthFailureError or ServerError, lands
            // here and is reported instead of delayed.
            MobclickAgent.reportError(this.wallpaperService, new WallpaperService.ChangeFailedException(error));
        }
        
    }
}
