/* Stand-in for the recommendation service (a promotion service): a recommended download deleted from home is not fetched again; nothing is downloaded. */
package com.weldator.recommend;

import android.content.Context;

public final class RecommendManager {
	private RecommendManager() {
	}

	public static void deleteDownloadApp(Context context, App app) {
	}
}
