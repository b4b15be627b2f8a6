/*
 * Rearranges the icons that home.collectItems returns, sorted with ArrangeOrderComparator, when
 * the dialog button is pressed. Sorted items are packed into page-sized groups and written to
 * pages numbered from 1, adding pages as needed. Pages left over are then destroyed and the layout
 * is refreshed, saved and announced with a toast. One buffer array serves every page, so it is
 * cleared after each setIcons call.
 */
package com.weldator.iosapp.kulauncher;

import android.content.DialogInterface;
import android.widget.Toast;

import java.util.Collections;
import java.util.Vector;

final class ArrangeIconsClickListener
    implements android.content.DialogInterface.OnClickListener
{

    final ArrangeIconsPrompt owner;
    final Home home;

    ArrangeIconsClickListener(ArrangeIconsPrompt prompt, Home home1)
    {
        owner = prompt;
        home = home1;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        Vector vector = home.collectItems(false, false);
        Collections.sort(vector, new ArrangeOrderComparator(this));
        // Buffer sized to one page's capacity; j is the next free slot and page is the 1-based
        // page being filled.
        AppItem aappitem[] = new AppItem[home.iconMetrics.itemCount];
        int j = 0;
        int page = 1;
        for (int k = 0; k < vector.size(); k++)
        {
            AppItem appitem = (AppItem)vector.get(k);
            int l = j + 1;
            aappitem[j] = appitem;
            // Flush when the slot just filled was the last one on the page or this is the last
            // item. Example: with itemCount 20 and 25 items, page 1 gets 20, page 2 gets 5, and
            // page ends at 3.
            if (l < home.iconMetrics.itemCount && k != vector.size() - 1)
            {
                j = l;
            } else
            {
                // the page is full or the items ran out: put them on the next page
                while (home.getPageCount() < page)
                {
                    // Grow the workspace until getPage(page) has a page to return.
                    home.addPage();
                }
                home.getPage(page).setIcons(aappitem, true);
                // Clearing the shared buffer keeps a short last page from carrying items over from
                // the previous page.
                for (l = 0; l < aappitem.length; l++)
                {
                    aappitem[l] = null;
                }

                page++;
                j = 0;
            }
        }

        // remove the pages left over after rearranging
        while (true)
        {
            int count = home.getPageCount();
            // Pages at indices page and above are removed; with no items page stays 1, so every
            // page from index 1 up is removed.
            if (count < page)
            {
                home.refreshLayout();
                home.saveLayout();
                home.refreshIndicator();
                Toast.makeText(home, R.string.message_icon_rearranged, Toast.LENGTH_SHORT).show();
                return;
            }
            // The same index is used for getPage and removeViewAt, so the destroyed page's view is
            // the one removed.
            home.getPage(count).destroy(false);
            home.workspace.removeViewAt(count);
        }
    }
}
