/*
 * Orders two items by their size() results, smaller first, equal sizes comparing as 0.
 */
package com.weldator.iosapp.kulauncher;

import java.util.Comparator;

final class ItemOrderComparator implements Comparator
{

    final com.weldator.iosapp.kulauncher.SpringBoardPage.IconLoadTask page;

    ItemOrderComparator(com.weldator.iosapp.kulauncher.SpringBoardPage.IconLoadTask iconloadtask)
    {
        page = iconloadtask;
    }

    public final int compare(Object obj, Object obj1)
    {
        obj = (AppItem)obj;
        obj1 = (AppItem)obj1;
        // Example: sizes 3 and 5 give -1, 5 and 3 give 1, 4 and 4 give 0.
        if (((IconPage) (obj)).size() > ((IconPage) (obj1)).size())
        {
            return 1;
        }
        return ((IconPage) (obj)).size() < ((IconPage) (obj1)).size() ? -1 : 0;
    }
}
