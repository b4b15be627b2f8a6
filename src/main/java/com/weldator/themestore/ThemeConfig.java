/*
 * Holds static switches shared by the whole process. After enableFilter, every later copyThemes
 * call leaves hot themes out. setReady2Open raises the flag that the preview screens check before
 * a hot theme may be downloaded or applied. No method turns either switch back.
 */
package com.weldator.themestore;

import com.weldator.themestore.model.Theme;

import java.util.List;

public final class ThemeConfig {
    private static boolean showAll = true;
    private static String channel = "GooglePlay";
    private static boolean ready = false;

    public static void setChannel(String channel) {
        ThemeConfig.channel = channel;
    }

    public static String getChannel(){
    	// A null passed to setChannel becomes an empty string here, so getChannel never returns
    	// null.
    	if (channel == null){
    		channel = "";
    	}
    	return channel;
    }

    public static void enableFilter() {
        showAll = false;
    }


    // Once the filter is enabled, hot themes are left out of the copy.
    public static void copyThemes(List<Theme> dst, List<Theme> src) {
        // dst is cleared first, so a null src leaves it empty, not unchanged.
        dst.clear();
        if (src != null) {
            if (showAll) {
                dst.addAll(src);
            } else {
                for (Theme theme : src) {
                    if (!theme.hot) {
                        dst.add(theme);
                    }
                }
            }
        }
    }
    
    public static void setReady2Open() {
        ready = true;
    }
    
    public static boolean isReady() {
        return ready;
    }
}
