/*
 * Flips the selected mark of the tapped app and redraws the list; hiding and showing happen only
 * when the confirm dialog's listener reads these marks.
 */
package com.weldator.iosapp.kulauncher.hiddenapps;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.weldator.iosapp.kulauncher.AppItem;

/**
 * Toggles the hide mark of the tapped app.
 */
final class HiddenAppsItemClickListener implements AdapterView.OnItemClickListener {
	/**
     * AppsToHidden
     */
    final AppsToHidden activity;

    HiddenAppsItemClickListener(AppsToHidden activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes apps directly, so the adapter must list apps in this same order.
        final AppItem info = activity.apps.get(position);
        Log.e("kuLauncher", "onItemClick = " + info.getClassName());
        info.selected = !info.selected;
        Log.e("kuLauncher", "onItemClick = " + info.selected);
        activity.adapter.notifyDataSetChanged();
    }
}
