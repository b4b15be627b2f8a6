/*
 * Watches package broadcasts for LocalPreviewActivity and closes it when the removed package is
 * the theme it shows.
 */
package com.weldator.themestore.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Closes the local preview once its theme package has been removed.
 */
final class PackageRemovedReceiver extends BroadcastReceiver {
    private final LocalPreviewActivity activity;

    PackageRemovedReceiver(LocalPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The broadcast's data is a package: uri whose scheme-specific part is the package name,
        // and the activity finishes only when that name matches its theme.
        if (intent.getData() != null && activity.theme != null
                && activity.theme.packageName.equals(intent.getData().getSchemeSpecificPart())) {
            activity.finish();
        }
    }
}
