/*
 * Loads icons lazily for the folder management list. When scrolling stops, each visible row
 * without an icon is handed to the activity's icon loader and marked visible. Every other row is
 * marked invisible, and the adapter is refreshed only if a load was started.
 */
package com.weldator.iosapp.kulauncher;

import android.widget.AbsListView;

final class FolderScrollListener
    implements android.widget.AbsListView.OnScrollListener
{

    final ActivityFolderManagement activity;

    FolderScrollListener(ActivityFolderManagement activity)
    {
        this.activity = activity;
    }

    public final void onScroll(AbsListView abslistview, int i, int j, int k)
    {
    }

    public final void onScrollStateChanged(AbsListView abslistview, int i)
    {
label0:
        {
            // Only the idle scroll state (0) does any work; other states skip the whole block.
            if (i != 0)
            {
                break label0;
            }
            // i is reused for the header count; list positions include headers, so the adapter
            // index is the position minus i.
            i = activity.listView.getHeaderViewsCount();
            int j = activity.listView.getFirstVisiblePosition();
            int k = activity.listView.getLastVisiblePosition();
            boolean flag = false;
            for (int l = j; l <= k; l++)
            {
                // Header rows have no adapter item.
                if (l < i)
                {
                    continue;
                }
                AppItem appitem = activity.adapter.getItem(l - i);
                if (appitem.icon == null)
                {
                    activity.iconLoader.load(appitem);
                    flag = true;
                }
                appitem.setVisible(true);
            }

            // The rows scrolled off the list, above the first shown and below the last.
            for (int l = i; l < activity.adapter.getCount() + i; l++)
            {
                // Example: 2 headers, positions 5 to 9 shown, 20 items; positions 2 to 4 and 10 to
                // 21 map to adapter indices 0 to 2 and 8 to 19 and are hidden.
                if (l < j || l > k)
                {
                    AppItem appitem1 = activity.adapter.getItem(l - i);
                    appitem1.setVisible(false);
                }
            }
            // An idle stop with every visible icon already present causes no refresh.
            if (flag)
            {
                activity.adapter.notifyDataSetChanged();
            }
        }
    }
}
