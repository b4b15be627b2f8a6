/*
 * Applies the choices from the hidden-apps list when the dialog's confirming button fires. Each
 * app's selected mark is compared with its hidden flag to fill the activity's toHide and toShow
 * lists. Each app to hide is removed from the dock and from the first springboard page that holds
 * it, and each app to show is handed to the home screen. The list is then cleared and refreshed,
 * and applyChanges runs when the changed flag is set, which happens here whenever either list
 * holds an entry.
 */
package com.weldator.iosapp.kulauncher.hiddenapps;

import android.content.DialogInterface;

import com.weldator.iosapp.kulauncher.AppItem;
import com.weldator.iosapp.kulauncher.Home;
import com.weldator.iosapp.kulauncher.SpringBoardPage;

/**
 * Hides the newly marked apps and shows the unmarked ones when the dialog is confirmed.
 */
final class ApplyHiddenChangesListener implements DialogInterface.OnClickListener {
	/**
     * AppsToHidden
     */
    final AppsToHidden activity;

    ApplyHiddenChangesListener(AppsToHidden activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Selected and not yet hidden goes to toHide, unselected but hidden goes to toShow, and an
        // app whose mark already matches its hidden flag is skipped; e.g. selected=true,
        // hidden=true adds nothing.
        for (final AppItem info : activity.apps) {
            if (info.selected) {
                if (!info.hidden) {
                    activity.toHide.add(info);
                }
            } else if (info.hidden) {
                activity.toShow.add(info);
            }
        }
        if (activity.toHide.size() > 0) {
            for (final AppItem info : activity.toHide) {
                final Home launcher = activity.home;
                final String packageName = info.getPackageName();
                final String className = info.getClassName();
                launcher.launcherDb.setItemLocation(info, -1);
                launcher.dock.removeByComponent(packageName, className, launcher.launcherDb);
                launcher.launcherDb.restoreItem(info); // the dock marks the package's rows for the purge: the hidden one stays
              //移除隐藏应用
                for (int i = 1; i < launcher.workspace.getChildCount() - 1; ++i) {
                    // The scan covers workspace children 1 through childCount-2, skipping the
                    // first and last child, and stops at the first page that reports a removal, so
                    // the app leaves at most one page.
                    final SpringBoardPage page = launcher.getPage(i);
                    if (page.remove(packageName, i, launcher.launcherDb)) {
                        if (page.getCount() == 0) {
                            // An emptied page is destroyed and its view removed; the break right
                            // after means the loop never reads the index that just shifted.
                            page.destroy();
                            launcher.workspace.removeViewAt(i);
                        }
                        break;
                    }
                }
                // The dock's page count is childCount minus the two skipped children; e.g. 6
                // children give 4 pages.
                launcher.dock.setPages(launcher.workspace.getChildCount() - 2);
                launcher.dock.invalidate();
            }
        }
        //显示隐藏应用
        if (activity.toShow.size() > 0) {
            for (final AppItem info : activity.toShow) {
                activity.home.showApp(info);
            }
        }
        if (!(activity.toHide.size() == 0 && activity.toShow.size() == 0)) {
            activity.changed = true;
        }
        activity.apps.clear();
        activity.refreshList();
        // changed is reset after applyChanges, so a later confirmation that adds nothing to either
        // list does not apply again.
        if (activity.changed) {
            activity.applyChanges();
            activity.changed = false;
        }
    }
}
