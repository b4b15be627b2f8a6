package com.weldator.recommend;

import android.content.Context;

/** Stand-in for the promotion service (an outside service): it downloads nothing, so there is nothing to delete. */
public final class RecommendManager {
    private RecommendManager() {
    }

    public static void deleteDownloadApp(Context context, App app) {
    }
}
